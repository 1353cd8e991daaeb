/*
 * Builds a checkbox named cod_aux and titled Auxiliar. Its constructor also creates the same
 * subcuenta_digitos_aux data source and the same three column definitions that the auxiliary
 * combos use, and it adds a click handler that clears the item's value on each click.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbAuxiliar extends CheckboxItem {
	
	public CbAuxiliar() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("cod_aux");
		setTitle("Auxiliar");
		
		// The fields, flags and sizes match CbAux one for one, so a change to the record layout
		// has to be repeated in each of these classes.
		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addATextField("id_auxiliar", "id_auxiliar", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_clase_cuenta", "id_clase_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_grupo_cuenta", "id_grupo_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_cuenta_mayor", "id_cuenta_mayor", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_catalogo", "id_catalogo", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("digitos", "digitos", false, true, true, 6);
		subcDS.addATextField("cod_aux", "cod_aux", false, true, true, 6);
		subcDS.addATextField("nombre", "nombre", false, true, false, 128);
		subcDS.addATextField("nom_aux", "nom_aux", false, true, false, 128);
		subcDS.addABooleanField("activo", "activo", true,true, false, 1);
		subcDS.addABooleanField("corriente", "corriente", true, true, false, 1);
		subcDS.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
		subcDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
		subcDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
		subcDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);
		
		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "subcuenta_digitos_aux"));
		subcDS.setAll();
		
		// Declared final so the anonymous handler can capture it, and typed as FormItem since only
		// clearValue is called on it.
		final FormItem it = this;
		addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				it.clearValue();
				
			}
		});
		// These are the same three columns and widths as CbAux: 60, 100 and 240, summing to 400.
		ListGridField fId = new ListGridField("cod_aux", "Cod. Aux", 60);
	    ListGridField fcue = new ListGridField("digitos", "Digitos", 100);
	    ListGridField fNom = new ListGridField("nom_aux", "Nombre Aux", 240);
	    
	}
}
