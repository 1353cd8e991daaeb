/*
 * Sets up a JSON data source for the cue_may_detail module that can only fetch and delete, built
 * once and shared through getInstance. Besides the three hidden key ids, it carries grupo and
 * clase digit columns next to the account's own digits. Fetch goes to this module's URL. Remove is
 * sent to the cuenta_mayor module URL, so deleting a row here goes through the same endpoint as
 * CuentaMayorDS.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.validator.IsOneOfValidator;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CuentaMayorDetailDS extends CompanyDS {

	private static CuentaMayorDetailDS instance = null;
	public static final String mod_name="cue_may_detail";
	
	public static CuentaMayorDetailDS getInstance(){
		// Only the first call builds the instance; later calls return it unchanged.
		if(instance==null) instance = new CuentaMayorDetailDS(mod_name);
		return instance;
	}

	/**
	 * Inserta un registro en el datasource
	 * @param record con el nuevo registro
	 * */

	static void AddData(Record record)
	{
		// Needs getInstance to have run first, because instance is assigned only there.
		instance.addData(record);	
	}
	/**
	 * Borra un registro del datasource
	 * @param record con el registro
	 * */
	static void RemoveData(Record record)
	{
		instance.removeData(record);	
	}

	private CuentaMayorDetailDS(String id){
		this.setID(id);
		DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor");
		id_cuenta_mayor.setPrimaryKey(true);
		id_cuenta_mayor.setHidden(true);
		
		DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta","Grupo Cuenta");
		id_grupo_cuenta.setPrimaryKey(true);
		// All three key ids are hidden here, whereas CuentaMayorDS shows grupo and clase and makes
		// them required.
		id_grupo_cuenta.setHidden(true);
		
		DataSourceIntegerField id_clase_cuenta = new DataSourceIntegerField("id_clase_cuenta","Clase Cuenta");
		id_clase_cuenta.setPrimaryKey(true);
		id_clase_cuenta.setHidden(true);
		
		// gru_dig and cla_dig are optional text columns of up to three characters; no required
		// flag is passed.
		DataSourceTextField digrup = new DataSourceTextField("gru_dig","Grupo",3);
		
		DataSourceTextField digclas = new DataSourceTextField("cla_dig","Clase",3);
		
		// digitos allows three characters here, against two in CuentaMayorDS.
		DataSourceTextField dig = new DataSourceTextField("digitos","Digitos", 3, true);
		
		DataSourceTextField nombre = new DataSourceTextField("nombre","Nombre",128, true);
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto","Nombre Corto",32, true);
		DataSourceTextField nat = new DataSourceTextField("naturaleza","Naturaleza",1, true);
		// Restricción de datos
		IsOneOfValidator natVal = new IsOneOfValidator();
		natVal.setList(new String[]{"C","D"});
		nat.setValidators(natVal);		
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("C", "Crédito");
		valueMap.put("D", "Débito");
		nat.setValueMap(valueMap);
		
		// Clase is listed before Grupo, followed by the account digits, name and naturaleza, which
		// sets the default column order.
		this.setFields(id_cuenta_mayor, id_grupo_cuenta, id_clase_cuenta, digclas, digrup, dig, nombre, nat);
		/*
		 * Ahora el binding para cada operación
		 */
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);	
		
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);		
		
		this.setOperationBindings(
			fetch,remove			
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		String adicionales = sph.getAdicionales();
		
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
		
		// Remove uses CuentaMayorDS.mod_name rather than this module's name, so delete requests
		// reach the cuenta_mayor endpoint with this record's key fields.
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,CuentaMayorDS.mod_name)+adicionales);
		
		
	}
	
}
