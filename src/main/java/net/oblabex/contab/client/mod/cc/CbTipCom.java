/*
 * Lets the user choose a voucher type, posted as id_tipo_comprobante and shown by its completo
 * text. Options come from the tip_com_short module URL and are limited to the current company by
 * option criteria set once in the constructor. While the user types, getPickListFilterCriteria
 * adds the typed text and the handler's centro id.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbTipCom extends ComboBoxItem{
	private ComboBoxItem cbCenOp;
	public CbTipCom(){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		this.setName("id_tipo_comprobante");
		this.setTitle("Tipo de comprobante");
		
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_tipo_comprobante", "ID", false, false, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("completo", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "tip_com_short"));
		mtDS.setAll();
		
		ListGridField fNom = new ListGridField("completo", 290);
		
		final ListGridField [] fields = new ListGridField [] {fNom};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(mtDS);
		this.setValueField("id_tipo_comprobante");
		this.setDisplayField("completo");
		
		// The company id is read once here, so the option criteria keep this company even if the
		// handler's value changes later.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		this.setOptionCriteria(critCO);
		
		this.setSortField("completo");
		
		this.setWidth(300);
		this.setPickListWidth(300);
		
	}
	
	public Criteria getPickListFilterCriteria() {
		
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		
		// Input and id_cen_op are added only once the item has a value; an empty item filters by
		// company alone. With value ND, company 2 and centro 5 the criteria are id_cia=2,
		// input=ND, id_cen_op=5.
		if (this.getValue()!=null){
		
			String input = this.getValue().toString();
		
			// Agrega los criterios de filtrado
		
			crit.addCriteria(new Criteria("input", input));
			String id_cen_op = String.valueOf(ServicesPropertiesHandler.getInstance().getCentro_id());
			crit.addCriteria(new Criteria("id_cen_op", id_cen_op));

		}
		return crit;
	}

}
