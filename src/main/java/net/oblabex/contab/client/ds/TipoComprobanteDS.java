/*
 * Provides one shared Smart GWT data source for module "tipo_comprobante", built on CompanyDS.
 * Each record has a hidden integer key, a short code, a name and an active flag. getInstance
 * constructs it on the first call, and the package-level AddData and RemoveData forward records to
 * that single object. The constructor registers the ID, declares the fields and binds fetch, add,
 * remove and update to POST parameters and JSON. It then gives each operation its own module URL
 * from ServicesPropertiesHandler.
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

public class TipoComprobanteDS extends CompanyDS { 

	/**
	 * Created lazily by getInstance and kept for later calls.
	 */
	private static TipoComprobanteDS instance = null;
	/**
	 * Public, so other classes can name this module. It is also the data source ID and the key for
	 * URL lookup.
	 */
	public static final String mod_name = "tipo_comprobante";
	
	public static TipoComprobanteDS getInstance() {
        if (instance == null) {
            instance = new TipoComprobanteDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Assumes instance already exists; calling it first throws a NullPointerException.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	private TipoComprobanteDS(String dataSourceID) {
        setID(dataSourceID);
        // Primary key with length 10. Add, update and remove identify a record by this value
        // alone, and bound components hide it by default.
        DataSourceIntegerField id_tipo_comprobante 	= new DataSourceIntegerField("id_tipo_comprobante", "Identificador",10);
        id_tipo_comprobante.setPrimaryKey(true);
        id_tipo_comprobante.setHidden(true);
        
        // The name (length 80) and the short code (length 20) are both required.
        DataSourceTextField nom_tc 	= new DataSourceTextField("nom_tipo_comprobante", "Nombre",80,true);	
        DataSourceTextField nom_corto = new DataSourceTextField("nom_corto", "Cod. Tipo Comp",20,true);
        // Required active flag; 10 is the length argument.
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo",10,true);
        
        // The fields are passed with nom_corto ahead of nom_tipo_comprobante. Components that show
        // all fields list them in this order, so the code column appears before the name.
        setFields(id_tipo_comprobante, nom_corto, nom_tc, activo);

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

        // All four operations send their data as POST parameters.
        setOperationBindings(fetch, add, remove, update);
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Appended as-is to every URL below.
        String adicionales = sph.getAdicionales();
        
        // Each operation type gets the handler's URL for this module, followed by adicionales.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
