/*
 * Provides one shared Smart GWT REST data source for module "td". Each record has a hidden integer
 * key id_td, a code of length 5, a name and a short name. getInstance creates the object once and
 * hands back the same one afterwards. The package-level AddData and RemoveData forward to it and
 * need getInstance to have run first. The constructor registers the ID, declares the fields and
 * binds fetch, add, remove and update to POST parameters and JSON. It then takes one module URL
 * per operation from ServicesPropertiesHandler, with its extra suffix appended.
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

public class TipoDocumentoDS extends RestDataSource {

	/**
	 * Null before the first getInstance call and shared afterwards.
	 */
	private static TipoDocumentoDS instance = null;
	/**
	 * Public module name, also used as the data source ID and for URL lookup.
	 */
	public static final String mod_name = "td";
	
	public static TipoDocumentoDS getInstance() {
        if (instance == null) {
            instance = new TipoDocumentoDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Throws a NullPointerException if instance has not yet been built by getInstance.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	private TipoDocumentoDS(String dataSourceID) {
        setID(dataSourceID);
        // The local variable id_tipo_retencion holds the id_td field. It is the sole primary key,
        // so records are matched on id_td for update and remove.
        DataSourceIntegerField id_tipo_retencion 	= new DataSourceIntegerField("id_td", "Identificador");
        id_tipo_retencion.setPrimaryKey(true);
        id_tipo_retencion.setHidden(true);
        
        // All three text fields are required. Their lengths are 5, 80 and 32.
        DataSourceTextField cod_td= new DataSourceTextField("cod_td", "Codigo",5,true);
        DataSourceTextField nombre 	= new DataSourceTextField("nombre", "Nombre",80,true);
        // The field name is "nom_cort", which differs from the "nom_corto" used by the other data
        // sources here. Server data must use this exact key for the value to appear.
        DataSourceTextField nom_corto = new DataSourceTextField("nom_cort", "Nombre corto",32,true);  
        
        setFields(id_tipo_retencion, cod_td, nombre, nom_corto);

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

        // All four operations post their data as parameters.
        setOperationBindings(fetch, add, remove, update);
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Appended unchanged to each operation URL.
        String adicionales = sph.getAdicionales();
        
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
