/*
 * Defines one shared Smart GWT data source for module "mae_ter", built on CompanyDS, with four
 * fields: a hidden integer key, nitocc, nombre and email. getInstance creates it lazily and then
 * always returns the same object. AddData and RemoveData forward records to that object, so they
 * need getInstance to have run first. Fetch, add, remove and update each send POST parameters to
 * their own module URL, read JSON replies, and carry the handler's extra suffix.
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

public class TercerosDS extends CompanyDS { 

	/**
	 * Set by the first getInstance call and reused for every later one.
	 */
	private static TercerosDS instance = null;
	/**
	 * Module name, used both as the data source ID and to look up each operation URL.
	 */
	private static final String mod_name = "mae_ter";
	
	public static TercerosDS getInstance() {
        if (instance == null) {
            instance = new TercerosDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Uses instance without a null check, so it fails with a NullPointerException if getInstance
	 * has not been called.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	private TercerosDS(String dataSourceID) {
        setID(dataSourceID);

        // The arguments are name, title, length 128 and required true. As the primary key it
        // identifies the record on update and remove. Hidden keeps it out of bound components by
        // default.
        DataSourceIntegerField id_mae_ter 	= new DataSourceIntegerField("id_mae_ter", "ID",128,true);
        id_mae_ter.setPrimaryKey(true);
        id_mae_ter.setHidden(true);
        
        // nitocc and nombre are required, with length 32 each. email uses the same length but may
        // be left empty.
        DataSourceTextField nitocc 	= new DataSourceTextField("nitocc", "Nit",32,true);
        DataSourceTextField nombre 	= new DataSourceTextField("nombre", "Nombre",32,true);
        DataSourceTextField email 	= new DataSourceTextField("email", "Email",32,false);

        setFields(id_mae_ter,nitocc,nombre,email);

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

        // Every operation posts its data as request parameters.
        setOperationBindings(fetch, add, remove, update);
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Appended unchanged to each of the four URLs.
        String adicionales = sph.getAdicionales();
        
        // Each operation type gets its own URL from the handler for mod_name, so fetch, add,
        // remove and update can reach different server endpoints.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
    }
}
