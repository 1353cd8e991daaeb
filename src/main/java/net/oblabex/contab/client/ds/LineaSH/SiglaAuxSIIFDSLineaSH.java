/*
 * Defines a CRUD data source for sigla records per company, bound lazily to module
 * "cb_sigla_aux_siif" and report "sigla_aux_siif". Each record carries an id_tipo_aux_siif, and
 * the grid shows the nombre_tipaux value in place of that id. defineReplaceFieldItem builds the
 * editing form items and keeps references to them in instance fields, which are replaced on every
 * call.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.mod.cc.LineaSH.CbTipoAuxSIIFLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;

public class SiglaAuxSIIFDSLineaSH extends BaseDataSource {

	/**
	 * nombre_tipaux has no data source field and appears only as a grid column.
	 */
	public static enum Fields {
		id_sigla_aux_siif, id_cia, id_tipo_aux_siif, 
		cod_sigla, sigla, nombre,nombre_tipaux;
	}

	/**
	 * Hold the form items from the latest defineReplaceFieldItem call, null until it runs.
	 */
	private CbTipoAuxSIIFLineaSH id_tipo_aux_siif;
	private CcTextItem cod_sigla;
	private CcTextItem sigla;
	private CcTextItem nombre;

	private static SiglaAuxSIIFDSLineaSH instance;

	/**
	 * Creates the instance on first use, then returns the same object.
	 */
	public static SiglaAuxSIIFDSLineaSH getInstance() {
		if (instance == null) {
			instance = new SiglaAuxSIIFDSLineaSH(TypeDS.CRUD, "cb_sigla_aux_siif",
					"sigla_aux_siif");
		}
		return instance;
	}

	public SiglaAuxSIIFDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cia and id_sigla_aux_siif together form the key. Both are hidden and required, and
		// neither gets a form item below.
		DataSourceField f = new DataSourceField(Fields.id_cia.toString(),
				FieldType.INTEGER, "id_cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_sigla_aux_siif.toString(),
				FieldType.INTEGER, "id_sigla_aux_siif");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_aux_siif.toString(),
				FieldType.INTEGER, "id_tipo_aux_siif");
		f.setRequired(true);
		fieldsDS.add(f);

		// Typed INTEGER, and the form item below lets only digit keys through to match.
		f = new DataSourceField(Fields.cod_sigla.toString(),
				FieldType.INTEGER, "cod_sigla");
		f.setRequired(true);
		fieldsDS.add(f);

		// The fourth argument sets the length: 20 for sigla and 128 for nombre.
		f = new DataSourceField(Fields.sigla.toString(), FieldType.TEXT,
				"sigla", 20);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,
				"nombre", 128);
		f.setRequired(true);
		fieldsDS.add(f);

		return (DataSourceField[]) fieldsDS
				.toArray(new DataSourceField[fieldsDS.size()]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f = new ListGridField(Fields.id_cia.toString(),
				"id_cia", 50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.id_sigla_aux_siif.toString(),
				"id_sigla_aux_siif", 50);
		f.setHidden(true);
		fields.add(f);

		// The type id stays as a hidden column, while the next column shows nombre_tipaux in its
		// place.
		f = new ListGridField(Fields.id_tipo_aux_siif.toString(),
				"id_tipo_aux_siif", 50);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre_tipaux.toString(), "Tipo Aux SIIF", 120);
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.cod_sigla.toString(),
				"Cod. Sigla", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.sigla.toString(), "Sigla", 120);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		// No width, so Nombre takes the remaining grid space.
		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		return (ListGridField[]) fields
				.toArray(new ListGridField[fields.size()]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Item order here is form order: type selector, code, sigla, name.
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();

		// A new CbTipoAuxSIIFLineaSH is built on each call, replacing the reference kept in the
		// field.
		id_tipo_aux_siif = new CbTipoAuxSIIFLineaSH();
		fieldsDS.add(id_tipo_aux_siif);
		
		cod_sigla = new CcTextItem(Fields.cod_sigla.toString(), "Cod. Sigla");
		cod_sigla.setWidth(150);
		// Only the keys 0 to 9 are accepted while typing, matching the INTEGER type of cod_sigla.
		// For example, typing 1, 2, a leaves "12".
		cod_sigla.setKeyPressFilter("[0-9]");
		cod_sigla.setLeft(2);
		cod_sigla.setTextAlign(Alignment.CENTER);
		fieldsDS.add(cod_sigla);

		sigla = new CcTextItem(Fields.sigla.toString(), "Sigla");
		sigla.setWidth(150);
		sigla.setLeft(10);
		sigla.setTextAlign(Alignment.CENTER);
		fieldsDS.add(sigla);

		// Wider than the other items, 300 against 150, for names up to 128 characters.
		nombre = new CcTextItem(Fields.nombre.toString(), "Nombre");
		nombre.setWidth(300);
		fieldsDS.add(nombre);

		return (FormItem[]) fieldsDS.toArray(new FormItem[fieldsDS.size()]);
	}

}
