/*
 * Builds one shared client data source that fetches totals per voucher type, without the
 * consolidated view, as JSON through POST parameters. Each record has six fields: a voucher type
 * key, two text columns, and debit, credit and difference amounts. getInstance creates the object
 * once and then reuses it. The static add and remove helpers call the stored object, so
 * getInstance must come first.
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

public class SumQCADCompPorDocuDS extends RestDataSource 
{	private static SumQCADCompPorDocuDS instance;    
	/**
	 * Module name used to build the fetch URL; it differs from the consolidated variant, which
	 * uses qcad_tip_com_consol.
	 */
	private static final String mod_name="qcad_tip_com";    
	public static SumQCADCompPorDocuDS getInstance() {                      
		if (instance == null) {
			instance = new SumQCADCompPorDocuDS(mod_name);
		}
		return instance;
	} 
	
    /**
     * Delegates to the shared instance; this throws NullPointerException before the first
     * getInstance call.
     */
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADCompPorDocuDS(String id) {  
		// Six slots, one for each field assigned below; adding a field without growing the array
		// overflows it.
		DataSourceField[] fields =  new DataSourceField[6];
		int i=0;

		// The integer voucher type id is the primary key.
		fields[i] = new DataSourceIntegerField("id_tipo_comprobante", "id_tipo_comprobante");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("completo", "completo");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	// The float amount fields keep the default key and required settings because no setters
	 	// are called on them.
	 	fields[i] = new DataSourceFloatField("tot_debito", "debito");
	 	
	 	i++;
	 	
	 	fields[i] = new DataSourceFloatField("tot_credito", "credito");
	 	i++;
	 	fields[i] = new DataSourceFloatField("diferencia", "diferencia");
	 	i++;

		setFields(fields);
		OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 
		setOperationBindings(fetch); 
		
		setDataFormat(DSDataFormat.JSON); 

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales(); 

		// The fetch URL is the module URL for mod_name with the properties handler's additional
		// string appended.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);

	}
}
