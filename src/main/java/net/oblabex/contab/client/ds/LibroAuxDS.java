/*
 * Defines the SmartGWT client data source for the "qaux_mov" module. It mirrors LibroAuxAllDS with
 * the four leading id fields left out and a nom_corto text field added. A lazily created singleton
 * serves every caller, and the static AddData and RemoveData forward to it. The constructor
 * registers 20 fields, binds the four operations to POST parameters with JSON responses, and sets
 * one module URL per operation.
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

public class LibroAuxDS extends CompanyDS {

	/**
	 * Shared singleton, null until getInstance first runs. AddData and RemoveData depend on it
	 * being set.
	 */
	private static LibroAuxDS instance = null;
	private static final String mod_name = "qaux_mov";

	public static LibroAuxDS getInstance() {
		if (instance == null) {
			instance = new LibroAuxDS(mod_name);
		}
		return instance;
	}

	/**
	 * Calling this before getInstance throws NullPointerException, since instance is still null.
	 */
	static void AddData(Record data) {
		instance.addData(data);
	}

	static void RemoveData(Record data) {
		instance.removeData(data);
	}

	/**
	 * The parameter shadows the static mod_name. getInstance passes that field, so the value is
	 * "qaux_mov".
	 */
	private LibroAuxDS(String mod_name) {

		DataSourceField cuenta, cod_aux, subauxiliar, nitocc, id_auxiliar,
				id_mae_ter, nombre_cuenta, id_cen_op, id_vigencia,
				id_periodo_contable, id_mov_cont, fecha_cad, id_cad, id_cia,
				id_documento, descr_mto, debito, credito, saldo,nom_corto;
		// One i++ per field built below brings i to 20, the array size. Adding or removing a field
		// means changing both the i++ blocks and the fields[i++] list.
		int i = 0;

		i++;
		cuenta = new DataSourceTextField("cuenta", "Cuenta");
		cuenta.setPrimaryKey(false);
		cuenta.setRequired(false);

		i++;
		cod_aux = new DataSourceTextField("cod_aux", "cod_aux");
		// cod_aux and nitocc are keys but, unlike the other fields, keep the default required
		// setting.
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
		// nom_corto is the one field this data source has that LibroAuxAllDS lacks. It sits
		// between id_mae_ter and nombre_cuenta in the field order.
		nom_corto = new DataSourceTextField("nom_corto",
				"nom_corto");
		nom_corto.setPrimaryKey(false);
		nom_corto.setRequired(false);
		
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

		// The array is sized from the count, then i goes back to 0 to act as the fill index. The
		// assignments below fix the field order.
		DataSourceField fields[] = new DataSourceField[i];
		i = 0;
		fields[i++] = cuenta;
		fields[i++] = cod_aux;
		fields[i++] = subauxiliar;
		fields[i++] = nitocc;
		fields[i++] = id_auxiliar;
		fields[i++] = id_mae_ter;
		fields[i++] = nom_corto;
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
		// Fetch, add, remove and update all send their data as POST parameters.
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

		this.setDataFormat(DSDataFormat.JSON);

		// Every URL gets the same adicionales suffix, and each is built from its operation type
		// and "qaux_mov".
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adic = sph.getAdicionales();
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
