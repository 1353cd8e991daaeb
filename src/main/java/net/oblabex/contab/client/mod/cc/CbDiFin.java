/*
 * Sets up a required combo, 70 wide, whose value, display text, single column and sort all use
 * di_fin.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbDiFin extends ComboBoxItem{
	
	public CbDiFin() {
		@SuppressWarnings("unused")
		ServicesPropertiesHandler sph =  ServicesPropertiesHandler.getInstance();
		
		setName("di_fin");
		setTitle("Fecha final");
		
		// No option data source or value map is set here, so the choices are whatever the owner of
		// the item assigns.
		ListGridField fId = new ListGridField("di_fin");

		setPickListFields(fId);

		setValueField("di_fin");
		setDisplayField("di_fin");
		setSortField("di_fin");
		setRequired(true);
		setWidth(70);
	}

}
