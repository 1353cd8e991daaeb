/*
 * Builds one shared Smart GWT REST data source for the qaux_mov module, with a period id as
 * primary key and a period name. The instance is created lazily on the first getInstance call. It
 * declares its two fields, binds fetch, add, remove and update to POST parameters with JSON
 * responses, and points each operation at a URL from ServicesPropertiesHandler. The static AddData
 * and RemoveData helpers act on that same instance, so getInstance must run before them.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADTipAuxFecDS extends RestDataSource {

	/**
	 * Stays null until the first getInstance call; no locking is needed because GWT client code
	 * runs on a single thread.
	 */
	private static QCADTipAuxFecDS instance = null;
	private static final String mod_name = "qaux_mov";
	public static QCADTipAuxFecDS getInstance(){			
		if(instance==null){
			instance=new QCADTipAuxFecDS(mod_name);
		}
		return instance;
	}
	/**
	 * Dereferences instance directly, so calling this before getInstance throws a
	 * NullPointerException.
	 */
	static void AddData(Record newRecord){
		instance.addData(newRecord);
	}
	static void RemoveData(Record oldRecord){
		instance.removeData(oldRecord);
	}	
	
	private QCADTipAuxFecDS(String id) {
		int i=0;
		// Sized to exactly the two fields added below; i ends at 2, and adding a field without
		// enlarging the array throws ArrayIndexOutOfBoundsException.
		DataSourceField[] dsFields=new DataSourceField[2];
		
		
		dsFields[i]=new DataSourceIntegerField("id_periodo_contable", "id_periodo");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceTextField("nom_periodo", "nom_tipo_comprobante");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		this.setFields(dsFields);
		/*
		 * definicion de las operaciones
		 */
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
        
        this.setOperationBindings(new OperationBinding[]{fetch, add,remove,update});
	    /*
	     * definicion del formato de los datos
	     */
        this.setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
        /*
         * definicion de la url
         */
                
        String adicionales=sph.getAdicionales();
        
        // Each URL is the module's base URL for that operation with the extra parameters appended.
        // They are computed once here, so later changes to what getAdicionales returns never reach
        // the existing instance.
        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
		
		
	}

}
