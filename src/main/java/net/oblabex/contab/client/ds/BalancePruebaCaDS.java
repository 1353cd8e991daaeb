/*
 * Builds a shared fetch-only JSON data source for module "balance_all_ca". It has twelve fields:
 * four text keys, an account name, four float amounts and three hidden integer ids that are also
 * keys. Fetch requests send their parameters by POST to the module URL from
 * ServicesPropertiesHandler with getAdicionales appended. getInstance creates the single object
 * lazily, and AddData and RemoveData assume it already exists.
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

public class BalancePruebaCaDS extends CompanyDS{
  /**
   * Set only by getInstance. It stays null until then, which makes AddData and RemoveData throw if
   * they are called first.
   */
  private static BalancePruebaCaDS instance = null;
  private static final String mod_name = "balance_all_ca";
  /**
   * Builds the object on the first call and returns that same object on every later call.
   */
  public static BalancePruebaCaDS getInstance() {
	        if (instance == null) {
	            instance = new BalancePruebaCaDS(mod_name);
	        }
	        return instance;
	    }
	    static void AddData(Record record) {
	        instance.addData(record);
	    }
	    static void RemoveData(Record record) {
	        instance.removeData(record);
	    } 
	    private BalancePruebaCaDS(String id) {  
	    	 // The module name doubles as the data source ID.
	    	 setID(id);
	    	 int i;
	    	    // The array length has to match the twelve assignments below. i counts them and
	    	    // ends at 12.
	    	    DataSourceField[] fields  = new DataSourceField[12];
	    	    
	    	    i = 0;
	    	    // cuenta is required, limited to 6 characters, and is the first of the composite
	    	    // key fields.
	    	    fields[i] = new DataSourceTextField("cuenta", "Cuenta",6,true);  
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        // tercero is marked as a key and capped at 16 characters.
		        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero",16);		        
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);
		        i++;		        
		        // The four amounts that follow are float fields outside the key.
		        fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		        i++;
		        fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		        i++;
		        // Hidden from display by default but kept as a key field. Together with the other
		        // two hidden ids, it makes seven key fields.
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
		        // All twelve fields are applied in one call after the array is complete.
		        setFields(fields);
	        // Se preparan las propiedades de este data source
	        final OperationBinding operation = new OperationBinding();
	        operation.setOperationType(DSOperationType.FETCH);
	        operation.setDataProtocol(DSProtocol.POSTPARAMS);
	        // An explicit binding is given only for FETCH, with POST form parameters.
	        setOperationBindings(operation);
	        // El formato permitido para la salida
	        setDataFormat(DSDataFormat.JSON);
	        // La URL del SERVICIO resuelta en el properties
	        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	        String adicionales = sph.getAdicionales();
	        // The fetch URL is resolved once, from the module name and the extra string, when the
	        // object is constructed.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }	
}
