/*
 * Describes records that link a company, an account type and an account class, identified by the
 * three integer ids together. getInstance lazily builds one shared instance with the CRUD type,
 * the module name tipo_cuenta_clase and no report name. The class then supplies the data source
 * fields and the grid columns for BaseDataSource, but no form items. The grid hides all three ids
 * and shows the account type name, its digit and the class name.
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

public class TipoCuentaClaseDSLineaSH extends BaseDataSource {
    /**
     * Holds the shared instance and stays null until the first getInstance call.
     */
    private static TipoCuentaClaseDSLineaSH instance;

    /**
     * Builds the instance only when none exists yet and otherwise returns the existing one, so
     * every caller of getInstance shares the same object.
     */
    public static TipoCuentaClaseDSLineaSH getInstance() {
        if (instance == null) {
            instance = new TipoCuentaClaseDSLineaSH(TypeDS.CRUD, "tipo_cuenta_clase", null);
        }
        return instance;
    }

    public enum Fields {
        id_cia,
        id_tipo_cuenta,
        id_clase_cuenta,
        nombre,
        digito,
        nombre_cla,
        nom_corto_cla
    }

    public TipoCuentaClaseDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);

    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // The company, account type and class ids are each required and together form the
        // composite primary key, so one type and class pair can appear once per company.
        DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_cuenta.toString(), FieldType.INTEGER, "Id Tipo Cuenta");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Id Clase Cuenta");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // The name, digit and class text fields are hidden at the data source level; the grid
        // columns below override this for the ones it shows.
        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Tipo Cuenta");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.digito.toString(), FieldType.TEXT, "Digito");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nombre_cla.toString(), FieldType.TEXT, "Clase Cuenta");
        f.setHidden(true);
        fieldsDS.add(f);

        // nom_corto_cla stays hidden in both the data source and the grid.
        f = new DataSourceField(Fields.nom_corto_cla.toString(), FieldType.TEXT, "Clase Cuenta");
        f.setHidden(true);
        fieldsDS.add(f);
        
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;

        // All three key columns are hidden, so the grid rows show only names and the digit.
        f = new ListGridField("id_cia", "Id. Cia");
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField("id_tipo_cuenta", "Id Tipo Cuenta");
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField("id_clase_cuenta", "Id Clase Cuenta");
        f.setHidden(true);
        fields.add(f);

        // Fixed pixel widths apply only to the narrow name and digit columns; the class name
        // column takes the remaining default width.
        f = new ListGridField("nombre","Tipo Cuenta",120); 
        fields.add(f);
        
        f = new ListGridField("digito", "Digito",60);
        f.setAlign(Alignment.RIGHT);        
        fields.add(f);
        
        f = new ListGridField("nombre_cla","Clase Cuenta");
        fields.add(f);

        f = new ListGridField("nom_corto_cla","Clase Cuenta");
        f.setHidden(true);
        fields.add(f);
        
        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Returns null rather than an array, so this data source supplies no form items.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }


}
