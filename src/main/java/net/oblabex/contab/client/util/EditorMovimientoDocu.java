/*
 * Builds a panel for entering the document part of an accounting movement and opening the
 * movement-detail editor below it. Choosing a document fetches its stored record, scoped by
 * company and by the header ids in headAttribs, and copies it into the other fields. The button
 * has two modes. The first validates and saves the document, hands the header values plus
 * id_documento to the detail editor, then locks the form and disables the parent button. The
 * second hides the detail again once its save-all succeeds. setHeadAttribs and setParentButton
 * must run before the button is pressed, since its handler reads both.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.SectionItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.QCADDocumentoDS;
import net.oblabex.contab.client.ds.SimpleDS;

public class EditorMovimientoDocu extends VLayout {
	private ComboBoxItem cbIdDoc;
	private ComboBoxItem cbIdTd;
	private ComboBoxItem cbIfMaeTer;
	private TextAreaItem tiDesMov;
	private TextItem tiDocSopor;
	private TextItem diFecSopor;
	private EditorMovimientoForm detail;
	private IButton btnAgreg;
	private DynamicForm prevForm;
	/**
	 * Header values read by key: id_cad, id_cen_op, id_vigencia and fecha_cad. It starts empty and
	 * is replaced wholesale by setHeadAttribs, so lookups made earlier send null for those
	 * criteria.
	 */
	private Map<String, String> headAttribs;
	/**
	 * Collects the header values plus the chosen id_documento for the detail editor; each save
	 * overwrites entries with putAll, and nothing removes them.
	 */
	private Map<String, String> detailAttribs;
	private IButton parentButton;

	public EditorMovimientoDocu() {
		this.headAttribs = new LinkedHashMap<String, String>();
		setWidth("800px");
		// Kept final so the anonymous changed handler below can read the company id from it.
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		this.detail = new EditorMovimientoForm();
		this.detailAttribs = new LinkedHashMap<String, String>();
		final DynamicForm docuForm = new DynamicForm();
		docuForm.setAutoFocus(true);
		docuForm.setNumCols(2);
		docuForm.setTitleOrientation(TitleOrientation.TOP);
		docuForm.setColWidths("50%", "50%");
		docuForm.setIsGroup(true);
		docuForm.setGroupTitle("Documento");
		cbIdTd = new ComboBoxItem("id_td", "Tipo de documento");
		// Lookup of document types from the "td" module; the combo stores id_td but shows and
		// sorts by nombre.
		SimpleDS tdDS = new SimpleDS();
		tdDS.init();
		tdDS.addAnIntegerField("id_td", "ID", true, true, false,
				IDS.Size.NO_SIZE.value);
		tdDS.addATextField("cod_td", "Código", false, true, false, 12);
		tdDS.addATextField("nombre", "Nombre", false, true, false, 128);
		tdDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "td"));
		tdDS.setAll();
		ListGridField fId = new ListGridField("cod_td");
		ListGridField fNom = new ListGridField("nombre");
		this.cbIdTd.setPickListFields(fId, fNom);
		this.cbIdTd.setOptionDataSource(tdDS);
		this.cbIdTd.setValueField("id_td");
		this.cbIdTd.setDisplayField("nombre");
		this.cbIdTd.setSortField("nombre");
		this.cbIdTd.setWidth(300);
		this.cbIdTd.setRequired(true);
		// Overrides the pick-list criteria so every fetch is scoped to the company, the typed text
		// sent as "input", and the three header ids.
		this.cbIdDoc = new ComboBoxItem("id_documento", "Documento") {
			protected Criteria getPickListFilterCriteria() {
				Criteria crit = new Criteria("id_cia",
						String.valueOf(ServicesPropertiesHandler.getInstance()
								.getCompanyId()));
				String input = getValueAsString();
				crit.addCriteria("input", input);
				crit.addCriteria("id_cad",
						EditorMovimientoDocu.this.headAttribs
								.get("id_cad"));
				crit.addCriteria("id_cen_op",
						EditorMovimientoDocu.this.headAttribs
								.get("id_cen_op"));
				crit.addCriteria("id_vigencia",
						EditorMovimientoDocu.this.headAttribs
								.get("id_vigencia"));
				return crit;
			}
		};
		ListGridField fId1 = new ListGridField("id_documento");
		ListGridField fNom1 = new ListGridField("descr_mto");
		this.cbIdDoc.setPickListFields(fId1, fNom1);
		this.cbIdDoc.setOptionDataSource(QCADDocumentoDS.getInstance());
		this.cbIdDoc.setValueField("id_documento");
		this.cbIdDoc.setDisplayField("id_documento");
		this.cbIdDoc.setSortField("id_documento");
		this.cbIdDoc.setWidth(300);
		this.cbIdDoc.setRequired(true);
		// When a document is chosen, fetches its full record by exact id_documento within the same
		// scope, and SingleRecordLoader fills the five listed items from it. Clearing the combo
		// gives a null value, which does nothing, so the earlier values stay in place.
		this.cbIdDoc.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (event.getValue() != null) {
					DataSource docuDS = QCADDocumentoDS.getInstance();
					SingleRecordLoader sgl = SingleRecordLoader.getInstance();
					Criteria crit = new Criteria();
					// The company id goes out as an Integer here, while the pick-list criteria
					// send it as a String.
					crit.addCriteria("id_cia", Integer.valueOf(sph.getCompanyId()));
					crit.addCriteria("id_documento", event.getValue()
							.toString());
					crit.addCriteria("id_cad",
							EditorMovimientoDocu.this.headAttribs
									.get("id_cad"));
					crit.addCriteria("id_cen_op",
							EditorMovimientoDocu.this.headAttribs
									.get("id_cen_op"));
					crit.addCriteria("id_vigencia",
							EditorMovimientoDocu.this.headAttribs
									.get("id_vigencia"));
					sgl.loadRecord(docuDS, crit, cbIfMaeTer, cbIdTd,
							tiDesMov, tiDocSopor, diFecSopor);
				}
			}
		});
		// Third-party search is filtered only by company and typed input; it stores nitocc and
		// displays the "completo" text.
		cbIfMaeTer = new ComboBoxItem("id_mae_ter", "Identificación tercero") {
			protected Criteria getPickListFilterCriteria() {
				Criteria crit = new Criteria("id_cia",
						String.valueOf(ServicesPropertiesHandler.getInstance()
								.getCompanyId()));
				String input = (String) getValue();
				crit.addCriteria(new Criteria("input", input));
				return crit;
			}
		};
		DataSource mtDS = maeTerDS();
		ListGridField fId2 = new ListGridField("nitocc");
		ListGridField fNom2 = new ListGridField("nombre");
		this.cbIfMaeTer.setPickListFields(fId2, fNom2);
		this.cbIfMaeTer.setOptionDataSource(mtDS);
		this.cbIfMaeTer.setValueField("nitocc");
		this.cbIfMaeTer.setDisplayField("completo");
		// Clicking the field empties it so a new search starts from blank text; with the picker
		// icon hidden, typing is the only way to open the list.
		this.cbIfMaeTer.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				docuForm
						.clearValue(EditorMovimientoDocu.this.cbIfMaeTer.getName());
			}
		});
		this.cbIfMaeTer.setSortField("nitocc");
		this.cbIfMaeTer.setShowPickerIcon(false);
		this.cbIfMaeTer.setWidth(350);
		this.cbIfMaeTer.setPickListWidth(500);
		this.tiDesMov = new TextAreaItem("descr_mto", "Descripción");
		this.tiDesMov.setLength(1024);
		this.tiDesMov.setColSpan(2);
		this.tiDesMov.setWidth("*");
		this.tiDesMov.setHeight(200);
		this.tiDocSopor = new TextItem("doc_soporte", "Documento de soporte");
		this.diFecSopor = new TextItem("fecha_soporte", "Fecha de soporte");
		new PickerIcon(PickerIcon.DATE,
				new FormItemClickHandler() {
					public void onFormItemClick(FormItemIconClickEvent event) {
					}
				});
		// The date is a plain text item, and the key filter admits only digits, slash and dot.
		this.diFecSopor.setDisplayFormat(DateDisplayFormat.TOJAPANSHORTDATE);
		this.diFecSopor.setKeyPressFilter("[0-9/.]");
		this.diFecSopor.setHint("<nobr>año/mes/día</nobr>");
		// Rewrites any dashes as slashes, so a value such as 1-2-3 becomes 1/2/3. This matches the
		// slash form set by setHeadAttribs.
		this.diFecSopor.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (event.getValue() != null)
					EditorMovimientoDocu.this.diFecSopor
							.setValue(EditorMovimientoDocu.this.diFecSopor
									.getValue().toString()
									.replace('-', '/'));
			}
		});
		// Four fixed sections. The user cannot collapse them; only the button handler collapses
		// and expands them.
		SectionItem secDoc = new SectionItem();
		secDoc.setDefaultValue("Documento");
		secDoc.setSectionExpanded(true);
		secDoc.setCanCollapse(false);
		SectionItem secTer = new SectionItem();
		secTer.setDefaultValue("Tercero");
		secTer.setSectionExpanded(true);
		secTer.setCanCollapse(false);
		SectionItem secSop = new SectionItem();
		secSop.setDefaultValue("Documento de soporte");
		secSop.setSectionExpanded(true);
		secSop.setCanCollapse(false);
		SectionItem secDescr = new SectionItem();
		secDescr.setDefaultValue("Descripción");
		secDescr.setSectionExpanded(true);
		secDescr.setCanCollapse(false);
		// These ids must match the item names passed to FormItem constructors, or the sections
		// would not control those fields.
		secDoc.setItemIds(new String[] { "id_documento", "id_td" });
		secTer.setItemIds(new String[] { "id_mae_ter" });
		secSop.setItemIds(new String[] { "doc_soporte", "fecha_soporte" });
		secDescr.setItemIds(new String[] { "descr_mto" });
		// Each section header is placed directly before the items it groups.
		docuForm.setFields(new FormItem[] { secDoc, cbIdDoc, cbIdTd,
				secTer, cbIfMaeTer, secSop, tiDocSopor, diFecSopor,
				secDescr, this.tiDesMov });
		addMember(docuForm);
		this.btnAgreg = new IButton("Agregar/ Editar movimientos");
		this.btnAgreg.setLayoutAlign(Alignment.CENTER);
		this.btnAgreg.setWidth("300px");
		this.btnAgreg.setIcon("silk/coins.png");
		this.btnAgreg
				.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// The button title doubles as the mode flag, so renaming the label means
						// changing both string comparisons. If validation fails, nothing changes
						// and the form stays editable.
						if (EditorMovimientoDocu.this.btnAgreg.getTitle()
								.equals("Agregar/ Editar movimientos")
								&& docuForm.validate()) {
							EditorMovimientoDocu.this.detail.animateShow(
									AnimationEffect.FADE, null, 250);
							EditorMovimientoDocu.this.btnAgreg
									.setTitle("Cerrar");
							docuForm.setDisabled(true);
							// Saving runs before the sections collapse and also gives the detail
							// editor its attributes.
							EditorMovimientoDocu.this.saveDocu();
							secDoc.collapseSection();
							// The collapsed header shows a summary, e.g. "Documento: 15 Tipo: "
							// followed by the type's displayed name.
							secDoc
									.setValue("Documento: " + EditorMovimientoDocu.this.cbIdDoc.getValueAsString() + " Tipo: " + EditorMovimientoDocu.this.cbIdTd.getDisplayValue());
							secTer.collapseSection();
							secSop.collapseSection();
							secDescr.collapseSection();
							EditorMovimientoDocu.this.parentButton
									.setDisabled(true);
						} else if (EditorMovimientoDocu.this.btnAgreg.getTitle()
								.equals("Cerrar")
								&& EditorMovimientoDocu.this.detail
										.guardarTodo()) {
							// Reached only in "Cerrar" mode, and only if detail.guardarTodo()
							// returns true; otherwise the detail stays open and the form stays
							// locked.
							EditorMovimientoDocu.this.detail.animateHide(
									AnimationEffect.FADE, null, 250);
							EditorMovimientoDocu.this.btnAgreg
									.setTitle("Agregar/ Editar movimientos");
							docuForm.setDisabled(false);
							secDoc.expandSection();
							// Restores the plain section title that replaced the summary.
							secDoc.setValue("Documento");
							secTer.expandSection();
							secSop.expandSection();
							secDescr.expandSection();
							EditorMovimientoDocu.this.parentButton
									.setDisabled(false);
						}
					}
				});
		addMember(this.btnAgreg);
		addMember(this.detail);
		// The detail editor is added but hidden until the first successful press of the button.
		this.detail.hide();
	}

	public void setPrevForm(DynamicForm saveCAD) {
		this.prevForm = saveCAD;
	}

	/**
	 * Keeps the caller's map itself, not a copy, so later changes to it affect lookups and saves.
	 * The map must hold fecha_cad, which is read and converted to slash form to prefill the
	 * support date.
	 */
	public void setHeadAttribs(Map<String, String> detailAttribs) {
		this.headAttribs = detailAttribs;
		this.diFecSopor
				.setValue(this.headAttribs.get("fecha_cad")
						.replace('-', '/'));
	}

	/**
	 * Builds a datasource for the "movi_docu" module, fills a form with the current values and
	 * calls saveData. The detail editor is given its attributes right away, without waiting for
	 * the server reply.
	 */
	private void saveDocu() {
		SimpleDS docDS = new SimpleDS();
		docDS.init();
		docDS.addAnIntegerField("id_documento", "id_documento", false, false,
				false, IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("id_cad", "id_cad", false, false, false,
				IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("id_cen_op", "id_cen_op", false, false, false,
				IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("id_vigencia", "id_vigencia", false, false,
				false, IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("id_cia", "id_cia", false, false, false,
				IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("id_td", "id_td", false, false, false,
				IDS.Size.NO_SIZE.value);
		docDS.addAnIntegerField("nitocc", "nitocc", false, false, false,
				IDS.Size.NO_SIZE.value);
		docDS.addATextField("descr_mto", "descr_mto", false, false, false, 256);
		docDS.addATextField("doc_soporte", "doc_soporte", false, false, false,
				32);
		docDS.addATextField("fecha_soporte", "fecha_soporte", false, false,
				false, IDS.Size.NO_SIZE.value);
		docDS.addOperation(DSOperationType.ADD, ServicesPropertiesHandler
				.getInstance().getJsonUrlModule(DSOperationType.ADD,
						"movi_docu"));
		docDS.addOperation(DSOperationType.UPDATE, ServicesPropertiesHandler
				.getInstance().getJsonUrlModule(DSOperationType.ADD,
						"movi_docu"));
		docDS.setAll();
		// This form is never drawn; it only carries the values to saveData through docDS.
		DynamicForm saveForm = new DynamicForm();
		saveForm.setDataSource(docDS);
		saveForm.setValue("id_documento", this.cbIdDoc.getValueAsString());
		saveForm.setValue("id_cad", this.headAttribs.get("id_cad"));
		saveForm.setValue("id_cen_op", this.headAttribs.get("id_cen_op"));
		saveForm.setValue("id_vigencia",
				this.headAttribs.get("id_vigencia"));
		// The company id comes from the shared properties handler, not from headAttribs.
		saveForm.setValue("id_cia", ServicesPropertiesHandler
				.getInstance().getCompanyId());
		saveForm.setValue("id_td", this.cbIdTd.getValueAsString());
		saveForm.setValue("nitocc", this.cbIfMaeTer.getValueAsString());
		saveForm.setValue("descr_mto", this.tiDesMov.getValueAsString());
		saveForm.setValue("doc_soporte", this.tiDocSopor.getValueAsString());
		// Reverses the slash conversion so the server gets dashes. An empty field is sent as
		// null.
		saveForm.setValue("fecha_soporte", this.diFecSopor.getValue() == null ? null
				: this.diFecSopor.getValue().toString().replace('/', '-'));
		saveForm.saveData();
		// Header values are copied first, so the id_documento put next overwrites any value the
		// header had under that key.
		this.detailAttribs.putAll(this.headAttribs);
		this.detailAttribs.put("id_documento", this.cbIdDoc.getValueAsString());
		this.detail.setHeadAttribs(this.detailAttribs);
	}

	public void setParentButton(IButton parentButton) {
		this.parentButton = parentButton;
	}

	/**
	 * Fetch-only datasource of third parties from the "mae_ter_short" module, with the "completo"
	 * text used as the combo's display value.
	 */
	private DataSource maeTerDS() {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addAnIntegerField("id_mae_ter", "ID", true, true, false,
				IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true, false,
				32);
		mtDS.addATextField("nombre", "Nombre", false, true, false,
				IDS.Size.NO_SIZE.value);
		mtDS.addATextField("completo", "Completo", false, true, false,
				IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(
				DSOperationType.FETCH, "mae_ter_short"));
		mtDS.setAll();

		return mtDS;
	}
}
