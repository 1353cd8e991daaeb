/*
 * Describes to SmartGWT the records of the qcat_aux_mov service module: seven integer identifiers
 * and the text code cod_aux, which together form the key, plus a name and a balance. getInstance
 * creates the single instance lazily. The private constructor sets the ID, the fields, four
 * POST-parameter operation bindings, JSON format and per-operation URLs. The static AddData and
 * RemoveData helpers act on that instance and rely on getInstance having been called first.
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

public class QCATAnalisisAuxiliarMovimientoContableDetalladoDS extends
		RestDataSource {
	
	// metadata

	private static QCATAnalisisAuxiliarMovimientoContableDetalladoDS instance = null;
	/**
	 * Serves both as the DataSource ID passed by getInstance and as the module key for every URL,
	 * so renaming it moves both.
	 */
	private static final String mod_name = "qcat_aux_mov";

	public static QCATAnalisisAuxiliarMovimientoContableDetalladoDS getInstance() {
		
		// Only the first call builds the DataSource; later calls return the same object with the
		// URLs resolved at that first call.
		if (instance == null) {
			instance = new QCATAnalisisAuxiliarMovimientoContableDetalladoDS(mod_name);
		}
		
		return instance;
	}

	@SuppressWarnings({ "unused" })
	static void AddData(Record newParameterRecord) {
		// Throws NullPointerException if getInstance has not yet created the instance; RemoveData
		// has the same precondition.
		instance.addData(newParameterRecord);
	}

	@SuppressWarnings({ "unused" })
	static void RemoveData(Record newParameterRecord) {
		instance.removeData(newParameterRecord);
	}
	//------------------------------------------------------------------------------------
	// datasource
    private QCATAnalisisAuxiliarMovimientoContableDetalladoDS(String ID) {
	    // Definir Identificador unico
		setID(ID);
		
        DataSourceField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
        // The integer identifiers are all primary keys, making a composite key for matching
        // records on update and remove. Marking them not required keeps partial records from
        // failing client validation.
        id_cia.setPrimaryKey(true);
        id_cia.setRequired(false);
		
        DataSourceField id_cen_op = new DataSourceIntegerField(
                "id_cen_op", "id_cen_op");
        id_cen_op.setPrimaryKey(true);
        id_cen_op.setRequired(false);
        
        DataSourceField id_catalogo = new DataSourceIntegerField(
                "id_catalogo", "id_catalogo");
        id_catalogo.setPrimaryKey(true);
        id_catalogo.setRequired(false);
        
        DataSourceField id_cuenta_mayor = new DataSourceIntegerField(
                "id_cuenta_mayor", "id_cuenta_mayor");
        id_cuenta_mayor.setPrimaryKey(true);
        id_cuenta_mayor.setRequired(false);
        
        DataSourceField id_grupo_cuenta = new DataSourceIntegerField(
                "id_grupo_cuenta", "id_grupo_cuenta");
        id_grupo_cuenta.setPrimaryKey(true);
        id_grupo_cuenta.setRequired(false);
        
        DataSourceField id_clase_cuenta = new DataSourceIntegerField(
                "id_clase_cuenta", "id_clase_cuenta");
        id_clase_cuenta.setPrimaryKey(true);
        id_clase_cuenta.setRequired(false);
        
        DataSourceField id_auxiliar = new DataSourceIntegerField(
                "id_auxiliar", "id_auxiliar");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setRequired(false);
        
        DataSourceField cod_aux = new DataSourceTextField("cod_aux", "cod_aux");
        // cod_aux is the only text column in the key, so records sharing every integer identifier
        // are told apart by this code.
        cod_aux.setPrimaryKey(true);
        cod_aux.setRequired(false);
        
        // nombre and saldo are neither keys nor given any required setting here, so they keep the
        // field defaults.
        DataSourceField nombre = new DataSourceTextField("nombre", "nombre");
        
        // The third argument, 15, is the field length for the balance value.
        DataSourceField saldo = new DataSourceFloatField("saldo", "saldo", 15);

		setFields(
				id_cia,
				id_cen_op,
				id_catalogo,
				id_cuenta_mayor,
				id_grupo_cuenta,
				id_clase_cuenta,
				id_auxiliar,
				cod_aux,
				nombre,
				saldo
		);
		
		//definir operaciones
        OperationBinding fetchOperation = new OperationBinding();
        fetchOperation.setOperationType(DSOperationType.FETCH);
        // All four operations send their data as HTTP POST form parameters, so the server reads
        // one request style for fetch, add, remove and update.
        fetchOperation.setDataProtocol(DSProtocol.POSTPARAMS);
        
        
        OperationBinding addOperation = new OperationBinding();
        addOperation.setOperationType(DSOperationType.ADD);
        addOperation.setDataProtocol(DSProtocol.POSTPARAMS);
        
        OperationBinding removeOperation = new OperationBinding();
        removeOperation.setOperationType(DSOperationType.REMOVE);
        removeOperation.setDataProtocol(DSProtocol.POSTPARAMS);
        
        OperationBinding updateOperation = new OperationBinding();
        updateOperation.setOperationType(DSOperationType.UPDATE);
        updateOperation.setDataProtocol(DSProtocol.POSTPARAMS);
        
        //asignar las operaciones al ds
        setOperationBindings(fetchOperation,addOperation,removeOperation,updateOperation);    
        
      //Guardar en formato json 
        setDataFormat(DSDataFormat.JSON);
        //asignación de modulos por operación
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Common suffix added to every operation URL. It is read once, when the constructor runs,
        // so later changes to it do not affect this instance.
        String com = sph.getAdicionales();
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+com);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+com);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+com);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+com);		
	}
}
