/*
 * Describes records that pair a company, an accounting period and a voucher type, identified by
 * all three integer ids together. getInstance lazily builds one shared instance with the CRUD
 * type, the module name tipo_comp_peri_val and no report name. The class overrides the three
 * definition methods of BaseDataSource. The data source fields and the grid columns are built
 * separately, so a field hidden in one can still be shown in the other, as happens with
 * id_periodo_contable and the name columns.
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

public class TipoCompPeriodoValidDSLineaSH extends BaseDataSource {
    /**
     * Holds the shared instance; it stays null until getInstance first runs.
     */
    private static TipoCompPeriodoValidDSLineaSH instance;

    /**
     * The first call creates the instance and every later call returns that same object; the
     * public constructor can still create other, separate instances.
     */
    public static TipoCompPeriodoValidDSLineaSH getInstance() {
        if (instance == null) {
            instance = new TipoCompPeriodoValidDSLineaSH(TypeDS.CRUD, "tipo_comp_peri_val", null);
        }
        return instance;
    }

    /**
     * Each constant's toString is used as a field name, so renaming a constant changes the field
     * name that records must carry.
     */
    public enum Fields {
        id_cia,
        id_periodo_contable,
        id_tipo_comprobante,
        nom_periodo,
        nom_corto,
        nom_tipo_comprobante,
        completo
    }

    public TipoCompPeriodoValidDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
        super(typeDS, mod_name, jasper_name);

    }

    @Override
    public DataSourceField[] defineDataSourceFields() {
        Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

        // The first three fields are all primary key and all required, so a record is identified
        // only by the company, period and voucher type ids taken together.
        DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
        f.setPrimaryKey(true);
        f.setHidden(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_periodo_contable.toString(), FieldType.INTEGER, "Id Periodo");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.id_tipo_comprobante.toString(), FieldType.INTEGER, "Id Tipo Comp");
        f.setPrimaryKey(true);
        f.setRequired(true);
        fieldsDS.add(f);

        // The descriptive text fields are hidden in the data source; defineListGridFields decides
        // on its own whether a grid shows them.
        f = new DataSourceField(Fields.nom_periodo.toString(), FieldType.TEXT, "Periodo");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nom_corto.toString(), FieldType.TEXT, "Cod. Comp");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.nom_tipo_comprobante.toString(), FieldType.TEXT, "Tipo Comprobante");
        f.setHidden(true);
        fieldsDS.add(f);

        f = new DataSourceField(Fields.completo.toString(), FieldType.TEXT, "Tipo Comprobante");
        f.setHidden(true);
        fieldsDS.add(f);
        
        // toArray with a zero-length array returns a new array of the right size in insertion
        // order, which fixes the field order.
        return fieldsDS.toArray(new DataSourceField[0]);
    }

    @Override
    public ListGridField[] defineListGridFields() {
        Collection<ListGridField> fields = new ArrayList<ListGridField>();
        ListGridField f;

        // Column names are literals that must equal the data source field names above for the
        // column to show that field's values.
        f = new ListGridField("id_cia", "Id. Cia");
        f.setHidden(true);
        f.setAlign(Alignment.RIGHT);
        fields.add(f);

        // The third argument is the column width in pixels; columns built without one keep the
        // grid's default width.
        f = new ListGridField("id_periodo_contable", "No Periodo", 70);
        fields.add(f);

        f = new ListGridField("id_tipo_comprobante", "Id Tipo Comp");
        f.setHidden(true);
        fields.add(f);
        
        f = new ListGridField("nom_periodo", "Periodo", 90);
        fields.add(f);
        
        f = new ListGridField("nom_corto", "Cod. Tipo Comp", 100);
        f.setAlign(Alignment.RIGHT);        
        fields.add(f);
        
        f = new ListGridField("nom_tipo_comprobante","Tipo Comprobante");
        fields.add(f);

        f = new ListGridField("completo","Tipo Comprobante");
        f.setHidden(true);
        fields.add(f);

        return fields.toArray(new ListGridField[0]);
    }

    /**
     * Returns null rather than an empty array, so any caller of this method has to handle having
     * no items.
     */
    @Override
    public FormItem[] defineReplaceFieldItem() {
        return null;
    }


}
