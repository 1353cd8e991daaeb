/*
 * Provides a read-only short view of the account catalog from the cat_short module through one
 * lazily created instance. The constructor sets up a hidden integer key, the digits, a short name
 * and two usage flags, binds only fetch over HTTP POST parameters, and reads JSON from a single
 * fetch URL.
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

public class CatalogoShortDS extends CompanyDS{
	/**
	 * Created on the first getInstance call and then reused.
	 */
	private static CatalogoShortDS instance = null;
	private static final String mod_name="cat_short";

	public static CatalogoShortDS getInstance() {
		if (instance == null)
			instance = new CatalogoShortDS(mod_name);
		return instance;
	}
	
	/**
	 * Needs getInstance to have run, because instance starts as null.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
	private CatalogoShortDS(String ID) {
		
		// Hidden integer primary key, so widgets display digits and short name while records are
		// still identified by id_catalogo.
		DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo", "Catálogo");
		id_catalogo.setPrimaryKey(true);
		id_catalogo.setHidden(true);
		
		// Three-character text with no required flag, like the two optional usa_ flags below.
		DataSourceTextField digcat = new DataSourceTextField("digitos", "Digitos", 3);
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto", "Nombre Corto", 128,true);
		DataSourceBooleanField usa_tercero = new DataSourceBooleanField("usa_tercero", "Usa Ter", 4,false);
		DataSourceBooleanField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar", "Usa Aux", 4,false);
		
		//fields
		setFields(id_catalogo, digcat, nom_co, usa_tercero, usa_auxiliar);
		//operations & DS
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		// Only fetch is bound and only a fetch URL is set, so list and lookup requests are the
		// only ones configured here.
		setOperationBindings(fetch);
		
		//DS
		
		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		// The fetch URL is the module URL for cat_short followed directly by the adicionales
		// suffix.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name) + adicionales);
		
	}

}
