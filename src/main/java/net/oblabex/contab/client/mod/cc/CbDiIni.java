/*
 * Start-date counterpart of CbDiFin: a required combo, 70 wide, keyed, displayed, listed and
 * sorted by di_ini.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbDiIni extends ComboBoxItem {
	
	public CbDiIni() {
		@SuppressWarnings("unused")
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		setName("di_ini");
		setTitle("Fecha inicial");

		// The pick list has a single column, and its choices come from whatever the owner assigns,
		// since no data source is set here.
		ListGridField fId = new ListGridField("di_ini");

		setPickListFields(fId);

		setValueField("di_ini");
		setDisplayField("di_ini");
		setSortField("di_ini");
		setRequired(true);
		setWidth(70);
	}

}
