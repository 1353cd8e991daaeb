/*
 * Defines a fetch-only SmartGWT data source for a consolidated ledger and balance listing. The
 * module name is given by the caller rather than fixed. Each getInstance call builds a fresh
 * object and stores it in the static instance that AddData and RemoveData use. Rows are keyed by
 * account, vigencia and accounting period and carry previous balance, movement and current balance
 * amounts split into debit and credit.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class LibroMayorBalanceConsolDS extends CompanyDS {

	/**
	 * Overwritten on every getInstance call, so AddData and RemoveData act on whichever data
	 * source was created last.
	 */
	private static LibroMayorBalanceConsolDS instance = null;
	private String mod_name;

	/**
	 * Never reuses an object. Two calls with modules "a" and "b" give two separate data sources,
	 * and instance ends up pointing at the "b" one.
	 */
	public static LibroMayorBalanceConsolDS getInstance(String mod_name) {
		instance = new LibroMayorBalanceConsolDS(mod_name);
		return instance;
	}

	static void AddData(Record data) {
		instance.addData(data);
	}

	static void RemoveData(Record data) {
		instance.removeData(data);
	}

	private LibroMayorBalanceConsolDS(String mod_name) {

		this.mod_name = mod_name;

		DataSourceField cuenta, nombre, sal_ant_deb, sal_ant_cre, mov_debito, mov_credito, sal_act_deb, sal_act_cre, id_vig, id_per;
		int i = 0;

		i++;
		// Text field with length 6, marked required by the last argument. Together with the hidden
		// id_vigencia and id_periodo_contable it forms the record key.
		cuenta = new DataSourceTextField("cuenta", "Cuenta",6, true);
		cuenta.setPrimaryKey(true);
		i++;
		// Length 16 and required, but not part of the key.
		nombre = new DataSourceTextField("nombre", "Nombre Cuenta", 16, true);
		i++;
		sal_ant_deb = new DataSourceFloatField("sal_ant_deb", "Saldo anterior d\u00e9bito");
		i++;
		sal_ant_cre = new DataSourceFloatField("sal_ant_cre", "Saldo anterior cr\u00e9dito");
		i++;
		mov_debito = new DataSourceFloatField("mov_debito", "Mvto. D\u00e9bito");
		i++;
		mov_credito = new DataSourceFloatField("mov_credito", "Mvto. Cr\u00e9dito");
		i++;
		sal_act_cre = new DataSourceFloatField("sal_act_cre", "Saldo actual cr\u00e9dito");
		i++;
		sal_act_deb = new DataSourceFloatField("sal_act_deb", "Saldo actual d\u00e9bito");
		i++;
		// Hidden key columns. They identify each row without being shown by default in bound
		// components.
		id_vig = new DataSourceIntegerField("id_vigencia");
		id_vig.setPrimaryKey(true);
		id_vig.setHidden(true);
		i++;
		id_per = new DataSourceIntegerField("id_periodo_contable");
		id_per.setPrimaryKey(true);
		id_per.setHidden(true);
		
		
		
		// i is 10 here, one per field built above, and is then reset to act as the fill index.
		DataSourceField fields[] = new DataSourceField[i];
		i = 0;
		fields[i++] = cuenta;
		fields[i++] = nombre;
		fields[i++] = sal_ant_deb;
		fields[i++] = sal_ant_cre;
		fields[i++] = mov_debito;
		fields[i++] = mov_credito;
		// Current balance lists credit before debit, the reverse of the previous-balance pair
		// above it.
		fields[i++] = sal_act_cre;
		fields[i++] = sal_act_deb;
		fields[i++] = id_vig;
		fields[i++] = id_per;
		this.setFields(fields);

		// Binding para los distintos
		OperationBinding fetch = new OperationBinding();
		// Only fetch gets a binding and a URL here, so this data source defines no add, remove or
		// update endpoint.
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		this.setOperationBindings(fetch);

		this.setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adic = sph.getAdicionales();
		// The URL comes from the caller's module name, so instances built with different names
		// query different modules.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)
				+ adic);

	}

}
