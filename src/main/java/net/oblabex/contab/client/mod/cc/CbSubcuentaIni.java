/*
 * Lets the user enter the lower end of a subaccount range, posted under subc_ini. It is set up
 * like the final-subaccount combo: the cuentas fetch URL, sub_dig as value and display, and a
 * 500-pixel list of digitos and nombre. Clicking the item clears it, and filtering sends the
 * company id plus the current text.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class  CbSubcuentaIni extends ComboBoxItem{
	public CbSubcuentaIni(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		this.setName("subc_ini");
		this.setTitle("Subcuenta inicial");
		// The six-character limit matches the sub_dig and digitos sizes below.
		this.setLength(6);

		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addATextField("id_cia", "id_cia", true, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_clase_cuenta", "id_clase_cuenta", true, true, false, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_grupo_cuenta", "id_grupo_cuenta", true, true, false, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_cuenta_mayor", "id_cuenta_mayor", true, true, false, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_catalogo", "id_catalogo", true, true, false, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("sub_dig", "sub_dig", true, true, true, 6);
		subcDS.addATextField("digitos", "digitos",false, true, true, 6);
		subcDS.addATextField("nombre", "nombre",false, true, false, 128);
		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "cuentas"));
		subcDS.setAll();

		ListGridField fId = new ListGridField("digitos");
		ListGridField fNom = new ListGridField("nombre");
		ListGridField fAux = new ListGridField("usa_auxiliar");

		final ListGridField [] fields = new ListGridField [] {fId, fNom};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(subcDS);
		// The form receives sub_dig; the digitos column in the list is only shown.
		this.setValueField("sub_dig");
		this.setDisplayField("sub_dig");
		final FormItem it = this;
		// A click wipes the current value, so a code already chosen must be picked again after
		// clicking.
		this.addClickHandler(new ClickHandler() {
			public void onClick(final ClickEvent event) {
					it.clearValue();
			}
		});
		this.setShowPickerIcon(false);
		this.setPickListWidth(500);
	}

	/**
	 * No activo filter is added here. Typing 11 for company 3 gives id_cia=3, input=11. The cast
	 * below requires the value to be text or null.
	 */
	@Override
	public Criteria getPickListFilterCriteria() {
		
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		
		String input = (String)this.getValue();
		
		crit.addCriteria(new Criteria("input", input));
		
		return crit;
	}

}
