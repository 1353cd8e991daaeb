/*
 * Describes the server module "qcat_mov_cla" as a SmartGWT REST data source reached through one
 * lazily built instance from getInstance. The static AddData and RemoveData helpers route records
 * through that instance. The constructor declares five fields: company, operation centre, account
 * class id, an integer "cla_dig" and a text "nom_cla". All five are flagged as primary keys. The
 * four CRUD operations are bound to POST-parameter requests with JSON responses, at URLs built
 * from the module name.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCATClaseCuentaDS extends RestDataSource {
	/**
	 * The one shared instance; stays null until the first getInstance call.
	 */
	private static QCATClaseCuentaDS instance = null;
    private static final String mod_name = "qcat_mov_cla"; 
    /**
     * Creates the data source once with ID "qcat_mov_cla" and returns that same object afterwards.
     */
    public static QCATClaseCuentaDS getInstance() {
        if (instance == null) {
            instance = new QCATClaseCuentaDS(mod_name);
        }
		return instance;   	

	}
	/**
	 * Does not create the instance itself; invoking it before getInstance throws a
	 * NullPointerException.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}
	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	private QCATClaseCuentaDS(String id){	
		setID(id);	
		int cnt =0;
		DataSourceField[]  fields;
	    // Array length 5 matches the five assignments that follow; adding a field requires
	    // enlarging it first.
	    fields = new DataSourceField[5];

	    cnt=0;

		// All five fields, the text name included, are primary keys, so the full five-value
		// combination identifies a record.
		fields[cnt] = new DataSourceIntegerField("id_cia","id_cia");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_cen_op","id_cen_op");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_clase_cuenta","id_clase_cuenta");  		
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("cla_dig","cla_dig");
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		
		cnt++;
		fields[cnt] = new DataSourceTextField("nom_cla","nom_cla");	
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);		
		cnt++;	
    	// Fields are registered in the order they were filled in.
    	setFields(fields);
 
    	OperationBinding get = new OperationBinding();
    	get.setOperationType(DSOperationType.FETCH);
    	// Request data for every operation travels as POST parameters.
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
    	// Service replies are expected as JSON.
    	setDataFormat(DSDataFormat.JSON);
    	
    	// Each operation's URL is its module URL followed directly by the getAdicionales string;
    	// only the operation type differs between the four.
    	ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
    	String adicionales=sph.getAdicionales();
       	setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
    	setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
    	setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
    	setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);	 

	}
}
