/*
 * A checkbox titled Tercero whose value is posted under nitocc. Its constructor also builds a
 * SimpleDS of third-party records, with id, identification, name and company fields. That data
 * source fetches from the mae_ter_short module URL and is held in a local variable.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbTercero extends CheckboxItem {
    
	public CbTercero() {
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The checkbox name matches the data source's nitocc identification field.
		this.setName("nitocc");
		this.setTitle("Tercero");
		
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_mae_ter", "id_mae_ter", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true, false, 32);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_cia", "ID_CIA", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "mae_ter_short"));
		mtDS.setAll();
	}

}
