/*
 * A plain form item named valor and titled Valor. Its constructor also builds a SimpleDS with one
 * integer field, valor. That data source gets a fetch URL for the subcuenta_digitos_aux module
 * from the shared properties handler and is kept local to the constructor.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.FormItem;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbValor extends FormItem{
	public CbValor(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		this.setName("valor");
		this.setTitle("Valor");

		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addAnIntegerField("valor", "Valor",false, false, false, IDS.Size.NO_SIZE.value);
		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos_aux"));
		subcDS.setAll();

	}

}
