/*
 * Provides a document picker whose options come from a SimpleDS bound to the docu_short fetch URL
 * and limited to the current company. The constructor sets up the data source and how options are
 * shown. Each pick-list request then rebuilds its filter from the company id, the typed text and,
 * when a form is given, that form's values.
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

/**
 * Combo for choosing a document of the current company. The stored value is id_documento and the
 * shown text is desc_mto.
 */
public class CbDocu extends ComboBoxItem {

	/**
	 * Optional owning form; when it is non-null, its current values are merged into every
	 * pick-list filter.
	 */
	private final DynamicForm form;

	public CbDocu(final DynamicForm form) {
		this.form = form;
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		setOptionCriteria(critCO);
		setName("id_documento");
		setTitle("Documento");
		// The data source is set up in order: init, then the fields, then the fetch operation,
		// then setAll, and only after that is it bound as the option source.
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_documento", "ID", true, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addATextField("desc_mto", "Identificación", false, true, false, 32);
		mtDS.addATextField("completo", "Completo", false, true, false, IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "docu_short"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("id_documento");
		ListGridField fNom = new ListGridField("desc_mto");
		// Only the ID and description columns appear in the list; completo is declared in the data
		// source but not shown.
		setPickListFields(new ListGridField[] { fId, fNom });
		setOptionDataSource(mtDS);
		setValueField("id_documento");
		setDisplayField("desc_mto");
		// Clicking the item clears its value, so each click starts a new search instead of editing
		// the last choice.
		addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				clearValue();
			}
		});
		setSortField("nitocc");
		setWidth(350);
		setPickListWidth(500);
	}

	@Override
	public Criteria getPickListFilterCriteria() {
		// The company id is read again on each request, so a change of company applies to the next
		// search.
		Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		String input = this.getValueAsString();
		// The item's current text is sent under the name input, so the server does the matching.
		crit.addCriteria(new Criteria("input", input));
		if (form != null) {
			// The owning form's values are added as further criteria, so its other fields narrow
			// the documents offered.
			crit.addCriteria(form.getValuesAsCriteria());
		}
		return crit;
	}

}
