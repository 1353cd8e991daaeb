/*
 * Builds the required combo box for the initial vigencia in the same way as the final one. Its
 * options come from a SimpleDS whose only field is id_vigencia, and whose fetch URL comes from the
 * handler returned by ServicesPropertiesHandler.getInstance.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbVigIni extends ComboBoxItem 
 {
	public CbVigIni()
	 {
		 ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		    setName("vig_ini");
	        setTitle("Vigencia Inicial");
	        
			// Each instance builds its own data source: init, then the integer field, then the
			// fetch operation, then setAll.
			SimpleDS vigDS = new SimpleDS();
			vigDS.init();
			vigDS.addAnIntegerField("id_vigencia", "Vigencia", false, true, true,4);
			vigDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH,"vigencia"));
			vigDS.setAll();
		     ListGridField fId = new ListGridField("id_vigencia");
			
			setPickListFields(fId);
	        setOptionDataSource(vigDS);
	        
	        setValueField("id_vigencia");
	        setDisplayField("id_vigencia");
	        setSortField("id_vigencia");
	        setRequired(true);
	        setWidth(70);
	        
	        // The handler captures sph, so a change writes to the same handler object that this
	        // item later subscribes to.
	        addChangedHandler(new ChangedHandler()
			{
				public void onChanged(ChangedEvent event)
				{
					// The value must parse as an int. A cleared entry is ignored; a non-numeric entry
					// throws here, and setVigIni is not reached.
					if (event.getValue() == null)
						return;
					sph.setVigIni(Integer.parseInt(event.getValue().toString()));
				}
				
			});
	        sph.addVigIniSubscriber(this);
	 }
}
