/*
 * Describes a QUERY-type data source for document records, bound lazily to module "qcad_docu" with
 * no report name. Records are keyed by document number together with CAD, vigencia, operation
 * center and company. The data source fields carry identifiers and totals. The grid mixes those
 * with display-only values such as nom_td, nitocc, tercero and fecha_cad, which have no data
 * source field declared here. No replacement form items are supplied.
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

public class QCADDocumentoDSLineaSH extends BaseDataSource {

	/**
	 * Constants are used through toString, which yields the constant name, so each name must match
	 * the record attribute exactly.
	 */
	public static enum Fields {
		id_documento, id_cad, id_cia, id_vigencia, id_cen_op, id_td, id_mae_ter, descr_mto, 
		doc_soporte, fecha_soporte, tot_debito, tot_credito, diferencia, 
		id_ter_genero, nombre_genero, id_ter_reviso, 
		nom_td, fecha_cad, nitocc, tercero;
	}

	/**
	 * Shared instance, null until the first getInstance call.
	 */
	private static QCADDocumentoDSLineaSH instance;

	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static QCADDocumentoDSLineaSH getInstance() {
		if (instance == null) {
			instance = new QCADDocumentoDSLineaSH(TypeDS.QUERY,
					"qcad_docu", null);
		}
		return instance;
	}

	/**
	 * Public, so separate instances with other module or report names can still be built.
	 */
	public QCADDocumentoDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// Five fields form the key: id_documento, id_cad, id_vigencia, id_cen_op and id_cia.
		// Together their values identify a record, and all five are also hidden and required.
		DataSourceField f = new DataSourceField(Fields.id_documento.toString(),
				FieldType.INTEGER, "Nº Documento");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cad.toString(), FieldType.INTEGER,
				"CAD");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_vigencia.toString(),
				FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cen_op.toString(), FieldType.INTEGER,
				"Id CenOp");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,
				"Id Cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		// id_td is required, while the descriptive fields from id_mae_ter to fecha_soporte are
		// optional.
		f = new DataSourceField(Fields.id_td.toString(), FieldType.INTEGER,
				"Id TD");
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_mae_ter.toString(), FieldType.INTEGER,
				"Id Mae Ter");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.descr_mto.toString(), FieldType.TEXT,
				"Descripción");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.doc_soporte.toString(), FieldType.TEXT,
				"Doc Soporte");
		fieldsDS.add(f);
		
		// TEXT type, so the support date is kept as a string.
		f = new DataSourceField(Fields.fecha_soporte.toString(), FieldType.TEXT,
				"Fecha Sop.");
		fieldsDS.add(f);

		// Typed INTEGER, though the grid shows the totals through the MONEY formatter.
		f = new DataSourceField(Fields.tot_debito.toString(),
				FieldType.INTEGER, "Débito");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.tot_credito.toString(),
				FieldType.INTEGER, "Crédito");
		f.setRequired(true);
		fieldsDS.add(f);
		
		return (DataSourceField[]) fieldsDS
				.toArray(new DataSourceField[fieldsDS.size()]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat instance builds the formatter for all three money columns.
		final CellFormat format = new CellFormat();

		// Unlike QCADDSLineaSH, columns are named from the Fields constants, so renaming a
		// constant renames the column with it.
		ListGridField f = new ListGridField(Fields.id_cad.toString(), "CAD", 50);
		f.setHidden(true);
		fields.add(f);

		// fecha_cad has no data source field here but still gets a hidden column.
		f = new ListGridField(Fields.fecha_cad.toString(), "Fecha CAD", 70);
		f.setHidden(true);
		fields.add(f);
		
		// id_documento is a visible column even though its data source field is flagged hidden.
		f = new ListGridField(Fields.id_documento.toString(), "Nº Documento", 70);
		fields.add(f);
		
		// nom_td, nitocc and tercero are display columns with no data source field, so their
		// values come from the fetched record.
		f = new ListGridField(Fields.nom_td.toString(), "Tipo de documento", 140);
		fields.add(f);
		
		f = new ListGridField(Fields.doc_soporte.toString(), "Doc Soporte", 70);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_soporte.toString(), "Fecha Sop.", 75);
		fields.add(f);
		
		f = new ListGridField(Fields.nitocc.toString(), "Nº Doc. Tercero", 75);
		fields.add(f);
		
		// No width, so the tercero column takes the remaining space.
		f = new ListGridField(Fields.tercero.toString(), "Tercero");
		fields.add(f);
		
		f = new ListGridField(Fields.tot_debito.toString(), "Débito", 100);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		f = new ListGridField(Fields.tot_credito.toString(), "Crédito", 100);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		// Narrower than the totals, 80 against 100, though it uses the same MONEY formatter.
		f = new ListGridField(Fields.diferencia.toString(), "Diferencia", 80);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);

		return (ListGridField[]) fields
				.toArray(new ListGridField[fields.size()]);
	}

	/**
	 * Returns null, so no replacement form items are supplied.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
