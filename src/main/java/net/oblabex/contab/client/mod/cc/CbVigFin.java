/*
 * A required combo box for the final vigencia. It lists id_vigencia values fetched from the
 * service URL for the vigencia module. When the user picks or types a value, it parses that value
 * as an int and stores it through ServicesPropertiesHandler.setVigFin. The item then registers
 * itself with that same handler as a final-vigencia subscriber.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbVigFin extends ComboBoxItem 
{
	public CbVigFin()
	{
		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
        setName("vig_fin");
        setTitle("Vigencia Final");
        
		SimpleDS vigDS = new SimpleDS();
		vigDS.init();
		vigDS.addAnIntegerField("id_vigencia", "Vigencia", false, true, true,4);
		vigDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH,"vigencia"));
		vigDS.setAll();
	     ListGridField fId = new ListGridField("id_vigencia");
		
		setPickListFields(fId);
        setOptionDataSource(vigDS);
        
        // The same column is stored, displayed and sorted on, so the user sees the raw integer
        // that is later parsed.
        setValueField("id_vigencia");
        setDisplayField("id_vigencia");
        setSortField("id_vigencia");
        setRequired(true);
        setWidth(70);
        
        addChangedHandler(new ChangedHandler()
		{
			public void onChanged(ChangedEvent event)
			{
				// The value must parse as an int. An empty entry is ignored; a non-numeric entry
				// throws here, and setVigFin is not reached.
				if (event.getValue() == null)
					return;
				sph.setVigFin(Integer.parseInt(event.getValue().toString()));
			}
			
		});
        
        // Registration comes last, after the item is fully configured.
        sph.addVigFinSubscriber(this);
	}
	
}
