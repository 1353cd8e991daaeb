/*
 * Defines a lazily created singleton SimpleDS under the ID user, with an id_user integer field and
 * fetch, add, update and remove operations registered through inherited helpers. Each operation's
 * URL is the module URL for that operation type plus the shared suffix.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class UserDS extends SimpleDS {
	private static UserDS instance = null;

	protected final static String mod_name = "user";

	/**
	 * Configures nothing itself; getInstance uses the private constructor, which sets the ID,
	 * field and operations.
	 */
	public UserDS() {

	}

	public static UserDS getInstance() {
		if (instance == null) {
			instance = new UserDS("user");
		}
		return instance;
	}

	/**
	 * Needs getInstance to have run first, otherwise instance is null and this throws
	 * NullPointerException.
	 */
	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	private UserDS(final String id) {
		this.setID(id);
		init();

		addAnIntegerField("id_user", "Usuario", true, false, true, IDS.Size.NO_SIZE.value);

		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		final String adicionales = sph.getAdicionales();
		addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.FETCH, mod_name)
				+ adicionales);

		addOperation(DSOperationType.ADD, sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.ADD, mod_name)
				+ adicionales);

		addOperation(DSOperationType.UPDATE, sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.UPDATE, mod_name)
				+ adicionales);

		addOperation(DSOperationType.REMOVE, sph.getJsonUrlModule(
				com.smartgwt.client.types.DSOperationType.REMOVE, mod_name)
				+ adicionales);

		setAll();

	}


}
