/*
 * Sets up a fetch-only JSON data source for the cue_may_short module, built once and shared
 * through getInstance. It exposes only an account's hidden id, its digits and its name. Its single
 * fetch URL comes from ServicesPropertiesHandler, with the shared suffix appended.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CuentaMayorShortDS extends CompanyDS {
	private static CuentaMayorShortDS instance = null;	
	/**
	 * Private, unlike mod_name in CuentaMayorDS, so other classes cannot build URLs for this
	 * module from it.
	 */
	private static final String mod_name="cue_may_short";	
	public static CuentaMayorShortDS getInstance(){
		if(instance==null) instance = new CuentaMayorShortDS(mod_name);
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

	private CuentaMayorShortDS(String id){
		this.setID(id);
		DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor","Identificador");
		// No field here is marked primary key; id_cuenta_mayor is only hidden.
		id_cuenta_mayor.setHidden(true);
		// digitos is optional here, while nombre is required, up to 128 characters.
		DataSourceTextField dig = new DataSourceTextField("digitos","Dígito", 3);
		DataSourceTextField nom = new DataSourceTextField("nombre","Nombre",128, true);
		this.setFields(id_cuenta_mayor,dig,nom);
		/*
		 * Ahora el binding para cada operación
		 */
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);	
		
		this.setOperationBindings(
			fetch		
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		String adicionales = sph.getAdicionales();
		
		// Only the fetch URL is set, matching the single fetch binding above.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);	
		
	}
	
	
}
