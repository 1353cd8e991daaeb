/*
 * Lets the user choose a tax type. Its fetch URL for srv_ts_im comes from the handler's
 * getJsonTesorUrl rather than getJsonUrlModule. The pick list shows codigo and descripcion, sorted
 * by codigo. The field displays descripcion but stores the integer id.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbTS_Im extends ComboBoxItem {
	public CbTS_Im(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The form key is the generic name id, so another item named id in the same form would
		// share that key.
		this.setName("id");
		this.setTitle("Tipo de impuesto");
		
		SimpleDS ts_imDS = new SimpleDS();
		ts_imDS.init();
		ts_imDS.addAnIntegerField("id", "ID",true, true, false, IDS.Size.NO_SIZE.value);
		ts_imDS.addATextField("codigo", "Código",false, true, false, 5);
		ts_imDS.addATextField("descripcion", "Nombre",false, true, false, 128);
		ts_imDS.addOperation(DSOperationType.FETCH, sph.getJsonTesorUrl(DSOperationType.FETCH, "srv_ts_im"));
		ts_imDS.setAll();
		
		ListGridField fId = new ListGridField("codigo");
		ListGridField fNom = new ListGridField("descripcion");
		
		final ListGridField [] fields = new ListGridField [] {fId, fNom};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(ts_imDS);
		this.setValueField("id");
		this.setDisplayField("descripcion");
		this.setSortField("codigo");
	}
}
