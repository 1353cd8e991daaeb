/*
 * Defines a lazily created singleton client data source under the ID cla_cue_short, with a hidden
 * integer identifier, a two-character digit and a name. Only fetch gets an explicit binding, which
 * sends request values as HTTP POST parameters and reads JSON. The fetch, add, remove and update
 * URLs are each built from the module name plus the shared suffix from ServicesPropertiesHandler.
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

public class TipoSubAuxShortDS extends CompanyDS {
	private static TipoSubAuxShortDS instance = null;

	/**
	 * Module name passed to the URL builder; it matches the ID that getInstance gives the data
	 * source.
	 */
	public final static String mod_name = "cla_cue_short";

	public static TipoSubAuxShortDS getInstance() {
		if (instance == null) {
			instance = new TipoSubAuxShortDS("cla_cue_short");
		}
		return instance;
	}

	/**
	 * Requires getInstance to have run first, since instance stays null until then and this call
	 * would throw NullPointerException.
	 */
	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	private TipoSubAuxShortDS(final String id) {
		setID(id);

		final DataSourceIntegerField id_cla_cue = new DataSourceIntegerField(
				"id_clase_cuenta", "Identificador");
		id_cla_cue.setHidden(true);

		// Both text fields are required; digito allows at most 2 characters and nombre at most
		// 128.
		final DataSourceTextField dig = new DataSourceTextField("digito",
				"Dígito", 2, true);
		final DataSourceTextField nom_cort = new DataSourceTextField("nombre",
				"Nombre", 128, true);
		setFields(id_cla_cue, dig, nom_cort);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		setFetchDataURL(sph.getJsonUrlModule(com.smartgwt.client.types.DSOperationType.FETCH,
				mod_name) + adicionales);

		setAddDataURL(sph.getJsonUrlModule(com.smartgwt.client.types.DSOperationType.ADD,
				mod_name) + adicionales);

		setRemoveDataURL(sph.getJsonUrlModule(com.smartgwt.client.types.DSOperationType.REMOVE,
				mod_name) + adicionales);

		setUpdateDataURL(sph.getJsonUrlModule(com.smartgwt.client.types.DSOperationType.UPDATE,
				mod_name) + adicionales);
	}
}
