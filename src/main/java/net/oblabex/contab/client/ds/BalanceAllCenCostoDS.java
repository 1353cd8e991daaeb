/*
 * Declares a fetch-only data source for the "balance_all_cen_costo" module. Each row is keyed by
 * account, auxiliary, cost center and third-party document plus three hidden numeric identifiers.
 * It carries the account name, opening balance, debit and credit movements, and new balance.
 * getInstance builds the single instance lazily and then returns it. Only a fetch binding and
 * fetch URL are configured, so reads post parameters to that URL and parse JSON.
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

public class BalanceAllCenCostoDS extends CompanyDS {

	/**
	 * Null until the first getInstance call. AddData and RemoveData use it, so they need that call
	 * first.
	 */
	private static BalanceAllCenCostoDS instance = null;

	public static BalanceAllCenCostoDS getInstance() {
		if (instance == null) {
			instance = new BalanceAllCenCostoDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private final static String mod_name = "balance_all_cen_costo";

	private BalanceAllCenCostoDS(String DSID) {
		this.setID(DSID);
		
		// The array size must equal the number of fields assigned below, which is 12. Adding a
		// field without enlarging the array throws ArrayIndexOutOfBoundsException, and an unfilled
		// slot would hand null to setFields.
		DataSourceField fields[] = new DataSourceField[12];
		// i advances after each field so entries stay in declaration order, and it ends at 12.
		int i=0;
        // The account is required text of up to 6 characters and is the first part of the
        // composite key.
        fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 6);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("centrocosto", "Cen-Costo", 6);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero", 16);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);
        i++;
        fields[i] = new DataSourceFloatField("saldo_anterior","Saldo anterior");
        i++;
        fields[i] = new DataSourceFloatField("mvto_debito","Mvto. Débito");
        i++;
        fields[i] = new DataSourceFloatField("mvto_credito","Mvto. Crédito");
        i++;
        fields[i] = new DataSourceFloatField("nuevo_saldo","Nuevo saldo");
        i++;
        // These three hidden integer keys complete the composite key, so rows for different ids
        // with the same account data stay distinct.
        fields[i] = new DataSourceIntegerField("id_cen_op");
        fields[i].setPrimaryKey(true);
        fields[i].setHidden(true);
        i++;
        fields[i] = new DataSourceIntegerField("id_vigencia");
        fields[i].setPrimaryKey(true);
        fields[i].setHidden(true);
        i++;
        fields[i] = new DataSourceIntegerField("id_periodo_contable");
        fields[i].setPrimaryKey(true);
        fields[i].setHidden(true);
        i++;
        
        setFields(fields);
		

		// Fetch is the only bound operation, and it posts its parameters.
		OperationBinding operationBinding1 = new OperationBinding();
		operationBinding1.setOperationType(DSOperationType.FETCH);
		operationBinding1.setDataProtocol(DSProtocol.POSTPARAMS);

	
		setOperationBindings(operationBinding1);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The suffix is appended to the fetch URL for this module.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);

	}
}
