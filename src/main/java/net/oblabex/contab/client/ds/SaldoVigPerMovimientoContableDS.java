/*
 * Declares, on the client, four numeric balance columns (previous balance, debit, credit, current
 * balance) read as JSON from a server module, and shares them through one lazily created instance.
 * The constructor builds the fields, binds only a fetch sent as POST parameters, and points every
 * operation URL at the module's saldo action followed by the extra parameters from
 * ServicesPropertiesHandler.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SaldoVigPerMovimientoContableDS extends RestDataSource {

	/**
	 * Singleton instance
	 */
	private static SaldoVigPerMovimientoContableDS instance = null;

	/**
	 * Module name
	 */
	private static final String mod_name = "qcat_vigper_mov";

	/**
	 * 
	 * @return the Singleton instance
	 */
	public static SaldoVigPerMovimientoContableDS getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (instance == null) {
			instance = new SaldoVigPerMovimientoContableDS(mod_name);
		}

		return instance;
	}

	/**
	 * This and RemoveData act on the static instance, so getInstance must have been called first;
	 * before that the instance is still null.
	 */
	static void AddData(Record record) {

		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private SaldoVigPerMovimientoContableDS(String id) {

		// The array size matches the four fields filled below, and the post-increment index fills
		// slots 0 to 3.
		DataSourceField[] fields = new DataSourceField[4];
		int i = 0;

		fields[i++] = new DataSourceFloatField("saldo_anterior", "Saldo Anterior");
		// The Unicode escapes put accented letters into the displayed titles.
		fields[i++] = new DataSourceFloatField("debito", "D\u00e9bito");
		fields[i++] = new DataSourceFloatField("credito", "Cr\u00e9dito");
		fields[i++] = new DataSourceFloatField("saldo_actual", "Saldo Actual");

		setFields(fields);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();

		// This URL comes from the saldo action for the module, not from the generic JSON module
		// URL. Add, remove and update reuse it even though only fetch has a binding.
		String salMod = sph.getSaldo_action("saldo", mod_name);
		String adicionales = sph.getAdicionales();

		setFetchDataURL(salMod + adicionales);
		setAddDataURL(salMod + adicionales);
		setRemoveDataURL(salMod + adicionales);
		setUpdateDataURL(salMod + adicionales);
	
	}

}
