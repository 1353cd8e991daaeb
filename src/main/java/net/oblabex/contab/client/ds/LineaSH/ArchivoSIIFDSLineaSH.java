/*
 * Describes a data source and its grid columns for rows keyed by a consecutive number that carry
 * digits, debit, credit and a debit/credit type. getInstance builds one shared instance on first
 * use, passing TypeDS.QUERY, the name "archivo_siif" and a null third name to BaseDataSource. The
 * three overridden define methods supply the declared fields, the grid columns and the replacement
 * form items. Only the key is declared as a data-source field; every other column names its
 * attribute through the Fields enum.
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

public class ArchivoSIIFDSLineaSH extends BaseDataSource {

	private static ArchivoSIIFDSLineaSH instance;

	/**
	 * Creates the instance on the first call only, so all later callers share the same object and
	 * its definitions.
	 */
	public static ArchivoSIIFDSLineaSH getInstance() {
		if (instance == null) {
			instance = new ArchivoSIIFDSLineaSH(TypeDS.QUERY, "archivo_siif", null);
		}
		return instance;
	}

	public ArchivoSIIFDSLineaSH(TypeDS typeDS, String mod_name,
			String jasper_name) {
		super(typeDS,mod_name,jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {

		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField ds_f;

		// rn is the only declared data-source field, typed as an integer primary key and marked
		// hidden.
		ds_f = new DataSourceField(Fields.rn.toString(),
				FieldType.INTEGER, "Consecutivo");
		ds_f.setPrimaryKey(true);
		ds_f.setHidden(true);
		fieldsDS.add(ds_f);		
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {

		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellformat = new CellFormat();
		ListGridField field;
		
		// Column names come from Fields.toString(), which here is the constant name, so renaming a
		// constant changes the attribute a column reads.
		field = new ListGridField(Fields.rn.toString(), "Consecutivo",100);
		fields.add(field);
		
		field = new ListGridField(Fields.digitos.toString(),"Digitos");
		fields.add(field);
		
		field = new ListGridField(Fields.debito.toString(),"Débito",200);
		// Debit and credit both use a MONEY formatter from the same CellFormat and are
		// right-aligned.
		field.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		field.setAlign(Alignment.RIGHT);
		fields.add(field);

		field = new ListGridField(Fields.credito.toString(),"Crédito",200);
		field.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		field.setAlign(Alignment.RIGHT);
		fields.add(field);
		
		field = new ListGridField(Fields.tipo.toString(),"TIPO D/C",120);
		field.setAlign(Alignment.CENTER);
		fields.add(field);

        return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, so this data source supplies no replacement form items.
		return null;
	}
	
    public enum Fields {

        rn, digitos, debito, credito ,tipo;

    }	
}
