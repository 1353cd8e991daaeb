/*
 * Defines a lazily created singleton REST data source under the ID vigencia that holds a single
 * required integer primary key, id_vigencia. Only fetch, add and remove are bound, each sending
 * request values as HTTP POST parameters and reading JSON, with URLs built from the module name
 * plus the shared suffix. No update binding or URL is set.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class VigenciaDS extends RestDataSource {
	private static VigenciaDS instance = null;

	public final static String mod_name = "vigencia";

	public static VigenciaDS getInstance() {
		if (instance == null)
			instance = new VigenciaDS("vigencia");

		return instance;
	}

	/**
	 * Requires a prior getInstance call; otherwise instance is null and this throws
	 * NullPointerException.
	 */
	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	private VigenciaDS(final String id) {
		this.setID(id);

		// Integer field with no length given; because it is both primary key and required, every
		// added record must carry an id_vigencia value.
		final DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "Vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setRequired(true);

		setFields(id_vigencia);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		final OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);

		final OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch, add, remove);
		setDataFormat(DSDataFormat.JSON);

		final  ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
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
	}
}
