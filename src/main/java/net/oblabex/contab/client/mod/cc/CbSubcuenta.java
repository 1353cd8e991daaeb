/*
 * Combo box that looks up subaccounts through the subcuenta_digitos fetch service, storing the
 * digitos code while showing the account name. The pick list shows digitos, nombre and the
 * usa_auxiliar and usa_tercero flags, sorted by digitos. No option criteria are set, so company
 * filtering comes only from getPickListFilterCriteria. That method pairs the company id with the
 * current value.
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

public class CbSubcuenta extends ComboBoxItem {
	public CbSubcuenta() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();		
		// The form field name is digitos, the same as the value field, so the form receives the
		// subaccount code rather than the name.
		setName("digitos");
		setTitle("Subcuenta");

		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		
		// The data source declares the whole subaccount record, including the hierarchy ids and
		// the usa_ flags, though the pick list shows only four columns.
		subcDS.addATextField("id_cia", "id_cia", true, true,	true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_clase_cuenta", "id_clase_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_grupo_cuenta", "id_grupo_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_cuenta_mayor", "id_cuenta_mayor", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_catalogo", "id_catalogo", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("digitos", "Digitos", false, true,	true, 6);
		subcDS.addATextField("nombre", "Nombre", false, true, false, 128);
		subcDS.addABooleanField("activo", "Activo", true, true, false, 1);
		subcDS.addABooleanField("corriente", "Corriente", true, true, false, 1);
		subcDS.addABooleanField("usa_tercero", "Tercero", true, true, false, 1);
		subcDS.addABooleanField("usa_auxiliar", "Auxiliar", true, true, false, 1);
		subcDS.addABooleanField("usa_cen_cto", "CenCto", true, true, false, 1);
		subcDS.addABooleanField("usa_sub_cen_cto", "SCenCto", true, true, false, 1);
		subcDS.addAnIntegerField("id_tipo_retencion", "Tipo retención", false, false, false, IDS.Size.NO_SIZE.value);

		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "subcuenta_digitos"));

		subcDS.setAll();
		
		ListGridField fId = new ListGridField("digitos");
		ListGridField fNom = new ListGridField("nombre");
		ListGridField fAux = new ListGridField("usa_auxiliar");
		ListGridField fTer = new ListGridField("usa_tercero");
		
		ListGridField fVBase = new ListGridField("usa_retencion", "V.Base");
		fVBase.setType(ListGridFieldType.BOOLEAN);
		fVBase.setCellFormatter(new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				if(record.getAttribute("id_tipo_retencion")!=null)
					return "true";
				else
					return "false";
			}
		});
		//setting pick list's ListGridFields
		setPickListFields(fId, fNom, fAux, fTer);
		
		setOptionDataSource(subcDS);			  
		setValueField("digitos");
		// The box shows nombre, so after a pick the visible text is the name while the stored
		// value is the digitos code.
		setDisplayField("nombre");
		setSortField("digitos");
		
		addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {

			}
		});
		
		setShowPickerIcon(false);		
		// Only the pick list width of 300 is set; the item itself keeps its default width.
		setPickListWidth(300);

	}
	
	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler
				.getInstance().getCompanyId()));

		// With company 7, a current value of "1105" yields the criteria id_cia = "7" and input =
		// "1105".
		String input = (String) getValue();
		
		crit.addCriteria(new Criteria("input", input));
		return crit;
	}
}
