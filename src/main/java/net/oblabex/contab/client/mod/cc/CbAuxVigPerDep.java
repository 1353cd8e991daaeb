/*
 * Auxiliary-account combo built like CbAuxDep, but filtered by a single vig item and a single per
 * item instead of start and end ranges. The six related items given to the constructor are stored
 * and read only when getPickListFilterCriteria builds criteria, so a change in any of them applies
 * to the next criteria built. The stored value is id_auxiliar, and the displayed and sorted value
 * is cod_aux.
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

public class CbAuxVigPerDep extends ComboBoxItem {
	
	private FormItem cbCenOp;
	private FormItem cbSubIni;
	private FormItem cbSubFin;
	private FormItem cbMaeTer;
	private FormItem cbVig;
	private FormItem cbPer;

	/**
	 * The parameters are centre, vig, per, sub start, sub end, mae-ter. All must be non-null,
	 * since getValue is called on each one when building criteria.
	 */
	public CbAuxVigPerDep(FormItem cbCenOp, FormItem cbVig, FormItem cbPer, FormItem cbSubini, FormItem cbSubfin, FormItem cbMaeTer) {
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		final CbAuxVigPerDep it = this;

		setName("id_auxiliar");
		setTitle("Auxiliar");

		this.cbVig = cbVig;
		this.cbPer	=	cbPer;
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


		// Columns total 60 + 100 + 240 = 400 pixels, equal to the pick-list width; id_auxiliar is
		// not among them.
		setPickListFields(fCod, fcue, fNom);
		setOptionDataSource(subcDS);

		setValueField("id_auxiliar");
		setDisplayField("cod_aux");
		setSortField("cod_aux");
		// Clearing on each click drops the input criterion on the next build, so the list is
		// filtered only by company and the related items.
		addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				it.clearValue();
			}
		});
		setPickListWidth(400);
	}


	/**
	 * The keys differ from CbAuxDep: vig is sent as id_vigencia and per as id_periodo_contable,
	 * each as a single value. A related item with a value is cast to ComboBoxItem, so it must be
	 * one. Example: with vig 7 and per 3 chosen and the centre empty, the result holds id_cia,
	 * id_vigencia=7 and id_periodo_contable=3.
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

		if(cbVig.getValue()!=null){
			String  idVigIni=((ComboBoxItem)cbVig).getValueAsString();
			crit.addCriteria("id_vigencia", idVigIni);
		}

		if(cbPer.getValue()!=null){
			String  perFin=((ComboBoxItem)cbPer).getValueAsString();
			crit.addCriteria("id_periodo_contable", perFin);
		}

		if(cbSubIni.getValue()!=null){
			String  sub_ini=((ComboBoxItem)cbSubIni).getValueAsString();
			crit.addCriteria("subc_ini", sub_ini);
		}

		if(cbSubFin.getValue()!=null){
			String  sub_fin=((ComboBoxItem)cbSubFin).getValueAsString();
			crit.addCriteria("subc_fin", sub_fin);
		}

		// The mae-ter item's value goes out under the key nitocc, not under its own name.
		if(cbMaeTer.getValue()!=null){
			String  id_mae_ter=((ComboBoxItem)cbMaeTer).getValueAsString();
			crit.addCriteria("nitocc", id_mae_ter);
		}

		return crit;
	}

}
