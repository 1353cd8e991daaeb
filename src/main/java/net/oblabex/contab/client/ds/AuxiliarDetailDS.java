/*
 * Defines the "aux_detail" client data source, created lazily and then shared. Its field list
 * pairs hidden key columns with four short text columns and the auxiliary code, name, status and
 * percentage. getInstance must run before AddData or RemoveData, since both use the stored object.
 * Fetch, add, remove and update each post parameters to their own URL and read JSON back. Each URL
 * is built from ServicesPropertiesHandler for this module plus a shared suffix.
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

public class AuxiliarDetailDS extends CompanyDS {

	/**
	 * Null until the first getInstance call. After that, all callers share this one object.
	 */
	private static AuxiliarDetailDS instance = null;

	public static AuxiliarDetailDS getInstance() {
		if (instance == null) {
			instance = new AuxiliarDetailDS(mod_name);
		}
		return instance;
	}
	
	/**
	 * Depends on getInstance having set instance, otherwise it throws NullPointerException.
	 * RemoveData below has the same requirement.
	 */
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	/**
	 * Used as the data source ID and as the module name inside each service URL.
	 */
	private final static String mod_name = "aux_detail";

	private AuxiliarDetailDS(String DSID) {
		this.setID(DSID);
		
        DataSourceIntegerField id_auxiliar = new DataSourceIntegerField("id_auxiliar", "ID");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setHidden(true);
        
        // This hidden key, together with id_auxiliar, identifies a record without showing either
        // value in bound grids.
        DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Cia");
        id_cia.setPrimaryKey(true);
        id_cia.setHidden(true);
        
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
        id_tipo_sub_aux.setRequired(true);
        
        // Here the code is limited to 3 characters, compared with 5 in the auxiliar data source,
        // and it is required.
        DataSourceTextField cod_aux = new DataSourceTextField("cod_aux", "Codigo Auxiliar", 3, true);
        
        // The name allows up to 500 characters and is required.
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre", 500, true);      
        DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto",32,true);
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo",1);              
        // The trailing true marks the percentage as required, so bound forms validate it before
        // saving.
        DataSourceFloatField porc  = new DataSourceFloatField("porcentaje", "Porcentaje",2,true);
        
        // Each of these four text fields holds up to 10 characters and carries a display title.
        DataSourceTextField dig_cat = new DataSourceTextField("cat_dig","Catálogo",10);        
        DataSourceTextField dig_cla = new DataSourceTextField("cla_dig","Clase Cuenta",10);
        DataSourceTextField dig_gru = new DataSourceTextField("gru_dig","Grupo Cuenta",10);
        DataSourceTextField dig_cue = new DataSourceTextField("may_dig","Cuenta Mayor",10);
        
        
        
        
		// The two key fields come first. The rest set the default display order: class, group,
		// major and catalog text, then code, name, status and percentage.
		setFields(id_auxiliar,id_cia,dig_cla,dig_gru,dig_cue,dig_cat,cod_aux,
				nombre,activo,porc);
		

		// Every binding sends its request data as HTTP POST parameters.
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
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The suffix is fetched once and appended to all four URLs, so every operation carries the
		// same extra string.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);

	}
}
