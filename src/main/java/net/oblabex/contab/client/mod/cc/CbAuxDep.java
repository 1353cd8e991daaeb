/*
 * Builds an auxiliary-account combo whose pick list is narrowed by the values of eight other form
 * items passed to the constructor: the centre, the vig, per and sub start and end items, and the
 * mae-ter item. The items are kept in fields and read only when getPickListFilterCriteria runs, so
 * the criteria reflect whatever those items hold at that moment. The data source and columns match
 * CbAux, but the stored value is id_auxiliar while cod_aux is displayed and sorted.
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

public class CbAuxDep extends ComboBoxItem{

	private FormItem cbCenOp;
	private FormItem cbVigIni;
	private FormItem cbVigFin;
	private FormItem cbPerIni;
	private FormItem cbPerFin;
	private FormItem cbSubIni;
	private FormItem cbSubFin;
	private FormItem cbMaeTer;

	/**
	 * The parameter order is centre, vig start, per start, per end, vig end, sub start, sub end,
	 * mae-ter. This differs from the field order, so callers must pass the per items before the
	 * vig end item. Every item must be non-null, because the criteria method calls getValue on
	 * each one.
	 */
	public CbAuxDep(FormItem cbCenOp, FormItem cbVigini, FormItem cbPerini, FormItem cbPerfin, FormItem cbVigfin, FormItem cbSubini, FormItem cbSubfin, FormItem cbMaeTer ) {
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// The anonymous click handler needs this final reference to reach the combo.
		final CbAuxDep it = this;

		setName("id_auxiliar");
		setTitle("Auxiliar");

		this.cbVigFin = cbVigfin;
		this.cbVigIni = cbVigini;
		this.cbPerIni	=	cbPerini;
		this.cbPerFin	= 	cbPerfin;
		this.cbSubFin = cbSubfin;
		this.cbSubIni = cbSubini;
		this.cbCenOp = cbCenOp;
		this.cbMaeTer = cbMaeTer;

		SimpleDS subcDS = new SimpleDS();
		subcDS.init();
		subcDS.addATextField("id_auxiliar", "id_auxiliar", false, false, false, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_clase_cuenta", "id_clase_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_grupo_cuenta", "id_grupo_cuenta", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_cuenta_mayor", "id_cuenta_mayor", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("id_catalogo", "id_catalogo", false, true, true, IDS.Size.NO_SIZE.value);
		subcDS.addATextField("digitos", "digitos", false, true, true, 6);
		subcDS.addATextField("cod_aux", "cod_aux", false, true, true, 6);
		subcDS.addATextField("nombre", "nombre", false, true, false, 128);
		subcDS.addATextField("nom_aux", "nom_aux", false, true, false, 128);
		subcDS.addABooleanField("activo", "activo", true,true, false, 1);
		subcDS.addABooleanField("corriente", "corriente", true, true, false, 1);
		subcDS.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
		subcDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
		subcDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
		subcDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);

		subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "subcuenta_digitos_aux"));
		subcDS.setAll();

		ListGridField fIdAux = new ListGridField("id_auxiliar","Auxiliar");
		ListGridField fCod = new ListGridField("cod_aux", "Cod. Aux", 60);
		ListGridField fcue = new ListGridField("digitos", "Digitos", 100);
		ListGridField fNom = new ListGridField("nom_aux", "Nombre Aux", 240);


		setPickListFields(fCod, fcue, fNom);
		setOptionDataSource(subcDS);

		// The form value is id_auxiliar, which none of the pick-list columns shows, while users
		// see cod_aux.
		setValueField("id_auxiliar");
		setDisplayField("cod_aux");
		setSortField("cod_aux");
		// Each click empties the field, so getValue is null on the next criteria build and the
		// input criterion is left out, leaving only company and related-item filters.
		addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				it.clearValue();
			}
		});
		setPickListWidth(400);
	}


	/**
	 * Starts from id_cia, which is always present, then adds one key for each related item that
	 * has a value. Each of those items is cast to ComboBoxItem for getValueAsString, so any
	 * related item with a value must be a ComboBoxItem. For example, with only centre 4 selected
	 * and nothing typed, the criteria hold id_cia and id_cen_op=4.
	 */
	public Criteria getPickListFilterCriteria() {
		Criteria crit =  new Criteria("id_cia",
				String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		if(getValue()!=null) {
			String  input=(String)getValue();
			crit.addCriteria(new Criteria("input", input));
		}

		if(cbCenOp.getValue()!=null){
			String  id_cen_op=((ComboBoxItem)cbCenOp).getValueAsString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}

		if(cbVigIni.getValue()!=null){
			String  idVigIni=((ComboBoxItem)cbVigIni).getValueAsString();
			crit.addCriteria("vig_ini", idVigIni);
		}

		if(cbPerFin.getValue()!=null){
			String  perFin=((ComboBoxItem)cbPerFin).getValueAsString();
			crit.addCriteria("per_fin", perFin);
		}

		if(cbVigFin.getValue()!=null){
			String  vigFin=((ComboBoxItem)cbVigFin).getValueAsString();
			crit.addCriteria("vig_fin", vigFin);
		}

		if(cbPerIni.getValue()!=null){
			String  perIni=((ComboBoxItem)cbPerIni).getValueAsString();
			crit.addCriteria("per_ini", perIni);
		}

		if(cbSubIni.getValue()!=null){
			String  sub_ini=((ComboBoxItem)cbSubIni).getValueAsString();
			crit.addCriteria("subc_ini", sub_ini);
		}

		if(cbSubFin.getValue()!=null){
			String  sub_fin=((ComboBoxItem)cbSubFin).getValueAsString();
			crit.addCriteria("subc_fin", sub_fin);
		}

		if(cbMaeTer.getValue()!=null){
			String  id_mae_ter=((ComboBoxItem)cbMaeTer).getValueAsString();
			crit.addCriteria("nitocc", id_mae_ter);
		}


		return crit;
	}

}
