/*
 * Defines one shared JSON data source with a short view of account classes: a hidden id, a
 * required two-character digit and a required name of up to 100 characters, registered under the
 * id cla_cue_short. It declares a binding only for fetch, which posts its parameters. The add,
 * remove and update URLs are still set from the same module name and suffix.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ClaseCuentaShortDS extends CompanyDS {
	private static ClaseCuentaShortDS instance = null;
	private static final String mod_name = "cla_cue_short";
	/**
	 * Creates the instance once, passing mod_name as its id, and then keeps returning it.
	 */
	public static ClaseCuentaShortDS getInstance() {
		if (instance == null) {
		    instance = new ClaseCuentaShortDS(mod_name);
		}
		return instance;
	}
	/**
	 * Forwards to the static instance, which exists only after getInstance has been called.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}
	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private ClaseCuentaShortDS(String id) { 
		setID(id);
		DataSourceIntegerField id_cla_cue = new DataSourceIntegerField("id_clase_cuenta", "Identificador");
		id_cla_cue.setHidden(true);

		// Unlike ClaseCuentaDS, this digit field allows two characters and carries no range
		// validator.
		DataSourceTextField dig = new DataSourceTextField("digito", "Dígito", 2, true);
		DataSourceTextField nom_cort = new DataSourceTextField("nombre", "Nombre", 100, true);

		// The inherited setFields adds id_cia after these three fields.
		setFields(id_cla_cue, dig, nom_cort);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH); 
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON); // Define dataSource como un JSON
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
	}
}
