/*
 * Combo box for the accounting period, filled from the periodo_contable fetch service and required
 * in its form. Each change to a numeric value is pushed to the ServicesPropertiesHandler singleton
 * as the current period. The item also registers itself with that handler as a period subscriber.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbPer extends ComboBoxItem {
	public CbPer() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		setName("id_periodo_contable");
		setTitle("Periodo");

		SimpleDS perDS = new SimpleDS();
		perDS.init();

		perDS.addAnIntegerField("id_periodo_contable", "ID", false, true,
				false, 2);
		perDS.addATextField("nom_periodo", "Periodo", false, true, false,
				16);
		perDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "periodo_contable"));

		perDS.setAll();

		ListGridField fId = new ListGridField("id_periodo_contable");
		ListGridField fNom = new ListGridField("nom_periodo");

		// setting pick list's ListGridFields
		setPickListFields(fNom);
		// Only nom_periodo is shown in the pick list, while the id stays the stored value and the
		// sort key.
		setOptionDataSource(perDS);
		setValueField("id_periodo_contable");
		setDisplayField("nom_periodo");
		setSortField("id_periodo_contable");

		setRequired(true);
		setPickListWidth(200);
		setWidth(110);

		addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The raw event value is parsed here, not getValueAsString, so period 13 reaches
				// setPeriodo as 13.
				if (event.getValue() != null)
					try {
						sph.setPeriodo(Integer.parseInt(

						event.getValue().toString()

								));
					} catch (NumberFormatException nfe) {
						// It can be cleared up when ""
						// Nice to test if this check should be done before
						// reaching this method
					}
			}
		});

		sph.addPerSubscriber(this);
	}

	@Override
	public String getValueAsString() {
		String value = super.getValueAsString();
		// period 13 is reported as period 12
		Object rawValue = super.getValue();
		if (rawValue != null && "13".equals(rawValue.toString()))
			value = "12";

		return value;
	}
}
