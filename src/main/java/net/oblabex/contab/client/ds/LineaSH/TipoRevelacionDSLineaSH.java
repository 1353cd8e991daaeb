/*
 * Describes disclosure types per company: a hidden composite key of company id and disclosure type
 * id, a required name limited to 128 characters, and a boolean estado. getInstance lazily builds
 * one shared instance, using tipo_revelacion as both the module name and the report name. The grid
 * shows only the name and estado. The form items are a text item for the name and a boolean item
 * for estado that defaults to true.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;

public class TipoRevelacionDSLineaSH extends BaseDataSource {
    private static TipoRevelacionDSLineaSH instance;
    /**
     * Keeps the name text item built by the latest defineReplaceFieldItem call.
     */
    private CcTextItem nombre;

    /**
     * The first call creates the shared instance and later calls return that same object.
     */
    public static TipoRevelacionDSLineaSH getInstance() {
        if (instance == null) {
            instance = new TipoRevelacionDSLineaSH(TypeDS.CRUD, "tipo_revelacion", "tipo_revelacion");
        }
        return instance;
    }

    public enum Fields {
        id_cia,
        id_tipo_revelacion,
        nombre,
        estado
    }

    public TipoRevelacionDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);

    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // The key fields use their raw field names as titles; both are hidden and required, and
        // together they identify one disclosure type per company.
        DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "id_cia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);
        
        f = new DataSourceField(Fields.id_tipo_revelacion.toString(), FieldType.INTEGER, "id_tipo_revelacion");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);        

        // The name must be present and is limited to 128 characters.
        f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "Revelación Contable", 128);
        f.setRequired(true);
        fieldsDS.add(f);

        // estado is optional; it has no required flag and is given a length of 1.
        f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado", 1);
        fieldsDS.add(f);
        
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;

        f = new ListGridField("id_cia", "Id Cia", 50);
        f.setHidden(true);
        fields.add(f);

        // Both ids are hidden, so each grid row shows only the name and estado columns.
        f = new ListGridField("id_tipo_revelacion", "Id Tipo Revelacion", 100);
        f.setHidden(true);
        fields.add(f);
        
        f = new ListGridField("nombre", "Tipo Revelación");
        fields.add(f);
        
        f = new ListGridField("estado", "Estado");
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Builds two items on each call, a 300-pixel text item for the name and a boolean item for
     * estado.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> fieldsDS = new ArrayList<FormItem>();

        nombre = new CcTextItem(TerceroDSLineaSH.Fields.nombre.toString(), "Revelación Contable");
        nombre.setWidth(300);
        
        // The boolean item is bound by the name estado, which must match the data source field for
        // its value to be read and written.
        BooleanItem estado = new BooleanItem();
        estado.setName("estado");
        estado.setTitle("Estado");
        // A form that starts empty shows estado as true until the user changes it.
        estado.setDefaultValue(true);
        
        
        // The items are added in this order, so the name item comes before estado in the returned
        // array.
        fieldsDS.add(nombre);
        fieldsDS.add(estado);
        
        return fieldsDS.toArray(new FormItem[0]);
    }

}
