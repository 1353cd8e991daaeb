/*
 * Keeps one shared RestDataSource of sixteen fields for the module qcad_cad_cond, created lazily
 * the first time getInstance is called. Each of the four CRUD operations is sent as POST
 * parameters, answered in JSON and routed to its own URL. The static AddData and RemoveData
 * helpers forward records to that single object, so getInstance must run before either of them.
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

public class QCADDocuDescrDS extends RestDataSource {		
	/**
	 * Null until the first getInstance call; AddData and RemoveData throw a NullPointerException
	 * before then.
	 */
	private static QCADDocuDescrDS instance;
	private static final String mod_name="qcad_cad_cond";
	/**
	 * Builds the data source on the first call only, so every caller shares one set of field
	 * definitions and URLs.
	 */
	public static QCADDocuDescrDS getInstance() {
        if (instance == null) {
            instance = new QCADDocuDescrDS(mod_name);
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
	  
	private QCADDocuDescrDS(String id) { 
		int i=0;
		// Sized exactly for the sixteen fields below, so it must be enlarged along with any new
		// field.
		DataSourceField[] registro=new DataSourceField[16];
		// Five fields form the composite key here. id_periodo_contable is one of them, which is
		// not the case in QCADDS.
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
		// The center id stays part of the key but is hidden from components bound to this source.
		// Unlike its neighbours, it gets no setRequired call.
		registro[i].setHidden(true);
		i++;

		registro[i]=new DataSourceIntegerField("id_cia","id_cia");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;

		registro[i]=new DataSourceIntegerField("id_periodo_contable","id_periodo_contable");
		registro[i].setPrimaryKey(true);
		registro[i].setRequired(false);
		i++;

		// fecha_cad is a plain text field here, so its value is kept as the server sends it, with
		// no date type and no display format.
		registro[i] = new DataSourceTextField("fecha_cad" , "fecha_cad"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		
		registro[i]=new DataSourceFloatField("tot_debito", "tot_debito");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceFloatField("tot_credito", "tot_credito");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceFloatField("diferencia", "diferencia");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_ter_genero", "id_ter_genero");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_ter_reviso", "id_ter_reviso");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_ter_aprobo", "id_ter_aprobo");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceTextField("nom_cen_op", "nom_cen_op");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceTextField("nom_periodo", "nom_periodo");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		
		registro[i]=new DataSourceIntegerField("num_mov", "num_mov");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		setFields(registro);
		
		/* Operaciones */
		final OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		// Every operation uses POSTPARAMS, so request values travel as HTTP POST parameters.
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
		// Each URL is the module URL for that operation type followed by the getAdicionales
		// suffix. For example, fetch is getJsonUrlModule(FETCH, "qcad_cad_cond") with that suffix
		// appended.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales); 
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales); 
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);  
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);  	

	}		
}
