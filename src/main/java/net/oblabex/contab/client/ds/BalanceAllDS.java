/*
 * Declares a fetch-only data source for the "balance_all" module. Each row is keyed by account,
 * auxiliary, sub-auxiliary and third-party document plus three hidden numeric identifiers. It
 * carries the account name, opening balance, debit and credit movements, and new balance.
 * getInstance creates the single instance on first use. The one fetch binding posts parameters to
 * a module URL with a shared suffix and reads JSON.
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

public class BalanceAllDS extends CompanyDS {

	/**
	 * Null until the first getInstance call. AddData and RemoveData depend on it being set.
	 */
	private static BalanceAllDS instance = null;

	public static BalanceAllDS getInstance() {
		if (instance == null) {
			instance = new BalanceAllDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private final static String mod_name = "balance_all";

	private BalanceAllDS(String DSID) {
		this.setID(DSID);
		
		// There are 12 slots, one per field assigned below. Adding a field means enlarging the
		// array, or the extra assignment throws ArrayIndexOutOfBoundsException.
		DataSourceField fields[] = new DataSourceField[12];
		// Incremented after every field, so the next field takes the next slot. It ends at 12.
		int i=0;
        fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 6);
        fields[i].setPrimaryKey(true);
        i++;
        // This differs from the cost-center balance only here: the third key is the sub-auxiliary,
        // also up to 6 characters.
        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar", 6);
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
        // These are hidden key fields. They take part in row identity but are not shown in bound
        // grids.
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
		

		// Only fetch is bound, and it sends its data as POST parameters.
		OperationBinding operationBinding1 = new OperationBinding();
		operationBinding1.setOperationType(DSOperationType.FETCH);
		operationBinding1.setDataProtocol(DSProtocol.POSTPARAMS);

	
		setOperationBindings(operationBinding1);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The fetch URL is the module fetch URL for "balance_all" with the shared suffix appended.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);

	}
}
