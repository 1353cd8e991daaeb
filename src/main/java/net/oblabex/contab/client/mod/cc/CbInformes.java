/*
 * Provides a combo box listing report entries fetched for the current company and username and
 * sorted by orden. The pick list shows only the nombre column. Choosing an entry stores its
 * comando field rather than its id, so the form value is that command string. Option criteria
 * carry both company and username, while getPickListFilterCriteria sends the company plus the
 * typed input for pick list fetches.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbInformes extends ComboBoxItem {

	public CbInformes() {
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		setName("reportes");
		setTitle("Reportes");
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_credencial", "id_credencial", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("descripcion", "Descripcion", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_mod", "id_mod", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_est", "id_est", true, true, false, 32);
		mtDS.addATextField("comando", "comando", true, true, false, 32);
		mtDS.addAnIntegerField("orden", "orden", true, true, false, IDS.Size.NO_SIZE.value);
		
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.ADD, "control_firma"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("nombre");
		setPickListFields(new ListGridField[] { fId });
		setOptionDataSource(mtDS);
		setValueField("comando");
		setDisplayField("nombre");
		setSortField("orden");
		
		// Company and username are merged into one criteria object before being set as option
		// criteria.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		final Criteria user = new Criteria("username", String.valueOf(ServicesPropertiesHandler.getInstance().getUsername()));
		critCO.addCriteria(user);
		setOptionCriteria(critCO);
		
		setShowPickerIcon(true);
		setPickListWidth(400);
		setWidth(300);
	}

	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		// The value is cast to String and sent as input even when it is null. The cast requires
		// any non-null value to be a String.
		String input = (String) this.getValue();
		crit.addCriteria(new Criteria("input", input));
		return crit;
	}
	
}
