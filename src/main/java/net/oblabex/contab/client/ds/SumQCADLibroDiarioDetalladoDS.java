/*
 * Builds one shared client data source for detailed journal lines per document. The data is
 * fetched as JSON, with criteria sent as POST parameters. Each record carries document, period,
 * company and type identifiers, a description, a supporting document reference and date, a
 * third-party id, and debit and credit amounts. getInstance creates the object on first use and
 * returns the same one afterwards. The static add and remove helpers need getInstance to have run
 * first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SumQCADLibroDiarioDetalladoDS extends RestDataSource 
{

	private static SumQCADLibroDiarioDetalladoDS instance;    
	/**
	 * The same module name as the per-document totals data source, so both share one fetch URL but
	 * read different fields from it.
	 */
	private static final String mod_name="qcad_docu";    
	public static SumQCADLibroDiarioDetalladoDS getInstance() {                      
		if (instance == null) {
			instance = new SumQCADLibroDiarioDetalladoDS(mod_name);
		}
		return instance;
	} 
	
    /**
     * Delegates to the shared instance; this throws NullPointerException if getInstance has not
     * yet been called.
     */
    static void AddData(Record newRecord){
    	instance.addData(newRecord);
    }
    static void RemoveData(Record newRecord){
    	instance.removeData(newRecord);
    }
    
	private SumQCADLibroDiarioDetalladoDS(String id) {  
		// Twelve slots, filled in order by i; the array length must equal the number of fields
		// assigned.
		DataSourceField[] fields =  new DataSourceField[12];
		int i=0;

		// The first of six fields marked as primary key, so a record is identified by the
		// combination of id_documento, id_cad, id_vigencia, id_cia, id_tipo_doc and id_cen_op.
		fields[i] = new DataSourceIntegerField("id_documento", "id_documento");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceIntegerField("id_cad", "id_cad");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceIntegerField("id_vigencia", "id_vigencia");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceIntegerField("id_cia", "id_cia");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceIntegerField("id_tipo_doc", "id_tipo_doc");          
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("descr_mto", "descr_mto");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("doc_soporte", "doc_soporte");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		// The only date-typed field, so fecha_soporte is handled as a date value rather than text.
		fields[i] = new DataSourceDateField("fecha_soporte", "fecha_soporte");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		fields[i] = new DataSourceTextField("id_mae_ter", "id_mae_ter");          
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	// Only debit and credit are present; this data source has no difference field.
	 	fields[i] = new DataSourceFloatField("tot_debito", "debito");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

	 	fields[i] = new DataSourceFloatField("tot_credito", "credito");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false); i++;

		// Built with a name and no title; it is part of the composite key but hidden, so bound
		// components do not show it by default.
		fields[i] = new DataSourceIntegerField("id_cen_op");          
		fields[i].setPrimaryKey(true);
		fields[i].setHidden(true);
		i++;
		setFields(fields);
		OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 
		setOperationBindings(fetch); 
		
		setDataFormat(DSDataFormat.JSON); 

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales(); 

		// The fetch URL is the module URL for qcad_docu with the properties handler's additional
		// string appended.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+adicionales);

	}
}
