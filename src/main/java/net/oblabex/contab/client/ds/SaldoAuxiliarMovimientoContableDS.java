/*
 * Defines a lazily created, shared REST data source whose records hold four decimal amounts:
 * saldo_anterior, debito, credito and saldo_actual. No field is marked as a primary key. Only a
 * fetch binding is declared, sent as POST parameters with a JSON response. Every operation URL is
 * set to the one address that getSaldo_action returns for saldo and the qcat_aux_mov module, with
 * the shared suffix appended.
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

public class SaldoAuxiliarMovimientoContableDS extends RestDataSource{
	private static SaldoAuxiliarMovimientoContableDS instance;
	private static final String mod_name="qcat_aux_mov";

	public static SaldoAuxiliarMovimientoContableDS getInstance() {
		if (instance == null) {
			instance = new SaldoAuxiliarMovimientoContableDS(mod_name);
		}
		return instance;
	}
	
	/**
	 * Forwards to the shared instance, which must already exist through getInstance, or instance
	 * is null.
	 */
	static void AddData(Record record) {
		SaldoAuxiliarMovimientoContableDS.instance.addData(record);
	}

	static void RemoveData(Record record) {
		SaldoAuxiliarMovimientoContableDS.instance.removeData(record);
	}
	
	private SaldoAuxiliarMovimientoContableDS(String id){
		int nf=0;

		// Four float fields fill the four slots; the titles of debito and credito use Unicode
		// escapes for their accented characters.
		DataSourceField []fields=new DataSourceField[4];
		fields[nf] = new DataSourceFloatField("saldo_anterior","Saldo Anterior");nf++;
		fields[nf] = new DataSourceFloatField("debito", "D\u00e9bito");nf++;
		fields[nf] = new DataSourceFloatField("credito","Cr\u00e9dito");nf++;
		fields[nf] = new DataSourceFloatField("saldo_actual", "Saldo Actual");nf++;

		setFields(fields);
		
		final OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        // Only the fetch binding is registered, so fetch is the only operation given an explicit
        // POSTPARAMS protocol.
        this.setOperationBindings(fetch);

        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The address comes from getSaldo_action, not getJsonUrlModule, and is keyed by the
		// literal saldo and this class's module name.
		String salMod = sph.getSaldo_action("saldo", mod_name);
		String adicionales = sph.getAdicionales();
		
		setFetchDataURL(salMod+adicionales);
		setAddDataURL(salMod+adicionales);
		setRemoveDataURL(salMod+adicionales);
		setUpdateDataURL(salMod+adicionales);
		
		
	}

}
