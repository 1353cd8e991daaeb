/*
 * Sets up the JSON data source for the documento module, created once on first use and shared
 * through getInstance. Fetch, add, remove and update are bound as POST-parameter requests. A
 * record is keyed by six integer ids together and carries a description, a support document
 * reference and a support date. Each operation's URL comes from ServicesPropertiesHandler for this
 * module, with the shared suffix appended.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class DocumentoDS extends CompanyDS {

	private static DocumentoDS instance = null;
	private static final String mod_name="documento";
	
	public static DocumentoDS getInstance(){
		// Only the first call builds the instance; every later call returns the same object.
		if(instance==null) instance = new DocumentoDS(mod_name);
		return instance;
	}

	/**
	 * Inserta un registro en el datasource
	 * @param record con el nuevo registro
	 * */

	static void AddData(Record record)
	{
		// Needs getInstance to have run first, because instance is assigned only there.
		instance.addData(record);	
	}
	/**
	 * Borra un registro del datasource
	 * @param record con el registro
	 * */
	static void RemoveData(Record record)
	{
		instance.removeData(record);	
	}

	private DocumentoDS(String id){
		this.setID(id);
		
		DataSourceIntegerField id_documento = new DataSourceIntegerField("id_documento","Documento");
		// Only id_documento is hidden. The other five key ids stay visible, and none of the six is
		// marked required.
		id_documento.setPrimaryKey(true);
		id_documento.setHidden(true);
		
		DataSourceIntegerField id_cad = new DataSourceIntegerField("id_cad","Control Cad");
		id_cad.setPrimaryKey(true);
		
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia","Vigencia");
		id_vigencia.setPrimaryKey(true);
		
		DataSourceIntegerField id_cen_op = new DataSourceIntegerField("id_cen_op","Centro Operaciones");
		id_cen_op.setPrimaryKey(true);
		
		DataSourceIntegerField id_tipo_doc = new DataSourceIntegerField("id_tipo_doc","Tipo Documento");
		id_tipo_doc.setPrimaryKey(true);
		
		// Uses the id_mae_ter name and title as they stand.
		DataSourceIntegerField id_mae_ter = new DataSourceIntegerField("id_mae_ter","Id_mae_ter");
		id_mae_ter.setPrimaryKey(true);
		
		// desc_mto is required text of up to 256 characters, and doc_soporte is required text of
		// up to 32.
		DataSourceTextField desc_mto = new DataSourceTextField("desc_mto","Descripcion",256,true);
		
		DataSourceTextField doc_soporte= new DataSourceTextField("doc_soporte","Documento Soporte",32,true);
		
		// The support date is the only date field and is not marked required.
		DataSourceDateField fecha_soporte = new DataSourceDateField("fecha_soporte","Fecha Soporte");
		
		// This order sets the default column order: the six keys first, then description, support
		// document and date.
		this.setFields(id_documento,id_cad,id_vigencia,id_cen_op,id_tipo_doc,id_mae_ter,desc_mto,doc_soporte,fecha_soporte);
		/*
		 * Ahora el binding para cada operación
		 */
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
		
		this.setOperationBindings(
			fetch,add,remove,update
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The same suffix is appended to all four operation URLs.
		String adicionales = sph.getAdicionales();
		
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
	}
}
