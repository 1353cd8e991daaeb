/*
 * Defines a CRUD data source for tipo aux SIIF records per company, bound lazily to module
 * "cb_tipo_aux_siif" and report "tipo_aux_siif". Records carry only a two-part key and a nombre,
 * and the single replacement form item edits that nombre.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;

public class TipoAuxSIIFDSLineaSH extends BaseDataSource {

	public static enum Fields {
		id_cia, id_tipo_aux_siif, 
		nombre;
	}

	/**
	 * Holds the item from the latest defineReplaceFieldItem call, null before that.
	 */
	private CcTextItem nombre;

	private static TipoAuxSIIFDSLineaSH instance;

	public static TipoAuxSIIFDSLineaSH getInstance() {
		if (instance == null) {
			instance = new TipoAuxSIIFDSLineaSH(TypeDS.CRUD, "cb_tipo_aux_siif", "tipo_aux_siif");
		}
		return instance;
	}	
	
	public TipoAuxSIIFDSLineaSH(TypeDS typeDS, String mod_name,	String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cia and id_tipo_aux_siif together form the key, and both are hidden and required in
		// the data source.
		DataSourceField f = new DataSourceField(Fields.id_cia.toString(),
				FieldType.INTEGER, "id_cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_tipo_aux_siif.toString(),
				FieldType.INTEGER, "id_tipo_aux_siif");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);

		// Limited to 128 characters by the fourth argument.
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

		ListGridField f = new ListGridField(Fields.id_cia.toString(), "id_cia",50);
		f.setHidden(true);
		fields.add(f);

		// Though hidden in the data source, the type id is a visible grid column 120 wide.
		f = new ListGridField(Fields.id_tipo_aux_siif.toString(),
				"Id Tipo Aux SIIF", 120);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Tipo Aux SIIf");
		fields.add(f);

		return (ListGridField[]) fields
				.toArray(new ListGridField[fields.size()]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();

		// The form title matches the grid title for nombre, and each call replaces the field's
		// reference with a new item.
		nombre = new CcTextItem(Fields.nombre.toString(), "Tipo Aux SIIf");
		nombre.setWidth(300);
		fieldsDS.add(nombre);

		return (FormItem[]) fieldsDS.toArray(new FormItem[fieldsDS.size()]);
	}

}
