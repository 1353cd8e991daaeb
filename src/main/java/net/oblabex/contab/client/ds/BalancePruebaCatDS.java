/*
 * Builds a shared fetch-only JSON data source for module "balance_all_cat". Rows carry cuenta,
 * auxiliar, subauxiliar and tercero as text keys, nombre_cuenta, four float amounts and three
 * hidden integer ids that complete the key. Fetches post their parameters as form data to the URL
 * that ServicesPropertiesHandler builds for the module, with getAdicionales appended. The object
 * is made on first getInstance and reused afterwards. AddData and RemoveData forward to it and
 * need it to exist already.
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

public class BalancePruebaCatDS extends CompanyDS{
  /**
   * Stays null until the first getInstance call. That call is the only place that assigns it.
   */
  private static BalancePruebaCatDS instance = null;
  private static final String mod_name = "balance_all_cat";
  public static BalancePruebaCatDS getInstance() {
	        if (instance == null) {
	            instance = new BalancePruebaCatDS(mod_name);
	        }
	        return instance;
	    }
	    /**
	     * Forwards to the shared object without a null check, so calling it before getInstance
	     * throws a NullPointerException.
	     */
	    static void AddData(Record record) {
	        instance.addData(record);
	    }
	    static void RemoveData(Record record) {
	        instance.removeData(record);
	    } 
	    private BalancePruebaCatDS(String id) {  
	    	 // Uses the fixed module name as the data source ID.
	    	 setID(id);
	    	 int i;
	    	    // Sized for exactly 12 fields. If a line is added below without growing the array,
	    	    // the code throws ArrayIndexOutOfBoundsException.
	    	    DataSourceField[] fields  = new DataSourceField[12];
	    	    
	    	    i = 0;
	    	    // The true argument makes cuenta the one required field. The length limit is 6.
	    	    fields[i] = new DataSourceTextField("cuenta", "Cuenta",6,true);  
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        // The fourth visible key field, sized to 16 characters.
		        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero",16);		        
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);
		        i++;		        
		        // Amount columns, not part of the key.
		        fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		        i++;
		        fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		        i++;
		        // The three hidden integer ids are keys too, so a row is identified by seven
		        // fields in total.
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
		        // Applied once every slot is filled, when i is 12.
		        setFields(fields);
	        // Se preparan las propiedades de este data source
	        final OperationBinding operation = new OperationBinding();
	        operation.setOperationType(DSOperationType.FETCH);
	        operation.setDataProtocol(DSProtocol.POSTPARAMS);
	        // FETCH is the only operation bound explicitly. It sends parameters as POST form data.
	        setOperationBindings(operation);
	        // El formato permitido para la salida
	        setDataFormat(DSDataFormat.JSON);
	        // La URL del SERVICIO resuelta en el properties
	        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	        String adicionales = sph.getAdicionales();
	        // The URL is computed when the singleton is first built, so later configuration
	        // changes do not affect it.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }	
}
