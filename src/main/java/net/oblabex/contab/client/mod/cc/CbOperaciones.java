/*
 * Combo box listing operations from the operacion_log fetch service, storing the integer id_ope_bd
 * and showing des_ope_bd. Fetches are limited by option criteria on the company id and username
 * from the ServicesPropertiesHandler singleton. getPickListFilterCriteria adds the current value
 * as an input criterion.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbOperaciones extends ComboBoxItem {
	public CbOperaciones() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("id_ope_bd");
		setTitle("Operacion");

		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		
		mtDS.addAnIntegerField("id_ope_bd", "id_ope_bd", true, true,	false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("des_ope_bd", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);

		
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "operacion_log"));

		mtDS.setAll();
		
		ListGridField fId = new ListGridField("des_ope_bd");

		//setting pick list's ListGridFields
		setPickListFields(fId);
		
		setOptionDataSource(mtDS);			  
		setValueField("id_ope_bd");
		setDisplayField("des_ope_bd");
		setSortField("id_ope_bd");
		
		Criteria critCO = new Criteria("id_cia", String
				.valueOf(ServicesPropertiesHandler.getInstance()
						.getCompanyId()));
		
		Criteria user = new Criteria("username", String
				.valueOf(ServicesPropertiesHandler.getInstance()
						.getUsername()));	
		
		// Both conditions go into one criteria object, so each fetch carries id_cia and username
		// together.
		critCO.addCriteria(user);
		
		setOptionCriteria(critCO);
		setShowPickerIcon(true);		
		setPickListWidth(400);
		setWidth(300);

	}
	
	public Criteria getPickListFilterCriteria() {
		// Only id_cia is set here; username comes from the option criteria alone.
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler
				.getInstance().getCompanyId()));

		Object value = getValue();
		// toString accepts non-string values such as an integer id, and an empty item gives a null
		// input rather than an exception.
		String input = value == null ? null : value.toString();
		
		crit.addCriteria(new Criteria("input", input));
		return crit;
	}
}
