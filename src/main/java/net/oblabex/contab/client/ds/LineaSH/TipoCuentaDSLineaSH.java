/*
 * Describes account types per company: an integer company id and type id as a hidden composite
 * key, plus a required name of up to 128 characters. getInstance lazily creates one shared
 * instance using tipo_cuenta both as the module name and as the report name. The grid shows the
 * type id and the name. The form items offer a single text item for the name.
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

public class TipoCuentaDSLineaSH extends BaseDataSource {
    private static TipoCuentaDSLineaSH instance;
    /**
     * Refers to the text item built by the most recent defineReplaceFieldItem call; each call
     * replaces it.
     */
    private CcTextItem nombre;

    /**
     * Creates the instance on the first call only and returns that same object afterwards.
     */
    public static TipoCuentaDSLineaSH getInstance() {
        if (instance == null) {
            instance = new TipoCuentaDSLineaSH(TypeDS.CRUD, "tipo_cuenta", "tipo_cuenta");
        }
        return instance;
    }

    public enum Fields {
        id_cia,
        id_tipo_cuenta,
        nombre
    }

    public TipoCuentaDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);

    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // Both key fields are hidden in the data source, but the grid below still shows
        // id_tipo_cuenta as a 90-pixel column.
        f = new DataSourceField(Fields.id_tipo_cuenta.toString(), FieldType.INTEGER, "Id Tipo Cuenta");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // The fourth argument, 128, is the field's maximum length; the name is also required, so
        // it cannot be left empty.
        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Tipo Cuenta", 128);
        f.setRequired(true);
        fieldsDS.add(f);

        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;

        // id_cia stays hidden in the grid even though it is given a 50-pixel width.
        f = new ListGridField("id_cia", "Id Cia", 50);
        f.setHidden(true);
        fields.add(f);

        f = new ListGridField("id_tipo_cuenta", "Id Tipo Cuenta", 90);
        fields.add(f);
        
        f = new ListGridField("nombre", "Tipo Cuenta");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Each call builds a new list holding one 300-pixel text item titled for the account type and
     * stores that item in the nombre field.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> fieldsDS = new ArrayList<FormItem>();

        nombre = new CcTextItem(TerceroDSLineaSH.Fields.nombre.toString(), "Tipo Cuenta");
        nombre.setWidth(300);
        fieldsDS.add(nombre);

        return fieldsDS.toArray(new FormItem[0]);
    }

}
