/*
 * Defines the data source for consolidated movements per account, each row carrying the account,
 * its name, the auxiliary, a boolean and four hidden hierarchy ids. getInstance lazily builds one
 * shared instance, which the AddData and RemoveData helpers reuse. The constructor sets the ID,
 * fills eight field slots, binds the four operations to posted parameters with JSON responses, and
 * builds one URL per operation from the module name.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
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
 * DS de movimientos consolidados por cuenta
 *
 */
public class MovimientoConsolidadoDS extends CompanyDS {
    
	/**
	 * Shared instance, null until the first getInstance call.
	 */
	private static MovimientoConsolidadoDS instance = null;
	
    /** The module name. */
    private final static String mod_name = "qcat_mov_consol";
    
    
    /**
     * Gets the instance.
     * 
     * @return the instance
     */
	public static MovimientoConsolidadoDS getInstance(){ 
		if (instance == null){
			instance = new MovimientoConsolidadoDS(mod_name);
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
    	// Precondition: getInstance must have been called, or instance is null and this throws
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
     * Instantiates a new MovimientoConsolidadoDS data source.
     * 
     * @param ds_id
     *            the ds_id
     * @pre nothing
     * @post DS is created
     */
    private MovimientoConsolidadoDS(String ds_id) {
    	setID(ds_id);
    	int i = 0; 
    	// Eight slots, one per field below; indices 0 to 7 are all assigned, leaving i at 8.
    	DataSourceField[] fields = new DataSourceField[8];
        
    	// The four-argument constructor gives cuenta a length of 6 and marks it required; the next
    	// line marks it as key and then advances i.
    	fields[i] = new DataSourceTextField("cuenta","Cuenta", 6, true);
    	fields[i++].setPrimaryKey(true);
    	
    	fields[i] = new DataSourceTextField("nombre_cuenta","Nombre cuenta", 3);
    	fields[i++].setPrimaryKey(true);
    	
    	fields[i] = new DataSourceTextField("auxiliar","Auxiliar", 3);
    	fields[i++].setPrimaryKey(true);

    	// boton is the only field not marked as primary key, so the key spans the other seven
    	// fields.
    	fields[i] =  new DataSourceBooleanField("boton", "boton");
    	i++;
    	
    	fields[i] = new DataSourceIntegerField("id_catalogo","Cátalogo");
    	// The four hierarchy ids are key fields but hidden, so bound components do not show them
    	// by default while records still carry them; both setters hit the same slot before i
    	// advances.
    	fields[i].setPrimaryKey(true);
        fields[i++].setHidden(true);
        
    	fields[i] = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor");
        fields[i].setPrimaryKey(true);
        fields[i++].setHidden(true);
    	
        fields[i] = new DataSourceIntegerField("id_grupo_cuenta","Grupo cuenta");
        fields[i].setPrimaryKey(true);
        fields[i++].setHidden(true);
    	
    	fields[i] = new DataSourceIntegerField("id_clase_cuenta","Clase Cuenta");
    	fields[i].setPrimaryKey(true);
        fields[i++].setHidden(true);
        
    	setFields(fields);
        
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
        
        // Each operation gets its own URL from getJsonUrlModule for this module, with the
        // getAdicionales text appended.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)  + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)  + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)  + adicionales);
    }
    
}
