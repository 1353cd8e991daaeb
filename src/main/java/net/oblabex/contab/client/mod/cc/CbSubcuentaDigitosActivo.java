/*
 * Lets the user pick a subaccount by its digit code. The constructor builds a SimpleDS that
 * fetches from the subcuenta_digitos module URL and binds it as the option data source. The
 * 300-pixel pick list shows digitos, nombre and the auxiliary and third-party flags. On each
 * pick-list fetch, getPickListFilterCriteria limits the rows to the current company, the text
 * typed so far and active subaccounts.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbSubcuentaDigitosActivo extends ComboBoxItem{
	
	public CbSubcuentaDigitosActivo(){

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		// The form stores the choice under digitos, which is also the value, display and sort
		// field, so the submitted value is the digit code itself.
		this.setName("digitos");
		this.setTitle("Subcuenta");

		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addATextField("id_cia", "id_cia", true, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_clase_cuenta", "id_clase_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_grupo_cuenta", "id_grupo_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_cuenta_mayor", "id_cuenta_mayor", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_catalogo", "id_catalogo", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("digitos", "Digitos",false, true, true, 6);
		subcDS.addATextField("nombre", "Nombre",false, true, false, 128);
		subcDS.addABooleanField("activo", "Activo", true, true, false, 1);
		subcDS.addABooleanField("corriente", "Corriente", true, true, false, 1);
		subcDS.addABooleanField("usa_tercero", "Tercero", true, true, false, 1);
		subcDS.addABooleanField("usa_auxiliar", "Auxiliar", true, true, false, 1);
		subcDS.addABooleanField("usa_cen_cto", "CenCto", true, true, false, 1);
		subcDS.addABooleanField("usa_sub_cen_cto", "SCenCto", true, true, false, 1);
		subcDS.addAnIntegerField("id_tipo_retencion", "Tipo retención", false, false, false, IDS.Size.NO_SIZE.value);
		// Only a fetch URL is registered, built by the shared properties handler from the module
		// name.
		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos"));
		subcDS.setAll();

		ListGridField fId = new ListGridField("digitos");
		ListGridField fNom = new ListGridField("nombre");
		ListGridField fAux = new ListGridField("usa_auxiliar");
		ListGridField fTer = new ListGridField("usa_tercero");
		ListGridField fVBase = new ListGridField("usa_retencion","V.Base");
		fVBase.setType(ListGridFieldType.BOOLEAN);
		fVBase.setCellFormatter(new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (record.getAttribute("id_tipo_retencion") != null){
					return "true";
				}
				return "false";
			}
		});

		// Only these four columns appear in the pick list, in this order.
		final ListGridField [] fields = new ListGridField [] {fId, fNom, fAux, fTer};

		this.setPickListFields(fields);
		this.setOptionDataSource(subcDS);
		this.setValueField("digitos");
		this.setDisplayField("digitos");
		this.setSortField("digitos");
		this.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
			}
		});
		// With the picker icon hidden, the list is opened by typing into the field.
		this.setShowPickerIcon(false);
		this.setPickListWidth(300);
	}

	/**
	 * The criteria are rebuilt for each pick-list fetch from the handler's company id, the item's
	 * current value as input, and activo fixed to 1. For company 3 and typed text 11 the criteria
	 * are id_cia=3, input=11, activo=1. When the item is empty, input is null and is passed along
	 * as such.
	 */
	@Override
	public Criteria getPickListFilterCriteria() {

		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));

		// The value is cast to String, so it must be text or null.
		String input = (String) this.getValue();

		crit.addCriteria(new Criteria("input", input));
		crit.addCriteria(new Criteria("activo", "1"));

		return crit;
	}

}
