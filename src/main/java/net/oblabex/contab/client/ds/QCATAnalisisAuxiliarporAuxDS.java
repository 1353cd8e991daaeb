/*
 * Describes to SmartGWT the rows served by the res_anl_aux service module: eight integer
 * identifiers marked as primary keys, four text columns and a boolean column. getInstance creates
 * the single instance on first use. The private constructor declares the fields, binds fetch, add,
 * remove and update to POST-parameter requests with JSON responses, and builds one URL per
 * operation from the module name. Here the constructor makes no setID call, and the module name is
 * used only for the URLs. AddData and RemoveData operate on the shared instance and need
 * getInstance to have run first.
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

public class QCATAnalisisAuxiliarporAuxDS extends RestDataSource {
	// metadata
	private static QCATAnalisisAuxiliarporAuxDS instance = null;
	/**
	 * Module key for all four operation URLs; in this class it is passed to the constructor but
	 * does not become the DataSource ID.
	 */
	private static final String mod_name = "res_anl_aux";

	public static QCATAnalisisAuxiliarporAuxDS getInstance() {
		
		if (instance == null) {
			// Built once on the first call; every later caller shares the same fields and URLs.
			instance = new QCATAnalisisAuxiliarporAuxDS(mod_name);
		}
		
		return instance;
	}

	@SuppressWarnings({ "unused" })
	static void AddData(Record newParameterRecord) {
		// Throws NullPointerException if called before getInstance; RemoveData has the same
		// precondition.
		instance.addData(newParameterRecord);
	}

	@SuppressWarnings({ "unused" })
	static void RemoveData(Record newParameterRecord) {
		instance.removeData(newParameterRecord);
	}
	//------------------------------------------------------------------------------------
	// datasource
    private QCATAnalisisAuxiliarporAuxDS(String ID) {
        DataSourceField id_clase_cuenta = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta");
        // The account hierarchy identifiers come first; each is a primary key and not required,
        // like the catalogue, auxiliary and third-party identifiers after them.
        id_clase_cuenta.setPrimaryKey(true);
        id_clase_cuenta.setRequired(false);	    
        
        DataSourceField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta");
        id_grupo_cuenta.setPrimaryKey(true);
        id_grupo_cuenta.setRequired(false);
		
        DataSourceField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor");
        id_cuenta_mayor.setPrimaryKey(true);
        id_cuenta_mayor.setRequired(false);
        
		DataSourceField id_catalogo = new DataSourceIntegerField("id_catalogo", "id_catalogo");
		id_catalogo.setPrimaryKey(true);
		id_catalogo.setRequired(false);
		
        DataSourceField id_auxiliar = new DataSourceIntegerField("id_auxiliar", "id_auxiliar");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setRequired(false);
		
        DataSourceField id_mae_ter = new DataSourceIntegerField("id_mae_ter", "id_mae_ter");
        id_mae_ter.setPrimaryKey(true);
        id_mae_ter.setRequired(false);
		
		DataSourceField nombre_cuenta = new DataSourceTextField("nombre_cuenta", "nombre_cuenta");
		DataSourceField cuenta = new DataSourceTextField("cuenta", "cuenta");
		// These five display columns are outside the key. boton is typed boolean, so bound
		// components treat its value as true/false rather than text.
		DataSourceField boton = new DataSourceBooleanField("boton", "boton");
		DataSourceField auxiliar = new DataSourceTextField("auxiliar", "auxiliar");
		DataSourceField tercero = new DataSourceTextField("tercero", "tercero");
		
        DataSourceField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
        id_cia.setPrimaryKey(true);
        id_cia.setRequired(false);
        
        DataSourceField id_cen_op = new DataSourceIntegerField("id_cen_op", "id_cen_op");
        // id_cen_op is a primary key, but unlike the other seven keys it gets no
        // setRequired(false) call, so it keeps the field's default required setting.
        id_cen_op.setPrimaryKey(true);
        
        // The listing order sets the default column order for bound components: hierarchy keys,
        // then display columns, with id_cia and id_cen_op last.
        setFields(
        		id_clase_cuenta,
        		id_grupo_cuenta,
        		id_cuenta_mayor,
        		id_catalogo,
        		id_auxiliar,
        		id_mae_ter,
        		nombre_cuenta,
        		cuenta,
        		boton,
        		auxiliar,
        		tercero,
        		id_cia,
        		id_cen_op 
    	);

        //definir operaciones
        OperationBinding fetchOperation = new OperationBinding();
        fetchOperation.setOperationType(DSOperationType.FETCH);
        // All four bindings send their data as HTTP POST form parameters, so the server reads the
        // same request style for every operation.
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
      // The suffix is read once and appended to each operation URL; the finished strings stay on
      // the instance for its whole life.
      String com = sph.getAdicionales();
      setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+com);
      setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+com);
      setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+com);
      setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+com);
	}
}
