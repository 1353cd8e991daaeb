/*
 * Defines a client-side REST data source for the qcat_mes_dia module that is created once through
 * getInstance and then shared. The constructor declares ten fields: nine integer fields that
 * together form a composite primary key, plus the text field fecha_cad. It binds fetch, add,
 * remove and update to POST-parameter requests that expect JSON responses, and builds each
 * operation's URL from ServicesPropertiesHandler. The package-level AddData and RemoveData helpers
 * forward a record to the shared instance, so getInstance must run before either of them.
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

public class QCATMesDiaDS extends RestDataSource{
	/**
	 * Created lazily by getInstance and reused after that; it stays null until the first call.
	 */
	private static QCATMesDiaDS instance;
	/**
	 * Serves both as the data source ID and as the module key when ServicesPropertiesHandler
	 * builds the operation URLs.
	 */
	private static final String mod_name="qcat_mes_dia";

	public static QCATMesDiaDS getInstance() {
		if (instance == null) {
			instance = new QCATMesDiaDS(mod_name);
		}
		return instance;
	}
	
	/**
	 * Sends the record through the shared instance's add operation; if getInstance has not run
	 * yet, instance is null and this throws a NullPointerException.
	 */
	static void AddData(Record record) {
		QCATMesDiaDS.instance.addData(record);
	}

	static void RemoveData(Record record) {
		QCATMesDiaDS.instance.removeData(record);
	}
	
	private QCATMesDiaDS(String id){
		setID(id);
		
		int nf=0;

		// The array length has to match the number of fields filled in below: nf ends at 10 here,
		// and any slot left unfilled would reach setFields as null.
		DataSourceField []fields=new DataSourceField[10];
		fields[nf] = new DataSourceIntegerField("id_cia", "id_cia");
		// Every field except fecha_cad is marked as a key, so a record is identified by the
		// combination of its nine integer values; none is required, so bound forms do not block on
		// empty values.
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cen_op", "id_cen_op");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_vigencia", "id_vigencia");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceTextField("fecha_cad", "fecha_cad");
		fields[nf].setPrimaryKey(false);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_catalogo", "id_catalogo");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_auxiliar", "id_auxiliar");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		setFields(fields);
		
		final OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        // POSTPARAMS sends the request data as HTTP POST parameters instead of in the URL query.
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding add = new OperationBinding();
        add.setOperationType(DSOperationType.ADD);
        add.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTPARAMS);

        this.setOperationBindings(fetch, add, remove, update);

        setDataFormat(DSDataFormat.JSON);
        
        // adicionales is appended unchanged to each module URL below, so all four operations carry
        // the same extra suffix.
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
		
		
	}

}
