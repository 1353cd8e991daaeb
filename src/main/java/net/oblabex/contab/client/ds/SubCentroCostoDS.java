/*
 * Defines the sub cost center record (hidden integer key, short name, name) and shares it through
 * one lazily created instance. The constructor sets the data source ID to the module name and
 * binds fetch, add, remove and update, all as POST parameters. Each operation's URL comes from the
 * generic JSON module URL for that operation type, followed by the shared extra parameters.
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

public class SubCentroCostoDS extends CompanyDS {

	/**
	 * Singleton instance
	 */
	private static SubCentroCostoDS instance = null;

	/**
	 * Module name
	 */
	private static final String mod_name = "sub_centro_costo";

	/**
	 * 
	 * @return the Singleton instance
	 */
	public static SubCentroCostoDS getInstance() {
		// Created on the first call and reused afterwards, so the ID set in the constructor is
		// registered only once.
		if (instance == null) {
			instance = new SubCentroCostoDS(mod_name);
		}

		return instance;
	}

	/**
	 * Both static helpers need getInstance to have run first, since they use the static instance.
	 */
	static void AddData(Record record) {

		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private SubCentroCostoDS(String id) {

		// Of these classes, only this one sets an explicit ID, here the module name.
		setID(id);

		DataSourceIntegerField id_sub_cen_cos = new DataSourceIntegerField(
				"id_sub_centro_costo", "Sub Centro Costo");
		// The key identifies records for update and remove, and is hidden so that forms and grids
		// don't show it.
		id_sub_cen_cos.setPrimaryKey(true);
		id_sub_cen_cos.setHidden(true);

		// Length 128 and required. The short name below works the same way with length 32.
		DataSourceTextField nom_sub = new DataSourceTextField("nombre",
				"Nombre", 128, true);

		DataSourceTextField nom_co = new DataSourceTextField("nom_corto",
				"Nombre Corto", 32, true);

		// Lista de campos
		setFields(id_sub_cen_cos, nom_co, nom_sub);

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

		setOperationBindings(fetch, add, remove, update);

		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();

		// Each operation type gets its own module URL, unlike the saldo-based sources, which share
		// one URL.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,
				"sub_centro_costo") + adicionales);

		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,
				"sub_centro_costo") + adicionales);

		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,
				"sub_centro_costo") + adicionales);

		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,
				"sub_centro_costo") + adicionales);

	}

}
