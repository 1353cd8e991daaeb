/*
 * Lets the user choose a voucher type, with the list narrowed by three other form items passed to
 * the constructor. Options come from the tip_com_dep module URL, limited to the current company.
 * The 500-pixel pick list shows the id and completo; the field displays completo and stores
 * id_tipo_comprobante. Clicking clears the item. Each pick-list fetch adds the typed text and the
 * current values of the three items.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbTipComDep extends ComboBoxItem{
	/**
	 * These items supply the centro, vigencia and periodo filters. None may be null, and each must
	 * be a ComboBoxItem because getPickListFilterCriteria casts it.
	 */
	private FormItem cbCenOp;
	private FormItem cbVig;
	private FormItem cbPer;
	public CbTipComDep(FormItem cbCenOp, FormItem cbVig, FormItem cbPer){
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		this.setName("id_tipo_comprobante");
		this.setTitle("Tipo de comprobante");
		
		this.cbVig = cbVig;
		this.cbPer = cbPer;
		this.cbCenOp = cbCenOp;
		
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_tipo_comprobante", "ID", false, false, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("completo", "Completo", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "tip_com_dep"));
		mtDS.setAll();
		
		ListGridField fId = new ListGridField("id_tipo_comprobante", "Id", 30);
		ListGridField fNom = new ListGridField("completo", "Nombre", 460);
		
		final ListGridField [] fields = new ListGridField [] {fId, fNom};
		
		this.setPickListFields(fields);
		this.setOptionDataSource(mtDS);
		this.setValueField("id_tipo_comprobante");
		this.setDisplayField("completo");
		
		final FormItem it = this;
		// Emptying the item on click means the next fetch omits input and matches on the other
		// filters only.
		this.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
					it.clearValue();
			}
		});

		// The company id is read once at construction and stays in the option criteria for every
		// fetch.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		this.setOptionCriteria(critCO);
		
		this.setSortField("nombre");
		
		this.setWidth(350);
		this.setPickListWidth(500);
		
	}
	
	/**
	 * Each filter is added only when its source item has a value, so an empty item drops that
	 * filter instead of blocking the search. With vigencia 10 and periodo 3 chosen but no centro
	 * and no text, the criteria are id_cia, id_vigencia=10 and id_periodo_contable=3.
	 */
	public Criteria getPickListFilterCriteria() {
		
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		if(this.getValue()!=null){
			String input = this.getValueAsString();
			crit.addCriteria("input", input);
		}
		if(cbCenOp.getValue()!=null){
			String id_cen_op = ((ComboBoxItem) cbCenOp).getValueAsString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}
		if(cbVig.getValue()!=null){
			String id_vigencia = ((ComboBoxItem) cbVig).getValueAsString();
			crit.addCriteria("id_vigencia", id_vigencia);
		}
		if(cbPer.getValue()!=null){
			String id_periodo_contable = ((ComboBoxItem) cbPer).getValueAsString();
			crit.addCriteria("id_periodo_contable", id_periodo_contable);
		}
		
		return crit;
	}

}
