/*
 * Client-side SmartGWT data source for a comparative trial-balance report that only fetches. Rows
 * are keyed by cuenta, auxiliar and tercero, and carry an account name, two current-balance
 * figures and a comparison percentage. One lazily built instance is shared through getInstance,
 * and the static add and remove helpers act on that shared object.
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

public class BalancePruebaCompDS extends CompanyDS {
	
	private static BalancePruebaCompDS instance = null;
	
	private static final String mod_name= "balprucom";

	/**
	 * Builds the instance on the first call and returns that same object afterwards. AddData and
	 * RemoveData read the static field directly, so they throw a NullPointerException unless this
	 * has run first.
	 */
	public static BalancePruebaCompDS getInstance(){
		if(instance == null)
			instance = new BalancePruebaCompDS(mod_name);
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private BalancePruebaCompDS(String id){
		int i=0;
		// The array holds exactly seven fields, and i ends at 7 after the last assignment. A new
		// field therefore needs a larger array, or the next assignment goes out of bounds.
		DataSourceField[] fields = new DataSourceField[7];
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
		fields[i] = new DataSourceFloatField("saldo_actual", "Saldo actual");
		i++;
		fields[i] = new DataSourceFloatField("saldo_actual_2", "Saldo actual");
		i++;
		fields[i] = new DataSourceFloatField("porcentaje", "Comparativo %");
		i++;
		this.setFields(fields);
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
	
		this.setOperationBindings(fetch);

		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();;
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
	}

}
