/*
 * A required combo box for choosing the vigencia, an integer of up to four digits fetched from the
 * vigencia module URL and used as value, display and sort key. Each choice is written into the
 * shared ServicesPropertiesHandler. The constructor also registers the item with that handler
 * through addVigSubscriber.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbVig  extends ComboBoxItem {
	public CbVig(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		this.setName("id_vigencia");
		this.setTitle("Vigencia");
		
		SimpleDS vigDS = new SimpleDS();
		vigDS.init();
		vigDS.addAnIntegerField("id_vigencia", "Vigencia", false, true, true, 4);
		vigDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "vigencia"));
		vigDS.setAll();
		
		ListGridField fId = new ListGridField("id_vigencia");
		
		final ListGridField [] fields = new ListGridField [] {fId};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(vigDS);
		this.setValueField("id_vigencia");
		this.setDisplayField("id_vigencia");
		this.setSortField("id_vigencia");
		// Being required, the form fails validation while no vigencia is chosen.
		this.setRequired(true);
		this.setPickListWidth(200);
		// The field is 70 pixels wide, enough for the four-digit value, while its pick list opens
		// 200 pixels wide.
		this.setWidth(70);
		
		// This final copy lets the anonymous handler below capture the shared handler.
		final ServicesPropertiesHandler sph_ = sph;
		
		// Each change writes the selected vigencia into the shared handler. A cleared value is
		// ignored; parseInt needs a numeric value, anything else throws.
		this.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (event.getValue() == null) return;
				sph_.setVigencia(Integer.parseInt( event.getValue().toString() ));
			}
		});
		
		// Registration happens last, after the data source, fields and change handler are set.
		sph.addVigSubscriber(this);

	}
}
