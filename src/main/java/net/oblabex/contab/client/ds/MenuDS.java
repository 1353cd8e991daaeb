/*
 * Defines the SmartGWT data source for menu entries, registered under the ID "menuContab". One
 * lazily created instance is shared by all callers, and the static AddData and RemoveData forward
 * to it. It declares five fields and no primary key, and it binds four operations to POST
 * parameters with JSON responses. Unlike the ledger data sources, it sends every operation to a
 * single user URL.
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

public class MenuDS extends CompanyDS {

	private static MenuDS instance = null;
	private static final String mod_name = "menuContab";

	/**
	 * Builds the menu data source on first use and returns the same object after that.
	 */
	public static MenuDS getInstance() {
		if (instance == null) {
			instance = new MenuDS(mod_name);
		}
		return instance;
	}

	/**
	 * Needs getInstance to have run first, since instance starts null.
	 */
	static void AddData(Record data) {
		instance.addData(data);
	}

	static void RemoveData(Record data) {
		instance.removeData(data);
	}

	private MenuDS(String mod_name) {

		// Registers the data source under the global ID "menuContab", which none of the other data
		// sources here set.
		this.setID(mod_name);

		// Username field limited to 128 characters.
		DataSourceTextField username = new DataSourceTextField("username", "Usuario", 128);

		// The variable is called id_credencial, but the field it creates is named id_menu.
		DataSourceIntegerField id_credencial = new DataSourceIntegerField("id_menu", "id_menu");
		DataSourceTextField rotulo = new DataSourceTextField("rotulo", "R\u00f3tulo");
		DataSourceTextField comando = new DataSourceTextField("comando", "Comando");
		DataSourceBooleanField hoja = new DataSourceBooleanField("hoja", "Hoja");
		

		// No field is marked as primary key. The array order puts hoja before comando, not the
		// order they were built in.
		this.setFields(username, id_credencial, rotulo, hoja, comando);

		// Binding para los distintos
		OperationBinding fetch = new OperationBinding();
		// All four operations send POST parameters.
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);
		OperationBinding upd = new OperationBinding();
		upd.setOperationType(DSOperationType.UPDATE);
		upd.setDataProtocol(DSProtocol.POSTPARAMS);
		this.setOperationBindings(fetch, add, remove, upd);

		this.setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The URL is built from the literal "menuContab" rather than mod_name. Changing mod_name
		// would change the ID but not this URL.
		String root_url = sph.getUser_url("list", "menuContab");
		String adic = sph.getAdicionales();
		// All four operations share one URL, where the ledger data sources build a separate URL
		// per operation type.
		this.setFetchDataURL(root_url + adic);
		this.setAddDataURL(root_url + adic);
		this.setRemoveDataURL(root_url + adic);
		this.setUpdateDataURL(root_url + adic);
	}
}
