/*
 * Defines a lazily created singleton REST data source under the ID vig_per, whose records are
 * keyed by the pair id_vigencia and id_periodo_contable and carry a nom_periodo text field. Fetch,
 * add, remove and update are each bound to send request values as HTTP POST parameters and read
 * JSON. Each gets its own URL from the module name plus the shared suffix from
 * ServicesPropertiesHandler.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class VigPerDS extends RestDataSource {
	private static VigPerDS instance = null;

	public final static String mod_name = "vig_per";

	public static VigPerDS getInstance() {
		if (instance == null)
			instance = new VigPerDS("vig_per");

		return instance;
	}

	/**
	 * getInstance must run before this static helper, because instance is null until then and the
	 * call would throw NullPointerException.
	 */
	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	private VigPerDS(final String id) {
		this.setID(id);

		// Both key fields are optional integers of length 2; marking both as primary key makes the
		// key composite, so a record is identified only by the two values together.
		final DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "Vigencia", 2, false);
		id_vigencia.setPrimaryKey(true);

		final DataSourceIntegerField id_periodo_contable = new DataSourceIntegerField("id_periodo_contable", "Periodo Contable", 2, false);
		id_periodo_contable.setPrimaryKey(true);

		// Period name: optional text of up to 16 characters.
		final DataSourceTextField nom_periodo = new DataSourceTextField("nom_periodo", "Nombre", 16, false);
		setFields(id_vigencia, id_periodo_contable, nom_periodo);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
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
		setDataFormat(DSDataFormat.JSON);

		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		final String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.FETCH, mod_name)
				+ adicionales);
		setAddDataURL(sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.ADD, mod_name)
				+ adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.REMOVE, mod_name)
				+ adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.UPDATE, mod_name)
				+ adicionales);
	}
}
