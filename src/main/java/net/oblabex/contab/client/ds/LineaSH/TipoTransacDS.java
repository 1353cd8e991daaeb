/*
 * Defines a CRUD data source for transaction types ("tipo_transac", with no report name) on the
 * URL from the "service_url_invent" property. It has a hidden integer key and a required name of
 * up to 100 characters. The grid shows both, while the form edits only the name.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.AppPropertiesHolder;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CellFormat;

public class TipoTransacDS extends BaseDataSource{

	public enum Fields {
		id_tipo_transac,nombre;
	}
	private static TipoTransacDS instance = null;

	public static TipoTransacDS getInstance(){
		// Created lazily once; the alternate URL is read only on this first call.
		if(instance == null){
			instance = new TipoTransacDS(TypeDS.CRUD,"tipo_transac",null,
					AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_invent").getValue());
		}
		return instance;
	}

	public TipoTransacDS(TypeDS typeDS, String mod_name, String jasper_name,String urlAlterna) {
		super(typeDS, mod_name, jasper_name,urlAlterna);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		DataSourceField f = new DataSourceField(Fields.id_tipo_transac.toString(),FieldType.INTEGER,"Id");
		f.setPrimaryKey(true); f.setHidden(true);
		fieldsDS.add(f);

		// The 100 length matches the setLength(100) on the form's text area.
		f = new DataSourceField(Fields.nombre.toString(),FieldType.TEXT,"Nombre",100);
		f.setRequired(true);
		fieldsDS.add(f);


		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		new CellFormat();

		// The id is hidden in the data source, but here it is given a visible 100-pixel column.
		ListGridField f = new ListGridField(Fields.id_tipo_transac.toString(),"ID",100);
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString(),"Nombre");
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// The form holds only nombre; the key is not editable. The text area spans four columns,
		// fills the full width and is 40 pixels high.
		TextAreaItem desc = new TextAreaItem(Fields.nombre.toString(),"Nombre");
		desc.setLength(100); desc.setColSpan(4);
		desc.setHeight(40); desc.setWidth("100%");

		return new FormItem[] {desc};
	}

}
