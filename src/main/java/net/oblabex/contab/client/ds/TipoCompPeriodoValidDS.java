/*
 * Holds a single lazily created Smart GWT data source, built on CompanyDS, for the records behind
 * module "tipo_comp_periodo_valido". Each record has a hidden integer key, a name, a short name
 * and an active flag. getInstance is the only way to create the object, and the package-level
 * AddData and RemoveData reach it through the same static field. Fetch, add, remove and update all
 * send POST parameters and expect JSON back.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * CRUD data source whose URLs come from the module named by mod_mode.
 */
public class TipoCompPeriodoValidDS extends CompanyDS { 

	/**
	 * Null until getInstance first runs, then shared by every caller.
	 */
	private static TipoCompPeriodoValidDS instance = null;
	/**
	 * Module name passed to the URL lookup for every operation.
	 */
	private static final String mod_mode = "tipo_comp_periodo_valido";
	
	public static TipoCompPeriodoValidDS getInstance() {
        if (instance == null) {
            instance = new TipoCompPeriodoValidDS();
        }
        return instance;
    }
	
	/**
	 * Works only after getInstance has created instance; otherwise it throws a
	 * NullPointerException.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	/**
	 * Takes no ID argument and makes no setID call, unlike the other data sources here that pass
	 * their module name to setID.
	 */
	private TipoCompPeriodoValidDS() {
        // The only primary key, so add, update and remove match records on this value. It is
        // hidden from bound components by default.
        DataSourceIntegerField id_tipo_comprobante 	= new DataSourceIntegerField("id_tipo_comprobante", "Identificador");
        id_tipo_comprobante.setPrimaryKey(true);
        id_tipo_comprobante.setHidden(true);
        
        // Both names are required, with lengths 128 and 32 respectively.
        DataSourceTextField nom_tc 	= new DataSourceTextField("nom_tipo_comprobante", "Nombre",128,true);
        DataSourceTextField nom_corto = new DataSourceTextField("nom_corto", "Nombre Corto",32,true);
        // The active flag is also required, with length 1.
        DataSourceBooleanField activo = new DataSourceBooleanField("activo", "Activo",1,true);
        
        setFields(id_tipo_comprobante,nom_tc, nom_corto, activo);

        // Every operation uses POSTPARAMS, so request data travels as form parameters.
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

        setOperationBindings(fetch, add, remove, update);
        // The server has to reply in RestDataSource's JSON response format.
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Read once and shared by all four URL assignments below.
        String adicionales = sph.getAdicionales();
        
        // Each operation posts to its own URL for module mod_mode, each with adicionales
        // appended.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_mode)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_mode) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_mode) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_mode) + adicionales);
    }
}
