/*
 * Supplies a single shared Smart GWT REST data source listing comprobante types with debit and
 * credit totals, movement count and difference, for a module named by the caller. The first
 * getInstance call builds it: it records the module name, declares seven fields with
 * id_tipo_comprobante as key, and binds fetch, add, remove and update as POST-parameter requests
 * expecting JSON. Each operation's URL comes from ServicesPropertiesHandler. The package-level
 * AddData and RemoveData helpers forward to that instance.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADTipComDS extends RestDataSource {

	private static QCADTipComDS instance = null;
	private String mod_name;
	/**
	 * The argument is used only while instance is still null; any later call returns the first
	 * instance whatever name it passes.
	 */
	public static QCADTipComDS getInstance(String mod_name){			
		if(instance==null){
			instance=new QCADTipComDS(mod_name);
		}
		return instance;
	}
	/**
	 * Requires getInstance to have been called first, otherwise instance is null and this throws a
	 * NullPointerException.
	 */
	static void AddData(Record newRecord){
		instance.addData(newRecord);
	}
	static void RemoveData(Record oldRecord){
		instance.removeData(oldRecord);
	}	
	
	private QCADTipComDS(String id) {
		// Stored so the URL construction below can use it; the data source keeps no ID derived
		// from it.
		mod_name=id;
		int i=0;
		// The length must match the fields added below: seven entries, with i advancing from 0 to
		// 7.
		DataSourceField[] dsFields=new DataSourceField[7];
		
		
		dsFields[i]=new DataSourceIntegerField("id_tipo_comprobante", "id_tipo_comprobante");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceTextField("completo", "completo");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;		
		
		dsFields[i]=new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;		
		
		
		dsFields[i]=new DataSourceFloatField("tot_debito", "debito");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		// Stored under tot_credito but titled credito for display, as with tot_debito above.
		dsFields[i]=new DataSourceFloatField("tot_credito", "credito");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceIntegerField("num_mov", "num_mov");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceFloatField("diferencia", "diferencia");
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
        
        // Every operation sends its data as HTTP POST parameters, and the data format below makes
        // responses JSON.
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
        
        // The module's per-operation base URL is concatenated with the extra parameters, which are
        // read once, so the URLs stay fixed after construction.
        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
		
		
	}

}
