/*
 * Defines the client data source for the transa module. Its records carry a required description
 * plus required voucher type and document type ids, and are keyed by id_transa together with
 * id_cia. A single instance is built lazily by getInstance and used by AddData and RemoveData, so
 * those helpers need getInstance to have run first. Fetch, add, remove and update each post their
 * parameters to a URL from getJsonIntraUrl for that operation and mod_name, with the
 * getAdicionales suffix, and expect JSON back.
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

public class TransaccionesDS extends CompanyDS {

	private static TransaccionesDS instance = null;    
    public static final String mod_name = "transa";   
    
    public static TransaccionesDS getInstance () {
	    if (instance == null) {
	    	// The literal "transa" equals mod_name, so the registered ID and the URL module key
	    	// match; editing only one of them would make them differ.
	    	instance = new TransaccionesDS("transa");    
	    }  
	    return instance;  
    }  
    
    /**
     * Forwards rec to the shared instance; throws NullPointerException while instance is still
     * null.
     */
    static void AddData (Record rec) {  
       instance.addData (rec);  
    }  
 
    static void RemoveData(Record rec) {  
        instance.removeData(rec);   
    }
   
	private TransaccionesDS(String dataSourceID) {
		this.setID(dataSourceID);  

		// Hidden and not marked required, so client-side validation does not demand it; with
		// id_cia it forms the composite key.
		DataSourceIntegerField id_transa = new DataSourceIntegerField("id_transa", "Transacción",2);
		id_transa.setHidden(true);
		id_transa.setPrimaryKey(true);

		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Cia");
		id_cia.setPrimaryKey(true);
		id_cia.setHidden(true);

		// Required description of up to 100 characters.
		DataSourceTextField descripcion = new DataSourceTextField("descr_transa", "Descripcion Transacción", 100, true);
		
		// Required, visible integers: the voucher type id and, below, the document type id.
		DataSourceIntegerField id_tipo_comprobante = new DataSourceIntegerField("id_tipo_comprobante", "Tipo Comprobante");
		id_tipo_comprobante.setRequired(true);
		
		DataSourceIntegerField id_td = new DataSourceIntegerField("id_td", "Tipo Documento");
		id_td.setRequired(true);
		
		// Field order here sets the default column order in bound components.
		this.setFields(id_transa, id_cia, descripcion,  id_tipo_comprobante, id_td);

		// Establece las operaciones que realiza sobre el origen de datos, el protocolo de envio y la respuesta  
		OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
		// POSTPARAMS sends request data as HTTP POST parameters; all four bindings share it.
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
        
        // getJsonIntraUrl supplies each endpoint from the operation type and mod_name, and the
        // adicionales suffix is appended to every one.
        this.setFetchDataURL(sph.getJsonIntraUrl(DSOperationType.FETCH, mod_name) + adicionales);  
        this.setAddDataURL(sph.getJsonIntraUrl(DSOperationType.ADD, mod_name) + adicionales);      
        this.setRemoveDataURL(sph.getJsonIntraUrl(DSOperationType.REMOVE, mod_name) + adicionales);    
        this.setUpdateDataURL(sph.getJsonIntraUrl(DSOperationType.UPDATE, mod_name) + adicionales);
	}
}
