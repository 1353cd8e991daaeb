/*
 * Defines the client-side data source for company signatory records as a lazily created singleton.
 * The private constructor sets its fields, its four POSTPARAMS operations and its JSON endpoint
 * URLs once. Callers get it through getInstance, and the package-level AddData and RemoveData
 * helpers forward to that same instance, so they rely on getInstance having run first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class FirmasDS extends CompanyDS {

    /**
     * Shared singleton, null until the first getInstance call; the static helpers below read it
     * directly.
     */
    private static FirmasDS instance;

    private static final String mod_name = "firma";

    public static FirmasDS getInstance() {
        if (instance == null) {
            instance = new FirmasDS("firma");
        }
        return instance;
    }

    /**
     * Forwards to the singleton's addData and throws NullPointerException if getInstance has not
     * yet created the instance.
     */
    static void AddData(Record record) {
        instance.addData(record);

    }

    static void RemoveData(Record record) {
        instance.removeData(record);
    }

    private FirmasDS(String id) {
        this.setID(id);

        // id_firma and id_cia are both marked as primary key, so a record is identified by the
        // pair, and both are hidden from bound widgets.
        DataSourceIntegerField id_firma = new DataSourceIntegerField("id_firma", "ID_FIRMA");
        id_firma.setPrimaryKey(true);
        id_firma.setHidden(true);

        DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "ID_CIA");
        id_cia.setPrimaryKey(true);
        id_cia.setHidden(true);

        // The three- and four-argument constructors set the maximum length and, where given,
        // whether the field is required; nombre, documento and cargo are required.
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre Representante", 128, true);
        DataSourceIntegerField documento = new DataSourceIntegerField("documento", "Nro. Documento", 32, true);
        DataSourceTextField cargo = new DataSourceTextField("cargo", "Cargo", 128, true);
        DataSourceIntegerField numero = new DataSourceIntegerField("numero", "Nro. Tarj. Prof.", 32);
        DataSourceTextField anexo = new DataSourceTextField("anexo", "Anexo", 32, false);
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo", 1, false);
        DataSourceIntegerField orden = new DataSourceIntegerField("orden", "Orden", 8, false);

        this.setFields(id_firma, id_cia, nombre, documento, cargo, numero, anexo, activo, orden);

        // Each binding sends its request data as HTTP POST parameters rather than as a serialized
        // body.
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

        this.setDataFormat(DSDataFormat.JSON);
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // The extra suffix is read once and appended to every operation URL, so each endpoint is
        // the module URL for that operation followed by the same string.
        String adicionales = sph.getAdicionales();

        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
