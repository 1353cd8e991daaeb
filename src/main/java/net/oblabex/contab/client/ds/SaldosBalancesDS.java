/*
 * Declares a balance sheet row of account, nature, previous balance, debit and credit movements,
 * and new balance, read as JSON from a module chosen by the caller. The constructor stores the
 * module name, builds six fields, binds a POST-parameter fetch, and derives one saldo action URL
 * for all four operations. A single static instance is shared, so the module chosen on the first
 * getInstance call fixes the URL for the rest of the session.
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

public class SaldosBalancesDS extends RestDataSource {

	/**
	 * Singleton instance
	 */
	private static SaldosBalancesDS instance = null;

	/**
	 * Module name
	 */
	private String mod_name;

	/**
	 * 
	 * @return the Singleton instance
	 */
	public static SaldosBalancesDS getInstance(String mod_name) {
		if (instance == null) {
			instance = new SaldosBalancesDS(mod_name);
		}

		return instance;
	}

	static void AddData(Record record) {

		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private SaldosBalancesDS(String id) {

		// This must come before the URL lookup below, which reads the field rather than the
		// parameter.
		this.mod_name = id;
		
		DataSourceField[] fields = new DataSourceField[6];
		int i = 0;

		fields[i++] = new DataSourceTextField("cuenta", "cuenta");
		fields[i++] = new DataSourceTextField("naturaleza", "naturaleza");
		// The third argument sets a field length of 128 on each amount column.
		fields[i++] = new DataSourceFloatField("saldo_anterior", "saldo_anterior",128);
		fields[i++] = new DataSourceFloatField("mvto_debito", "mvto_debito",128);
		fields[i++] = new DataSourceFloatField("mvto_credito", "mvto_credito",128);
		fields[i++] = new DataSourceFloatField("nuevo_saldo", "nuevo_saldo",128);

		setFields(fields);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();

		String salMod = sph.getSaldo_action("saldo", mod_name);
		String adicionales = sph.getAdicionales();

		setFetchDataURL(salMod + adicionales);
		setAddDataURL(salMod + adicionales);
		setRemoveDataURL(salMod + adicionales);
		setUpdateDataURL(salMod + adicionales);
	
	}

}
