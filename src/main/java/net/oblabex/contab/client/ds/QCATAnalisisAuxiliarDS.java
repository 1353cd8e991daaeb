/*
 * Describes to SmartGWT the records served by the qmay_cat_anl service module: eleven integer
 * identifier columns that together form the key, plus five text columns. getInstance builds one
 * shared instance on its first call. The constructor declares the fields and binds fetch, add,
 * remove and update to form-parameter POST requests with JSON responses. It also resolves each
 * operation's URL once from ServicesPropertiesHandler. AddData and RemoveData forward to that
 * shared instance, so getInstance must have run before either is called.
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

public class QCATAnalisisAuxiliarDS extends RestDataSource {
	 // metadata

	private static QCATAnalisisAuxiliarDS instance = null;
	/**
	 * Module name, used twice: getInstance passes it to the constructor as the DataSource ID, and
	 * the constructor uses it to build every operation URL. Changing it therefore changes both the
	 * ID and the service at once.
	 */
	private static final String mod_name = "qmay_cat_anl";

	public static QCATAnalisisAuxiliarDS getInstance() {
		
		// Lazy creation: the first caller pays for the field setup and the URL lookup. Every later
		// caller gets the same object, so all widgets bound through getInstance share one
		// configuration.
		if (instance == null) {
			instance = new QCATAnalisisAuxiliarDS(mod_name);
		}
		
		return instance;
	}

	@SuppressWarnings({ "unused" })
	static void AddData(Record newParameterRecord) {
		// instance is assigned only inside getInstance, so calling this before any getInstance
		// call throws NullPointerException.
		instance.addData(newParameterRecord);
	}

	@SuppressWarnings({ "unused" })
	static void RemoveData(Record newParameterRecord) {
		// Same precondition as AddData: instance is null until getInstance has run.
		instance.removeData(newParameterRecord);
	}
	//------------------------------------------------------------------------------------
	// datasource
    private QCATAnalisisAuxiliarDS(String ID) {
	    // Definir Identificador unico
		setID(ID);
		
        DataSourceField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
        // Every integer column, eleven in all, is flagged as a primary key, forming a composite
        // key that SmartGWT uses to match records on update and remove. setRequired(false) lets
        // records missing some of these values pass client-side validation.
        id_cia.setPrimaryKey(true);
        id_cia.setRequired(false);
        
        DataSourceField id_cen_op = new DataSourceIntegerField(
                "id_cen_op", "id_cen_op");
        id_cen_op.setPrimaryKey(true);
        id_cen_op.setRequired(false);
        
        DataSourceField id_vigencia = new DataSourceIntegerField(
                "id_vigencia", "id_vigencia");
        id_vigencia.setPrimaryKey(true);
        id_vigencia.setRequired(false);
        
        DataSourceField id_auxiliar = new DataSourceIntegerField(
                "id_auxiliar", "id_auxiliar");
        id_auxiliar.setPrimaryKey(true);
        id_auxiliar.setRequired(false);
        
        DataSourceField id_mae_ter = new DataSourceIntegerField(
                "id_mae_ter", "id_mae_ter");
        id_mae_ter.setPrimaryKey(true);
        id_mae_ter.setRequired(false);
        
        DataSourceField id_periodo_contable = new DataSourceIntegerField(
                "id_periodo_contable", "id_periodo_contable");
        id_periodo_contable.setPrimaryKey(true);
        id_periodo_contable.setRequired(false);
        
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
        
        DataSourceField cat_dig = new DataSourceIntegerField("cat_dig", "cat_dig");
        cat_dig.setPrimaryKey(true);
        cat_dig.setRequired(false);
        
        // Text columns are not part of the key, so editing them through an update leaves the
        // record's identity unchanged.
        DataSourceField nom_cat = new DataSourceTextField("nom_cat", "nom_cat");
        nom_cat.setRequired(false);
        
        DataSourceField cod_aux = new DataSourceTextField("cod_aux", "cod_aux");
        cod_aux.setRequired(false);
        
        DataSourceField nom_aux = new DataSourceTextField("nom_aux", "nom_aux");
        nom_aux.setRequired(false);
        
        DataSourceField nitocc = new DataSourceTextField("nitocc", "nitocc");
        nitocc.setRequired(false);
        
        DataSourceField nom_ter = new DataSourceTextField("nom_ter", "nom_ter");
        nom_ter.setRequired(false);
        
		// This order is the default column order for grids and forms bound to this DataSource
		// without their own field list.
		setFields(
				id_cia,
				id_cen_op,
				id_vigencia,
				id_auxiliar,
				id_mae_ter,
				id_periodo_contable,
				id_catalogo,
				id_cuenta_mayor,
				id_grupo_cuenta,
				id_clase_cuenta,
				cat_dig,
				nom_cat,
				cod_aux,
				nom_aux,
				nitocc,
				nom_ter
		);

        //definir operaciones
        OperationBinding fetchOperation = new OperationBinding();
        fetchOperation.setOperationType(DSOperationType.FETCH);
        // POSTPARAMS sends request data as HTTP POST form parameters instead of a serialized body.
        // All four bindings use it, so the server module reads the same parameter style for every
        // operation.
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
        // Suffix appended to all four URLs. It is read only when the constructor runs, so a later
        // change in ServicesPropertiesHandler does not reach an instance that already exists.
        String com = sph.getAdicionales();
        // Each operation gets its own URL for the same module: the module path for that operation
        // type, followed by the common suffix.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+com);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+com);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+com);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+com);
    }
}
