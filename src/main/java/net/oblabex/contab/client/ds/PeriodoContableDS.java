/*
 * Defines the data source for accounting periods, each with a numeric key and a name. getInstance
 * lazily builds one shared instance, which the AddData and RemoveData helpers reuse. The
 * constructor sets the ID, registers both fields, binds the four operations to posted parameters
 * with JSON responses, and builds one URL per operation.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * DS de periodos contables
 * 
 * @pre nothing
 */

public class PeriodoContableDS extends RestDataSource {

	 /**
	  * Shared instance, null until the first getInstance call.
	  */
	 private static PeriodoContableDS instance = null;
	
    /** The module name. */
    private final static String mod_name = "periodo_contable";
    

    /**
     * Gets the instance.
     * 
     * @return the instance
     */
	public static PeriodoContableDS getInstance(){ 
		if (instance == null){
			instance = new PeriodoContableDS(mod_name);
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
    	// Precondition: getInstance must run first, or instance is null and this throws
    	// NullPointerException.
    	instance.addData(record);
    }

    /**
     * Removes the data.
     */
	static void RemoveData(Record record) {
    	instance.removeData(record);
    }
    
    

    /**
     * Instantiates a new PeriodoContableDS data source.
     * 
     * @param ds_id
     *            the ds_id
     * @pre nothing
     * @post DS is created
     */
	private PeriodoContableDS(String ds_id) {
	   	// The ID is the module name "periodo_contable", also used to build the URLs below.
	   	setID(ds_id);
	   	
	   	 // The four-argument constructor gives a length of 2 and marks the field required; it is
	   	 // the only primary key.
	   	 DataSourceIntegerField id_periodo_contable = new 
	    		DataSourceIntegerField("id_periodo_contable", "Periodo", 2, true);
	    	id_periodo_contable.setPrimaryKey(true);
	    	
	    	// A required name with a length of 16.
	    	DataSourceTextField nom_periodo= new 
	    			DataSourceTextField("nom_periodo", "Nombre", 16, true);
	    	
	        
	    	// An array literal with both fields, so no index counter is needed here.
	    	setFields(new DataSourceField[]{id_periodo_contable,nom_periodo});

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

	        String adicionales = sph.getAdicionales(); 
	        
	        // Each operation gets its own URL from getJsonUrlModule for this module, followed by
	        // the getAdicionales text.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)  + adicionales);
	        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)  + adicionales);
	        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)  + adicionales);
    }
}
