/*
 * Builds a client data source for per-document totals, with a document id and debit, credit and
 * difference amounts, fetched as JSON through POST parameters. getInstance constructs a new object
 * each time it is called and stores it in the static field. The static add and remove helpers act
 * on the most recently built object and throw NullPointerException before the first call.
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

public class SumQCADDocumentoDS extends RestDataSource 
{	private static SumQCADDocumentoDS instance;    
	/**
	 * The same module name as the detailed journal data source, so both fetch from the same
	 * service URL while describing different fields.
	 */
	private static final String mod_name="qcad_docu";    
	public static SumQCADDocumentoDS getInstance() {                      
		// A new data source on every call; earlier objects stay with the callers that received
		// them.
		instance = new SumQCADDocumentoDS(mod_name);
		return instance;
	} 
	
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADDocumentoDS(String id) {   	
		// Four slots for four fields, none of them a primary key.
		DataSourceField[] fields =  new DataSourceField[4];
		int i=0;

		// The document id is read as text.
		fields[i] = new DataSourceTextField("id_documento", "id_documento");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceFloatField("tot_debito", "Débito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceFloatField("tot_credito", "Crédito");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	fields[i] = new DataSourceFloatField("diferencia","diferencia");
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
		// The fetch URL is the module URL for qcad_docu plus the additional string.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);
	}
}
