/*
 * Defines a CRUD data source on module "clase_cuenta" with the same report name, shared through
 * one lazily created instance. Company id and class id form a composite primary key; digit and
 * name are shown, while short name and nature are hidden. Grid and form definitions return null.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;

public class ClaseCuentaDSLineaSH extends BaseDataSource {
	
	public enum Fields{
		id_cia,
		id_clase_cuenta,
		digito,
		nombre,
		nom_corto,
		naturaleza,
	}

	private static ClaseCuentaDSLineaSH instance;
	public static ClaseCuentaDSLineaSH getInstance() {
		if(instance == null){
		      instance = new ClaseCuentaDSLineaSH(BaseDataSource.TypeDS.CRUD, "clase_cuenta", "clase_cuenta");
		    }
		return instance;
	}

	public ClaseCuentaDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// id_cia is a hidden key, while id_clase_cuenta below is a key that is shown; both are
		// required.
		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
	    f.setPrimaryKey(true);
	    f.setHidden(true);
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Id Clase Cuenta");
	    f.setPrimaryKey(true);
	    f.setRequired(true);
	    fieldsDS.add(f);

	    // digito is typed TEXT, not INTEGER, so values are handled as strings.
	    f = new DataSourceField(Fields.digito.toString(), FieldType.TEXT, "Dígito");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Nombre");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.nom_corto.toString(), FieldType.TEXT, "Nombre Corto");
	    // Short name and nature are hidden fields.
	    f.setHidden(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.naturaleza.toString(), FieldType.TEXT, "Naturaleza");
	    f.setHidden(true);
	    fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		// Returns null for both grid fields and form items.
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
