/*
 * SmartGWT data source for a detailed catalog view. It adds a company id, a catalog state,
 * per-level digit columns and a retencion text column to the catalog fields. Fetch and update use
 * the cat_detail module, while removal goes to the catalogo module. getInstance builds a single
 * instance lazily, and the static AddData and RemoveData helpers share it.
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

public class CatalogoDetailDS extends CompanyDS {
	
	private static CatalogoDetailDS instance = null;
	
	private static final String mod_name= "cat_detail";
	public static CatalogoDetailDS getInstance(){
		if(instance == null)
			instance = new CatalogoDetailDS(mod_name);
		return instance;
	}
	
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	private CatalogoDetailDS(String id){
		// The hidden key spans six integers: catalog, company, major account, group, class and
		// catalog state. Every update or remove request therefore carries all six.
		DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo", "Catálogo");
		id_catalogo.setPrimaryKey(true);
		id_catalogo.setHidden(true);
		
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Cia");
		id_cia.setPrimaryKey(true);
		id_cia.setHidden(true);;
		
		DataSourceIntegerField id_cuent_may = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor");
		id_cuent_may.setPrimaryKey(true);
		id_cuent_may.setHidden(true);
		
		DataSourceIntegerField id_grup_cuent = new DataSourceIntegerField("id_grupo_cuenta","Grupo Cuenta");
		id_grup_cuent.setPrimaryKey(true);
		id_grup_cuent.setHidden(true);
		
		DataSourceIntegerField id_clas_cuent = new DataSourceIntegerField("id_clase_cuenta", "Clase Cuenta");
		id_clas_cuent.setPrimaryKey(true);
		id_clas_cuent.setHidden(true);
		
		// id_estado_catalogo is both a required field and part of the hidden key.
		DataSourceIntegerField est_cat = new DataSourceIntegerField("id_estado_catalogo","Estado Catálogo",32,true);
		est_cat.setPrimaryKey(true);
		est_cat.setHidden(true);
		
		DataSourceIntegerField tipo_ret = new DataSourceIntegerField("id_tipo_retencion","Tipo Retención",32,true);
		est_cat.setPrimaryKey(true);
		est_cat.setHidden(true);
		
		// The flag lengths here are 3, 4, 1 and 2, and only usa_tercero is required. In
		// CatalogoDS, by contrast, all four flags are optional with length 1.
		DataSourceBooleanField usa_tercero= new DataSourceBooleanField("usa_tercero", "Usa Terc",3,true);
		
		DataSourceBooleanField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar", "Usa Aux",4,false);
		
		DataSourceBooleanField usa_cen_cto = new DataSourceBooleanField("usa_cen_cto", "Usa Cen. Cost",1,false);
		
		DataSourceBooleanField usa_sub_cen_cto = new DataSourceBooleanField("usa_sub_cen_cto", "Usa Sub Cen. Cost",2,false);
		
		// cla_dig, gru_dig, may_dig and digitos hold the digit strings shown under Clase, Grupo,
		// Cuenta Mayor and Dígitos. Their lengths are 3, 3, 4 and 4, and all four are required.
		DataSourceTextField digcla = new DataSourceTextField("cla_dig", "Clase",3,true);
		
		DataSourceTextField digrup = new DataSourceTextField("gru_dig", "Grupo",3,true);
		
		DataSourceTextField dig = new DataSourceTextField("may_dig", "Cuenta Mayor",4,true);
		
		DataSourceTextField digcat = new DataSourceTextField("digitos", "Dígitos",4,true);
		
		DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre",125,true);
		
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto",32,true);
		
		DataSourceBooleanField corr= new DataSourceBooleanField("corriente", "Corriente",1,false);
		
		DataSourceBooleanField act= new DataSourceBooleanField("activo", "Activo",1,false);
		
		// retencion is an optional text column of up to 10 characters.
		DataSourceTextField reten = new DataSourceTextField("retencion", "Retención",10,false);
		
		DataSourceBooleanField rec= new DataSourceBooleanField("aplica_reciproca", "Reciproca",1,false);
		
		// The argument order fixes the field order: company first, then the keys, digit columns,
		// name, usage flags, retencion and the status flags.
		this.setFields(id_cia,id_catalogo,id_cuent_may,id_grup_cuent,id_clas_cuent,est_cat,digcla,digrup,dig,digcat,nombre,usa_tercero,usa_auxiliar,usa_cen_cto,usa_sub_cen_cto,reten,corr,act,rec);
		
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

		// All four bindings use POSTPARAMS, so each request sends record values as POST form
		// parameters and expects JSON back.
		this.setOperationBindings(fetch,add,remove,update);
		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();;
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name ) + adicionales);
		// Removal is served by the catalogo module
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,CatalogoDS.mod_name ) + adicionales);
		// Updates go back to this module's own URL, so removal is the only operation routed
		// elsewhere.
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name ) + adicionales);
	}
}
