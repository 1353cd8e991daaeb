/*
 * Combo box that picks a record from the mae_ter_short fetch service, storing its id_mae_ter while
 * showing completo_tercero. Its data source is built in the constructor. Its option criteria tie
 * fetches to the company id held by the ServicesPropertiesHandler singleton, and
 * getPickListFilterCriteria pairs that company id with the current value as an input criterion.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbMaeTerShort extends ComboBoxItem {
	public CbMaeTerShort() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("nitocc");
		setTitle("Identificación tercero");

		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		
		mtDS.addATextField("id_mae_ter", "id_mae_ter", false, true,	false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true,	false, 32);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);

		mtDS.addATextField("completo_tercero", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_cia", "ID_CIA", true, true, false, IDS.Size.NO_SIZE.value);
		
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "mae_ter_short"));

		mtDS.setAll();
		
		// The two column widths add up to 100 + 300 = 400, matching the pick list width set below.
		ListGridField fId = new ListGridField("nitocc", 100);
		ListGridField fNom = new ListGridField("nombre", 300);

		//setting pick list's ListGridFields
		setPickListFields(fId, fNom);
		
		setOptionDataSource(mtDS);			  
		setValueField("id_mae_ter");
		setDisplayField("completo_tercero");
		setSortField("nitocc");
		
		// The company id is sent as text, so company 7 becomes the criterion id_cia = "7".
		Criteria critCO = new Criteria("id_cia", String
				.valueOf(ServicesPropertiesHandler.getInstance()
						.getCompanyId()));
		
		setOptionCriteria(critCO);
		setShowPickerIcon(false);		
		setPickListWidth(400);
		setWidth(300);		

	}
	
	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler
				.getInstance().getCompanyId()));

		// When the item is empty this is null, and the input criterion is built with a null value.
		String input = (String) getValue();
		
		crit.addCriteria(new Criteria("input", input));
		return crit;
	}
}
