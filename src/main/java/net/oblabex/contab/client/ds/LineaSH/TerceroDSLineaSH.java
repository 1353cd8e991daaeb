/*
 * Defines a CRUD data source for tercero records, bound to module and report "mae_ter". Because
 * the constructor is private, the only way in is the lazily created shared instance. Records are
 * keyed by a hidden id_mae_ter, and the grid shows nitocc, nombre, email, reciproca and activo.
 * The replacement form items cover only email, checked by a regular expression, and reciproca.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;

public class TerceroDSLineaSH extends BaseDataSource {

	public static enum Fields {
		id_mae_ter, nitocc, nombre, email, reciproca, activo;
	}

	private static TerceroDSLineaSH instance;

	/**
	 * The only creation path, since the constructor is private; the first call fixes the type and
	 * names.
	 */
	public static TerceroDSLineaSH getInstance() 
	{
		if (instance == null) {
			instance = new TerceroDSLineaSH(TypeDS.CRUD, "mae_ter",	"mae_ter");
		}
		return instance;
	}

	private TerceroDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// The sole key, hidden and required.
		DataSourceField f = new DataSourceField(Fields.id_mae_ter.toString(),
				FieldType.INTEGER, "Id");
		f.setHidden(true);
		f.setRequired(true);
		f.setPrimaryKey(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nitocc.toString(), FieldType.TEXT, "Nit");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,
				"Nombre");
		f.setRequired(true);
		fieldsDS.add(f);

		// email, reciproca and activo are optional, and activo is the only BOOLEAN field.
		f = new DataSourceField(Fields.email.toString(),
				FieldType.TEXT, "Email");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.reciproca.toString(),
				FieldType.TEXT, "Reciproca");
		fieldsDS.add(f);		
		
		f = new DataSourceField(Fields.activo.toString(),
				FieldType.BOOLEAN, "Activo");
		fieldsDS.add(f);

		return (DataSourceField[]) fieldsDS
				.toArray(new DataSourceField[fieldsDS.size()]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fieldsDS = new ArrayList<ListGridField>();

		// id_mae_ter gets no grid column, so rows begin with nitocc.
		ListGridField f = new ListGridField(Fields.nitocc.toString(),
				"Nit o cc", 100);
		f.setAlign(Alignment.RIGHT);
		fieldsDS.add(f);

		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		fieldsDS.add(f);

		f = new ListGridField(Fields.email.toString(), "Email", 200);
		fieldsDS.add(f);
		
		f = new ListGridField(Fields.reciproca.toString(), "Reciproca", 120);
		f.setAlign(Alignment.RIGHT);
		fieldsDS.add(f);		
		
		f = new ListGridField(Fields.activo.toString(), "Activo", 80);
		fieldsDS.add(f);

		return (ListGridField[]) fieldsDS
				.toArray(new ListGridField[fieldsDS.size()]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();
		
		RegExpValidator regExpValidator = new RegExpValidator();
		regExpValidator.setExpression("^([a-zA-Z0-9_.\\-+])+@(([a-zA-Z0-9\\-])+\\.)+[a-zA-Z0-9]{2,4}$");
		
		CcTextItem email = new CcTextItem(Fields.email.toString(), "Email");
		// Sets this regular expression as the item's validator list.
		email.setValidators(new Validator[] { regExpValidator });
		
		CcTextItem reciproca = new CcTextItem(Fields.reciproca.toString(), "Reciproca");
		reciproca.setTextAlign(Alignment.RIGHT);
		// Email comes first in the form, then reciproca; the other fields get no replacement item
		// here.
		fieldsDS.add(email);
		fieldsDS.add(reciproca);

		
		return (FormItem[]) fieldsDS.toArray(new FormItem[fieldsDS.size()]);
	}

}
