/*
 * Defines the client data source srv_ts_im. Its records hold a hidden single-field key id, a
 * visible code and description, and a hidden short description. Like the other sources, one shared
 * instance is built lazily by getInstance and used by AddData and RemoveData, so getInstance must
 * run first. Its four endpoints come from getJsonTesorUrl instead of getJsonIntraUrl, each with
 * the getAdicionales suffix; requests post parameters and replies are read as JSON.
 */
package net.oblabex.contab.client.dsInterf;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class srv_TS_ImDS extends CompanyDS {

	private static srv_TS_ImDS instance = null;
    public static final String mod_name = "srv_ts_im";   
    
    public static srv_TS_ImDS getInstance () {
	    if (instance == null) {
	    	// The literal "srv_ts_im" equals mod_name, so the registered ID and the URL module key
	    	// match.
	    	instance = new srv_TS_ImDS("srv_ts_im");   
	    }               
	    return instance;  
    }  
    
    /**
     * Forwards rec to the shared instance; throws NullPointerException if instance is still null.
     */
    static void AddData (Record rec) {  
       instance.addData (rec);  
    }  
   
    static void RemoveData(Record rec) {  
        instance.removeData(rec);   
    }  

	private srv_TS_ImDS(String dataSourceID) {
		this.setID(dataSourceID);  
           
		// The only key field; unlike the other sources, id_cia is neither part of the key nor in
		// the field list.
		DataSourceIntegerField id_imp = new DataSourceIntegerField("id", "Id Impuesto", 2);
		id_imp.setHidden(true);
		id_imp.setPrimaryKey(true);
				
		// Required code of up to 5 characters and required description of up to 128.
		DataSourceTextField codigo = new DataSourceTextField("codigo", "Cod. Imp", 5, true);
		DataSourceTextField descripcion = new DataSourceTextField("descripcion", "Descripción", 128, true);
		
		// Hidden yet required (fourth argument), so bound forms do not show it although it is
		// declared mandatory; its title repeats that of descripcion.
		DataSourceTextField desccorta = new DataSourceTextField("desccorta", "Descripción", 100, true);
		desccorta.setHidden(true);

		this.setFields(id_imp, codigo, descripcion, desccorta);

		// Establece las operaciones que realiza sobre el origen de datos, el protocolo de envio y la respuesta  
		OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
		// POSTPARAMS sends request data as HTTP POST parameters for each of the four bindings.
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

		this.setOperationBindings(fetch, add, remove, update);      
             
		// Establece el formato de datos a json.
		this.setDataFormat(DSDataFormat.JSON);   

		// Obtienen las URL de los servicios el manejador de propiedades descritas en el
		// archivo de propiedades
	    ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();	        

        // Uses getJsonTesorUrl rather than getJsonIntraUrl, so these endpoints come from a
        // different ServicesPropertiesHandler lookup, still keyed by operation type and mod_name.
        this.setFetchDataURL(sph.getJsonTesorUrl(DSOperationType.FETCH, mod_name) + adicionales);
        this.setAddDataURL(sph.getJsonTesorUrl(DSOperationType.ADD, mod_name) + adicionales);      
        this.setRemoveDataURL(sph.getJsonTesorUrl(DSOperationType.REMOVE, mod_name) + adicionales);    
        this.setUpdateDataURL(sph.getJsonTesorUrl(DSOperationType.UPDATE, mod_name) + adicionales);
	}
}
