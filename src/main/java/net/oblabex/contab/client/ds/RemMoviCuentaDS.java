/*
 * Defines a lazily created, shared REST data source for the movi_cuenta module. Its only primary
 * key is id_mov_cont, and it carries five more integer fields: id_documento, id_cad, id_vigencia,
 * id_cen_op and id_cia. All four operations post their data as parameters and expect JSON, and
 * they share one URL, so the server tells them apart only by the operation type that
 * RestDataSource sends with each request. AddData and RemoveData forward a record to the shared
 * instance and need getInstance to have run first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class RemMoviCuentaDS extends RestDataSource{
	/**
	 * Null until getInstance first runs; the static helpers below dereference it directly.
	 */
	private static RemMoviCuentaDS instance;
	private static final String mod_name="movi_cuenta";

	public static RemMoviCuentaDS getInstance() {
		if (instance == null) {
			instance = new RemMoviCuentaDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record) {
		RemMoviCuentaDS.instance.addData(record);
	}

	/**
	 * The server identifies the record by id_mov_cont, the single primary key declared below.
	 */
	static void RemoveData(Record record) {
		RemMoviCuentaDS.instance.removeData(record);
	}
	
	private RemMoviCuentaDS(String id){
		int nf=0;

		// Six slots for six fields: nf reaches 6 just before setFields, which takes the whole
		// array.
		DataSourceField []fields=new DataSourceField[6];
		fields[nf] = new DataSourceIntegerField("id_mov_cont","Movimiento Contable");
		// Only id_mov_cont is a key, so updates and removals match records on that value alone;
		// the other fields set no key or required flag.
		fields[nf].setPrimaryKey(true);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_documento", "Documento");
		nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cad", "CAD");
		nf++;
		
		fields[nf] = new DataSourceIntegerField("id_vigencia", "Vigencia");
		nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cen_op", "Centro Operacion");
		nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cia","CIA");
		nf++;
		setFields(fields);
		
		final OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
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
        
        // adicionales is appended unchanged to each of the URLs below.
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		
		// Every operation is routed to the module's remove endpoint
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		
		
	}

}
