/*
 * Provides a combo box for picking a supporting document, fetched from the docu_dep FETCH URL. The
 * list is filtered by company, by four linked combos and by an optional date range held in the
 * owning form. The data source carries document, CAD, date, description and third-party fields.
 * The pick list shows document number, date and description sorted by date, and id_documento is
 * both the stored and the displayed value. Clicking the item resets it together with the form's
 * id_cad value and the hint. Every pick list fetch rebuilds its criteria from the current state of
 * the linked items and the form.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbDocuSopor extends ComboBoxItem {
	/**
	 * Linked selectors read in getPickListFilterCriteria. Each must be a ComboBoxItem at runtime,
	 * because its value is read through that cast.
	 */
	private FormItem cbCenOp, cbVig, cbPer, cbTipCom;
	/**
	 * Owning form. It supplies the di_ini/di_fin range and is the target of the id_cad reset on
	 * click.
	 */
	private DynamicForm form;

	public CbDocuSopor(FormItem cbCenOp,FormItem cbVig,FormItem cbPer,FormItem cbTipCom, DynamicForm theForm) {
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		setName("id_documento");
		setTitle("Documento");
		//Para la clase que me cargue los pickList...
		this.cbVig = cbVig;
		this.cbPer = cbPer;
		this.cbCenOp = cbCenOp;
		this.cbTipCom = cbTipCom;
		form = theForm;
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_documento", "ID", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_cad", "CAD", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("descr_mto", "Descripción", false, true, false, 256);
		mtDS.addATextField("doc_soporte", "Soporte", false, true, false, 32);
		mtDS.addATextField("fecha_soporte", "Fecha", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("completo", "Completo", false, true, false, IDS.Size.NO_SIZE.value);

		
		mtDS.addATextField("fecha_cad", "Fecha CAD", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addAnIntegerField("id_mae_ter", "Id tercero", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Nit", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("tercero", "Tercero", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "docu_dep"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("doc_soporte", "Doc", 120);
		ListGridField fNom = new ListGridField("fecha_soporte", "Fecha", 75);
		ListGridField fMto = new ListGridField("descr_mto", "Descripción");
		setPickListFields(new ListGridField[] { fId, fNom,fMto });
		setOptionDataSource(mtDS);
		setValueField("id_documento");
		setDisplayField("id_documento");
		// Captured for the anonymous handler, where this would refer to the handler instead of the
		// item.
		final FormItem it = this;
		setShowHint(true);
		// Clears the selection, the dependent id_cad value and the hint together, so none of them
		// keeps showing a previous document.
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				it.clearValue();
				CbDocuSopor.this.form.clearValue("id_cad");
				it.setHint("");
			}
		});
		setSortField("fecha_soporte");
		setWidth(100);
		setPickListWidth(600);
	}




	public Criteria getPickListFilterCriteria() {

		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));

		// The item's own value is sent as text in the input criterion, so a selected numeric id
		// travels in its string form.
		if (getValue() != null) {
			String input = getValueAsString();
			crit.addCriteria("input", input);
		}
		if (cbCenOp.getValue() != null) {
			String id_cen_op = ((ComboBoxItem) cbCenOp).getValueAsString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}
		if (cbVig.getValue() != null) {
			String id_vigencia = ((ComboBoxItem) cbVig).getValueAsString();
			crit.addCriteria("id_vigencia", id_vigencia);
		}
		if (cbPer.getValue() != null) {
			String id_periodo_contable = ((ComboBoxItem) cbPer).getValueAsString();
			crit.addCriteria("id_periodo_contable", id_periodo_contable);
		}
		if (cbTipCom.getValue() != null) {
			String id_tipo_comprobante = ((ComboBoxItem) cbTipCom).getValueAsString();
			crit.addCriteria("id_tipo_comprobante", id_tipo_comprobante);
		}
		
		// Both range bounds are cast to String. If a read or cast throws, the exception is
		// swallowed and the criteria built so far are still returned. A failing di_ini therefore
		// also drops di_fin.
		try{
		if (form.getValue("di_ini") != null) {
			String di_ini = (String) form.getValue("di_ini");
			crit.addCriteria("di_ini", di_ini);
		}
		if (form.getValue("di_fin") != null) {
			String di_fin = (String) form.getValue("di_fin");
			crit.addCriteria("di_fin", di_fin);
		}
		
		}catch(Exception ex){}
		return crit;
	}

}
