/*
 * Creates one shared Smart GWT REST data source for the qaux_mov module, describing account
 * movement lines: account, auxiliary, subauxiliary and third-party codes, a date, a description
 * and debit and credit totals. A row is identified by a composite key of seven fields. The
 * constructor sets the data source ID, declares the sixteen fields and binds fetch, add, remove
 * and update to POST parameters with JSON responses. It then builds the URLs through
 * ServicesPropertiesHandler. AddData and RemoveData forward to the instance, so getInstance must
 * run first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADTipoAuxDS extends RestDataSource {
 
	private static QCADTipoAuxDS instance = null;
	/**
	 * The same module name as in QCADTipAuxFecDS, so both classes build their request URLs from
	 * the same module key.
	 */
	private static final String mod_name = "qaux_mov";
	public static QCADTipoAuxDS getInstance(){			
		if(instance==null){
			instance=new QCADTipoAuxDS(mod_name);
		}
		return instance;
	}
	/**
	 * Throws a NullPointerException if called before getInstance has created the instance.
	 */
	static void AddData(Record newRecord){
		instance.addData(newRecord);
	}
	static void RemoveData(Record oldRecord){
		instance.removeData(oldRecord);
	}

	private QCADTipoAuxDS(String id) {
		// Gives the data source the module name as its ID before fields and operations are
		// configured.
		this.setID(id);
		int i=0;
		// Sixteen fields are added below, with i advancing from 0 to 16; the array length must
		// change together with that list.
		DataSourceField[] dsFields=new DataSourceField[16];
		
		
		// The account, auxiliary, subauxiliary and third-party codes are plain integer attributes
		// and are not part of the key.
		dsFields[i]=new DataSourceIntegerField("cuenta", "cuenta");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;

		dsFields[i]=new DataSourceIntegerField("auxiliar", "auxiliar");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;		
		
		dsFields[i]=new DataSourceIntegerField("subauxiliar", "Subauxciliar");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		
		dsFields[i]=new DataSourceIntegerField("tercero", "tercero");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceTextField("nombre_cuenta", "nombre_cuenta");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		// First of seven primary key fields: id_cia, id_cen_op, id_vigencia, id_periodo_contable,
		// id_mov_cont, id_cad and id_documento together identify one record. A record passed to
		// updates or removals therefore needs all seven values.
		dsFields[i]=new DataSourceIntegerField("id_cia", "id_cia");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceIntegerField("id_cen_op", "id_cen_op");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		// Key part typed as text, so its values are carried as strings.
		dsFields[i]=new DataSourceTextField("id_vigencia", "id_vigencia");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceTextField("id_periodo_contable", "id_periodo_contable");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		
		dsFields[i]=new DataSourceIntegerField("id_mov_cont", "id_mov_cont");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
		
		// Typed as a date field, so the client treats fecha_cad values as dates rather than plain
		// text.
		dsFields[i]=new DataSourceDateField("fecha_cad", "fecha_cad");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceIntegerField("id_cad", "id_cad");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;
				
		dsFields[i]=new DataSourceIntegerField("id_documento", "id_documento");
		dsFields[i].setPrimaryKey(true);
		dsFields[i].setRequired(false);
		i++;		
		
		dsFields[i]=new DataSourceTextField("descr_mto", "descr_mto");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		// The title debito is for display only; records carry the value under tot_debito, and
		// tot_credito below works the same way.
		dsFields[i]=new DataSourceFloatField("tot_debito", "debito");
		dsFields[i].setPrimaryKey(false);
		dsFields[i].setRequired(false);
		i++;
		
		dsFields[i]=new DataSourceFloatField("tot_credito", "credito");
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
        
        // All four operations send their request data as HTTP POST parameters, and responses are
        // read as JSON.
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
        
        // Each URL joins the module's base URL for that operation with the extra parameters. They
        // are read once during construction, so the singleton keeps them unchanged.
        this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
        this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
        this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
        this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
		
		
	}

}
