/*
 * Describes a QUERY-type data source for records keyed by company, vigencia, operation center and
 * CAD number. The shared instance is created lazily and binds the module name "qcad_cad" with no
 * report name. Each of the three overridden methods builds a fresh array. The data source fields
 * fix keys, types and required flags, the grid columns choose which values show and how, and no
 * replacement form items are given.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CellFormat;

public class QCADDSLineaSH extends BaseDataSource {

	/**
	 * Constants are used through toString, which returns the constant name, so each name is also a
	 * record attribute name. Some constants, such as completo and diferencia, appear only as grid
	 * columns and get no data source field below.
	 */
	public static enum Fields {
		id_cad, id_cia, id_vigencia, id_cen_op, id_periodo_contable,
		id_tipo_comprobante, fecha_cad, tot_debito, tot_credito, diferencia,
		id_ter_genero, nombre_genero, id_ter_reviso, nombre_reviso,
		id_ter_aprobo, nombre_aprobo, nom_cen_op, nom_periodo,
		nom_tipo_comprobante, completo, num_mov;
	}

	/**
	 * Shared instance, null until the first getInstance call.
	 */
	private static QCADDSLineaSH instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so its
	 * module and report names stay fixed while the class is loaded.
	 */
	public static QCADDSLineaSH getInstance() {
		if (instance == null) {
			instance = new QCADDSLineaSH(TypeDS.QUERY, "qcad_cad", null);
		}
		return instance;
	}

	/**
	 * Public, so callers can still build separate instances with other type, module or report
	 * names beside the shared one.
	 */
	public QCADDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		// Insertion order here becomes the order of the returned array.
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cad, id_vigencia, id_cen_op and id_cia are all flagged as primary key, so the four
		// values together identify a record. For example, two rows with the same id_cad but
		// different id_cia are distinct.
		DataSourceField f = new DataSourceField(Fields.id_cad.toString(),
				FieldType.INTEGER, "CAD");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(),
				FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"Id CenOp");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,
				"Id Cia");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);

		// Required but not part of the key.
		f = new DataSourceField(Fields.id_periodo_contable.toString(),
				FieldType.INTEGER, "Id Periodo");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_comprobante.toString(),
				FieldType.INTEGER, "Id Comprobante");
		f.setRequired(true);
		fieldsDS.add(f);

		// Declared as TEXT, so the date travels as a string rather than a date value.
		f = new DataSourceField(Fields.fecha_cad.toString(), FieldType.TEXT,
				"Fecha CAd");
		f.setRequired(true);
		fieldsDS.add(f);

		// Totals are typed INTEGER here, although the grid renders them with the MONEY formatter.
		f = new DataSourceField(Fields.tot_debito.toString(),
				FieldType.INTEGER, "Débito");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tot_credito.toString(),
				FieldType.INTEGER, "Crédito");
		f.setRequired(true);
		fieldsDS.add(f);

		// The three id_ter_* fields are optional, have no grid column, and use their raw names as
		// titles.
		f = new DataSourceField(Fields.id_ter_genero.toString(),
				FieldType.INTEGER, "id_ter_genero");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_ter_reviso.toString(),
				FieldType.INTEGER, "id_ter_reviso");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_ter_aprobo.toString(),
				FieldType.INTEGER, "id_ter_aprobo");
		fieldsDS.add(f);

		// Sizing the target array to the collection size lets toArray fill and return that same
		// array.
		return (DataSourceField[]) fieldsDS
				.toArray(new DataSourceField[fieldsDS.size()]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat instance builds the formatter for every money column in this grid.
		final CellFormat format = new CellFormat();

		// Column names here are string literals, not Fields constants, so renaming an enum
		// constant does not rename them. Each must match the record attribute exactly.
		ListGridField f = new ListGridField("id_cad", "CAD", 50);

		fields.add(f);

		// The other key parts and the period and voucher ids are defined as columns but start
		// hidden.
		f = new ListGridField("id_vigencia", "Vigencia", 50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField("id_cen_op", "Id. CenOp", 50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField("id_cia", "Id. Cia", 50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField("id_periodo_contable", "Id Periodo", 50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField("id_tipo_comprobante", "Id Comprobante", 50);
		f.setHidden(true);
		fields.add(f);

		// No width is given, so this column takes the remaining space.
		f = new ListGridField("completo", "Tipo Comprobante");
		fields.add(f);

		// Right-aligned even though fecha_cad is a TEXT field.
		f = new ListGridField("fecha_cad", "Fecha CAD", 100);
		f.setAlign(Alignment.RIGHT);

		fields.add(f);

		f = new ListGridField("tot_debito", "Débito", 140);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);

		fields.add(f);

		f = new ListGridField("tot_credito", "Crédito", 140);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);

		fields.add(f);

		// diferencia is formatted like the totals but has no data source field, so its value is
		// whatever the fetched record carries under that name.
		f = new ListGridField("diferencia", "Diferencia", 100);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return (ListGridField[]) fields
				.toArray(new ListGridField[fields.size()]);
	}

	/**
	 * Returns null rather than an empty array, so this data source supplies no replacement form
	 * items.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
