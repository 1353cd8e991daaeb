/*
 * SmartGWT data source for catalog entries, with fetch, add, update and remove all served by the
 * catalogo module. Each row is keyed by four integer ids: id_catalogo, id_cuenta_mayor,
 * id_grupo_cuenta and id_clase_cuenta. A row also carries digitos, nombre, nom_corto, an optional
 * retention type and boolean flags such as usa_tercero, usa_auxiliar, usa_cen_cto, corriente,
 * activo and aplica_reciproca. getInstance lazily creates one shared instance. The public mod_name
 * is also read by CatalogoDetailDS to route its removals here.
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

public class CatalogoDS extends CompanyDS {
	private static CatalogoDS instance = null;
	
	/**
	 * Public so that other data sources can build URLs for this module; CatalogoDetailDS uses it
	 * for its remove URL.
	 */
	public static final String mod_name= "catalogo";
	public static CatalogoDS getInstance(){
		if(instance == null)
			instance = new CatalogoDS(mod_name);
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}
	
	private CatalogoDS(String id){
		this.setID(id);
		// The third constructor argument is the field length. id_catalogo is hidden, while the
		// three parent ids below stay visible and required.
		DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo", "Catálogo",3);
		id_catalogo.setPrimaryKey(true);
		id_catalogo.setHidden(true);
		
		DataSourceIntegerField id_cuent_may = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor", 3);
		id_cuent_may.setPrimaryKey(true);
		id_cuent_may.setRequired(true);
		
		DataSourceIntegerField id_grup_cuent = new DataSourceIntegerField("id_grupo_cuenta","Grupo Cuenta", 3);
		id_grup_cuent.setPrimaryKey(true);
		id_grup_cuent.setRequired(true);
		
		DataSourceIntegerField id_clas_cuent = new DataSourceIntegerField("id_clase_cuenta", "Clase Cuenta", 3);
		id_clas_cuent.setPrimaryKey(true);
		id_clas_cuent.setRequired(true);
		
		// The flag fields use length 1 and required false, so a record may be saved without them.
		DataSourceBooleanField usa_tercero= new DataSourceBooleanField("usa_tercero", "Usa Tercero",1,false);
		
		DataSourceBooleanField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar", "Usa Auxiliar",1,false);
		
		DataSourceBooleanField usa_cen_cto = new DataSourceBooleanField("usa_cen_cto", "Usa Cen. Costo",1,false);
		
		DataSourceBooleanField usa_sub_cen_cto = new DataSourceBooleanField("usa_sub_cen_cto", "Usa Sub Cen. Costo",1,false);
		
		// id_tipo_retencion is an optional integer. By contrast, digitos, nombre and nom_corto are
		// required.
		DataSourceIntegerField tipo_ret = new DataSourceIntegerField("id_tipo_retencion","Tipo retención",32,false);
		
		DataSourceTextField dig = new DataSourceTextField("digitos", "Digitos",2,true);
		
		DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre",128,true);
		
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto",32,true);
		
		DataSourceBooleanField corr= new DataSourceBooleanField("corriente", "Corriente",1,false);
		
		DataSourceBooleanField act= new DataSourceBooleanField("activo", "Activo",1,false);
		
		DataSourceBooleanField rec= new DataSourceBooleanField("aplica_reciproca", "Reciproca",1,false);
		
		// The field order here differs from the declaration order: clase, grupo and cuenta mayor
		// come right after the catalog id.
		this.setFields(id_catalogo,id_clas_cuent,id_grup_cuent,id_cuent_may,usa_tercero,usa_auxiliar,usa_cen_cto,usa_sub_cen_cto,tipo_ret,dig,nombre,nom_co,corr,act,rec);
		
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
		
		// Binding all four operations enables fetch, add, remove and update. Each one is posted as
		// form parameters to its own URL, set below.
		this.setOperationBindings(fetch,add,remove,update);
		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();;
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name ) + adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name ) + adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name ) + adicionales);		
		
	}
}
