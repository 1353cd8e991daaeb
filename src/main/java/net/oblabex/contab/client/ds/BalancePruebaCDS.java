/*
 * Builds a shared fetch-only JSON data source for module "balance_all_c". Each row has account,
 * auxiliary, sub-auxiliary and third-party text keys, an account name, four float amounts and
 * three hidden integer ids that also belong to the key. Fetches send parameters as POST form data
 * to the URL that ServicesPropertiesHandler resolves for the module, with getAdicionales appended.
 * The singleton is created on first getInstance. AddData and RemoveData call methods on it without
 * creating it.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class BalancePruebaCDS extends CompanyDS{
  /**
   * Null until the first getInstance call. After that, every caller gets this same object.
   */
  private static BalancePruebaCDS instance = null;
  private static final String mod_name = "balance_all_c";
  public static BalancePruebaCDS getInstance() {
	        if (instance == null) {
	            instance = new BalancePruebaCDS(mod_name);
	        }
	        return instance;
	    }
	    /**
	     * Needs getInstance to have run. Otherwise instance is null and this throws.
	     */
	    static void AddData(Record record) {
	        instance.addData(record);
	    }
	    static void RemoveData(Record record) {
	        instance.removeData(record);
	    } 
	    private BalancePruebaCDS(String id) {  
	    	 // Registers the data source under its module name.
	    	 setID(id);
	    	 int i;
	    	    // Twelve slots, one for each assignment below. Adding or removing a field means
	    	    // changing this size too, or setFields gets an array with a null entry or the code
	    	    // overflows.
	    	    DataSourceField[] fields  = new DataSourceField[12];
	    	    
	    	    i = 0;
	    	    // The only required field. Required here means cuenta must have a value.
	    	    fields[i] = new DataSourceTextField("cuenta", "Cuenta",6,true);  
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        // tercero is limited to 16 characters.
		        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero",16);		        
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);
		        i++;		        
		        // The four float fields, saldo_anterior, mvto_debito, mvto_credito and
		        // nuevo_saldo, are outside the key.
		        fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		        i++;
		        fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		        i++;
		        // The three hidden integer ids are left out of bound components by default but
		        // still count as key fields, giving seven key fields in all.
		        fields[i] = new DataSourceIntegerField("id_cen_op");
		        fields[i].setPrimaryKey(true);
		        fields[i].setHidden(true);
		        i++;
		        fields[i] = new DataSourceIntegerField("id_vigencia");
		        fields[i].setPrimaryKey(true);
		        fields[i].setHidden(true);
		        i++;
		        fields[i] = new DataSourceIntegerField("id_periodo_contable");
		        fields[i].setPrimaryKey(true);
		        fields[i].setHidden(true);
		        i++;			        
		        // Runs once all 12 fields are in place, with i equal to 12.
		        setFields(fields);
	        // Se preparan las propiedades de este data source
	        final OperationBinding operation = new OperationBinding();
	        operation.setOperationType(DSOperationType.FETCH);
	        // POSTPARAMS puts the request parameters in the POST body.
	        operation.setDataProtocol(DSProtocol.POSTPARAMS);
	        setOperationBindings(operation);
	        // El formato permitido para la salida
	        setDataFormat(DSDataFormat.JSON);
	        // La URL del SERVICIO resuelta en el properties
	        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	        String adicionales = sph.getAdicionales();
	        // The fetch URL is set once here, when the singleton is first built.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }	
}
