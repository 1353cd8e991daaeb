/*
 * Describes one server module, "qcat_sal", as a SmartGWT REST data source that the client UI can
 * fetch from and add, update or remove records through. getInstance builds the single shared
 * instance on first call; the static AddData and RemoveData helpers then route records through it.
 * The constructor declares thirteen fields, most of them integer key columns plus period, balance
 * type and debit, credit and balance amounts. It binds the four CRUD operations to POST parameters
 * with JSON responses, at URLs taken from ServicesPropertiesHandler.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCATAuxiliarPorSubSaldosDS extends RestDataSource{

	/**
	 * Shared lazily created instance; stays null until getInstance runs, and the static helpers
	 * below rely on it being set.
	 */
	private static QCATAuxiliarPorSubSaldosDS instance = null;
	private static final String mod_name = "qcat_sal"; 
	/**
	 * Creates the instance only on the first call and returns that same object on every later
	 * call, so every caller shares one data source whose ID is "qcat_sal".
	 */
	public static QCATAuxiliarPorSubSaldosDS getInstance() {
        if (instance == null) {
            instance = new QCATAuxiliarPorSubSaldosDS(mod_name);
        }
		return instance;   	

	}
	/**
	 * Delegates to the shared instance without creating it, so getInstance must have been called
	 * first or this throws a NullPointerException.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}
	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	/**
	 * The id passed in is mod_name, so the data source ID matches the module name used to build
	 * the service URLs below.
	 */
	private QCATAuxiliarPorSubSaldosDS(String id){	
		setID(id);	
		int cnt =0;
		DataSourceField[]  fields;
	    // The array length must equal the number of fields filled in: thirteen slots for thirteen
	    // assignments, leaving cnt at 13. Adding a field without enlarging it throws
	    // ArrayIndexOutOfBoundsException.
	    fields = new DataSourceField[13];

	    cnt=0;

		
		
    	// Nine of the integer columns are marked as primary key, so a record is identified by all
    	// of them together. setRequired(false) keeps client validation from demanding them on
    	// input.
    	fields[cnt] = new DataSourceIntegerField("id_cia","id_cia");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_cen_op","id_cen_op");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_vigencia","id_vigencia");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_periodo_contable","id_periodo_contable");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		// Display text for the period; it is not part of the key.
		fields[cnt] = new DataSourceTextField("nom_periodo","nom_periodo");
		cnt++;
		
		
		
		fields[cnt] = new DataSourceIntegerField("id_catalogo","id_catalogo");  		
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_cuenta_mayor","id_cuenta_mayor");
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_grupo_cuenta","id_grupo_cuenta");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);
		cnt++;
		fields[cnt] = new DataSourceIntegerField("id_clase_cuenta","id_clase_cuenta");   
		fields[cnt].setPrimaryKey(true);
		fields[cnt].setRequired(false);		
		cnt++;
		
		fields[cnt] = new DataSourceTextField("tipo_saldo","tipo_saldo");  		
		cnt++;
		// Debit and credit carry a display title and a length of 15; saldo below is declared
		// without a length.
		fields[cnt] = new DataSourceFloatField("debito", "Debito", 15);
		cnt++;
		fields[cnt] = new DataSourceFloatField("credito", "Credito", 15);
		cnt++;
		fields[cnt] = new DataSourceFloatField("saldo", "Saldo");
		fields[cnt].setPrimaryKey(false);
		fields[cnt].setRequired(false);
		
		cnt++; 
    	// Registers the fields in array order; the order here is the order the fields are defined
    	// on the data source.
    	setFields(fields);
    	
    	OperationBinding get = new OperationBinding();
    	get.setOperationType(DSOperationType.FETCH);
    	// Every operation sends its request data as HTTP POST parameters rather than a JSON or XML
    	// body.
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
    	// Responses from the service are parsed as JSON.
    	setDataFormat(DSDataFormat.JSON);
    	
    	// Each URL is the module URL for that operation type followed directly by the extra string
    	// from getAdicionales. All four URLs therefore share the same suffix and differ only in
    	// the operation type passed.
    	ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
    	String adicionales=sph.getAdicionales();
       	setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
    	setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
    	setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
    	setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);	 
	}
}
