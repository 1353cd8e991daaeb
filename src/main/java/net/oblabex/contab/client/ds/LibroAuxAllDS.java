/*
 * Defines a SmartGWT client data source for the auxiliary ledger movements module "qaux_mov_all",
 * served as JSON. One lazily created instance is shared by everyone who calls getInstance, and the
 * static AddData and RemoveData forward to that instance. The private constructor builds 23 fields
 * and binds fetch, add, remove and update to POST parameters. It then points each operation at a
 * URL that ServicesPropertiesHandler builds from the module name, with the shared adicionales
 * suffix appended.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class LibroAuxAllDS extends CompanyDS {

	/**
	 * Holds the single shared data source, so every caller sees the same fields and URLs. It stays
	 * null until the first getInstance call.
	 */
	private static LibroAuxAllDS instance = null;
	private static final String mod_name = "qaux_mov_all";

	/**
	 * Builds the data source only on the first call and returns that same object on every later
	 * call.
	 */
	public static LibroAuxAllDS getInstance() {
		if (instance == null) {
			instance = new LibroAuxAllDS(mod_name);
		}
		return instance;
	}

	/**
	 * Forwards to the shared instance. getInstance must have run first, because instance is null
	 * before then and the call would throw NullPointerException.
	 */
	static void AddData(Record data) {
		instance.addData(data);
	}

	static void RemoveData(Record data) {
		instance.removeData(data);
	}

	/**
	 * The mod_name parameter hides the static field of the same name. getInstance passes that
	 * field, so both hold "qaux_mov_all".
	 */
	private LibroAuxAllDS(String mod_name) {

		DataSourceField cuenta, cod_aux, subauxiliar, nitocc, id_auxiliar,
				id_mae_ter, nombre_cuenta, id_cen_op, id_vigencia,
				id_periodo_contable, id_mov_cont, fecha_cad, id_cad, id_cia,
				id_documento, descr_mto, debito, credito, saldo;
		// i counts fields as they are built, one i++ per block, so it reaches 23 and sizes the
		// array. A new field needs both an i++ here and a fields[i++] line below, or the array
		// either ends with a null slot or overflows.
		int i = 0;

		i++;
		DataSourceIntegerField id_clase_cuenta = new DataSourceIntegerField(
				"id_clase_cuenta", "id_auxiliar");
		// Most integer id fields are flagged as primary keys. A record is therefore identified by
		// all of them together with cod_aux and nitocc, not by any one column.
		id_clase_cuenta.setPrimaryKey(true);
		id_clase_cuenta.setRequired(false);

		i++;
		DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField(
				"id_grupo_cuenta", "id_auxiliar");
		id_grupo_cuenta.setPrimaryKey(true);
		id_grupo_cuenta.setRequired(false);

		i++;
		DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField(
				"id_cuenta_mayor", "id_auxiliar");
		id_cuenta_mayor.setPrimaryKey(true);
		id_cuenta_mayor.setRequired(false);

		i++;
		DataSourceIntegerField id_catalogo = new DataSourceIntegerField(
				"id_catalogo", "id_auxiliar");
		id_catalogo.setPrimaryKey(true);
		id_catalogo.setRequired(false);

		i++;
		cuenta = new DataSourceTextField("cuenta", "Cuenta");
		cuenta.setPrimaryKey(false);
		cuenta.setRequired(false);

		i++;
		cod_aux = new DataSourceTextField("cod_aux", "cod_aux");
		// Unlike the fields around it, cod_aux and nitocc leave required at its default.
		cod_aux.setPrimaryKey(true);

		i++;
		subauxiliar = new DataSourceTextField("subauxiliar", "Sub auxiliar");
		subauxiliar.setPrimaryKey(false);
		subauxiliar.setRequired(false);

		i++;
		nitocc = new DataSourceTextField("nitocc", "nitocc");
		nitocc.setPrimaryKey(true);

		i++;
		id_auxiliar = new DataSourceIntegerField("id_auxiliar", "id_auxiliar");
		id_auxiliar.setPrimaryKey(true);
		id_auxiliar.setRequired(false);

		i++;
		id_mae_ter = new DataSourceIntegerField("id_mae_ter", "id_mae_ter");
		id_mae_ter.setPrimaryKey(true);
		id_mae_ter.setRequired(false);

		i++;
		nombre_cuenta = new DataSourceTextField("nombre_cuenta",
				"nombre_cuenta");
		nombre_cuenta.setPrimaryKey(false);
		nombre_cuenta.setRequired(false);

		i++;
		id_cen_op = new DataSourceIntegerField("id_cen_op", "id_cen_op");
		id_cen_op.setPrimaryKey(true);
		id_cen_op.setRequired(false);

		i++;
		id_vigencia = new DataSourceIntegerField("id_vigencia", "id_vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setRequired(false);

		i++;
		id_periodo_contable = new DataSourceIntegerField(
				"id_periodo_contable", "id_periodo_contable");
		id_periodo_contable.setPrimaryKey(true);
		id_periodo_contable.setRequired(false);

		i++;
		id_mov_cont = new DataSourceIntegerField("id_mov_cont", "id_mov_cont");
		id_mov_cont.setPrimaryKey(true);
		id_mov_cont.setRequired(false);

		i++;
		fecha_cad = new DataSourceDateField("fecha_cad", "fecha_cad");
		fecha_cad.setPrimaryKey(false);
		fecha_cad.setRequired(false);

		i++;
		id_cad = new DataSourceIntegerField("id_cad", "id_cad");
		id_cad.setPrimaryKey(true);
		id_cad.setRequired(false);

		i++;
		id_cia = new DataSourceIntegerField("id_cia", "id_cia");
		id_cia.setPrimaryKey(true);
		id_cia.setRequired(false);

		i++;
		id_documento = new DataSourceIntegerField("id_documento",
				"id_documento");
		id_documento.setPrimaryKey(true);
		id_documento.setRequired(false);

		i++;
		descr_mto = new DataSourceTextField("descr_mto", "descr_mto");
		descr_mto.setPrimaryKey(false);
		descr_mto.setRequired(false);

		i++;
		debito = new DataSourceFloatField("debito", "debito");
		debito.setPrimaryKey(false);
		debito.setRequired(false);

		i++;
		credito = new DataSourceFloatField("credito", "credito");
		credito.setPrimaryKey(false);
		credito.setRequired(false);

		i++;
		saldo = new DataSourceFloatField("saldo", "saldo");
		saldo.setPrimaryKey(false);
		saldo.setRequired(false);

		// i is 23 at this point. It is reset to 0 and reused as the write index, so the order of
		// the assignments below, not the build order above, sets the order of the DataSource's
		// fields.
		DataSourceField fields[] = new DataSourceField[i];
		i = 0;
		fields[i++] = id_clase_cuenta;
		fields[i++] = id_grupo_cuenta;
		fields[i++] = id_cuenta_mayor;
		fields[i++] = id_catalogo;
		fields[i++] = cuenta;
		fields[i++] = cod_aux;
		fields[i++] = subauxiliar;
		fields[i++] = nitocc;
		fields[i++] = id_auxiliar;
		fields[i++] = id_mae_ter;
		fields[i++] = nombre_cuenta;
		fields[i++] = id_cen_op;
		fields[i++] = id_vigencia;
		fields[i++] = id_periodo_contable;
		fields[i++] = id_mov_cont;
		fields[i++] = fecha_cad;
		fields[i++] = id_cad;
		fields[i++] = id_cia;
		fields[i++] = id_documento;
		fields[i++] = descr_mto;
		fields[i++] = debito;
		fields[i++] = credito;
		fields[i++] = saldo;

		this.setFields(fields);

		// Binding para los distintos
		OperationBinding fetch = new OperationBinding();
		// Every binding uses POSTPARAMS, so request data goes out as HTTP POST parameters for
		// fetch, add, remove and update alike.
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding upd = new OperationBinding();
		upd.setOperationType(DSOperationType.UPDATE);
		upd.setDataProtocol(DSProtocol.POSTPARAMS);
		this.setOperationBindings(fetch, add, remove, upd);

		// Server responses for all four operations are parsed as JSON.
		this.setDataFormat(DSDataFormat.JSON);

		// adic is read once and appended to each of the four URLs, so all operations carry the
		// same suffix.
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adic = sph.getAdicionales();
		// Each URL comes from the module name plus its own operation type, so the four operations
		// can reach different endpoints of the same module.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)
				+ adic);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adic);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)
				+ adic);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)
				+ adic);

	}

}
