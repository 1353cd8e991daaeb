/*
 * Defines a lazily created, shared REST data source for the saldo module. Its records are keyed by
 * id_cia, id_vigencia and id_periodo_contable and carry a nom_periodo text value. Fetch, add,
 * remove and update all send POST parameters and expect JSON, and each gets its URL from
 * ServicesPropertiesHandler using the module name plus a shared suffix. The fields are declared as
 * separate objects, and there are no static AddData or RemoveData helpers.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class RegeneradorSaldosDS extends RestDataSource{
	private static RegeneradorSaldosDS instance;
	private static final String mod_name="saldo";
	
	public static RegeneradorSaldosDS getInstance() {
		if (instance == null) {
			instance = new RegeneradorSaldosDS(mod_name);
		}
		return instance;
	}
	
	private RegeneradorSaldosDS(String id){
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
		id_cia.setPrimaryKey(true);
		// A hidden field stays out of the default grid and form layouts but is still sent and
		// received as part of the key.
		id_cia.setHidden(true);
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "Vigencia");
		id_vigencia.setPrimaryKey(true);
		// Vigencia is the only field a user must fill in, because setRequired makes bound forms
		// validate it before saving.
		id_vigencia.setRequired(true);
		
		DataSourceIntegerField id_periodo = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		id_periodo.setPrimaryKey(true);
		id_periodo.setHidden(true);
		
		// The arguments are the name, the title, a maximum length of 128, and required set to
		// true.
		DataSourceTextField nom_periodo = new DataSourceTextField("nom_periodo", "Nombre Periodo",128,true);

		// This order sets the default column and form order for components bound to this data
		// source.
		setFields(id_cia, id_vigencia, id_periodo,nom_periodo);
		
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

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The same suffix is appended to each of the four module URLs below.
		String adicionales = sph.getAdicionales();

		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
	}
}
