/*
 * Provides a combo box for picking a document by id. Its pick list is fetched from the docu_dep
 * FETCH URL and narrowed by the company and by whatever is selected in four linked combos. The
 * constructor builds a client-side SimpleDS with id, label and full-text fields and binds it as
 * the option source. The stored value is id_documento, while desc_mto is what is shown. Each pick
 * list fetch calls getPickListFilterCriteria, which reads the linked combos at that moment, so
 * their selections must be made before the list is opened.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbDocuDep extends ComboBoxItem {

	/**
	 * Linked selectors whose non-null values become filter criteria. They are only read, never
	 * listened to, so changing one does not refresh a list that is already open.
	 */
	private CbCenOp cbCenOp;
	private CbVig cbvig;
	private CbPer cbPer;
	private CbTipCom cbTipCom;

	public CbDocuDep(final DynamicForm form, CbCenOp cbCenOp, CbVig cbVig, CbPer cbPer, CbTipCom cbTipCom) {
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// Company id criterion applied to every option fetch of this item.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		setOptionCriteria(critCO);
		setName("id_documento");
		setTitle("Documento");
		this.cbvig = cbVig;
		this.cbPer = cbPer;
		this.cbCenOp = cbCenOp;
		this.cbTipCom = cbTipCom;
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_documento", "ID", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("desc_mto", "Identificación", false, true, false, 32);
		mtDS.addATextField("completo", "Completo", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "docu_dep"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("id_documento", 20);
		ListGridField fNom = new ListGridField("desc_mto", 400);
		setPickListFields(new ListGridField[] { fId, fNom });
		setOptionDataSource(mtDS);
		setValueField("id_documento");
		setDisplayField("desc_mto");
		// Clicking clears the value, so the next typed text starts a fresh search instead of being
		// combined with the previous selection as the input criterion.
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				clearValue();
			}
		});
		setSortField("nitocc");
		setWidth(350);
		setPickListWidth(400);
	}

	@Override
	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		DynamicForm form = new DynamicForm();
		crit.addCriteria(form.getValuesAsCriteria());
		// The current value, either typed text or a chosen id, is sent as the input search string.
		// For example, with company 5, no linked selections and "fac" typed, the criteria are
		// id_cia=5 and input=fac.
		if (getValue() != null) {
			String input = getValue().toString();
			crit.addCriteria("input", input);
		}
		if (cbCenOp.getValue() != null) {
			String id_cen_op = cbCenOp.getValue().toString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}
		if (cbvig.getValue() != null) {
			String id_vigencia = cbvig.getValue().toString();
			crit.addCriteria("id_vigencia", id_vigencia);
		}
		if (cbPer.getValue() != null) {
			String id_periodo_contable = cbPer.getValue().toString();
			crit.addCriteria("id_periodo_contable", id_periodo_contable);
		}

		if (cbTipCom.getValue() != null) {
			String id_tipo_comprobante = cbTipCom.getValue().toString();
			crit.addCriteria("id_tipo_comprobante", id_tipo_comprobante);
		}

		return crit;
	}
}
