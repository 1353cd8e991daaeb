/*
 * Provides one shared Smart GWT REST data source for module "tipo_retencion". Each record has
 * three fields: a hidden integer key, a name and a short name. getInstance creates the object on
 * first use, and the package-level AddData and RemoveData forward records to that same instance.
 * The constructor sets the ID and fields, binds fetch, add, remove and update to POST parameters
 * with JSON replies, and sets each operation URL. Each URL is built from ServicesPropertiesHandler
 * and ends with the handler's extra suffix.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class TipoRetencionDS extends RestDataSource {

	/**
	 * Lazily set by getInstance and reused after that.
	 */
	private static TipoRetencionDS instance = null;
	/**
	 * Public module name, also used as the data source ID and for looking up each URL.
	 */
	public static final String mod_name = "tipo_retencion";
	
	public static TipoRetencionDS getInstance() {
        if (instance == null) {
            instance = new TipoRetencionDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Needs getInstance to have run first; otherwise instance is null and this throws a
	 * NullPointerException.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	private TipoRetencionDS(String dataSourceID) {
        setID(dataSourceID);
        // The only primary key: update and remove locate records by id_tipo_retencion. It is
        // hidden by default in bound components.
        DataSourceIntegerField id_tipo_retencion 	= new DataSourceIntegerField("id_tipo_retencion", "Identificador");
        id_tipo_retencion.setPrimaryKey(true);
        id_tipo_retencion.setHidden(true);
        
        // The name is stored under the field "nombre" and is required, with length 128. The short
        // name is required too, with length 32.
        DataSourceTextField nom_tr 	= new DataSourceTextField("nombre", "Nombre",128,true);
        DataSourceTextField nom_corto = new DataSourceTextField("nom_corto", "Nombre corto",32,true);   
        
        setFields(id_tipo_retencion, nom_tr, nom_corto);

        // Every operation sends its request data as POST parameters.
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

        setOperationBindings(fetch, add, remove, update);
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Read once and appended verbatim to all four URLs.
        String adicionales = sph.getAdicionales();
        
        // Each operation type gets its own module URL from the handler, so the server can route
        // fetch, add, remove and update separately.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
