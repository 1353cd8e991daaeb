/*
 * Defines a lazily created, shared REST data source that returns four decimal amounts per record:
 * saldo_anterior, debito, credito and saldo_actual. No field is marked as a primary key. Fetch is
 * its only operation binding, sent as POST parameters with a JSON response. All four operation
 * URLs are the single getSaldo_action address for saldo and the qcat_mov module, with the shared
 * suffix appended.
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

public class SaldoMovimientoDS extends RestDataSource{
	private static SaldoMovimientoDS instance;
	/**
	 * Passed to getSaldo_action to select this data source's address under saldo.
	 */
	private static final String mod_name="qcat_mov";
	
	public static SaldoMovimientoDS getInstance() {
		if (instance == null) {
			instance = new SaldoMovimientoDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record) {
		SaldoMovimientoDS.instance.addData(record);
	}

	/**
	 * Forwards to the shared instance, which must already exist through getInstance, or instance
	 * is null.
	 */
	static void RemoveData(Record record) {
		SaldoMovimientoDS.instance.removeData(record);
	}
	
	private SaldoMovimientoDS(String id){
		int nf=0;

		// Four slots for four float fields; nf ends at 4 before setFields receives the array.
		DataSourceField []fields=new DataSourceField[4];
		fields[nf] = new DataSourceFloatField("saldo_anterior","Saldo Anterior");nf++;
		fields[nf] = new DataSourceFloatField("debito", "D\u00e9bito");nf++;
		fields[nf] = new DataSourceFloatField("credito","Cr\u00e9dito");nf++;
		fields[nf] = new DataSourceFloatField("saldo_actual", "Saldo Actual");nf++;

		setFields(fields);
		
		final OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        this.setOperationBindings(fetch);

        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// One address serves fetch, add, remove and update alike, each with the same adicionales
		// suffix appended.
		String salMod = sph.getSaldo_action("saldo", mod_name);
		String adicionales = sph.getAdicionales();
		
		setFetchDataURL(salMod+adicionales);
		setAddDataURL(salMod+adicionales);
		setRemoveDataURL(salMod+adicionales);
		setUpdateDataURL(salMod+adicionales);
		
		
	}

}
