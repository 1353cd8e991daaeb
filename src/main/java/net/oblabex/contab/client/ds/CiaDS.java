/*
 * Declares the client data source for companies behind the cia module, built with the SimpleDS
 * helper methods rather than direct field and binding setup. The constructor calls init, adds an
 * integer key, a company name and an identification number, registers fetch, add, update and
 * remove with their JSON module URLs, and calls setAll last.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Implementación de DataSource para Compañía.
 */

public class CiaDS extends SimpleDS {

	/**
	 * Holds the object from the most recent getInstance call, and stays null until the first one.
	 */
	private static CiaDS instance = null;
	private static final String mod_name = "cia";

    /**
     * Retorna una instancia del DataSource.
     */
	public static CiaDS getInstance() {
		// A new CiaDS is built and stored on every call, so AddData and RemoveData act on
		// whichever one was built last.
		instance = new CiaDS(mod_name);
		return instance; 
	}
    
	/**
	 * Requires getInstance to have been called at least once.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
    /**
     * En el constructor del DataSource se establecen los campos y
     * operaciones (fetch, update, etc.).
     * @param ID es el identificador del DataSource.
     */
	private CiaDS(String ID) {

		setID(ID);
		
		// Called before any field or operation is added.
		init();
				
		addAnIntegerField("id_cia", "Compañía", true, false, true,IDS.Size.NO_SIZE.value);
		
		addATextField("raz_soc", "Razón social", false, true, false,128);
		
		addAnIntegerField("nro_iden", "N. Identificaci\u00f3n", false, true, false,32);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		// Each operation URL is the module URL for cia followed directly by adicionales.
		addOperation(DSOperationType.FETCH,sph.getJsonUrlModule(DSOperationType.FETCH,mod_name) + adicionales);
		addOperation(DSOperationType.ADD,sph.getJsonUrlModule(DSOperationType.ADD,mod_name) + adicionales);
		addOperation(DSOperationType.UPDATE,sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name) + adicionales);
		addOperation(DSOperationType.REMOVE,sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name) + adicionales);

		// Called last, after all three fields and all four operations have been added.
		setAll();
		
	}

}
