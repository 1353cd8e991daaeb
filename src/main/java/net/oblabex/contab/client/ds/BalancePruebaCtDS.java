/*
 * Fetch-only SmartGWT data source for a trial balance by cuenta, auxiliar, subauxiliar and
 * tercero. Each row returns the prior balance, debit movement, credit movement and new balance.
 * The record key spans seven fields, three of which are the hidden integers id_cen_op, id_vigencia
 * and id_periodo_contable. getInstance lazily creates one shared instance that is registered under
 * the module name.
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

public class BalancePruebaCtDS extends CompanyDS {
	
	private static BalancePruebaCtDS instance = null;
	
	private static final String mod_name= "balance_all_ct";

	public static BalancePruebaCtDS getInstance(){
		if(instance == null)
			instance = new BalancePruebaCtDS(mod_name);
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private BalancePruebaCtDS(String id){
		// The data source ID is set to the module name, balance_all_ct. The same string therefore
		// names both the registered data source and the module in the fetch URL.
		this.setID(id);
		int i=0;
		// There are twelve slots, one per field below, and i reaches 12 after the last one. Adding
		// a field means enlarging this array first.
		DataSourceField[] fields = new DataSourceField[12];
		fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 6);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar", 6);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero", 16);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta", 128);
		i++;
		fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		i++;
		fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. D\u00e9bito");
		i++;
		fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Cr\u00e9dito");
		i++;
		fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		i++;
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
		this.setFields(fields);
		
		// Only a fetch binding is declared, and it sends request parameters as HTTP POST form
		// fields. The response is parsed as JSON because of the data format set just after.
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		
		this.setOperationBindings(fetch);
		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
	}
}
