/*
 * Describes signature records of company representatives: name, document number, position,
 * professional card number, annex, an active flag and a sort order. The keys are the hidden
 * signature and company ids. Name, document and position are the only required fields. The grid
 * lists every field, with fixed widths on all but the name. Three text form items of width 300 are
 * returned for the name, position and annex. getInstance creates one shared instance, using
 * "firma" as both module and report name.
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
import net.oblabex.contab.client.util.CcTextItem;

public class FirmasLineaDS extends BaseDataSource {

	public enum Fields {
		id_firma, id_cia, nombre,documento,cargo,numero, anexo, activo, orden
	}
	private static FirmasLineaDS instance;
	
	public static FirmasLineaDS getInstance() {
		if (instance == null)
			instance = new FirmasLineaDS(TypeDS.CRUD, "firma", "firma");
		return instance;
	}

	public FirmasLineaDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;

		// Both key parts are hidden and, unlike name, document and position, not marked required.
		f = new DataSourceField(Fields.id_firma.toString(), FieldType.INTEGER,"Id Firma");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,"Id Cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,"Nombre Representante",128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		// Document and card numbers are typed INTEGER while carrying a length of 32.
		f = new DataSourceField(Fields.documento.toString(), FieldType.INTEGER,"Nro. Documento",32);
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cargo.toString(), FieldType.TEXT,"Cargo",128);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.numero.toString(), FieldType.INTEGER,"Nro. Tarj. Prof.",32);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.anexo.toString(), FieldType.TEXT,"Anexo",32);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.activo.toString(), FieldType.BOOLEAN,"Activo");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.orden.toString(), FieldType.INTEGER,"Orden",8);
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * No titles are passed to these columns. Each is keyed by its Fields name so it lines up with
	 * the data source field of the same name. The name column has no width; the rest have fixed
	 * pixel widths.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		ListGridField f;
		
		f = new ListGridField(Fields.id_firma.toString(), 30);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_cia.toString(), 30);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.nombre.toString());
		fields.add(f);

		f = new ListGridField(Fields.documento.toString(),90);
		fields.add(f);
		
		f = new ListGridField(Fields.cargo.toString(),150);
		fields.add(f);

		f = new ListGridField(Fields.numero.toString(),90);
		fields.add(f);
		
		f = new ListGridField(Fields.anexo.toString(),100);
		fields.add(f);
		
		f = new ListGridField(Fields.activo.toString(),60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.orden.toString(),40);
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * Each item uses a Fields name so it pairs with the data source field of that name, under a
	 * shorter title, such as "Nombre" against "Nombre Representante". Only these three text fields
	 * get items; documento, numero, activo and orden get none here.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		
		CcTextItem nombre = new CcTextItem(Fields.nombre.toString(),"Nombre");
		nombre.setWidth(300);
		items.add(nombre);

		CcTextItem cargo = new CcTextItem(Fields.cargo.toString(),"Cargo");
		cargo.setWidth(300);
		items.add(cargo);
		
		CcTextItem anexo = new CcTextItem(Fields.anexo.toString(),"Anexo");
		anexo.setWidth(300);
		items.add(anexo);

		return items.toArray(new FormItem[0]);
	}

}
