/*
 * Supplies a fetch-only, lazily created singleton list of account groups with just a hidden id, a
 * digit and a name, read as JSON from the module URL plus the shared suffix. AddData and
 * RemoveData forward to the singleton once getInstance has created it.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class GrupoCuentaShortDS extends CompanyDS {

    private static GrupoCuentaShortDS instance;

    private final static String mod_name = "gru_cue_short";

    public static GrupoCuentaShortDS getInstance() {
        if (instance == null) {
            instance = new GrupoCuentaShortDS(mod_name);
        }
        return instance;
    }
    
    static void AddData(Record record) {
        instance.addData(record);

    }

    static void RemoveData(Record record) {
        instance.removeData(record);
    }

    private GrupoCuentaShortDS(String id) {
        this.setID(id);

        // Unlike the other account group sources, this id is only hidden and is not declared a
        // primary key.
        DataSourceIntegerField id_grupo_cuenta =
            new DataSourceIntegerField("id_grupo_cuenta", "Identificador");
        id_grupo_cuenta.setHidden(true);

        // Has a two-character limit and, with no required flag, is optional.
        DataSourceTextField dig = new DataSourceTextField("digito", "Dígito", 2);

        DataSourceTextField nom_corto =
            new DataSourceTextField("nombre", "Nombre", 128, true);

        this.setFields(id_grupo_cuenta, dig, nom_corto);

        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        // Fetch is the only bound operation and the only URL set.
        this.setOperationBindings(fetch);

        this.setDataFormat(DSDataFormat.JSON);
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();

        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
    }
}
