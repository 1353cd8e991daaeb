/*
 * Builds a shared fetch-only JSON data source with six fields for a module chosen by the first
 * getInstance call. Fetch parameters go by POST to the module URL from ServicesPropertiesHandler
 * plus getAdicionales. Its singleton and module name are static fields of this class, separate
 * from BalanceGenDS, so both can exist at once with different modules. setHidden marks fields
 * hidden on the kept array and re-applies it.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class BalanceGenGridDS extends CompanyDS{
  private static BalanceGenGridDS instance = null;
  /**
   * The constructor assigns it, so after the first getInstance it names the module this object
   * fetches from.
   */
  public static String mod_name="";
  /**
   * Holds the same field objects given to setFields, so hiding a field later works on them
   * directly.
   */
  DataSourceField[] fields;
  /**
   * Later calls ignore mod. Whatever module came first stays in the URL for the session.
   */
  public static BalanceGenGridDS getInstance(String mod) {
	        if (instance == null) {
	            instance = new BalanceGenGridDS(mod);
	            return instance;
	        }
	        return instance;
	    }
	    static void AddData(Record record) {
	        instance.addData(record);
	    }
	    static void RemoveData(Record record) {
	        instance.removeData(record);
	    } 
	    private BalanceGenGridDS(String mod) {  
	    	mod_name = mod;
    	    int i;
    	    
    	    i = 0;
    	    fields = new DataSourceField[6];
    	    // true makes cuenta required. The third argument limits it to 6 characters.
    	    fields[i] = new DataSourceTextField("cuenta", "Codigo",6,true);  
	        fields[i].setPrimaryKey(true);
	        i++;
	        fields[i] = new DataSourceTextField("nombre_cuenta", "Activo",6);
	        fields[i].setPrimaryKey(true);
	        i++;
	        fields[i] = new DataSourceFloatField("saldo_actual", "Valor",6);
	        fields[i].setPrimaryKey(true);
	        i++;
	        // The only field left out of the key. The other five are marked setPrimaryKey(true).
	        fields[i] = new DataSourceFloatField("saldo_actual2", "Valor2",6);        
	        i++;
	        fields[i] = new DataSourceFloatField("porcentaje", "%",16);
	        fields[i].setPrimaryKey(true);
	        i++;
	        fields[i] = new DataSourceFloatField("variacion", "$",16);
	        fields[i].setPrimaryKey(true);
	        i++;
	        // All six slots are filled because i reaches 6, matching the array size.
	        setFields(fields);
	        // Se preparan las propiedades de este data source
	        final OperationBinding operation = new OperationBinding();
	        operation.setOperationType(DSOperationType.FETCH);
	        operation.setDataProtocol(DSProtocol.POSTPARAMS);
	        setOperationBindings(operation);
	        // El formato permitido para la salida
	        setDataFormat(DSDataFormat.JSON);
	        // La URL del SERVICIO resuelta en el properties
	        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	        String adicionales = sph.getAdicionales();
	        // The resolved module URL and the extra string are joined as plain text, with no
	        // separator added.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }
/**
 * Loops over every field, so if several names differ only by case, all of them are hidden.
 * setFields is called again afterwards so bound components see the change.
 */
public void setHidden(String name) {
	 
	    for(int i=0; i<fields.length; i++) 
	      if(fields[i].getName().equalsIgnoreCase(name)) 
	    	fields[i].setHidden(true);  
	    setFields(fields);
	    
	  }
}
