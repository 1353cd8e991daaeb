/*
 * Builds the required operation-centre combo. Its options come from the cen_ope_short_activ fetch
 * module, are shown and sorted by name, and are limited to the current company through pick-list
 * criteria. When the chosen value changes, it is parsed as an integer and pushed into the shared
 * ServicesPropertiesHandler, where the combo also registers itself as a centre subscriber.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbCenOp extends ComboBoxItem {

	public CbCenOp() {
		// Declared final because the changed handler below uses it.
		final ServicesPropertiesHandler sph =  ServicesPropertiesHandler.getInstance();

		setName("id_cen_op");
		setTitle("Centro operación");

		SimpleDS coDS =  new SimpleDS();
		coDS.init();
		coDS.addAnIntegerField("id_cen_op", "ID", false, false, false, IDS.Size.NO_SIZE.value);
		coDS.addATextField("nom_cen_op", "Nombre", false, true, false, 128);
		coDS.addAnIntegerField("id_cia", "CIA", true, true, false, IDS.Size.NO_SIZE.value);

		coDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "cen_ope_short_activ"));
		coDS.setAll();

		// Widths 20 and 290 total 310, which fits within the 350 pick-list width set below.
		ListGridField fId = new ListGridField("id_cen_op", 20);
		ListGridField fNom = new ListGridField("nom_cen_op", 290);

		setPickListFields(fId,fNom);
		setOptionDataSource(coDS);

		setValueField("id_cen_op");
		setDisplayField("nom_cen_op");
		
		Criteria critCO =  new Criteria(
				"id_cia",String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
	   
		// Pick-list criteria: SmartGWT 2.5 writes the value looked up for the display text into
		// the option criteria object, which would narrow the list to that centre.
		setPickListCriteria(critCO);
		setSortField("nom_cen_op");
		setRequired(true);
		setPickListWidth(350);
		setWidth(300);
		addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Example: choosing centre 12 delivers the value "12", which becomes
				// setCentro_id(12); a cleared selection (null) leaves the stored centre as it was.
				if(event.getValue()!=null)
					try {
						sph.setCentro_id(Integer.parseInt(event.getValue().toString()));
					}catch (NumberFormatException e) {
						// non-numeric values leave the current centre unchanged
					}
			}
		});
		sph.addCenOpSubscriber(this);
	}
}
