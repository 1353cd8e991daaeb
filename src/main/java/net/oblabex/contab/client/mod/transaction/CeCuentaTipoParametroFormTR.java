/*
 * Edit form for the same parameter data source as the grid. It replaces the default fields with a
 * parameter-type selector and a subaccount-digits item. The digits item is cleared when clicked,
 * and again on blur when nothing was picked from its list. That way only a value chosen from its
 * records is kept.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LineaSH.CuentaTipoParametroDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.mod.cc.LineaSH.CbTipoParametroLineaSH;
import net.oblabex.contab.client.util.transactions.FormularioDataSourceTR;

/**
 * Formulario inicial para transacción de parametros de cuenta
 */
public class CeCuentaTipoParametroFormTR extends FormularioDataSourceTR {

	 /**
	  * Neither field has an initializer. An initializer would run after super() and overwrite the
	  * items that defineReplaceFieldItem already created.
	  */
	 private CbTipoParametroLineaSH id_tipo_parametro;
	 private CbSubcuentaDigitos cuenta;

	public  CeCuentaTipoParametroFormTR()
	{
		super(CuentaTipoParametroDSLineaSH.getInstance());
		
		setTitulo("Actualizar");
		
		getFilterForm().setVisible(true);
		getFiltrarButton().setVisible(true);
		
		// Reads items that defineReplaceFieldItem must already have built during the superclass
		// constructor, since nothing in this class creates them earlier.
		id_tipo_parametro.setColSpan(4);
		cuenta.setColSpan(4);
	}
	
	@Override
	protected FormItem[] defineReplaceFieldItem()
	{
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();
		id_tipo_parametro = new CbTipoParametroLineaSH(
				"id_tipo_parametro", "Tipo parametro");
		fieldsDS.add(id_tipo_parametro);
		
		cuenta = new CbSubcuentaDigitos();
		// The item is named "digitos", so its value maps to the data-source field of that name.
		cuenta.setName("digitos");
				cuenta.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						// Each click empties the item, so the user starts a fresh search instead
						// of editing the previous text.
						cuenta.clearValue();
					}
				});

				cuenta.addBlurHandler(new BlurHandler() {

					@Override
					public void onBlur(BlurEvent event) {

						// Text typed without picking a record is discarded on blur, so no free
						// text reaches the "digitos" field.
						if (cuenta.getSelectedRecord() == null)
							cuenta.clearValue();
					}
				});
		fieldsDS.add(cuenta);
		return fieldsDS.toArray(new FormItem[0]);
	}

	
	
	
}
