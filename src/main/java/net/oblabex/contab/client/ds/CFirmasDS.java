/*
 * SmartGWT data source for representative records of a company. Each row holds a name, document
 * number and cargo, the optional numero and anexo values, and the activo, relacion and orden
 * settings. Fetch, add, remove and update all go to the control_firma module as POST parameters
 * and get JSON responses. getInstance creates a single instance lazily, and the static AddData and
 * RemoveData helpers reuse it.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CFirmasDS extends CompanyDS{
	private static CFirmasDS instance = null;

    private static final String mod_name= "control_firma";
    
    public static CFirmasDS getInstance(){
        if(instance == null)
            instance = new CFirmasDS(mod_name);
        return instance;
    }
    
    static void AddData(Record record){
        instance.addData(record);
    }
    
    static void RemoveData(Record record){
        instance.removeData(record);
    }
    
    
    /**
     * The ID is set to control_firma, which is the same string used to build every operation URL
     * below.
     */
    private CFirmasDS(String id){
    	this.setID(id);
        // id_firma and id_cia together form the hidden composite key, so update and remove
        // requests identify a row by both values.
        DataSourceIntegerField id_firma = new DataSourceIntegerField("id_firma", "ID_FIRMA");
        id_firma.setPrimaryKey(true);
        id_firma.setHidden(true);    
                   
        DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "ID_CIA");
        id_cia.setPrimaryKey(true);
        id_cia.setHidden(true);
        
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre Representante", 200, true);
        
        DataSourceIntegerField documento = new DataSourceIntegerField("documento", "Nro. Documento", 32, true);
        
        DataSourceTextField cargo = new DataSourceTextField("cargo", "Cargo", 128, true);
        
        DataSourceTextField comando = new DataSourceTextField("comando_informe", "comando_informe", 128, true);
        comando.setHidden(true);
        
        
        // numero and anexo are optional (required false) and hidden. By contrast, nombre,
        // documento and cargo are required.
        DataSourceIntegerField numero = new DataSourceIntegerField("numero", "Nro. Tarj. Prof.", 32,false);
        numero.setHidden(true);
        
        DataSourceTextField anexo = new DataSourceTextField("anexo", "Anexo",32,false);
        anexo.setHidden(true);
        
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo",1,true);
        activo.setHidden(true);
        
        DataSourceBooleanField relacion = new DataSourceBooleanField("relacion", "Relacion",1,true);
        
        DataSourceIntegerField orden = new DataSourceIntegerField("orden", "Orden",8,true);
       
        
        // The order of the arguments sets the field order of the data source, and bound grids and
        // forms follow that order by default.
        this.setFields(id_firma, id_cia, nombre, documento, cargo, 
        		numero, anexo, activo, relacion, orden);
        
        
        // Each of the four operations gets its own binding with POSTPARAMS. Record values
        // therefore travel as HTTP POST form parameters rather than in the URL query string.
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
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
        
        
        
        this.setOperationBindings(fetch,add,remove,update);
        this.setDataFormat(DSDataFormat.JSON);
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();;
        // Every URL is the module URL for its operation type followed by the same adicionales
        // suffix. That suffix is read once from the shared ServicesPropertiesHandler.
        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name ) + adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name ) + adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name ) + adicionales);
    }

}
