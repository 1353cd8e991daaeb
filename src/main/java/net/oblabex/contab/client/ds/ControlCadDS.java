/*
 * Defines one shared JSON data source for control records keyed by id_cad. Each record also
 * carries validity, operations-center and accounting-period ids, a date, debit and credit totals,
 * and the ids in id_ter_genero, id_ter_reviso and id_ter_aprobo. All four operations post their
 * parameters to URLs built from the module name control_cad plus a common suffix. getInstance
 * creates the instance once, and AddData and RemoveData forward to it, so they need getInstance to
 * have run first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ControlCadDS extends CompanyDS {
	private static ControlCadDS instance = null;
	private static final String mod_name = "control_cad";

	/**
	 * Builds the data source lazily on the first call and hands back the same object on every
	 * later call.
	 */
	public static ControlCadDS getInstance() {
		if (instance == null) {
			instance = new ControlCadDS(mod_name);
		}
		return instance;
	}

	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private ControlCadDS(String id) {
		// Registers the data source under control_cad, the mod_name value that getInstance passes
		// in.
		setID(id);
		DataSourceIntegerField id_cad = new DataSourceIntegerField("id_cad", "Control");
		id_cad.setPrimaryKey(true);
		id_cad.setHidden(true);
		
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "Vigencia");
		id_cad.setPrimaryKey(true);
		id_vigencia.setRequired(true);
		
		// Marked both as a key and required, so together with the other key fields and the
		// appended id_cia, several fields identify a record at once.
		DataSourceIntegerField id_cen_op = new DataSourceIntegerField("id_cen_op", "Centro Operacion");
		id_cen_op.setPrimaryKey(true);
		id_cen_op.setRequired(true);
		
		DataSourceIntegerField id_periodo_Contable = new DataSourceIntegerField("id_periodo_Contable", "Periodo Contable");
		id_periodo_Contable.setPrimaryKey(true);
		id_periodo_Contable.setRequired(true);

		DataSourceDateField fecha_cat = new DataSourceDateField("fecha_cad", "Fecha Cad");
		// The debit and credit totals are declared as integer fields and are neither required nor
		// validated here.
		DataSourceIntegerField tot_debito = new DataSourceIntegerField("tot_debito", "Total Debito");
		DataSourceIntegerField tot_credito = new DataSourceIntegerField("tot_credito", "Total Credito");
		DataSourceIntegerField id_ter_genero = new DataSourceIntegerField("id_ter_genero", "Tercero Genero");
		DataSourceIntegerField id_ter_reviso = new DataSourceIntegerField("id_ter_reviso", "Tercero Reviso");
		DataSourceIntegerField id_ter_aprobo = new DataSourceIntegerField("id_ter_aprobo", "Tercero Aprobo");

		// The fields keep this order, and CompanyDS appends id_cia as the eleventh.
		setFields(id_cad, id_vigencia, id_cen_op, id_periodo_Contable, fecha_cat,tot_debito,tot_credito,id_ter_genero,
				id_ter_reviso,id_ter_aprobo);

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

		// Binds all four operation types, so add, remove and update are sent with POSTPARAMS just
		// like fetch.
		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON); // Define dataSource como un JSON

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		// Each operation gets its own URL from getJsonUrlModule for control_cad, followed by the
		// same adicionales suffix.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)
				+ adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)
				+ adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)
				+ adicionales);
	}
}
