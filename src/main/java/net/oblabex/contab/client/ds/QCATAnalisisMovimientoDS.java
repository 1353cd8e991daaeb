/*
 * Sets up one shared client-side REST data source for the "qcat_anl_mov" module, with the same 13
 * columns as the daily analysis source. Here fecha_cad is plain text, and only the four id fields
 * form the key. getInstance builds the object once. The private constructor registers the fields,
 * makes fetch, add, remove and update post their data as parameters and read JSON, and aims each
 * at a service URL from ServicesPropertiesHandler. AddData and RemoveData reuse the static
 * instance and depend on getInstance having been called first.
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

public class QCATAnalisisMovimientoDS extends RestDataSource{
	
	/**
	 * Null until getInstance creates the data source.
	 */
	private static QCATAnalisisMovimientoDS instance = null;

	//Rutas
	private static final String mod_name = "qcat_anl_mov";
	
	/**
	 * Lazy creation: the first call registers the data source under mod_name, and every later call
	 * returns it unchanged.
	 */
	public static QCATAnalisisMovimientoDS getInstance() {  
	      if (instance == null) {  
	           instance = new QCATAnalisisMovimientoDS(mod_name);  
	      }  
	      return instance;  
	      }  

	/**
	 * No null check, so this requires a prior getInstance call.
	 */
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}
	
	private QCATAnalisisMovimientoDS(String _id){
		setID(_id);
		Integer i=0;
		// Thirteen assignments fill indexes 0 to 12, so the length must grow with any new field.
		DataSourceField[] fields = new DataSourceField[13];
		// The composite key is id_cia, id_cen_op, id_tipo_comprobante and id_mae_ter; the document
		// fields at the end do not join it.
		fields[i] = new DataSourceIntegerField("id_cia", "id_cia"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceIntegerField("id_cen_op", "id_cen_op"); fields[i].setPrimaryKey(true);  fields[i].setRequired(false); i++;
        // Declared as text with no date formatter, so the value is shown as the server sends it.
        fields[i] = new DataSourceTextField("fecha_cad", "fecha_cad"); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_tipo_comprobante", "id_tipo_comprobante"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_mae_ter", "id_mae_ter"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceTextField("nitocc", "nitocc"); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceTextField("nombre", "nombre"); fields[i].setRequired(false); i++;
        // Length 15 and no setRequired call, unlike the neighbouring fields.
        fields[i] = new DataSourceFloatField("debito", "Debito",15); i++;
        fields[i] = new DataSourceFloatField("credito", "Credito",15); i++;
        fields[i] = new DataSourceFloatField("saldo", "Saldo"); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceTextField("tipo_doc", "tipo_doc"); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceTextField("doc_soporte", "doc_soporte"); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceTextField("descr_mto", "descr_mto"); fields[i].setRequired(false); i++;
		
		this.setFields(fields);
	    OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);
        
		OperationBinding add = new OperationBinding();
        add.setOperationType(DSOperationType.ADD);
        add.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTPARAMS);

        this.setOperationBindings(fetch, add , remove, update);
		this.setDataFormat(DSDataFormat.JSON);
		// The suffix from getAdicionales is taken once and appended to every operation URL, so
		// later changes to it are not picked up.
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();		
		String adicionales = sph.getAdicionales();
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
	}
}
