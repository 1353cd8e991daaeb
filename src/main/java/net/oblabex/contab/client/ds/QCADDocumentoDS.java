/*
 * Defines a RestDataSource of seventeen fields whose key combines five id fields, from
 * id_documento through id_cia. Fetch, add, remove and update are wired to JSON endpoints under the
 * module qcad_docu. getInstance builds a new object on every call and stores it in instance, and
 * AddData and RemoveData forward to that stored object. The constructor fills and registers the
 * fields first, then sets the bindings, the format and the URLs.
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
import com.smartgwt.client.types.DateDisplayFormat;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADDocumentoDS extends RestDataSource {		
	/**
	 * Assigned by getInstance. The static helpers use it directly, so they fail with a
	 * NullPointerException if no instance has been built.
	 */
	private static QCADDocumentoDS instance; 
	private static final String mod_name="qcad_docu";
	/**
	 * Each call constructs a fresh source and replaces the stored one, so earlier references keep
	 * working but the helpers move to the new object.
	 */
	public static QCADDocumentoDS getInstance() { 
		instance = new QCADDocumentoDS(mod_name) ; 
		return instance; 
	}
	static void AddData(Record rec)
    {
          instance.addData(rec);
    }  
	static void RemoveData(Record rec)
    {
          instance.removeData(rec);
    }
	private QCADDocumentoDS(String id) { 
		int i=0;
		// Sized for exactly seventeen fields, so it must be enlarged whenever a field is added
		// below.
		DataSourceField[] registro=new DataSourceField[17];
				// id_documento, id_cad, id_vigencia, id_cen_op and id_cia are all marked as
				// primary keys, giving a five-part key.
				registro[i] = new DataSourceIntegerField("id_documento" , "id_documento"); 
				registro[i].setPrimaryKey(true); 
				registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceIntegerField("id_cad" , "id_cad"); 
			registro[i].setPrimaryKey(true); 
			registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceIntegerField("id_vigencia" , "id_vigencia"); 
			registro[i].setPrimaryKey(true); 
			registro[i].setRequired(false); 	
			i++;

			registro[i] = new DataSourceIntegerField("id_cen_op" , "id_cen_op"); 
			registro[i].setPrimaryKey(true); 
			registro[i].setRequired(false); 	
		i++;

			registro[i] = new DataSourceIntegerField("id_cia" , "id_cia"); 
			registro[i].setPrimaryKey(true); 
			registro[i].setRequired(false);
			i++;

			registro[i] = new DataSourceIntegerField("id_td" , "id_td"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;

			registro[i] = new DataSourceIntegerField("id_mae_ter" , "id_mae_ter"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 							
			i++;
			
			registro[i] = new DataSourceTextField("descr_mto" , "descr_mto"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 							
			i++;

			// The third argument caps doc_soporte at 32 characters.
			registro[i] = new DataSourceTextField("doc_soporte" , "doc_soporte",32); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 							
			i++;
			
			registro[i] = new DataSourceDateField("fecha_soporte" , "fecha_soporte"); 
			// Only fecha_soporte gets the year/month/day display format; fecha_cad below is a date
			// field without one.
			registro[i].setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			
			// The field names follow the server's tot_debito and tot_credito, while the second
			// argument supplies the titles debito and credito shown in bound components.
			registro[i] = new DataSourceFloatField("tot_debito" , "debito"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceFloatField("tot_credito" , "credito"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceFloatField("diferencia" , "diferencia"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceTextField("nom_td" , "nom_td"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			registro[i] = new DataSourceDateField("fecha_cad" , "fecha_cad"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
			// nitocc is declared as an integer field, so bound components treat its values as
			// numbers.
			registro[i] = new DataSourceIntegerField("nitocc" , "nitocc"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false);
			i++;
			registro[i] = new DataSourceTextField("tercero" , "tercero"); 
			registro[i].setPrimaryKey(false); 
			registro[i].setRequired(false); 
			i++;
		// Each slot is filled at this point, since i has reached seventeen.
		setFields(registro);
		/* Operaciones */ 
		final OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		// All four operations use POSTPARAMS, so request values are sent as HTTP POST parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 


		final OperationBinding add = new OperationBinding(); 
		add.setOperationType(DSOperationType.ADD); 
		add.setDataProtocol(DSProtocol.POSTPARAMS); 
		final OperationBinding remove = new OperationBinding(); 
		remove.setOperationType(DSOperationType.REMOVE); 
		remove.setDataProtocol(DSProtocol.POSTPARAMS); 
		final OperationBinding update = new OperationBinding(); 
		update.setOperationType(DSOperationType.UPDATE); 
		update.setDataProtocol(DSProtocol.POSTPARAMS); 

		setOperationBindings(fetch, add, remove, update); 
		/* Formato y URLs */
		setDataFormat(DSDataFormat.JSON);		
		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		// Suffix shared by the four URLs below; each URL is the module URL for that operation
		// followed by this string.
		String adicionales=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name )+adicionales); 
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name )+adicionales); 
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);  
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);  		
	}	 	
}
