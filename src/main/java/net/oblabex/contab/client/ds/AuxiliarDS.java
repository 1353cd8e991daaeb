/*
 * Builds one shared client-side data source for the "auxiliar" module, with its record fields and
 * the JSON service URLs for fetch, add, remove and update. getInstance creates it on first use.
 * The package-level AddData and RemoveData helpers then act on that same stored object. Every
 * operation sends its data as POST parameters and reads a JSON reply. Each URL comes from
 * ServicesPropertiesHandler for this module, followed by one shared suffix.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class AuxiliarDS extends CompanyDS {

	/**
	 * Stays null until the first getInstance call. Every later call returns the same object, so
	 * field and URL setup runs only once.
	 */
	private static AuxiliarDS instance = null;

	public static AuxiliarDS getInstance() {
		if (instance == null) {
			instance = new AuxiliarDS(mod_name);
		}
		return instance;
	}
	
	/**
	 * getInstance must have run first, because until then instance is null and this call throws
	 * NullPointerException. The record is sent to the add URL set in the constructor, and
	 * RemoveData below works the same way with the remove URL.
	 */
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	/**
	 * This is a compile-time constant, so it is already set when getInstance passes it to the
	 * constructor. It serves both as the data source ID and as the module name in every service
	 * URL.
	 */
	private final static String mod_name = "auxiliar";

	private AuxiliarDS(String DSID) {
		this.setID(DSID);
		
        DataSourceIntegerField id_auxiliar = new DataSourceIntegerField("id_auxiliar", "ID");
        // Marking several fields as primary keys makes the key composite. SmartGWT matches records
        // by all key values together when it applies update and remove results to cached data.
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setHidden(true);
        
        DataSourceIntegerField id_cla_cue = new DataSourceIntegerField("id_clase_cuenta", "Clase Cuenta");
        id_cla_cue.setPrimaryKey(true);
        id_cla_cue.setRequired(true);
        DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta", "Grupo Cuenta");
        id_grupo_cuenta.setPrimaryKey(true);
        id_grupo_cuenta.setRequired(true);        
        DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor", "Cuenta Mayor");
        id_cuenta_mayor.setPrimaryKey(true);
        id_cuenta_mayor.setRequired(true);
        DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo", "Catálogo");
        id_catalogo.setPrimaryKey(true);        
        id_catalogo.setRequired(true);
        DataSourceIntegerField id_tipo_sub_aux = new DataSourceIntegerField("id_tipo_sub_aux", "Sub Auxiliar");        
        id_tipo_sub_aux.setPrimaryKey(true);
        
        // Text field arguments are name, title, length and required, so the code is limited to 5
        // characters and must be filled in.
        DataSourceTextField cod_aux = new DataSourceTextField("cod_aux", "Codigo Auxiliar", 5, true);
        
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre", 128, true);      
        DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto",32,true);
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo",1);              
        DataSourceFloatField porc  = new DataSourceFloatField("porcentaje", "Porcentaje",2);
     
        
        
		// The order given here becomes the default field order in components bound to this data
		// source.
		setFields(id_auxiliar,id_cla_cue,id_grupo_cuenta,
				id_cuenta_mayor,id_catalogo,cod_aux,nombre, nom_co,activo,porc);
		

		// With POSTPARAMS, each request's data goes out as HTTP POST parameters. All four bindings
		// below use the same protocol.
		OperationBinding operationBinding1 = new OperationBinding();
		operationBinding1.setOperationType(DSOperationType.FETCH);
		operationBinding1.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding operationBinding2 = new OperationBinding();
		operationBinding2.setOperationType(DSOperationType.ADD);
		operationBinding2.setDataProtocol(DSProtocol.POSTPARAMS);
		
		OperationBinding operationBinding3 = new OperationBinding();
		operationBinding3.setOperationType(DSOperationType.REMOVE);
		operationBinding3.setDataProtocol(DSProtocol.POSTPARAMS);
		
		OperationBinding operationBinding4 = new OperationBinding();
		operationBinding4.setOperationType(DSOperationType.UPDATE);
		operationBinding4.setDataProtocol(DSProtocol.POSTPARAMS);
		
		setOperationBindings(operationBinding1, operationBinding2,
				operationBinding3, operationBinding4);
		// Replies from all four URLs are parsed as JSON.
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The suffix is read once and appended to each operation's URL. For example, the fetch URL
		// is the module fetch URL for "auxiliar" followed by this string.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);

	}
}
