/*
 * Declares a fetch-only data source for the "balance_consol" module. Each row is keyed by account,
 * auxiliary, sub-auxiliary and third-party document plus two hidden numeric identifiers. It
 * carries the account name, opening balance, debit and credit movements, and new balance.
 * getInstance builds the shared instance once. Its single fetch binding posts parameters to a URL
 * built from the module name and shared suffix, and it parses JSON.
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

public class BalanceConsolidadoDS extends CompanyDS {

	/**
	 * Null until getInstance first runs. AddData and RemoveData need it set.
	 */
	private static BalanceConsolidadoDS instance = null;

	public static BalanceConsolidadoDS getInstance() {
		if (instance == null) {
			instance = new BalanceConsolidadoDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private final static String mod_name = "balance_consol";

	private BalanceConsolidadoDS(String DSID) {
		this.setID(DSID);
		
		// There are 11 slots, one fewer than the other balance data sources, because no id_cen_op
		// field is declared here. The count must match the assignments below, or an index error or
		// null entry results.
		DataSourceField fields[] = new DataSourceField[11];
		int i=0;
        fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
        fields[i].setPrimaryKey(true);
        i++;
        // Auxiliary and sub-auxiliary allow 3 characters here, compared with 6 in the other
        // balance data sources.
        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 3);
        fields[i].setPrimaryKey(true);
        i++;
        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar", 3);
        fields[i].setPrimaryKey(true);
        i++;
        // The third-party document allows up to 32 characters.
        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero", 32);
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
        // The two hidden keys are the only numeric ones in this data source and complete its
        // composite key.
        fields[i] = new DataSourceIntegerField("id_vigencia");
        fields[i].setPrimaryKey(true);
        fields[i].setHidden(true);
        i++;
        fields[i] = new DataSourceIntegerField("id_periodo_contable");
        fields[i].setPrimaryKey(true);
        fields[i].setHidden(true);
        i++;
        
        setFields(fields);
		

		// Fetch is the only operation, and it sends POST parameters.
		OperationBinding operationBinding1 = new OperationBinding();
		operationBinding1.setOperationType(DSOperationType.FETCH);
		operationBinding1.setDataProtocol(DSProtocol.POSTPARAMS);

	
		setOperationBindings(operationBinding1);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The suffix is appended to the module fetch URL.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);

	}
}
