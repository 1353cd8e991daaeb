/*
 * Describes to SmartGWT the balance rows served by the qcat_sal_anl service module. Ten integer
 * identifiers form a composite key, followed by a period name, a balance type, and debit, credit
 * and balance amounts. getInstance lazily creates the one shared instance. Its constructor
 * declares the fields, binds the four CRUD operations to POST-parameter requests with JSON
 * responses, and builds each URL from the module name and a common suffix. AddData and RemoveData
 * use the shared instance and require getInstance to have run first.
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

public class QCATAnalisisAuxiliarSaldosDS extends RestDataSource {
	
	// metadata

	private static QCATAnalisisAuxiliarSaldosDS instance = null;
	/**
	 * Used both as the DataSource ID and as the module key for the four operation URLs, so one
	 * edit changes both.
	 */
	private static final String mod_name = "qcat_sal_anl";

	public static QCATAnalisisAuxiliarSaldosDS getInstance() {
		
		if (instance == null) {
			// The constructor runs only here and only once; the field list and URLs chosen then
			// stay fixed for every later caller.
			instance = new QCATAnalisisAuxiliarSaldosDS(mod_name);
		}
		
		return instance;
	}

	@SuppressWarnings({ "unused" })
	static void AddData(Record newParameterRecord) {
		// instance is still null if getInstance was never called, and this line then throws
		// NullPointerException; RemoveData behaves the same way.
		instance.addData(newParameterRecord);
	}

	@SuppressWarnings({ "unused" })
	static void RemoveData(Record newParameterRecord) {
		instance.removeData(newParameterRecord);
	}
	//------------------------------------------------------------------------------------
	// datasource
    private QCATAnalisisAuxiliarSaldosDS(String ID) {
	    // Definir Identificador unico
		setID(ID);
		
        DataSourceField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
        // Each of the ten integer identifiers is a primary key. Together they identify a balance
        // row for update and remove, and setRequired(false) lets records without some of them pass
        // client validation.
        id_cia.setPrimaryKey(true);
        id_cia.setRequired(false);
		
        DataSourceField id_catalogo = new DataSourceIntegerField("id_catalogo", "id_catalogo");
        id_catalogo.setPrimaryKey(true);
        id_catalogo.setRequired(false);
        
        DataSourceField id_auxiliar = new DataSourceIntegerField("id_auxiliar", "id_auxiliar");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setRequired(false);
        
        DataSourceField id_mae_ter = new DataSourceIntegerField("id_mae_ter", "id_mae_ter");
        id_mae_ter.setPrimaryKey(true);
        id_mae_ter.setRequired(false);
        
        DataSourceField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor");
        id_cuenta_mayor.setPrimaryKey(true);
        id_cuenta_mayor.setRequired(false);
        
        DataSourceField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta");
        id_grupo_cuenta.setPrimaryKey(true);
        id_grupo_cuenta.setRequired(false);
        
        DataSourceField id_clase_cuenta = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta");
        id_clase_cuenta.setPrimaryKey(true);
        id_clase_cuenta.setRequired(false);
        
        DataSourceField id_cen_op = new DataSourceIntegerField("id_cen_op", "id_cen_op");
        id_cen_op.setPrimaryKey(true);
        id_cen_op.setRequired(false);
        
        DataSourceField id_vigencia = new DataSourceIntegerField("id_vigencia", "id_vigencia");
        id_vigencia.setPrimaryKey(true);
        id_vigencia.setRequired(false);
        
        DataSourceField id_periodo_contable = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
        id_periodo_contable.setPrimaryKey(true);
        id_periodo_contable.setRequired(false);
        
        // nom_periodo and tipo_saldo are descriptive text, outside the key and left at the default
        // required setting.
        DataSourceField nom_periodo = new DataSourceTextField("nom_periodo", "nom_periodo");
        
        DataSourceField tipo_saldo = new DataSourceTextField("tipo_saldo", "tipo_saldo");
        
        // Unlike the identifier fields, debito and credito carry a capitalised title separate from
        // the field name, which bound components show as the label. The third argument, 15, is the
        // field length.
        DataSourceField debito = new DataSourceFloatField("debito", "Debito", 15);
        
        DataSourceField credito = new DataSourceFloatField("credito", "Credito", 15);
        
        // saldo gets no length argument, unlike debito and credito. It is the only non-key field
        // explicitly marked not required.
        DataSourceField saldo = new DataSourceFloatField("saldo", "Saldo");
        saldo.setRequired(false);
        
		// The key fields come first, so grids bound without their own field list show the
		// identifiers before the period, type and amount columns.
		setFields(
				id_cia,
				id_catalogo,
				id_auxiliar,
				id_mae_ter,
				id_cuenta_mayor,
				id_grupo_cuenta,
				id_clase_cuenta,
				id_cen_op,
				id_vigencia,
				id_periodo_contable,
				nom_periodo,
				tipo_saldo,
				debito,
				credito,
				saldo
		);
		
		//definir operaciones
        OperationBinding fetchOperation = new OperationBinding();
        fetchOperation.setOperationType(DSOperationType.FETCH);
        // Every operation uses HTTP POST form parameters, so the server module gets the same
        // request style for all four.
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
        // The suffix is fetched once and appended to each URL. The resulting strings are fixed on
        // the instance, so later changes in ServicesPropertiesHandler are not picked up.
        String com = sph.getAdicionales();
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+com);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+com);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+com);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+com);		
	}

}
