/*
 * Defines the client data source for menu entries and hands out one shared instance of it.
 * getInstance builds the object on the first call, and the package-level AddData and RemoveData
 * helpers forward records to that same instance. The constructor declares five fields, binds
 * fetch, add, remove and update to posted parameters with JSON responses, and points all four
 * operations at one URL.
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

/**
 * 
 * Crea el acceso a los datos de los botnes de menu
 * 
 *
 */
public class MenuRootDS extends CompanyDS {
    
	/**
	 * Shared instance, null until the first getInstance call; AddData and RemoveData read it
	 * directly.
	 */
	private static MenuRootDS instance = null;
	
    /** The module name. */
    private final static String mod_name = "menuContab";
    
    
    /**
     * Gets the instance.
     * 
     * @return the instance
     */
	public static MenuRootDS getInstance(){ 
		// Lazy creation: the first caller builds the data source and later calls return the same
		// object, so the field and URL setup in the constructor runs once.
		if (instance == null){
			instance = new MenuRootDS(mod_name);
        }
        return instance;
    }
    
    /**
     * Adds the data.
     * 
     * @param record
     *            the record
     */
	static void AddData(Record record) {
    	// Precondition: getInstance must have run first, otherwise instance is null and this call
    	// throws NullPointerException.
    	instance.addData(record);
    }

    /**
     * Removes the data.
     */
	static void RemoveData(Record record) {
    	instance.removeData(record);
    }
    
    

    /**
     * Instantiates a new MenuRootDS root data source.
     * 
     * @param ds_id
     *            the ds_id
     * @pre nothing
     * @post DS is created
     */
    private MenuRootDS(String ds_id) {

        DataSourceTextField username = new DataSourceTextField("username",
            "Usuario", 128);
        
        DataSourceIntegerField id_credencial = new DataSourceIntegerField(
            "id_menu", "id_menu");        
        
        DataSourceTextField rotulo = new DataSourceTextField("rotulo",
            "Rótulo");
        
        DataSourceTextField comando = new DataSourceTextField("comando",
            "Comando");
                
        DataSourceBooleanField hoja = new DataSourceBooleanField("hoja",
            "Hoja");
        
        // Fields are registered in this order, which puts hoja before comando regardless of the
        // declaration order above.
        setFields(username, id_credencial, rotulo, hoja, comando);
        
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

        // The base URL comes from getUser_url with the "root" key and this module name, rather
        // than from the per-operation getJsonUrlModule used by the other data sources here.
        String rootMod = sph.getUser_url("root",mod_name);
        String adicionales = sph.getAdicionales();
        
        
        // All four operations share one URL, so the path does not distinguish them; RestDataSource
        // posts the operation type among the request parameters.
        setFetchDataURL(rootMod + adicionales);
        setAddDataURL(rootMod  + adicionales);
        setRemoveDataURL(rootMod  + adicionales);
        setUpdateDataURL(rootMod  + adicionales);
        
    }

}
