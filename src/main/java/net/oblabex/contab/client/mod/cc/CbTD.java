/*
 * Lets the user choose a document type, posted as id_td. Options come from the td module fetch
 * URL. The pick list shows cod_td and nombre and is sorted by nombre. The field displays nombre
 * but stores the integer id_td. This class sets no filter criteria, so the list holds whatever the
 * fetch returns.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbTD extends ComboBoxItem{
	public CbTD(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		this.setName("id_td");
		this.setTitle("Tipo de documento");
		
		SimpleDS tdDS = new SimpleDS();
		tdDS.init();
		tdDS.addAnIntegerField("id_td", "ID",true, true, false, IDS.Size.NO_SIZE.value);
		tdDS.addATextField("cod_td", "Código",false, true, false, 2);
		tdDS.addATextField("nombre", "Nombre",false, true, false, 128);
		tdDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "td"));
		tdDS.setAll();
		
		ListGridField fId = new ListGridField("cod_td");
		ListGridField fNom = new ListGridField("nombre");
		
		final ListGridField [] fields = new ListGridField [] {fId, fNom};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(tdDS);
		this.setValueField("id_td");
		this.setDisplayField("nombre");
		this.setSortField("nombre");
	}
}
