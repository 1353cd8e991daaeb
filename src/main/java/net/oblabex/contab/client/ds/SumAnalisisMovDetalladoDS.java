/*
 * Declares a detailed movement summary row with a date text and debit and credit movement amounts,
 * fetched read-only as JSON and shared as one lazily created instance. It uses the same module
 * name as the current-period balance source, but builds its fetch URL from the CUSTOM module URL
 * rather than the saldo action. Only fetch is bound and given a URL.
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

public class SumAnalisisMovDetalladoDS extends RestDataSource {

	/**
	 * Singleton instance
	 */
	private static SumAnalisisMovDetalladoDS instance = null;

	/**
	 * Module name
	 */
	private static final String mod_name = "qcat_vigper_mov";

	/**
	 * 
	 * @return the Singleton instance
	 */
	public static SumAnalisisMovDetalladoDS getInstance() {
		// The first call creates the instance, and later calls return it unchanged.
		if (instance == null) {
			instance = new SumAnalisisMovDetalladoDS(mod_name);
		}

		return instance;
	}

	/**
	 * Needs getInstance to have run first, because instance starts as null.
	 */
	static void AddData(Record record) {

		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private SumAnalisisMovDetalladoDS(String id) {

		DataSourceField[] fields = new DataSourceField[3];
		int i = 0;

		fields[i++] = new DataSourceTextField("fecha_cad", "fecha_cad");
		// Field names follow the server's mvto_ columns, while the titles show plain debit and
		// credit.
		fields[i++] = new DataSourceFloatField("mvto_debito", "debito");
		fields[i++] = new DataSourceFloatField("mvto_credito", "credito");

		setFields(fields);

		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();

		String adicionales = sph.getAdicionales();

		// Only the fetch URL is set here.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name) + adicionales);
	
	}

}
