/*
 * Describes account groups for the client as a singleton data source, created on the first
 * getInstance call, whose ID and endpoint module name are both mod_name. The constructor sets the
 * fields, binds fetch, add, remove and update to POSTPARAMS and points each operation at its JSON
 * URL. AddData and RemoveData reuse the same instance.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class GrupoCuentaDS extends CompanyDS {

    private static GrupoCuentaDS instance;

    /**
     * Public so other code can refer to the same module name, which serves both as the data source
     * ID and as the key for building endpoint URLs.
     */
    public static final String mod_name = "grupo_cuenta";

    public static GrupoCuentaDS getInstance() {
        if (instance == null) {
            instance = new GrupoCuentaDS(mod_name);
        }
        return instance;
    }

    /**
     * Requires getInstance to have run first, since it calls addData on the static field directly.
     */
    static void AddData(Record record) {
        instance.addData(record);

    }

    static void RemoveData(Record record) {
        instance.removeData(record);
    }

    private GrupoCuentaDS(String id) {
        this.setID(id);

        DataSourceIntegerField id_gru_cue =
            new DataSourceIntegerField("id_grupo_cuenta", "Identificador");
        id_gru_cue.setPrimaryKey(true);
        id_gru_cue.setHidden(true);

        // id_clase_cuenta forms the composite key with id_grupo_cuenta but, unlike it, stays
        // visible and must be filled in, so the user supplies the class.
        DataSourceIntegerField id_cla_cue =
            new DataSourceIntegerField("id_clase_cuenta", "Clase");
        id_cla_cue.setPrimaryKey(true);
        id_cla_cue.setRequired(true);

        // A one-character text field that the IntegerRangeValidator further limits to an integer
        // from 0 to 9, so 7 passes while 12 or a letter fails.
        DataSourceTextField dig = new DataSourceTextField("digito", "Dígito", 1, true);
        IntegerRangeValidator digVal = new IntegerRangeValidator();
        digVal.setMin(0);
        digVal.setMax(9);
        dig.setValidators(digVal);
        
        
        DataSourceTextField nom = new DataSourceTextField("nombre", "Nombre", 128, true);

        // nom_corto is capped at 32 characters against 128 for nombre, and both are required.
        DataSourceTextField nom_cort =new DataSourceTextField("nom_corto", "Nombre corto", 32, true);
        
        this.setFields(id_gru_cue, id_cla_cue, dig, nom, nom_cort);

        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding add = new OperationBinding();
        add.setOperationType(DSOperationType.ADD);
        add.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTPARAMS);

        this.setOperationBindings(fetch, add, remove, update);

        // Responses are parsed as JSON, and the URL for each operation is the module URL plus the
        // shared suffix.
        this.setDataFormat(DSDataFormat.JSON);
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();

        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
