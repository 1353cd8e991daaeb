/*
 * Defines the data source for movement records per account, each with its document, account parts,
 * auxiliary, cost centre and amounts. getInstance lazily builds one shared instance, which the
 * AddData and RemoveData helpers also use. The constructor sets the ID to the module name, fills a
 * fourteen-slot field array, binds the four operations to posted parameters with JSON responses,
 * and builds a separate URL for each operation.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * DS de movimientos por cuenta
 *
 */
public class MoviCuentaDS extends RestDataSource {
    
	/**
	 * Shared instance, null until getInstance first runs.
	 */
	private static MoviCuentaDS instance = null;
	
    /** The module name. */
    private final static String mod_name = "movi_cuenta";
    
    
    /**
     * Gets the instance.
     * 
     * @return the instance
     */
	public static MoviCuentaDS getInstance(){ 
		if (instance == null){
			instance = new MoviCuentaDS(mod_name);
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
    	// Requires a prior getInstance call; with instance still null this throws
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
     * Instantiates a new MoviCuentaDS data source.
     * 
     * @param ds_id
     *            the ds_id
     * @pre nothing
     * @post DS is created
     */
    private MoviCuentaDS(String ds_id) {
    	// The ID is the module name "movi_cuenta", the same key later passed to getJsonUrlModule.
    	setID(ds_id);
    	int i = 0; 
    	// Size 14 equals the number of fields assigned below; adding a field without enlarging the
    	// array throws ArrayIndexOutOfBoundsException, and removing one leaves a null slot in the
    	// array handed to setFields.
    	DataSourceField[] fields = new DataSourceField[14];
    	fields[i] = new DataSourceIntegerField("id_mov_cont","Movimiento Contable");
    	// Post-increment applies setPrimaryKey to slot 0 and then moves i to 1, so id_mov_cont is
    	// the only key field.
    	fields[i++].setPrimaryKey(true);
        
    	fields[i] = new DataSourceIntegerField("id_documento","Documento");
    	i++;
        
    	fields[i] = new DataSourceIntegerField("id_cad","CAD");
    	i++;

    	fields[i] = new DataSourceIntegerField("id_vigencia","Vigencia");
    	i++;
    	
    	fields[i] = new DataSourceIntegerField("id_cen_op","Centro Operacion");
    	i++;
    	
    	fields[i] = new DataSourceIntegerField("id_cia","CIA");
    	i++;
        
    	fields[i] = new DataSourceIntegerField("digitos","Sub cuenta");
    	i++;
        
    	fields[i] = new DataSourceIntegerField("id_auxiliar","Auxiliar");
    	i++;

    	fields[i] = new DataSourceIntegerField("id_sub_aux","Sub auxiliar");
    	i++;
        
    	fields[i] = new DataSourceIntegerField("id_centro_costo","Centro costo");
    	i++;

    	fields[i] = new DataSourceIntegerField("id_sub_centro_costo","Sub Centro Costo");
    	i++;

    	// Here the increment happens in the assignment itself: debito, credito and valor_base take
    	// slots 11, 12 and 13, leaving i at 14.
    	fields[i++] = new DataSourceFloatField("debito","Debito");
    	
    	fields[i++] = new DataSourceFloatField("credito","Credito");
    	
    	fields[i++] = new DataSourceFloatField("valor_base","Valor Base");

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
        
        // Each operation gets its own URL from getJsonUrlModule, keyed by operation type and
        // module name, with the getAdicionales text appended.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)  + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)  + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)  + adicionales);
    }
    
}
