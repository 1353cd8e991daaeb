package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Custom combo box for initial period selection.
 * It registers itself as a subscriber of the ServicesPropertiesHandler singleton.
 */
public class CbPerIni extends ComboBoxItem {
	public CbPerIni() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The form field is per_ini, while the options come from periodo_contable keyed by
		// id_periodo_contable.
		setName("per_ini");
		setTitle("Periodo Inicial");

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
				// Each change is pushed to the shared handler as the initial period. Only a
				// non-null numeric period id is pushed, e.g. "1" becomes 1.
				Object value = event.getValue();
				if (value == null) {
					return;
				}
				try {
					sph.setPerIni(Integer.parseInt(value.toString()));
				} catch (NumberFormatException e) {
					// Text that is not a period id leaves the shared initial period as it is.
				}
			}
		});
		
		sph.addPerIniSubscriber(this);
	}
}
