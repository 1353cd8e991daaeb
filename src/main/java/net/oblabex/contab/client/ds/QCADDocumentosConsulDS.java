/*
 * Supplies one lazily built RestDataSource over the module qcad_docu_consul with sixteen fields.
 * It uses the same five-part key as QCADDocumentoDS, has no diferencia field and keeps both dates
 * as text. All four operations go out as POST parameters and come back as JSON, and each has its
 * own URL built from the module name plus the getAdicionales suffix. AddData and RemoveData
 * forward to the single instance that getInstance creates.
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

public class QCADDocumentosConsulDS extends RestDataSource {		
	/**
	 * Null until getInstance first runs; AddData and RemoveData depend on it being set.
	 */
	private static QCADDocumentosConsulDS instance;
	private static final String mod_name="qcad_docu_consul";
	/**
	 * Creates the object on the first call and returns the same one afterwards, so field and URL
	 * setup happens once.
	 */
	public static QCADDocumentosConsulDS getInstance() {
        if (instance == null) {
            instance = new QCADDocumentosConsulDS(mod_name);
        }
        return instance;
    }
	  
	static void AddData(Record rec)
	{
		instance.addData(rec);
	}  
	
	static void RemoveData(Record rec)
	{
		instance.removeData(rec);
	}
	  
	private QCADDocumentosConsulDS(String id) { 
		int i=0;
		// Sixteen slots, one per field below; adding a field without enlarging the array throws
		// ArrayIndexOutOfBoundsException.
		DataSourceField[] registro=new DataSourceField[16];
		// The key is id_documento together with id_cad, id_vigencia, id_cen_op and id_cia.
		registro[i] = new DataSourceIntegerField("id_documento", "id_documento"); 
		registro[i].setPrimaryKey(true); 
		registro[i].setRequired(false); 
		i++;
		
		registro[i]=new DataSourceIntegerField("id_cad","id_cad");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_vigencia","id_vigencia");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;

		registro[i]=new DataSourceIntegerField("id_cen_op","id_cen_op");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;

		registro[i]=new DataSourceIntegerField("id_cia","id_cia");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;
		
		registro[i] = new DataSourceIntegerField("id_td" , "id_td"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;

		registro[i] = new DataSourceIntegerField("id_mae_ter" , "id_mae_ter"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 							
		i++;
		
		registro[i] = new DataSourceTextField("descr_mto" , "descr_mto"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 							
		i++;

		// No length is given here, unlike the 32-character doc_soporte in QCADDocumentoDS.
		registro[i] = new DataSourceTextField("doc_soporte" , "doc_soporte"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 							
		i++;
		
		// Both dates in this source are text fields, so values stay as sent, with no date parsing
		// and no display formatter.
		registro[i] = new DataSourceTextField("fecha_soporte" , "fecha_soporte"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		
		// The field name tot_debito is what the server exchanges, and debito is only the title
		// shown in bound components.
		registro[i] = new DataSourceFloatField("tot_debito" , "debito"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		registro[i] = new DataSourceFloatField("tot_credito" , "credito"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		registro[i] = new DataSourceTextField("nom_td" , "nom_td"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		registro[i] = new DataSourceTextField("fecha_cad" , "fecha_cad"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		registro[i] = new DataSourceIntegerField("nitocc" , "nitocc"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false);
		i++;
		registro[i] = new DataSourceTextField("tercero" , "tercero"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		
		// Registers the fields in array order; every slot has been filled by now.
		setFields(registro);
		
		/* Operaciones */
		final OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		// POSTPARAMS makes each request carry its values as HTTP POST parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS); 

		final OperationBinding add = new OperationBinding(); 
		add.setOperationType(DSOperationType.ADD); 
		add.setDataProtocol(DSProtocol.POSTPARAMS); 
		
		final OperationBinding remove = new OperationBinding(); 
		remove.setOperationType(DSOperationType.REMOVE); 
		remove.setDataProtocol(DSProtocol.POSTPARAMS); 
		
		final OperationBinding update = new OperationBinding(); 
		update.setOperationType(DSOperationType.UPDATE); 
		update.setDataProtocol(DSProtocol.POSTPARAMS); 
		

		setOperationBindings(fetch, add, remove, update); 

		/* Formato y URLs */
		setDataFormat(DSDataFormat.JSON); 

		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		String adicionales=sph.getAdicionales();
		// Each operation gets its own module URL with the getAdicionales suffix appended, for
		// example getJsonUrlModule(FETCH, "qcad_docu_consul") followed by that suffix.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales); 
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales); 
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);  
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);  
		
	}		
}
