/*
 * Describes the server module "res_aux_subc" as a SmartGWT REST data source, reached through a
 * single lazily created instance from getInstance. The static AddData and RemoveData helpers route
 * records through that instance. The constructor declares eleven fields: account class, group,
 * major account, catalog and auxiliary identifiers; account name and code text; a boolean "boton"
 * column; and company and operation-centre keys. It then binds fetch, add, remove and update as
 * POST-parameter requests with JSON responses, at URLs derived from the module name.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCATAuxiliarPorSubcuentaDS extends RestDataSource {
	/**
	 * Holds the one shared instance; null until getInstance is first called.
	 */
	private static QCATAuxiliarPorSubcuentaDS instance = null;
    private static final String mod_name = "res_aux_subc";
    /**
     * Builds the instance once and returns the same object on every later call, so all screens
     * share its configuration.
     */
    public static QCATAuxiliarPorSubcuentaDS getInstance() {
        if (instance == null) {
            instance = new QCATAuxiliarPorSubcuentaDS(mod_name);
        }
		return instance;   	

	}
	/**
	 * Uses the shared instance directly; calling this before getInstance throws a
	 * NullPointerException because instance is still null.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}
	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	/**
	 * The module name passed in is not applied as the data source ID here; the URLs below read
	 * mod_name directly.
	 */
	private QCATAuxiliarPorSubcuentaDS(String id){

		int cnt =0;
		DataSourceField[]  fields;
	    // Eleven slots, matching the eleven assignments below, after which cnt is 11. A new field
	    // needs a larger array, or the extra assignment throws ArrayIndexOutOfBoundsException.
	    fields = new DataSourceField[11];

	    cnt=0;

		
		// The four account hierarchy levels and the auxiliary id are primary-key columns; together
		// with id_cia and id_cen_op they form a seven-part key.
		fields[cnt] = new DataSourceIntegerField("id_clase_cuenta","id_clase_cuenta");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_grupo_cuenta","id_grupo_cuenta");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_cuenta_mayor","id_cuenta_mayor");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_catalogo","id_catalogo");
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);		
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_auxiliar","id_auxiliar");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		// The name, account code, "boton" and auxiliary text fields carry no key flag and act as
		// plain data columns.
		fields[cnt] = new DataSourceTextField("nombre_cuenta","nombre_cuenta");  		
		cnt++;
		
		fields[cnt] = new DataSourceTextField("cuenta","cuenta");  		
		cnt++;
		
		fields[cnt] = new DataSourceBooleanField("boton","boton");		
		cnt++;
		fields[cnt] = new DataSourceTextField("auxiliar","auxiliar");  		
		cnt++;
		
		fields[cnt] = new DataSourceIntegerField("id_cia","id_cia");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;	
		// Marked as key but, unlike the other key fields, leaves required at the field's default
		// setting.
		fields[cnt] = new DataSourceIntegerField("id_cen_op","id_cen_op");   
		fields[cnt].setPrimaryKey(true);		
		cnt++; 
		        
		
    	// Installs the fields in array order, so key and data columns keep the sequence written
    	// above.
    	setFields(fields);

    	OperationBinding get = new OperationBinding();
    	get.setOperationType(DSOperationType.FETCH);
    	// Each operation posts its request data as form parameters.
    	get.setDataProtocol(DSProtocol.POSTPARAMS); 
    	OperationBinding add = new OperationBinding();
    	add.setOperationType(DSOperationType.ADD);
    	add.setDataProtocol(DSProtocol.POSTPARAMS); 
    	OperationBinding remove = new OperationBinding();
    	remove.setOperationType(DSOperationType.REMOVE);
    	remove.setDataProtocol(DSProtocol.POSTPARAMS); 
    	OperationBinding update = new OperationBinding();
    	update.setOperationType(DSOperationType.UPDATE);
    	update.setDataProtocol(DSProtocol.POSTPARAMS); 
		setOperationBindings(get, add, remove, update);
    	// Service replies are read as JSON.
    	setDataFormat(DSDataFormat.JSON);
    	
    	// Each URL is the per-operation module URL with the getAdicionales string appended
    	// verbatim; only the operation type changes between the four calls.
    	ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
    	String adicionales=sph.getAdicionales();
       	setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
    	setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
    	setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
    	setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);	 
	}
}
