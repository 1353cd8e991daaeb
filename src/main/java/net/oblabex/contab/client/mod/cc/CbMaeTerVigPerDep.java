/*
 * Combo box over the mae_ter_short fetch service whose pick list is narrowed by five other form
 * items passed to the constructor. The item stores id_mae_ter and shows nitocc.
 * getPickListFilterCriteria reads those items each time it runs, so their current selections
 * decide the criteria, not the ones present at construction. No option criteria are set, so the
 * company id reaches the server only through that method, from the ServicesPropertiesHandler
 * singleton.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbMaeTerVigPerDep extends ComboBoxItem {
	
	private FormItem cbCenOp;
	private FormItem cbSubIni;
	private FormItem cbSubFin;
	private FormItem cbVig;
	private FormItem cbPer;
	
	/**
	 * Arguments come in the order cbCenOp, cbVig, cbPer, cbSubini, cbSubfin, which differs from
	 * the field order above. Swapping two of them sends their values under the wrong criterion
	 * keys.
	 */
	public CbMaeTerVigPerDep(FormItem cbCenOp, FormItem cbVig,FormItem cbPer, FormItem cbSubini, FormItem cbSubfin) {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		setName("id_mae_ter");
		setTitle("Identificación tercero");
		
		this.cbVig=cbVig;
		this.cbPer=cbPer;
		this.cbSubFin=cbSubfin;
		this.cbSubIni=cbSubini;
		this.cbCenOp=cbCenOp;

		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		
		mtDS.addATextField("id_mae_ter", "id_mae_ter", false, false,	false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true,	false, 32);
		mtDS.addATextField("nombre", "Nombre", false, true, false, IDS.Size.NO_SIZE.value);
		
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "mae_ter_short"));

		mtDS.setAll();
		
		ListGridField fId = new ListGridField("id_mae_ter");
		ListGridField fnito = new ListGridField("nitocc", 100);
		ListGridField fNom = new ListGridField("nombre", 300);

		//setting pick list's ListGridFields
		setPickListFields(fnito,fNom);
		
		setOptionDataSource(mtDS);			  
		setValueField("id_mae_ter");
		setDisplayField("nitocc");
		setSortField("nitocc");
	
		addChangeHandler(new ChangeHandler() {
			
			@Override
			public void onChange(ChangeEvent event) {
				Object value = event.getValue();
				if (value != null){
					String cod_aux = (String)value;
					
					//TODO if user selects a new account code then we should set
					// default values and then disable if necessary the corresponding fields
					// in the form
				}					
			}			
		});
		
		setShowPickerIcon(false);		
		setPickListWidth(400);
		setWidth(300);

	}
	
	public Criteria getPickListFilterCriteria() {
	
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler
				.getInstance().getCompanyId()));
		
		if(getValue()!=null){
			
		
		// The display text is sent as input rather than the stored id_mae_ter, so the filter
		// matches on the nitocc shown in the box.
		String input = getDisplayValue();
		crit.addCriteria(new Criteria("input", input));
		}
		
		
		// Each linked item adds its criterion only when it has a value, and it must be a
		// ComboBoxItem for the cast to succeed.
		if(this.cbCenOp.getValue()!=null){
			String id_cen_op = ((ComboBoxItem)this.cbCenOp).getValueAsString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}
		
		if(this.cbVig.getValue()!=null){
			String idVigIni = ((ComboBoxItem)this.cbVig).getValueAsString();
			crit.addCriteria("id_vigencia", idVigIni);
		}
		
		// If cbPer is a CbPer, its getValueAsString override sends period 13 as "12".
		if(this.cbPer.getValue()!=null){
			String perFin = ((ComboBoxItem)this.cbPer).getValueAsString();
			crit.addCriteria("id_periodo_contable", perFin);
		}
		
		// The two sub-range bounds are independent: setting only cbSubIni sends subc_ini without
		// subc_fin.
		if(this.cbSubIni.getValue()!=null){
			String sub_ini = ((ComboBoxItem)this.cbSubIni).getValueAsString();
			crit.addCriteria("subc_ini", sub_ini);
		}

		if(this.cbSubFin.getValue()!=null){
			String sub_fin = ((ComboBoxItem)this.cbSubFin).getValueAsString();
			crit.addCriteria("subc_fin", sub_fin);
		}
				
		return crit;
	}	

	

}
