/*
 * Declares the client data source for operation centers behind the centro_operacion module as one
 * lazily created instance. The constructor sets up a hidden integer key, a required name, a
 * required description and a required active flag, binds all four operations to HTTP POST
 * parameters, reads JSON and sets a URL for each operation. Package-level AddData and RemoveData
 * go through the same instance, so getInstance must be called before them.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CentroOperacionDS extends CompanyDS {


	/**
	 * Null until the first getInstance call, after which every caller shares it.
	 */
	private static CentroOperacionDS instance = null;
	/**
	 * Serves as both the DataSource ID and the module key for URL lookup.
	 */
	private static final String mod_name="centro_operacion";

	public static CentroOperacionDS getInstance() {
		if (instance == null)
			instance = new CentroOperacionDS(mod_name);
		return instance;
	}
	
	/**
	 * Requires the instance that getInstance creates, since instance starts as null.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
	private CentroOperacionDS(String ID){
	
		setID(ID);
		
		// Primary key that identifies the operation center for update and remove.
		DataSourceIntegerField id_cen_op = new DataSourceIntegerField("id_cen_op", "Identificador");
		id_cen_op.setPrimaryKey(true);
		id_cen_op.setHidden(true); // no mostrar en el datagrid
		
		DataSourceTextField nom_co = new DataSourceTextField("nom_cen_op", "Nombre", 128,true);
		// Required description of up to 128 characters, shown under the accented title
		// Descripción.
		DataSourceTextField desc_co = new DataSourceTextField("descr_cen_op", "Descripci\u00f3n", 128,true);
		// Required boolean, so every add and edit must carry a value for activo.
		DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo", 1,true);
		
		// Sets the default column order in bound components: name, description, then activo.
		setFields(id_cen_op,nom_co,desc_co,activo);
		
		//OperationBindings
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Request properties are sent as HTTP POST parameters, and the same holds for add, remove
		// and update.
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

		setOperationBindings(fetch, add, remove, update);
		
		//DS
		
		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// Each of the four URLs is the module URL for its operation with adicionales appended
		// unchanged.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name) + adicionales);
	}

}
