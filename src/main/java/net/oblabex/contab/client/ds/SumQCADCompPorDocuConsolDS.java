/*
 * Builds one shared client data source that fetches consolidated totals per voucher type as JSON,
 * sending its requests as POST parameters. Each record has six fields: a voucher type key, two
 * text columns, and debit, credit and difference amounts. getInstance creates the data source on
 * first use and returns the same object afterwards. The static add and remove helpers act on that
 * stored object, so getInstance must have run before they are called.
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

public class SumQCADCompPorDocuConsolDS extends RestDataSource 
{	private static SumQCADCompPorDocuConsolDS instance;    
	/**
	 * Module name that goes into the fetch URL built at the end of the constructor.
	 */
	private static final String mod_name="qcad_tip_com_consol";    
	public static SumQCADCompPorDocuConsolDS getInstance() {                      
		if (instance == null) {
			instance = new SumQCADCompPorDocuConsolDS(mod_name);
		}
		return instance;
	} 
	
    /**
     * Passes the record to the shared instance; if getInstance has never run, instance is null and
     * this throws NullPointerException.
     */
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADCompPorDocuConsolDS(String id) {  
		// The array length must match the number of fields filled in below; i moves on after each
		// one and ends at 6.
		DataSourceField[] fields =  new DataSourceField[6];
		int i=0;

		// The only primary key, so records fetched into this data source are told apart by their
		// voucher type id.
		fields[i] = new DataSourceIntegerField("id_tipo_comprobante", "id_tipo_comprobante");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("completo", "completo");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	// The first argument is the record key and the second is the title, so the JSON must carry
	 	// tot_debito while the column shows debito.
	 	fields[i] = new DataSourceFloatField("tot_debito", "debito");      	 	
	 	i++;
	 	
	 	fields[i] = new DataSourceFloatField("tot_credito", "credito");
	 	i++;
	 	
	 	fields[i] = new DataSourceFloatField("diferencia", "diferencia");
	 	i++;

		setFields(fields);
		OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		// Only fetch is bound explicitly, and its request criteria go out as POST parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 
		setOperationBindings(fetch); 
		
		setDataFormat(DSDataFormat.JSON); 
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales(); 
		// The URL is the module URL the properties handler gives for mod_name, followed by its
		// additional string.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);
	}
}
