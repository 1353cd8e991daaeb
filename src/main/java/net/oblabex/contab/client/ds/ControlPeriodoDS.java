/*
 * Defines one shared JSON data source for period-control rows keyed by id_control_periodo. Each
 * row also has validity and accounting-period ids, a period name, a state, an action and an
 * operations-center name. Fetch and remove both go to the address getSaldo_action returns for
 * "list". Add and update use the module's per-operation JSON URLs, and every address gets the same
 * suffix. getInstance builds the instance once under the id manejar_periodos.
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

public class ControlPeriodoDS extends CompanyDS {
	private static ControlPeriodoDS instance = null;
	private static final String mod_name = "manejar_periodos";

	/**
	 * Creates the instance on first use, and every later call returns it unchanged.
	 */
	public static ControlPeriodoDS getInstance() {
		if (instance == null) {
			instance = new ControlPeriodoDS(mod_name);
		}
		return instance;
	}

	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private ControlPeriodoDS(String id) {
		// The id is the mod_name value passed by getInstance.
		setID(id);
		DataSourceIntegerField id_control_periodo = new DataSourceIntegerField(
				"id_control_periodo", "Identificador");
		id_control_periodo.setPrimaryKey(true);
		id_control_periodo.setHidden(true);

		// Both key and required, so this field takes part, along with the other key fields, in
		// identifying a row.
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField(
				"id_vigencia", "Vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setRequired(true);

		DataSourceIntegerField id_periodo_contable = new DataSourceIntegerField(
				"id_periodo_contable", "Periodo Contable");
		id_periodo_contable.setPrimaryKey(true);
		id_periodo_contable.setRequired(true);

		DataSourceTextField id_cen_op = new DataSourceTextField(
				"id_cen_op", "Centro de Operaciones");
		id_cen_op.setPrimaryKey(true);
		id_cen_op.setRequired(true);
		
		DataSourceTextField id_cia = new DataSourceTextField(
		 "id_cia", "Compañia");
		 id_cia.setPrimaryKey(true); id_cia.setRequired(true);
		 
		// The variable activo holds the field named accion, labelled Acción.
		DataSourceTextField activo = new DataSourceTextField(
				"accion","Acción");
		DataSourceTextField estado = new DataSourceTextField(
				"estado", "Estado");
		DataSourceTextField nom_periodo = new DataSourceTextField(
				"nom_periodo", "Nombre Periodo");
		DataSourceTextField nom_cen_op = new DataSourceTextField(
				"nom_cen_op", "Centro de Operaciones");

		// Seven fields are listed here, and CompanyDS adds id_cia as the eighth.
		setFields(id_control_periodo, id_vigencia, id_periodo_contable,
				nom_periodo, estado, activo, nom_cen_op);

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
		setDataFormat(DSDataFormat.JSON); // Define dataSource como un JSON

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// Computed once and reused for both the fetch and the remove URL below, so both requests
		// go to the same list address.
		String list = sph.getSaldo_action("list", mod_name);
		String adicionales = sph.getAdicionales();
		setFetchDataURL(list + adicionales);
		// Add and update keep the per-operation addresses from getJsonUrlModule, unlike fetch and
		// remove.
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		setRemoveDataURL(list + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)
				+ adicionales);
	}
}
