/*
 * Declares a read-only daily analysis summary: receipt type text plus debit, credit and balance
 * amounts. One lazily created instance is shared. The constructor binds a POST-parameter fetch and
 * gets its URL from the CUSTOM module URL for the module name, followed by the shared extra
 * parameters. No add, remove or update URL is set.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SumAnalisisDiaDS extends RestDataSource {

	/**
	 * Singleton instance
	 */
	private static SumAnalisisDiaDS instance = null;

	/**
	 * Module name
	 */
	private static final String mod_name = "qcat_anl_dia";

	/**
	 * 
	 * @return the Singleton instance
	 */
	public static SumAnalisisDiaDS getInstance() {
		// Lazily created on the first call and then reused.
		if (instance == null) {
			instance = new SumAnalisisDiaDS(mod_name);
		}

		return instance;
	}

	/**
	 * AddData and RemoveData use the static instance, so getInstance must have been called first.
	 */
	static void AddData(Record record) {

		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private SumAnalisisDiaDS(String id) {

		// Four slots, filled once each through the post-increment index.
		DataSourceField[] fields = new DataSourceField[4];
		int i = 0;

		fields[i++] = new DataSourceTextField("id_tipo_comprobante", "id_tipo_comprobante");
		fields[i++] = new DataSourceFloatField("debito", "debito");
		fields[i++] = new DataSourceFloatField("credito", "credito");
		fields[i++] = new DataSourceFloatField("saldo", "saldo");

		setFields(fields);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();

		String adicionales = sph.getAdicionales();

		// The CUSTOM operation type picks the module URL, while the binding itself is a FETCH.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name) + adicionales);
	
	}

}
