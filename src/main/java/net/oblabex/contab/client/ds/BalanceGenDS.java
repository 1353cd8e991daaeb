/*
 * Builds a shared fetch-only JSON data source with six fields, a code, a name and four float
 * values, for a module name chosen by the first caller. The field array is kept on the instance so
 * setHidden can mark columns hidden and re-apply the whole set. The fetch URL comes from
 * ServicesPropertiesHandler for that module, with getAdicionales appended, and sends parameters by
 * POST.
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

public class BalanceGenDS extends CompanyDS{
  private static BalanceGenDS instance = null;
  /**
   * Public, static and not final. The constructor overwrites it, so it ends up holding the module
   * of the one instance that is ever built.
   */
  public static String mod_name="";
  /**
   * Kept after construction because setHidden changes these same field objects and passes the
   * array to setFields again.
   */
  DataSourceField[] fields;
  /**
   * The mod argument is used only on the first call. For example, getInstance("a") followed by
   * getInstance("b") returns the object that fetches from module "a".
   */
  public static BalanceGenDS getInstance(String mod) {
	        if (instance == null) {
	            instance = new BalanceGenDS(mod);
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
	    private BalanceGenDS(String mod) {  
	    	mod_name = mod;
    	    int i;
    	    
    	    i = 0;
    	    fields = new DataSourceField[6];
    	    fields[i] = new DataSourceTextField("cuenta", "Codigo",6,true);  
	        fields[i].setPrimaryKey(true);
	        i++;
	        fields[i] = new DataSourceTextField("nombre_cuenta", "Activo",6);
	        fields[i].setPrimaryKey(true);
	        i++;
	        // The third argument sets a length of 6 on this float field.
	        fields[i] = new DataSourceFloatField("saldo_actual", "Valor",6);
	        fields[i].setPrimaryKey(true);
	        i++;
	        // saldo_actual2 is the only field not marked as a key, so five of the six fields form
	        // the key.
	        fields[i] = new DataSourceFloatField("saldo_actual2", "Valor2",6);        
	        i++;
	        fields[i] = new DataSourceFloatField("porcentaje", "%",16);
	        fields[i].setPrimaryKey(true);
	        i++;
	        fields[i] = new DataSourceFloatField("variacion", "$",16);
	        fields[i].setPrimaryKey(true);
	        i++;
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
	        // The module used here is the one passed to the first getInstance call. The URL is
	        // fixed from then on.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }
/**
 * Names are compared ignoring case, so "VARIACION" hides variacion. A name that matches nothing
 * hides nothing but still re-applies the fields. Nothing here ever clears the hidden flag.
 */
public void setHidden(String name) {
	 
	    for(int i=0; i<fields.length; i++) 
	      if(fields[i].getName().equalsIgnoreCase(name)) 
	    	fields[i].setHidden(true);  
	    setFields(fields);
	    
	  }
}
