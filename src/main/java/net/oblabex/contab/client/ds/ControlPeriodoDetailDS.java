/*
 * Defines one shared JSON data source for the detail view of period controls. Its fields are a
 * hidden id_control_periodo, validity and accounting-period ids, a period name, the operations
 * center with its name, and a required boolean activo. All four operations post their parameters
 * to URLs from getJsonUrlModule for con_per_detail, plus the common suffix. getInstance creates
 * the single instance, and AddData and RemoveData forward to it once it exists.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ControlPeriodoDetailDS extends CompanyDS {
	private static ControlPeriodoDetailDS instance = null;
	private static final String mod_name = "con_per_detail";

	/**
	 * Lazily creates the instance with mod_name as its id and returns the same object afterwards.
	 */
	public static ControlPeriodoDetailDS getInstance() {
		if (instance == null) {
			instance = new ControlPeriodoDetailDS(mod_name);
		}
		return instance;
	}

	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private ControlPeriodoDetailDS(String id) {
		// Registers the data source under con_per_detail, the value getInstance passes in.
		setID(id);
		DataSourceIntegerField id_control_periodo = new DataSourceIntegerField(
				"id_control_periodo", "Identificador");
		id_control_periodo.setPrimaryKey(true);
		id_control_periodo.setHidden(true);

		DataSourceIntegerField id_vigencia = new DataSourceIntegerField(
				"id_vigencia", "Vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setRequired(true);

		DataSourceIntegerField id_periodo_contable = new DataSourceIntegerField(
				"id_periodo_contable", "Id Periodo Contable");
		id_periodo_contable.setPrimaryKey(true);
		id_periodo_contable.setRequired(true);
		
		DataSourceTextField nom_periodo = new DataSourceTextField(
				"nom_periodo", "Periodo");

		// Here id_cen_op is a required text key, and it is passed to setFields below, so it takes
		// part in identifying a record.
		DataSourceTextField id_cen_op = new DataSourceTextField(
		"id_cen_op", "Centro de Operaciones");
		id_cen_op.setPrimaryKey(true); id_cen_op.setRequired(true);
		
		DataSourceTextField nom_cen_op = new DataSourceTextField(
				"nom_cen_op", "Nombre Centro Operación");
		
		// Required with length 1, so every saved row must say whether it is active.
		DataSourceBooleanField activo = new DataSourceBooleanField("activo",
				"Activo", 1, true);

		// Four key fields are listed here, id_control_periodo, id_vigencia, id_periodo_contable
		// and id_cen_op, plus the id_cia key that CompanyDS appends.
		setFields(id_control_periodo, id_vigencia, id_periodo_contable,
				nom_periodo, id_cen_op, nom_cen_op, activo);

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

		// All four operation types are bound with POSTPARAMS, so writes post their values the same
		// way fetch does.
		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON); // Define dataSource como un JSON

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		// Every operation uses its own getJsonUrlModule address for con_per_detail, and all four
		// share the same adicionales suffix.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)
				+ adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		setRemoveDataURL(sph
				.getJsonUrlModule(DSOperationType.REMOVE, mod_name)
				+ adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)
				+ adicionales);
	}
}
