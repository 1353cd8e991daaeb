package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DataSource;

/**
 * Editor compuesto (grilla y formulario) sobre un DataSource; todo su comportamiento esta en
 * CompoundEditorInterfaz. datasource no puede ser null.
 */
public class CompoundEditor extends CompoundEditorInterfaz {

	public CompoundEditor(DataSource datasource, String mod_name) {
		super(datasource, mod_name);
	}

}
