/*
 * Provides a detail view of account groups as a lazily created singleton keyed by mod_name. The
 * constructor defines the fields, including two digit fields validated as 0 to 9, and declares
 * fetch and remove bindings with POSTPARAMS. It also sets JSON URLs for all four operations from
 * the shared properties handler. AddData and RemoveData forward to the singleton, so getInstance
 * must run before them.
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

public class GrupoCuentaDetailDS extends CompanyDS {

    private static GrupoCuentaDetailDS instance;

    private final static String mod_name = "gru_cue_detail";

    public static GrupoCuentaDetailDS getInstance() {
        if (instance == null) {
            instance = new GrupoCuentaDetailDS(mod_name);
        }
        return instance;
    }

    /**
     * Uses the static field directly, so it only works after getInstance.
     */
    static void AddData(Record record) {
        instance.addData(record);

    }

    static void RemoveData(Record record) {
        instance.removeData(record);
    }

    private GrupoCuentaDetailDS(String id) {
        this.setID(id);

        DataSourceIntegerField id_gru_cue =
            new DataSourceIntegerField("id_grupo_cuenta", "Identificador");
        id_gru_cue.setPrimaryKey(true);
        id_gru_cue.setHidden(true);

        // Both key fields are hidden here, so of the registered fields only the two digits and the
        // name are visible.
        DataSourceIntegerField id_cla_cue =
            new DataSourceIntegerField("id_clase_cuenta", "Clase");
        id_cla_cue.setPrimaryKey(true);
        id_cla_cue.setHidden(true);

        // Allows up to three characters, but the validator accepts only integer values from 0
        // through 9.
        DataSourceTextField dig = new DataSourceTextField("digito", "Dígito", 3, true);
        IntegerRangeValidator digVal = new IntegerRangeValidator();
        digVal.setMin(0);
        digVal.setMax(9);
        dig.setValidators(digVal);
        
        // Labelled Clase, it is checked by its own 0 to 9 range validator, separate from the one
        // on digito.
        DataSourceTextField cla_dig = new DataSourceTextField("cla_dig", "Clase", 3, true);
        IntegerRangeValidator cla_digVal = new IntegerRangeValidator();
        cla_digVal.setMin(0);
        cla_digVal.setMax(9);
        cla_dig.setValidators(cla_digVal);
        
        DataSourceTextField nom = new DataSourceTextField("nombre", "Nombre", 128, true);
        DataSourceTextField nom_cort =
            new DataSourceTextField("nom_corto", "Nombre corto", 32, true);

        // The class digit is listed before the group digit, which sets their order among this
        // source's fields.
        this.setFields(id_gru_cue, id_cla_cue,cla_dig, dig, nom);

        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTPARAMS);

        // Only fetch and remove get explicit POSTPARAMS bindings here.
        this.setOperationBindings(fetch, remove);

        this.setDataFormat(DSDataFormat.JSON);
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();

        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
