/*
 * Builds a client data source for overall totals: debit, credit, difference, a voucher type name
 * and a movement count, fetched as JSON through POST parameters. Unlike the lazily created data
 * sources, getInstance constructs a new object on every call and overwrites the static field. The
 * static add and remove helpers therefore act on whichever object was built most recently, and
 * they throw NullPointerException if getInstance has never run.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SumQCADDS extends RestDataSource 
{	private static SumQCADDS instance;    
	private static final String mod_name="qcad_cad";    
	public static SumQCADDS getInstance() {                      
		// Runs on every call, so two callers get two separate data sources and only the later one
		// stays in instance.
		instance = new SumQCADDS(mod_name);
		return instance;
	} 
	
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADDS(String id) {   	
		// Five slots for the five fields below, none of which is marked as a primary key.
		DataSourceField[] fields =  new DataSourceField[5];
		int i=0;

		// Titles carry accents, Débito and Crédito, while the keys read from the JSON stay
		// tot_debito and tot_credito.
		fields[i] = new DataSourceFloatField("tot_debito", "Débito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceFloatField("tot_credito", "Crédito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	fields[i] = new DataSourceFloatField("diferencia","diferencia");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;
		
	 	fields[i] = new DataSourceTextField("nom_tipo_comprobante","nom_tipo_comprobante");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;
		
	 	// The movement count is typed as an integer and shown under the title Movimientos.
	 	fields[i] = new DataSourceIntegerField("num_mov","Movimientos");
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
		// The fetch URL combines the module URL for qcad_cad with the additional string from the
		// properties handler.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);
	}
}
