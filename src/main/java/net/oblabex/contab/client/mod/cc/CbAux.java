/*
 * Builds a combo box for picking an auxiliary account code, backed by a client-side data source
 * whose fetch goes to the subcuenta_digitos_aux service module. The constructor defines the record
 * fields, registers the fetch URL and shows three columns in the pick list. Both the stored value
 * and the displayed value are cod_aux. getPickListFilterCriteria pairs the company id from the
 * shared ServicesPropertiesHandler instance with the text currently in the box, sent under the key
 * input.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbAux extends ComboBoxItem {
	
	public CbAux() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("cod_aux");
		setTitle("Auxiliar");
		
		SimpleDS subcDS = new SimpleDS();
		// init runs before any field is added, and setAll runs only after the fetch operation is
		// registered; each data source in these classes keeps that order.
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
		
		ListGridField fId = new ListGridField("cod_aux", "Cod. Aux", 60);
	    ListGridField fcue = new ListGridField("digitos", "Digitos", 100);
	    ListGridField fNom = new ListGridField("nom_aux", "Nombre Aux", 240);
	    
	   
		// Column widths 60 + 100 + 240 add up to 400, which matches the pick-list width set at the
		// end of the constructor.
		setPickListFields(fId, fcue, fNom);
		setOptionDataSource(subcDS);
		
		// Value and display both use cod_aux, so the form stores the visible code rather than
		// id_auxiliar.
		setValueField("cod_aux");
		setDisplayField("cod_aux");
		
		addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				Object value = event.getValue();
				if (value != null) {
					String cod_aux = (String) value;
				}
			}
		});
		
		setPickListWidth(400);
	}
	
	
	public Criteria getPickListFilterCriteria() {
		Criteria crit =  new Criteria("id_cia",
				String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		// The current value is cast to String and added as input on every call, so the criteria
		// carry whatever partial code the user has typed.
		String  input=(String)getValue();
		crit.addCriteria(new Criteria("input",
				input));
		return crit;
    }
}
