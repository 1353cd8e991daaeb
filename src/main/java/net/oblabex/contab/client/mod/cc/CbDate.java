/*
 * Builds a ten-character text item named fecha_cad, and in its constructor a one-field data source
 * that declares fecha_cad as a date.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.widgets.form.fields.TextItem;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbDate extends TextItem {
	
	public CbDate() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("fecha_cad");
		setTitle("Fecha CAD");
		setLength(10);
		
		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addADateField("fecha_cad", "Fecha", false, false, false, IDS.Size.NO_SIZE.value);
		subcDS.setAll();
	}
}
