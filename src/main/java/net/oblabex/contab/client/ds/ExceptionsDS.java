/*
 * Sets up a JSON data source whose records hold four required text fields: status, code, message
 * and line. It is created once on first use and extends RestDataSource directly. It is registered
 * under the ID alias, which is also the module name used to build its URLs. Fetch, add, remove and
 * update are bound as POST-parameter requests, each pointed at the URL from
 * ServicesPropertiesHandler with the shared suffix appended.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ExceptionsDS extends RestDataSource {

	private static ExceptionsDS instance = null;
	/**
	 * Used both as this data source's ID and as the module name passed to getJsonUrlModule.
	 */
	private static final String mod_name="alias";
	
	public static ExceptionsDS getInstance(){
		// Builds the instance on the first call only; later calls return the same object.
		if(instance==null) instance = new ExceptionsDS(mod_name);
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

	private ExceptionsDS(String id){
		this.setID(id);
		// status allows up to 128 characters, while code, message and line allow 32 each. No field
		// is marked primary key.
		DataSourceTextField status = new DataSourceTextField("status","Status", 128, true);
		DataSourceTextField code = new DataSourceTextField("code","Code", 32, true);
		DataSourceTextField message = new DataSourceTextField("message","Message", 32, true);
		DataSourceTextField line = new DataSourceTextField("line","Line", 32, true);
		this.setFields(status, code, message, line);
		/*
		 * Ahora el binding para cada operación
		 */
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);	
		
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);			
		
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);		
		
		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTPARAMS);			
		
		this.setOperationBindings(
			fetch,add,remove,update
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// EstadoCatalogoDS also extends RestDataSource but appends no suffix; this source appends
		// it to every operation URL.
		String adicionales = sph.getAdicionales();
		
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
	}
	
}
