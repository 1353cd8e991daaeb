/*
 * Builds the shared data source for balance rows. It is fetch-only and reads JSON. Each row has
 * four visible text key columns, an account name, four float amounts and three hidden integer key
 * columns. Fetch parameters go out as POST form parameters to a URL that ServicesPropertiesHandler
 * resolves for the module "balance", with the extra string from getAdicionales appended.
 * getInstance creates the object on first call. AddData and RemoveData use it without creating it,
 * so they need getInstance to have run first.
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

public class BalanceDS extends CompanyDS{
  private static BalanceDS instance = null;
  private static final String mod_name = "balance";
  public static BalanceDS getInstance() {
	        if (instance == null) {
	            instance = new BalanceDS(mod_name);
	        }
	        return instance;
	    }
	    static void AddData(Record record) {
	        instance.addData(record);
	    }
	    static void RemoveData(Record record) {
	        instance.removeData(record);
	    } 
	    private BalanceDS(String id) {  
	    	 setID(id);
	    	 int i;
	    	    // The array size must equal the number of assignments below: i ends at 12. An
	    	    // extra field without a larger array throws ArrayIndexOutOfBoundsException, and a
	    	    // missing one leaves a null entry passed to setFields.
	    	    DataSourceField[] fields  = new DataSourceField[12];
	    	    
	    	    i = 0;    	    
		        // The fourth argument true marks cuenta as required. It is the only field declared
		        // required here.
		        fields[i] = new DataSourceTextField("cuenta", "Cuenta",6,true);  
		        // cuenta, auxiliar, subauxiliar and tercero, plus the three hidden ids below, make
		        // a seven-field composite key that identifies one row.
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("auxiliar", "Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar",6); 
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero",16);		        
		        fields[i].setPrimaryKey(true);
		        i++;
		        fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta",128);
		        i++;		        
		        fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		        i++;
		        fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		        i++;
		        fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		        i++;
		        // Hidden fields are left out of bound components by default but stay in the record
		        // and in the key.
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
		        // setFields runs only after all 12 slots are filled.
		        setFields(fields);
	        // Se preparan las propiedades de este data source
	        final OperationBinding operation = new OperationBinding();
	        operation.setOperationType(DSOperationType.FETCH);
	        // POSTPARAMS sends the request parameters, such as filter criteria, as HTTP POST form
	        // parameters instead of in the query string.
	        operation.setDataProtocol(DSProtocol.POSTPARAMS);
	        // Only FETCH gets an explicit binding.
	        setOperationBindings(operation);
	        // El formato permitido para la salida
	        setDataFormat(DSDataFormat.JSON);
	        // La URL del SERVICIO resuelta en el properties
	        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	        String adicionales = sph.getAdicionales();
	        // The URL is built once, in the constructor. Because the instance is kept for the
	        // session, later property changes do not reach it.
	        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
	    }	
}
