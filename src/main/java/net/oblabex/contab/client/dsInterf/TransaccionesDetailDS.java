/*
 * Defines the client data source for transa_detail. It shares the transa key pair but shows the
 * voucher and document types by their text and codes, while their ids stay hidden. It follows the
 * same lazily created shared-instance pattern: getInstance builds it, and AddData and RemoveData
 * forward to it, so getInstance must run first. All four operations post parameters to URLs from
 * getJsonIntraUrl for mod_name, with the getAdicionales suffix, and read JSON replies.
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

public class TransaccionesDetailDS extends CompanyDS {

	private static TransaccionesDetailDS instance = null;
    public static final String mod_name = "transa_detail";   
    
    public static TransaccionesDetailDS getInstance () {
	    if (instance == null) {
	    	// The literal "transa_detail" equals mod_name, keeping the registered ID and the URL
	    	// module key aligned.
	    	instance = new TransaccionesDetailDS("transa_detail");   
	    }               
	    return instance;  
    }  
    
    static void AddData (Record rec) {  
       instance.addData (rec);  
    }  
   
    /**
     * Removes rec through the shared instance; throws NullPointerException if getInstance has not
     * run.
     */
    static void RemoveData(Record rec) {  
        instance.removeData(rec);   
    }  

	private TransaccionesDetailDS(String dataSourceID) {
		this.setID(dataSourceID);  
           
		// Required and visible here, while TransaccionesDS hides it; with id_cia it forms the
		// composite key.
		DataSourceIntegerField id_transa = new DataSourceIntegerField("id_transa", "Id Transacción", 2);
		id_transa.setPrimaryKey(true);
		id_transa.setRequired(true);
		
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Cia");
		id_cia.setPrimaryKey(true);
		id_cia.setHidden(true);
		
		DataSourceTextField descripcion = new DataSourceTextField("descr_transa", "Descripcion Transacción",100,true);
		
        // Integer with length 100 and the required flag set, yet hidden, so its value has to be
        // placed on the record by code; id_td below is set up the same way with length 10.
        DataSourceIntegerField id_tipo_comprobante = new DataSourceIntegerField("id_tipo_comprobante", "Tipo Comprobante",100,true);
        id_tipo_comprobante.setHidden(true);
        
        DataSourceIntegerField id_td = new DataSourceIntegerField("id_td", "Tipo Documento",10,true);
        id_td.setHidden(true);
        
        // Required text fields for the voucher type name and, further down, the document type
        // name.
        DataSourceTextField nom_tipo_comprobante = new DataSourceTextField("nom_tipo_comprobante", "Nombre Comprobante",100,true);

        // Optional integers of length 30: nom_corto titled as the voucher number, and cod_td as
        // the document type code.
        DataSourceIntegerField nom_corto = new DataSourceIntegerField("nom_corto", "No. Comp",30,false);

        DataSourceIntegerField cod_td = new DataSourceIntegerField("cod_td", "Cod. TD",30,false);
        
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Tipo de documento",100,true);
		
		// This list, not the declaration order, decides the default columns; nom_corto appears
		// before nom_tipo_comprobante here.
		this.setFields(id_transa, id_cia, descripcion,  id_tipo_comprobante, id_td, nom_corto, nom_tipo_comprobante, cod_td, nombre);

		// Establece las operaciones que realiza sobre el origen de datos, el protocolo de envio y la respuesta  
		OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
		// Request data is sent as HTTP POST parameters; the other three bindings do the same.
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
        
        // Endpoints come from getJsonIntraUrl for each operation and mod_name, each followed by
        // the adicionales suffix.
        this.setFetchDataURL(sph.getJsonIntraUrl(DSOperationType.FETCH, mod_name) + adicionales);  
        this.setAddDataURL(sph.getJsonIntraUrl(DSOperationType.ADD, mod_name) + adicionales);      
        this.setRemoveDataURL(sph.getJsonIntraUrl(DSOperationType.REMOVE, mod_name) + adicionales);    
        this.setUpdateDataURL(sph.getJsonIntraUrl(DSOperationType.UPDATE, mod_name) + adicionales);
	}
}
