/*
 * Defines a lazily created singleton data source for consolidated balance totals: per row, the
 * text fields cuenta and naturaleza and four float amounts from saldo_anterior to nuevo_saldo.
 * Fetch is bound to POST parameters with JSON responses. All four operation URLs point to the same
 * address, which getSaldo_action builds from the saldo action and the module name, followed by the
 * shared suffix.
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

public class TotalesBalanceConsolDS extends RestDataSource {
	private static TotalesBalanceConsolDS instance = null;
	private static final String mod_name = "balance_consol";

	public static TotalesBalanceConsolDS getInstance() {
		if (instance == null) {
			instance = new TotalesBalanceConsolDS("balance_consol");
		}
		return instance;
	}

	/**
	 * Requires getInstance to have run first; before that, instance is null and this call throws
	 * NullPointerException.
	 */
	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	private TotalesBalanceConsolDS(final String id) {
		int i = 0;
		// The array holds exactly six slots and i walks them from 0 to 5, ending at 6; a seventh
		// field needs a larger array, or the assignment throws ArrayIndexOutOfBoundsException.
		final DataSourceField fields[] = new DataSourceField[6];
		fields[i] = new DataSourceTextField("cuenta", "cuenta");
		i++;
		fields[i] = new DataSourceTextField("naturaleza", "naturaleza");
		i++;
		fields[i] = new DataSourceFloatField("saldo_anterior", "saldo_anterior",
				128);
		i++;
		fields[i] = new DataSourceFloatField("mvto_debito", "mvto_debito", 128);
		i++;
		fields[i] = new DataSourceFloatField("mvto_credito", "mvto_credito",
				128);
		i++;
		fields[i] = new DataSourceFloatField("nuevo_saldo", "nuevo_saldo", 128);
		i++;
		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		final String salMod = sph.getSaldo_action("saldo",
				mod_name);
		final String adicionales = sph.getAdicionales();

		// Fetch, add, remove and update all share the single salMod plus adicionales URL rather
		// than getting one URL per operation type.
		setFetchDataURL(salMod + adicionales);

		setAddDataURL(salMod + adicionales);

		setRemoveDataURL(salMod + adicionales);

		setUpdateDataURL(salMod + adicionales);
	}

}
