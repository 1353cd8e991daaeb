/*
 * Defines the data source for accounting movement records: a five-part key, the account hierarchy,
 * optional third-party, auxiliary and cost-centre ids, and debit, credit and base amounts.
 * getInstance lazily builds one shared instance, which AddData and RemoveData reuse. The
 * constructor sets the ID, fills a seventeen-slot field array with key and required flags, binds
 * the four operations to posted parameters with JSON responses, and builds one URL per operation.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * DS de movimientos contables
 *
 */
public class MovimientoContableDS extends CompanyDS {

	/**
	 * Shared instance, null until getInstance first runs.
	 */
	private static MovimientoContableDS instance = null;
	
    /** The module name. */
    private final static String mod_name = "movimiento_contable";


    /**
     * Gets the instance.
     * 
     * @return the instance
     */
	public static MovimientoContableDS getInstance(){ 
		if (instance == null){
			instance = new MovimientoContableDS(mod_name);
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
    	// Requires an earlier getInstance call; otherwise instance is null and this throws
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
     * Instantiates a new MovimientoContableDS data source.
     * 
     * @param ds_id
     *            the ds_id
     * @pre nothing
     * @post DS is created
     */
    private MovimientoContableDS(String ds_id) {
    	setID(ds_id);
    	int i = 0; 
    	// Seventeen slots: five key fields, four required account fields, five optional ids and
    	// three amounts, filling indices 0 to 16.
    	DataSourceField[] fields = new DataSourceField[17];
    	// The first five fields form a composite primary key and are all required, so update and
    	// remove need all five values to identify a record.
    	fields[i] = new DataSourceIntegerField("id_mov_cont","Movimiento Contable");
        fields[i].setPrimaryKey(true);
        fields[i++].setRequired(true);

    	fields[i] = new DataSourceIntegerField("id_documento","Documento");
    	fields[i].setPrimaryKey(true);
        fields[i++].setRequired(true);
        
    	fields[i] = new DataSourceIntegerField("id_cad","CAD");
    	fields[i].setPrimaryKey(true);
        fields[i++].setRequired(true);

    	fields[i] = new DataSourceIntegerField("id_vigencia","Vigencia");
    	fields[i].setPrimaryKey(true);
        fields[i++].setRequired(true);
    	
    	fields[i] = new DataSourceIntegerField("id_cen_op","Centro Operacion");
    	fields[i].setPrimaryKey(true);
        fields[i++].setRequired(true);
    	
    	// The four account hierarchy ids are required but not part of the key.
    	fields[i] = new DataSourceIntegerField("id_catalogo","Sub cuenta");
      	fields[i++].setRequired(true);

    	fields[i] = new DataSourceIntegerField("id_cuenta_mayor","Cuenta mayor");
      	fields[i++].setRequired(true);
        
    	fields[i] = new DataSourceIntegerField("id_grupo_cuenta","Grupo cuenta");
      	fields[i++].setRequired(true);
        
    	fields[i] = new DataSourceIntegerField("id_clase_cuenta","Clase cuenta");
      	fields[i++].setRequired(true);

    	// From here through id_sub_centro_costo, the fields are marked explicitly optional.
    	fields[i] = new DataSourceIntegerField("id_mae_ter","Tercero");
      	fields[i++].setRequired(false);

    	fields[i] = new DataSourceIntegerField("id_auxiliar","Auxiliar");
      	fields[i++].setRequired(false);

    	fields[i] = new DataSourceIntegerField("id_sub_aux","Sub auxiliar");
      	fields[i++].setRequired(false);
        
    	fields[i] = new DataSourceIntegerField("id_centro_costo","Centro costo");
      	fields[i++].setRequired(false);

    	fields[i] = new DataSourceIntegerField("id_sub_centro_costo","Sub Centro Costo");
      	fields[i++].setRequired(false);

    	// The amounts have no key or required flag and take slots 14, 15 and 16 through the
    	// increment inside the assignment.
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
        
        // Each operation gets its own URL from getJsonUrlModule with this module name, plus the
        // getAdicionales text.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)  + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)  + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)  + adicionales);
    }
    
    
}
