/*
 * Builds a shared fetch-only JSON data source for module "balprunivaux_comp" with eight fields. An
 * account, auxiliary and third-party document form the key, followed by the account name, two
 * current-balance values and the difference between them as an amount and a percentage. Requests
 * send parameters by POST to the URL that ServicesPropertiesHandler gives for the module, plus
 * getAdicionales. getInstance creates the object on first call, and AddData and RemoveData need
 * that to have happened.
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

public class BalancePruebaAuxiliarComparativoDS extends CompanyDS{
	  private static BalancePruebaAuxiliarComparativoDS instance = null;
	  private static final String mod_name = "balprunivaux_comp";
	  public static BalancePruebaAuxiliarComparativoDS getInstance() {
		        if (instance == null) {
		            instance = new BalancePruebaAuxiliarComparativoDS(mod_name);
		        }
		        return instance;
		    }
		    /**
		     * instance is used as is, so this throws a NullPointerException if getInstance has not
		     * been called yet.
		     */
		    static void AddData(Record record) {
		        instance.addData(record);
		    }
		    static void RemoveData(Record record) {
		        instance.removeData(record);
		    } 
		    private BalancePruebaAuxiliarComparativoDS(String id) {  
		    	 
		    	 int i;
		    	    // Eight slots, filled in order by i from 0 to 7. A new field needs a larger
		    	    // array.
		    	    DataSourceField[] fields  = new DataSourceField[8];
		    	    
		    	    i = 0;
		    	    // Required and part of the three-field key together with auxiliar and tercero.
		    	    // There is no subauxiliar or hidden id field here.
		    	    fields[i] = new DataSourceTextField("cuenta", "Cuenta",6,true);  
			        fields[i].setPrimaryKey(true);
			        i++;
			        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar",6); 
			        fields[i].setPrimaryKey(true);
			        i++;
			        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero",16);
			        fields[i].setPrimaryKey(true);
			        i++;
			        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);        
			        i++;
			        fields[i] = new DataSourceFloatField("saldo_actual", "Saldo actual");        
			        i++;
			        // Has the same title as saldo_actual, so the two columns can only be told
			        // apart by field name.
			        fields[i] = new DataSourceFloatField("saldo_actual_2", "Saldo actual");
			        i++;
			        // Titles mark variacion as the peso difference and porcentaje as the
			        // percentage.
			        fields[i] = new DataSourceFloatField("variacion", "Comparativo $");
			        i++;
			        fields[i] = new DataSourceFloatField("porcentaje", "Comparativo %");
			        i++;			        
			        setFields(fields);
		        // Se preparan las propiedades de este data source
		        final OperationBinding operation = new OperationBinding();
		        operation.setOperationType(DSOperationType.FETCH);
		        operation.setDataProtocol(DSProtocol.POSTPARAMS);
		        // Only the fetch operation is configured, using POST form parameters.
		        setOperationBindings(operation);
		        // El formato permitido para la salida
		        setDataFormat(DSDataFormat.JSON);
		        // La URL del SERVICIO resuelta en el properties
		        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		        String adicionales = sph.getAdicionales();
		        // The URL is taken once, when the singleton is built, from the fixed module name.
		        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		    }	
}
