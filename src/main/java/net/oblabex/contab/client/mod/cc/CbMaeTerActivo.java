/*
 * Builds the same third-party combo as CbMaeTer, with the same data source, columns, value and
 * display fields. Its pick list fetches additionally send activo=1 alongside the company and input
 * criteria. The filter method is the only difference, so changes to the shared setup must be made
 * in both classes to keep them alike.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbMaeTerActivo extends ComboBoxItem {

	public CbMaeTerActivo() {
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		setName("nitocc");
		setTitle("Identificación Tercero");
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addATextField("id_mae_ter", "id_mae_ter", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true, false, 32);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("completo_tercero", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_cia", "ID_CIA", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "mae_ter_short"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("nitocc", 100);
		ListGridField fNom = new ListGridField("nombre", 300);
		setPickListFields(new ListGridField[] { fId, fNom });
		setOptionDataSource(mtDS);
		setValueField("nitocc");
		setDisplayField("completo_tercero");
		setSortField("id_mae_ter");
		// Option criteria hold only the company; the activo flag is sent only with pick list
		// fetches.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		setOptionCriteria(critCO);
		setShowPickerIcon(false);
		setPickListWidth(400);
		setWidth(300);
	}

	@Override
	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		String input = (String) this.getValue();
		crit.addCriteria(new Criteria("input", input));
		// The flag is passed as the string "1". For example, with company 5 and "ab" typed, the
		// criteria are id_cia=5, input=ab and activo=1.
		crit.addCriteria(new Criteria("activo", "1"));
		return crit;
	}

}
