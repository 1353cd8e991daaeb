/*
 * Sets up one shared client-side REST data source for the "qcat_vigper_mov" module, whose rows
 * carry a period name, a name, and four amounts (saldo_anterior, mvto_debito, mvto_credito and
 * nuevo_saldo) under a key of company, centre, vigencia, period and account level ids. getInstance
 * builds it on first use. The constructor lists 15 fields, binds all four CRUD operations to POST
 * parameters with JSON responses, and sets a URL for each from the module name and a shared
 * suffix. The static AddData and RemoveData helpers need getInstance to have run, since they call
 * the stored instance directly.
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

public class QCATAnalisisVigPerMovimientoContableDS extends RestDataSource{
	
	/**
	 * Assigned only inside getInstance; null before the first call.
	 */
	private static QCATAnalisisVigPerMovimientoContableDS instance = null;

	//Rutas
	private static final String mod_name = "qcat_vigper_mov";
	
	/**
	 * The first call constructs and stores the data source with ID mod_name; every later call
	 * returns that stored object.
	 */
	public static QCATAnalisisVigPerMovimientoContableDS getInstance() {  
	      if (instance == null) {  
	           instance = new QCATAnalisisVigPerMovimientoContableDS(mod_name);  
	      }  
	      return instance;  
	      }  

	/**
	 * Throws a NullPointerException if called before getInstance has set instance.
	 */
	static void AddData(Record record){
		instance.addData(record);
	}
	
	static void RemoveData(Record record){
		instance.removeData(record);
	}
	
	private QCATAnalisisVigPerMovimientoContableDS(String _id){
		setID(_id);
		Integer i=0;
		// Fifteen fields use indexes 0 to 14: nine key fields, then six plain ones. Inserting a
		// field means raising this size and shifting nothing else, because i advances after each
		// assignment.
		DataSourceField[] fields = new DataSourceField[15];
		// The first nine fields, through id_auxiliar, form the composite primary key, and none of
		// them is required.
		fields[i] = new DataSourceIntegerField("id_cia", "id_cia"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceIntegerField("id_cen_op", "id_cen_op"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceIntegerField("id_vigencia", "id_vigencia"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
		fields[i] = new DataSourceIntegerField("id_catalogo", "id_catalogo"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        fields[i] = new DataSourceIntegerField("id_auxiliar", "id_auxiliar"); fields[i].setPrimaryKey(true); fields[i].setRequired(false); i++;
        // The remaining six fields are not keys and set neither required nor length, so they keep
        // the library defaults.
        fields[i] = new DataSourceTextField("nom_periodo", "nom_periodo"); i++;
        fields[i] = new DataSourceTextField("nombre", "nombre"); i++;
        // The four amount fields are floats, so decimal balances keep their fraction.
        fields[i] = new DataSourceFloatField("saldo_anterior", "saldo_anterior"); i++;
        fields[i] = new DataSourceFloatField("mvto_debito", "mvto_debito"); i++;
		fields[i] = new DataSourceFloatField("mvto_credito", "mvto_credito"); i++;
		fields[i] = new DataSourceFloatField("nuevo_saldo", "nuevo_saldo"); i++;
		
		this.setFields(fields);
	    // Every operation posts its data as request parameters.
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

        this.setOperationBindings(fetch, add , remove, update);
		// Server replies to all four operations are parsed as JSON.
		this.setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();		
		// Read once at construction and appended unchanged to each of the four URLs below.
		String adicionales = sph.getAdicionales();
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
	}
}
