/*
 * Provides the "aux_short" data source, which holds three fields: a hidden numeric key, a required
 * 5-character code and a required 80-character name. It is built on the first getInstance call and
 * then shared. AddData and RemoveData act on that shared object. All four operations post
 * parameters to URLs derived from the module name and a shared suffix, and they read JSON replies.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class AuxiliarShortDS extends CompanyDS {

	/**
	 * Null until getInstance first runs, then reused for every call.
	 */
	private static AuxiliarShortDS instance = null;

	public static AuxiliarShortDS getInstance() {
		if (instance == null) {
			instance = new AuxiliarShortDS(mod_name);
		}
		return instance;
	}
	
	/**
	 * Works only after getInstance has set instance, otherwise it throws NullPointerException. The
	 * same holds for RemoveData.
	 */
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}

	/**
	 * Module name used to build each service URL below.
	 */
	private final static String mod_name = "aux_short";

	private AuxiliarShortDS(String DSID) {
		
        // This is the only key field. It is hidden, so bound grids show just the code and name.
        DataSourceIntegerField id_auxiliar = new DataSourceIntegerField("id_auxiliar", "Auxiliar");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setHidden(true);
        
        DataSourceTextField cod_aux = new DataSourceTextField("cod_aux", "Cod. Aux", 5, true);
        
        DataSourceTextField nombre = new DataSourceTextField("nombre", "Nombre", 80, true);      

        setFields(id_auxiliar,cod_aux,nombre);
		

		// Fetch, add, remove and update all send their data as POST parameters.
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
		
		// The suffix is read once and appended to all four module URLs.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);

	}
}
