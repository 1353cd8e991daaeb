/*
 * Creates one shared Smart GWT REST data source for the fixed module qcad_tip_com_fec, which lists
 * comprobante types with a fecha_cad value and their debit, credit and difference totals.
 * getInstance builds it lazily. The constructor names the data source after the module, declares
 * seven fields keyed by id_tipo_comprobante, and binds all four operations to POST parameters with
 * JSON responses. It then sets their URLs from ServicesPropertiesHandler. AddData and RemoveData
 * forward to the same instance and need getInstance to have run first.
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

public class QCADTipComFecDS extends RestDataSource {

	private static QCADTipComFecDS instance = null;
	/**
	 * Serves both as the data source ID and as the key for looking up this module's service URLs.
	 */
	private static final String mod_name = "qcad_tip_com_fec";
	public static QCADTipComFecDS getInstance(){			
		if(instance==null){
			instance=new QCADTipComFecDS(mod_name);
		}
		return instance;
	}
	/**
	 * Uses instance without a null check, so it fails with a NullPointerException if getInstance
	 * was never called.
	 */
	static void AddData(Record newRecord){
		instance.addData(newRecord);
	}
	static void RemoveData(Record oldRecord){
		instance.removeData(oldRecord);
	}
	
	private QCADTipComFecDS(String id) {
		// Set before any fields or bindings, so the data source is identified by the module name
		// from the start.
		this.setID(id);
		int i=0;
		// Exactly seven fields follow; i reaches 7, and one more field without enlarging the array
		// throws ArrayIndexOutOfBoundsException.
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

		// Typed as text, so values are handled as the strings the service returns, with no date
		// parsing on the client.
		dsFields[i]=new DataSourceTextField("fecha_cad", "fecha_cad");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		
		
		// The second argument is the display title: records hold tot_debito, and the column is
		// shown as debito.
		dsFields[i]=new DataSourceFloatField("tot_debito", "debito");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceFloatField("tot_credito", "credito");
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
        
        // Each of the four operations posts its request data as HTTP POST parameters.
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
        
        // The base URL for each operation and module, followed by the extra parameters from
        // getAdicionales, is resolved once when the singleton is constructed.
        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
	}


}
