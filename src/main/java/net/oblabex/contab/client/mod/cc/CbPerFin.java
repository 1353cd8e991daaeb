package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Final-period combo. Its form field is per_fin, and its values are id_periodo_contable.
 */
public class CbPerFin extends ComboBoxItem {
public CbPerFin() {
	ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	
	setName("per_fin");
	setTitle("Periodo final");

	SimpleDS perDS = new SimpleDS();
	perDS.init();
	
	perDS.addAnIntegerField("id_periodo_contable", "ID", false, true,	false, 2);
	perDS.addATextField("nom_periodo", "Periodo", false, true, false, 16);
	perDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
			DSOperationType.FETCH, "periodo_contable"));

	perDS.setAll();
	
	ListGridField fId = new ListGridField("id_periodo_contable");
	ListGridField fNom = new ListGridField("nom_periodo");

	//setting pick list's ListGridFields
	setPickListFields(fNom);
	setOptionDataSource(perDS);			  
	setValueField("id_periodo_contable");
	setDisplayField("nom_periodo");
	setSortField("id_periodo_contable");
	
	// Required, so a form holding it does not validate while it is empty.
	setRequired(true);
	setPickListWidth(200);
	setWidth(110);

	addChangedHandler(new ChangedHandler() {
		
		@Override
		public void onChanged(ChangedEvent event) {
			// Each change is pushed to the shared handler as an int. Only a non-null
			// numeric period id is pushed, e.g. "12" becomes 12; other values are ignored.
			Object value = event.getValue();
			if (value == null) {
				return;
			}
			try {
				sph.setPerFin(Integer.parseInt(value.toString()));
			} catch (NumberFormatException e) {
				// Typed text that is not a period id yet; nothing to push.
			}
		}
	});
	
	// Registers this item with the shared handler as the final-period subscriber.
	sph.addPerFinSubscriber(this);
}
}
