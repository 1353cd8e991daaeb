/*
 * Client-side SmartGWT data source for the alias service, kept as one shared instance. getInstance
 * creates it on first use with the ID alias. The constructor declares three required fields, binds
 * fetch, add, remove and update to POST parameters with JSON responses, and points each operation
 * at the URL ServicesPropertiesHandler builds for the alias module plus its extra parameters.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class AliasDS extends CompanyDS{

	private static AliasDS instance = null;
	/**
	 * Nombre para acceder al servicio JSON del servidor
	 */
	private static final String mod_name = "alias";
	
	/**
	 * Created on the first call; every later call returns the same object.
	 */
	public static AliasDS getInstance () {
		if (instance == null) {
			instance = new AliasDS (mod_name);
		}
		return instance;
	}
	
	/**
	 * Requires getInstance to have run first, since instance is null until then; RemoveData has
	 * the same precondition.
	 */
	static void AddData (Record record) {
		instance.addData (record);
	} 
	
	static void RemoveData (Record record) {
		instance.removeData (record);
	}
		
	private AliasDS (String ID) {
		
		setID (ID);
		// All three fields are required, with lengths of 128, 32 and 1.
		DataSourceTextField nom_entidad = new DataSourceTextField ("nom_entidad", "Nombre Entidad", 128, true);
		DataSourceTextField alias = new DataSourceTextField ("alias", "Alias",32, true);
		DataSourceBooleanField activo = new DataSourceBooleanField ("activo", "Activo",1, true);
		
		setFields (nom_entidad, alias, activo);
		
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
		
		// Every operation posts its data as request parameters and expects JSON back.
		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance ();
		String adicionales = sph.getAdicionales();
		
		// URLs are built once, when the singleton is created, from the handler's values at that
		// moment; later changes to those values are not picked up.
		setFetchDataURL (sph.getJsonUrlModule (DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL (sph.getJsonUrlModule (DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL (sph.getJsonUrlModule (DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL (sph.getJsonUrlModule (DSOperationType.UPDATE, mod_name) + adicionales);
	}
}
