/*
 * Defines a data source over accounting movement rows, built directly on RestDataSource, with
 * fifteen fields of which only the support document, description and date are not hidden. The
 * constructor fills a fixed-size field array, binds four operations to POSTPARAMS and sets JSON
 * endpoint URLs from the shared properties handler. getInstance creates a fresh object on every
 * call and stores it in the static field, which AddData and RemoveData then use.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class HoverQCADMovimientoDS extends RestDataSource {

	private static HoverQCADMovimientoDS instance;

	private static final String mod_name = "qcad_movi";

	/**
	 * Not lazy: each call builds a new data source and replaces the static instance, so the
	 * helpers below act on whichever one was created last.
	 */
	public static HoverQCADMovimientoDS getInstance() {
		instance = new HoverQCADMovimientoDS(mod_name);
		
		return instance;
	}

	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private HoverQCADMovimientoDS(String id) {
		// i is the next free slot, and each field block advances it, either with fields[i++] on
		// its last setter or with a separate i++.
		int i = 0;
		// Sized for exactly the fifteen fields filled below, so adding a field means enlarging
		// this array to match.
		DataSourceField[] fields = new DataSourceField[15];

		// digitos and id_mov_cont are both primary keys, so a row is identified by the subaccount
		// digits together with the movement id.
		fields[i] = new DataSourceTextField("digitos", "Subcuenta");
		fields[i].setPrimaryKey(true);
		fields[i].setRequired(false);
		fields[i].setHidden(true);
		i++;
		
		fields[i] = new DataSourceTextField("nombre", "Nombre", 128, false);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceTextField("nombre_tercero", "Tercero", 128,
				false);
		fields[i++].setHidden(true);
		fields[i] = new DataSourceIntegerField("id_mae_ter", "id_mae_ter", 128,
				false);
		fields[i].setHidden(true);
		fields[i++].setRequired(false);

		fields[i] = new DataSourceIntegerField("nitocc", "nitocc", 128, false);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceTextField("nombre_auxiliar",
				"Nombre Auxiliar", 128, false);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceTextField("cod_aux", "CoD Auxiliar", 10,
				false);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceIntegerField("id_auxiliar", "Auxiliar", 10,
				false);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceFloatField("debito", "Débito", 15);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceFloatField("credito", "Crédito", 15);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceFloatField("valor_base", "Valor Base", 15);
		fields[i++].setHidden(true);

		fields[i] = new DataSourceIntegerField("id_mov_cont",
				"Movimiento Contable", 15);
		fields[i].setHidden(true);
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);

		// The last three fields keep the default visibility and are the only ones not marked
		// hidden.
		fields[i] = new DataSourceTextField("doc_soporte",
				"Documento Soporte", 128, false);
		i++;

		fields[i] = new DataSourceTextField("descr_mto", "Descripcion", 128,
				false);
		i++;

		fields[i] = new DataSourceDateField("fecha_soporte", "Fecha Soporte",
				128, false);
		i++;

		this.setFields(fields);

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

		this.setOperationBindings(fetch, add, remove, update);

		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();

		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,
				mod_name) + adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,
				mod_name) + adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(
				DSOperationType.ADD, mod_name) + adicionales);
	}
}
