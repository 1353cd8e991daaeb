/*
 * Fetch-only SmartGWT data source for balances keyed by cuenta, auxiliar and tercero, with an
 * initial balance column and a final balance column. Its constructor and field array are public.
 * getInstance builds a fresh object on every call and replaces the static reference that AddData
 * and RemoveData use.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class BalancePruebaMov extends CompanyDS {
	
	private static BalancePruebaMov instance = null;
	
	private static final String mod_name= "balprumov";
	/**
	 * Public array holding the six fields passed to setFields, so callers can read the field
	 * objects after construction.
	 */
	public DataSourceField fields[];
	public static BalancePruebaMov getInstance(){
		instance = new BalancePruebaMov(mod_name);
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}
	
	
	
	public BalancePruebaMov(String id){
		int i=0;
		fields = new DataSourceField[6];
		fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 6);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero", 16);
		fields[i].setPrimaryKey(true);
		i++;
		fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta", 128);
		i++;
		fields[i] = new DataSourceFloatField("saldo_anterior2", "Saldo Inicial");
		i++;
		fields[i] = new DataSourceFloatField("saldo_actual", "Saldo Final");
		i++;
		this.setFields(fields);
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		
		this.setOperationBindings(fetch);
		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();;
		// The fetch URL is the balprumov module URL for FETCH, followed by the extra suffix taken
		// from ServicesPropertiesHandler.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
	}
}
