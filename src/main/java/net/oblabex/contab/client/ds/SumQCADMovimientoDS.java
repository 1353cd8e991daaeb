/*
 * Builds one shared client data source for movement totals, holding a digit grouping, debit,
 * credit and a base value, fetched as JSON through POST parameters. getInstance creates the object
 * once and reuses it. The static add and remove helpers call that stored object and throw
 * NullPointerException if getInstance has never run.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SumQCADMovimientoDS extends RestDataSource 
{

	private static SumQCADMovimientoDS instance;    
	/**
	 * Module name that serves both for the fetch URL and as the base of this data source's ID.
	 */
	private static final String mod_name="qcad_movi";    
	public static SumQCADMovimientoDS getInstance() {                      
		if (instance == null) {
			instance = new SumQCADMovimientoDS(mod_name);
		}
		return instance;
	} 
	
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADMovimientoDS(String id) {  
		// Sets the data source ID to the module name plus _SUM, which gives qcad_movi_SUM.
		this.setID(id+"_SUM");
		// Four slots, one for each field below.
		DataSourceField[] fields =  new DataSourceField[4];
		int i=0;

		fields[i] = new DataSourceTextField("digitos", "digitos");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;
		
		// Unlike the other summary data sources, the amounts are keyed debito and credito, without
		// the tot_ prefix.
		fields[i] = new DataSourceFloatField("debito", "Débito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceFloatField("credito", "Crédito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		// The third argument sets the field length to 15.
		fields[i] = new DataSourceFloatField("valor_base", "Valor Base",15);          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		setFields(fields);
		OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 
		setOperationBindings(fetch); 
		
		setDataFormat(DSDataFormat.JSON); 

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales(); 

		// The fetch URL is the module URL for qcad_movi followed by the additional string from the
		// properties handler.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);

	}
}
