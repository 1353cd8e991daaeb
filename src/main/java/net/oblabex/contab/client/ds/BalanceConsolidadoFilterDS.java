/*
 * Defines a shared SmartGWT data source that carries only field definitions for a filter form:
 * seven text fields with length limits, and no operation binding, data format or fetch URL.
 * getInstance builds it on first call, and AddData and RemoveData forward to that same object.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Client-side field list for the consolidated balance filter, registered under the ID
 * "balance_consol_filter". One instance is built and then shared.
 */
public class BalanceConsolidadoFilterDS  extends CompanyDS  {
	  private static BalanceConsolidadoFilterDS instance = null;
	  private static final String mod_name = "balance_consol_filter";
	  public static BalanceConsolidadoFilterDS getInstance() {
		        if (instance == null) {
		            instance = new BalanceConsolidadoFilterDS(mod_name);
		        }
		        return instance;
		    }
		    /**
		     * Reads instance without creating it, so calling AddData or RemoveData before any
		     * getInstance call throws a NullPointerException.
		     */
		    static void AddData(Record record) {
		        instance.addData(record);
		    }
		    static void RemoveData(Record record) {
		        instance.removeData(record);
		    } 
		    private BalanceConsolidadoFilterDS(String id) {  
		    	 setID(id);
		    	   Collection<DataSourceField> fields = new ArrayList<DataSourceField>();  
		            // The third argument is the maximum length, so cuenta takes up to 6 characters
		            // and tercero up to 32.
		            fields.add(new DataSourceTextField("cuenta", "Cuenta",6));  
		            fields.add(new DataSourceTextField("auxiliar", "Auxiliar",3));  
		            fields.add(new DataSourceTextField("subauxiliar", "Sub-Auxiliar",3));  
		            fields.add(new DataSourceTextField("tercero", "Nro. Doc. Tercero",32)); 
		            fields.add(new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128));
		            // c_low and c_high have the same 6-character length as cuenta, so each can
		            // hold a full account code.
		            fields.add(new DataSourceTextField("c_low", "C. Inicial",6));
		            fields.add(new DataSourceTextField("c_high", "C. Final",6));
		            
		            // Passing a zero-length array makes toArray allocate one of the right size,
		            // here 7 entries.
		            DataSourceField[] f = fields.toArray(new DataSourceField[]{});
		            setFields(f);  
	   }
	}
