/*
 * Declares a reduced data source for operation centers behind the cen_ope_short module, holding
 * just the integer key and the name. A single lazily created instance binds fetch, add, remove and
 * update to HTTP POST parameters with JSON responses and one URL per operation. AddData and
 * RemoveData forward to it, so getInstance must run first.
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

public class CentroOperacionShortDS extends CompanyDS {
	
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static CentroOperacionShortDS instance = null;
	/**
	 * Acts as both the DataSource ID and the module key in the URL lookups.
	 */
	private static final String mod_name="cen_ope_short";

	public static CentroOperacionShortDS getInstance() {
		if (instance == null)
			instance = new CentroOperacionShortDS(mod_name);
		return instance;
	}
	
	/**
	 * Works only after getInstance has created the instance.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	// solo con id_cen_op y nom_cen_op
	
	private CentroOperacionShortDS(String ID){
	
		setID(ID);
		
		// Primary key that is not hidden here, so bound grids show the identifier next to the
		// name.
		DataSourceIntegerField id_cen_op = new DataSourceIntegerField("id_cen_op", "Identificador");
		id_cen_op.setPrimaryKey(true);		
		
		// Required name of up to 128 characters.
		DataSourceTextField nom_co = new DataSourceTextField("nom_cen_op", "Nombre", 128,true);
						
		setFields(id_cen_op,nom_co);
		
		//OperationBindings
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Each request property becomes an HTTP POST parameter. The other three bindings use the
		// same protocol.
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

		// All four operations are bound even though only two fields are declared.
		setOperationBindings(fetch, add, remove, update);
		
		//DS
		
		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The adicionales suffix is appended as-is to every operation URL.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name) + adicionales);
	}
	

}
