/*
 * Declares a RestDataSource-based source, through CompanyDS, with twenty fields and a three-part
 * key, and binds fetch, add, remove and update to URLs built from the module name qcad_cad. The
 * private constructor does everything in one pass: it fills the field array, registers it,
 * attaches the four operation bindings, sets JSON as the data format and then asks
 * ServicesPropertiesHandler for the URLs. getInstance is the only way to build the object. The
 * static AddData and RemoveData helpers forward records to whatever object getInstance last
 * stored.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.types.DateDisplayFormat;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

//Comprobantes de contabilidad
public class QCADDS extends CompanyDS {
	/**
	 * Set only by getInstance. AddData and RemoveData dereference it, so calling them before
	 * getInstance has run throws a NullPointerException.
	 */
	private static QCADDS instance; 
	/**
	 * Module name passed to getJsonUrlModule for each operation URL and handed to the constructor.
	 */
	private static String mod_name="qcad_cad";
	
	/**
	 * Each call constructs a new data source and overwrites instance, so the static helpers act on
	 * the most recently built one.
	 */
	public static QCADDS getInstance() { 
		instance = new QCADDS(mod_name) ; 
		return instance; 
	}
	
	/**
	 * Sends rec through the add operation, and so to the add URL set in the constructor.
	 */
	static void AddData(Record rec)
	{
		instance.addData(rec);
	}  
	
	static void RemoveData(Record rec)
	{
		instance.removeData(rec);
	}
	
	private QCADDS(String id) { 
		int i=0;
		// The length must equal the number of fields filled below, which is twenty. Adding a field
		// without enlarging the array throws ArrayIndexOutOfBoundsException, and a larger array
		// leaves null slots that are still passed to setFields.
		DataSourceField[] registro= new DataSourceField[20];
		// id_cad, id_vigencia and id_cen_op are all marked as primary keys, so a record is
		// identified by the three values together.
		registro[i] = new DataSourceIntegerField("id_cad" , "id_cad"); 
		registro[i].setPrimaryKey(true); 
		registro[i].setRequired(false); 
		i++;		
		registro[i] = new DataSourceIntegerField("id_vigencia" , "id_vigencia"); 
		registro[i].setPrimaryKey(true); 
		registro[i].setRequired(false);  
		i++;
		registro[i] = new DataSourceIntegerField("id_cen_op" , "id_cen_op"); 
		registro[i].setPrimaryKey(true); 
		registro[i].setRequired(false); 
		i++;
		// Unlike the three fields above, the period id is not part of the key.
		registro[i] = new DataSourceIntegerField("id_periodo_contable" , "id_periodo_contable"); 
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false);
		i++;
		registro[i] = new DataSourceDateField("fecha_cad" , "fecha_cad"); 
		// Shows the date in year, month, day order, separated by slashes.
		registro[i].setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
		registro[i].setPrimaryKey(false); 
		registro[i].setRequired(false); 
		i++;
		// Each total is a float field read as the server sends it; nothing here computes
		// diferencia from the debit and credit.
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
		
		registro[i]=new DataSourceTextField("nombre_genero", "nombre_genero");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_ter_reviso", "id_ter_reviso");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceTextField("nombre_reviso", "nombre_reviso");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("id_ter_aprobo", "id_ter_aprobo");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceTextField("nombre_aprobo", "nombre_aprobo");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i] = new DataSourceDateField("fecha_cad2" , "fecha_cad2"); 
		registro[i].setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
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
		
		registro[i]=new DataSourceTextField("completo", "completo");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		registro[i]=new DataSourceIntegerField("num_mov", "num_mov");
		registro[i].setPrimaryKey(false);
		registro[i].setRequired(false);
		i++;
		
		// Fields go in array order, so the order above is the declared field order.
		setFields(registro);
		
		/* Operations */
		final OperationBinding fetch = new OperationBinding(); 
		fetch.setOperationType(DSOperationType.FETCH); 
		// POSTPARAMS sends the request values as HTTP POST parameters.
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

		/* Formate y URLs */
		setDataFormat(DSDataFormat.JSON); 			
		ServicesPropertiesHandler sph=null;
		sph = ServicesPropertiesHandler.getInstance();
		// Suffix that is appended to each operation URL below.
		String adicionales=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales); 
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales); 
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);  
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales); 
	} 
}
