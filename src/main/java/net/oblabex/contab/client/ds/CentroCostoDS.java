/*
 * Declares the client data source for cost centers behind the centro_costo module. A single lazily
 * created instance sets up a hidden integer key plus a required name and short name, binds fetch,
 * add, remove and update to HTTP POST parameters, reads JSON, and sets one URL per operation.
 * AddData and RemoveData forward to that instance, so getInstance must be called first.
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

public class CentroCostoDS extends CompanyDS {
	
	/**
	 * Lists record keys by name. Only id_centro_costo, nombre and nom_corto are declared as fields
	 * in the constructor.
	 */
	public enum Fields {
		id_centro_costo,
		id_cia,
		nombre,
		nom_corto,
		cod_proy
	}

	/**
	 * Null until getInstance first runs, then shared.
	 */
	private static CentroCostoDS instance = null;
	/**
	 * The same string is the DataSource ID and the module key in the four URL lookups.
	 */
	private static final String mod_name="centro_costo";

	public static CentroCostoDS getInstance() {
		if (instance == null)
			instance = new CentroCostoDS(mod_name);
		return instance;
	}
	
	/**
	 * Forwards to the shared instance, which must already exist.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
	private CentroCostoDS(String ID) {
				
		setID(ID);
		
		// Primary key, used by update and remove to locate the cost center.
		DataSourceIntegerField id_cen_cost = new DataSourceIntegerField("id_centro_costo", "Identificador");
		id_cen_cost.setPrimaryKey(true);
		id_cen_cost.setHidden(true); // no mostrar en el datagrid

		DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre", 128,true);
		// Both names are required, and the short name allows at most 32 characters against 128 for
		// the full name.
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto", 32,true);
		
		setFields(id_cen_cost, nombre, nom_co);
		
		
		//OperationBindings
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Request data goes out as HTTP POST parameters, and the other three bindings do the same.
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

		// All four operations are bound here, and each one gets its own URL below.
		setOperationBindings(fetch, add, remove, update);
		
		//DS
		
		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The adicionales suffix is appended unchanged to each operation URL.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
		
	}

}
