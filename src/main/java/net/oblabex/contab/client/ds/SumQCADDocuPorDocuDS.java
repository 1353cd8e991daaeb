/*
 * Builds one shared client data source that fetches debit, credit and difference totals per
 * voucher type and per date string. The data arrives as JSON, with requests sent as POST
 * parameters. getInstance creates the object on first use and reuses it afterwards. The static add
 * and remove helpers call the stored object, so they depend on getInstance having run. None of the
 * seven fields is marked as a primary key.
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

public class SumQCADDocuPorDocuDS extends RestDataSource 
{	private static SumQCADDocuPorDocuDS instance;    
	/**
	 * Module name that selects the per-type, per-date service in the fetch URL.
	 */
	private static final String mod_name="qcad_tip_com_fec";    
	public static SumQCADDocuPorDocuDS getInstance() {                      
		if (instance == null) {
			instance = new SumQCADDocuPorDocuDS(mod_name);
		}
		return instance;
	} 
	
    /**
     * Uses the shared instance; if getInstance was never called, this throws NullPointerException.
     */
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADDocuPorDocuDS(String id) {  
		// Seven slots, one for each field assigned below; i reaches 7 after the last one.
		DataSourceField[] fields =  new DataSourceField[7];
		int i=0;

		// Declared as text rather than integer and not as a key, unlike the voucher type id in the
		// other per-type data sources.
		fields[i] = new DataSourceTextField("id_tipo_comprobante", "id_tipo_comprobante");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("completo", "completo");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		
		// A text field, so the date comes through as the string the server sends and is not parsed
		// into a date value.
		fields[i] = new DataSourceTextField("fecha_cad", "fecha_cad");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	// Every field here explicitly sets non-key and not-required, which matches the defaults.
	 	fields[i] = new DataSourceFloatField("tot_debito", "debito");
	 	fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;
	 	
	 	fields[i] = new DataSourceFloatField("tot_credito", "credito");
	 	fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;
	 	
	 	fields[i] = new DataSourceFloatField("diferencia", "diferencia");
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

		// Module URL for qcad_tip_com_fec followed by the properties handler's additional string.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);

	}
}
