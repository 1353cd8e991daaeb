/*
 * Builds a company-scoped editing panel from SmartGWT widgets: a row of report-export buttons, a
 * filterable ListGrid, and a hidden DynamicForm with New/Edit/Delete and Cancel/Save buttons, all
 * bound to DataSources. The constructor only stores the DataSources and the module name. init()
 * builds every widget once, called either directly or from onInit, so setDatasource, the
 * replaceFormItems methods and later setters expect it to have run. Grid fetches and saves through
 * a CompanyDS carry the current company id from ServicesPropertiesHandler. Saving through a form
 * DataSource that differs from the grid's rebuilds the grid so it fetches again.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.CompanyDS;

public class CompoundEditorInterfaz extends VLayout {
	private DataSource universalDS;
	private DataSource gridDS;
	private DataSource formDS;
	private DynamicForm form;
	private ListGrid grid;
	private IButton saveButton;
	private IButton editButton;
	private IButton newButton;
	private HTMLFlow titBal;
	private IButton pdfButton;
	private IButton jasperButton;
	private IButton excelButton;
	private IButton deleteButton;
	private IButton cancelButton;
	/**
	 * Stops the widgets being built twice; it is set only at the end of init(), so a failure
	 * partway through leaves it false.
	 */
	private boolean hasRunInit = false;
	/**
	 * Field order used by replaceFormItems. setFormDS reads it from formDS with hidden fields
	 * excluded, so it follows the form DataSource rather than the form's current items.
	 */
	private String[] form_item_names;
	private HLayout saveLayout;
	private String title;
	private VLayout editorLayout;
	/**
	 * Insertion-ordered map from field name to formatter; a later call for the same field replaces
	 * the earlier entry.
	 */
	private Map<String, CellFormatter> cellFormatters;
	private HLayout gridLayout;
	/**
	 * Module name that buttonFormat places in the report URL.
	 */
	private String modulo;
	private String format;
	private Collection<String> detail;
	private VLayout layout;
	/**
	 * Field the grid sorts on in ascending order. It is read only in initGrid, so it must be set
	 * before init() or before a grid rebuild to take effect.
	 */
	private String sorted;

	public String getSorted() {
		return sorted;
	}

	public void setSorted(String sorted) {
		this.sorted = sorted;
	}

	/**
	 * Both DataSources start as the given one. Form and grid are still null here, so setGridDS and
	 * setFormDS only store it, and setFormDS reads its field names, which needs a non-null
	 * datasource.
	 */
	public CompoundEditorInterfaz(DataSource datasource, String mod_name) {
		universalDS = datasource;
		cellFormatters = new LinkedHashMap<String, CellFormatter>();
		setGridDS(datasource);
		setFormDS(datasource);
		modulo = mod_name;
	}

	@Override
	protected void onInit() {
		super.onInit();
		// If init() was already called explicitly before the panel is drawn, it is not run a
		// second time.
		if(!hasRunInit)
			init();
	}

	private void initForm() {
		form = new DynamicForm();
		form.setIsGroup(true);
		form.setDataSource(formDS);
		form.setNumCols(3);
	}

	private void initGrid() {
		// Built once per grid with the company id read at this moment, as a String; a grid rebuilt
		// after a save picks up the id current at that time.
		final Criteria idCiaCrit = new Criteria("id_cia",
				String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));

		// Every fetch is restricted to the current company
		grid = new ListGrid() {
			@Override
			public void fetchData() {
				// A plain fetch adds the company filter only for a CompanyDS; with no DataSource
				// nothing is fetched.
				if (getDataSource() instanceof CompanyDS)
					super.fetchData(idCiaCrit);
				else if (getDataSource() != null)
					super.fetchData();

			}

			@Override
			public void fetchData(Criteria criteria, DSCallback callback) {
				// These overloads add the company criterion for every DataSource type and merge it
				// into the caller's Criteria object, which is changed in place.
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback);
			}

			@Override
			public void fetchData(Criteria criteria, DSCallback callback, DSRequest requestProperties) {
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback, requestProperties);
			}

		};

		grid.setWidth(800);
		grid.setHeight(350);
		grid.setDataSource(gridDS);
		ListGridField[] gridFields = defineGridFields();
		if (gridFields != null)
			grid.setFields(gridFields);
		grid.setAutoFetchData(true);
		// The automatic first fetch does not pass through fetchData() above.
		if (gridDS instanceof CompanyDS)
			grid.setInitialCriteria(idCiaCrit);
		if (sorted != null) {
			grid.setSortField(sorted);
			grid.setSortDirection(SortDirection.ASCENDING);
		} else {

			grid.setSortDirection(SortDirection.ASCENDING);
			// With no sort field given, the grid sorts by its first column, index 0.
			grid.setSortField(0);
		}
		grid.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		grid.setShowFilterEditor(true);
		applyCellFormatters();
	}

	public void init() {
		initForm();
		gridLayout = new HLayout();
		gridLayout.setWidth(850);
		editorLayout = new VLayout(5);
		editorLayout.setWidth(800);

		HLayout buttonLayout = new HLayout(5);
		buttonLayout.setWidth(280);
		buttonLayout.setHeight(30);
		buttonLayout.setLayoutAlign(Alignment.CENTER);

		saveLayout = new HLayout(5);
		saveLayout.setWidth(280);
		saveLayout.setHeight(30);
		saveLayout.setLayoutAlign(Alignment.CENTER);

		editButton = new IButton("Editar");
		editButton.setLayoutAlign(Alignment.CENTER);
		editButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Editing needs a selected row; its values are loaded into the form, which is
				// shown under the title Editar.
				if (grid.getSelectedRecord() != null) {
					showFormElements();
					form.setGroupTitle("Editar");
					form.editRecord(grid.getSelectedRecord());
				} else {
					SC.say("No ha selecciondo ningún registro para poder \"Editar\" la información.");
				}

			}
		});

		newButton = new IButton("Nuevo");
		newButton.setLayoutAlign(Alignment.CENTER);
		newButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				showFormElements();
				form.setGroupTitle("Nuevo");
				// editNewRecord starts the form empty, so the next save adds a record instead of
				// updating one.
				form.editNewRecord();
			}
		});

		deleteButton = new IButton("Borrar selección");
		deleteButton.setLayoutAlign(Alignment.CENTER);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final ListGridRecord selectedRecord = grid.getSelectedRecord();
				if (selectedRecord != null) {

					SC.confirm(" ", "Esta seguro que desea \"Eliminar\" el registro?", new BooleanCallback() {
						@Override
						public void execute(Boolean value) {
							// value is null when the dialog closes without a choice, so only an
							// explicit yes removes the record.
							if (value != null && value) {
								grid.removeData(selectedRecord);
							}
						}
					});
				} else {
					SC.say("No ha selecciondo ningún registro para poder \"Borrar\" la información. ");
				}
			}
		});

		cancelButton = new IButton("Cancelar");
		cancelButton.setLayoutAlign(Alignment.CENTER);
		cancelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hideFormElements();
			}
		});

		final VLayout parent = this;

		saveButton = new IButton("Guardar");
		saveButton.setLayoutAlign(Alignment.CENTER);
		saveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

				// id_cia and username are set before validate(), so checks on them see the values
				// and both go out with the save.
				if (form.getDataSource() instanceof CompanyDS) {
					form.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId());
					form.setValue("username", ServicesPropertiesHandler.getInstance().getUserId());
				}
				if (form.validate()) {
					form.saveData(new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							// When form and grid share a DataSource the grid is left as it is.
							// Otherwise it is destroyed and rebuilt, which runs initGrid again
							// with fresh company criteria and a new automatic fetch.
							if (!formDS.equals(gridDS)) {
								gridLayout.removeMember(grid);
								grid.destroy();
								initGrid();
								gridLayout.addMember(grid);
							}

						}
					});

					// Runs as soon as saveData is issued, not in its callback, so the form fades
					// out before the server answers.
					CompoundEditorInterfaz.this.hideFormElements();
				}
			}
		});

		saveLayout.addMember(cancelButton);

		saveLayout.addMember(saveButton);

		buttonLayout.addMember(newButton);
		buttonLayout.addMember(editButton);
		buttonLayout.addMember(deleteButton);

		editorLayout.addMember(buttonLayout);

		// The form and the Cancel/Save row start hidden; the Nuevo and Editar handlers show them.
		form.hide();
		saveLayout.hide();
		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);

		initGrid();

		gridLayout.addMember(grid);

		jasperButton = new IButton("Ver en visor");
		jasperButton.setLayoutAlign(Alignment.CENTER);
		jasperButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				buttonFormat("JRPRINT");
			}
		});

		pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.setLayoutAlign(Alignment.CENTER);
		pdfButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				buttonFormat("PDF");
			}
		});

		excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.setLayoutAlign(Alignment.CENTER);
		excelButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				buttonFormat("XLS");
			}
		});

		setPadding(5);

		final HLayout excelLayout = new HLayout();

		IButton excelPreviewButton = new IButton("Excel");
		excelPreviewButton.setIcon("silk/excel.png");
		excelPreviewButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			}
		});

		excelLayout.addMember(jasperButton);
		excelLayout.addMember(pdfButton);
		excelLayout.addMember(excelButton);
		excelLayout.setHeight(excelPreviewButton.getHeightAsString());
		if (titBal == null)
			titBal = new HTMLFlow("");

		// The order of these calls sets the vertical order: export buttons, then grid, then
		// editor.
		this.addMember(excelLayout);
		this.addMember(gridLayout);
		this.addMember(editorLayout);
		hasRunInit = true;
	}

	public DataSource getDatasource() {
		return universalDS;
	}

	/**
	 * Needs init() to have run, since grid and form are used directly. Only universalDS changes;
	 * gridDS, formDS and form_item_names keep their values, and the grid refetches through the
	 * overridden no-argument fetchData.
	 */
	public void setDatasource(DataSource datasource) {
		universalDS = datasource;
		grid.setDataSource(datasource);
		form.setDataSource(datasource);
		grid.fetchData();
	}

	/**
	 * Rebuilds the form with one item per name in form_item_names. A new item with a matching name
	 * replaces the old one, and any other name reuses the current form's item. With names [codigo,
	 * nombre] and one new item named nombre, the result is [old codigo, new nombre]. If two new
	 * items share a name the last one wins, and new items with unlisted names are ignored.
	 */
	public void replaceFormItemsUnion(FormItem... newItems) {
		editorLayout.removeMember(form);
		editorLayout.removeMember(saveLayout);

		FormItem[] items = new FormItem[form_item_names.length];
		for (int i = 0; i < items.length; i++) {
			String itemName = form_item_names[i];
			boolean found = false;
			for (FormItem newItem : newItems) {
				if (itemName.equals(newItem.getName())) {
					items[i] = newItem;
					found = true;
				}
			}
			if (!found)
				items[i] = form.getItem(itemName);
		}

		// initForm replaces the form field with a new form, and the button handlers read that
		// field, so they act on the new one. It starts hidden and is added back before the save
		// row to keep the layout order.
		form.clear();
		initForm();
		form.setItems(items);
		form.hide();

		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);

	}

	/**
	 * Same rebuild as replaceFormItemsUnion: new items replace old ones by name and the rest are
	 * carried over from the current form.
	 */
	public void replaceFormItems(FormItem... newItems) {
		editorLayout.removeMember(form);
		editorLayout.removeMember(saveLayout);

		FormItem[] items = new FormItem[form_item_names.length];
		for (int i = 0; i < items.length; i++) {
			String itemName = form_item_names[i];
			boolean found = false;
			for (FormItem newItem : newItems) {
				if (itemName.equals(newItem.getName())) {
					items[i] = newItem;
					found = true;
				}
			}
			if (!found) {
				form.getItem(itemName);
				items[i] = form.getItem(itemName);
			}
		}

		form.clear();
		initForm();
		form.setItems(items);
		form.hide();

		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);

	}

	public DataSource getGridDS() {
		return gridDS;
	}

	/**
	 * Before init this only stores the DataSource. After init it also rebinds the live grid, while
	 * the sort and company criterion set in initGrid stay as they were built.
	 */
	public void setGridDS(DataSource gridDS) {
		this.gridDS = gridDS;
		if (grid != null)
			grid.setDataSource(gridDS);
	}

	/**
	 * Columnas para cada grilla que se crea; null deja las del DataSource.
	 */
	protected ListGridField[] defineGridFields() {
		return null;
	}

	public DataSource getFormDS() {
		return formDS;
	}

	public void setFormDS(DataSource formDS) {
		this.formDS = formDS;
		if (form != null)
			form.setDataSource(formDS);

		// Runs even while form is null, which is how the constructor fills form_item_names.
		form_item_names = formDS.getFieldNames(true);
	}

	private void showFormElements() {
		form.animateShow(AnimationEffect.FADE, null, 250);
		saveLayout.animateShow(AnimationEffect.FADE, null, 250);
	}

	private void hideFormElements() {
		form.animateHide(AnimationEffect.FADE, null, 250);
		saveLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	private void showGridElements() {
		grid.animateShow(AnimationEffect.FADE, null, 250);
		editorLayout.animateShow(AnimationEffect.FADE, null, 250);
	}

	private void hideGridElements() {
		grid.animateHide(AnimationEffect.FADE, null, 250);
		editorLayout.animateHide(AnimationEffect.FADE, null, 250);
	}

	/**
	 * Stores the formatter and calls applyCellFormatters only once a grid exists; entries stay in
	 * the map for each grid that initGrid builds later.
	 */
	public void setGridFieldFormat(String fieldName, CellFormatter cellFormatter) {
		cellFormatters.put(fieldName, cellFormatter);

		if (grid != null) {
			applyCellFormatters();
		}
	}

	private void applyCellFormatters() {
		Iterator<Map.Entry<String, CellFormatter>> it = cellFormatters.entrySet().iterator();

		while (it.hasNext()) {
			Map.Entry<String, CellFormatter> cf = it.next();
		}
	}

	public DynamicForm getForm() {

		return form;
	}

	/**
	 * Builds a SelectItem whose pick list shows the grid_names columns of ds, stores field_name
	 * and displays display_field. rel_items and dep_fields must be non-null arrays, though either
	 * may be empty.
	 */
	public static SelectItem generateSelectItem(String field_name, String display_field, DataSource ds,
			final String[] grid_names, final String[] dep_fields, final DynamicForm container,
			final SelectItem[] rel_items) {
		ListGridField[] lgFields = new ListGridField[grid_names.length];
		for (int i = 0; i < lgFields.length; i++)
			lgFields[i] = new ListGridField(grid_names[i]);

		SelectItem item = new SelectItem(field_name) {
			@Override
			protected Criteria getPickListFilterCriteria() {
				// Each related item adds its current value under its own name. For example, a
				// related item cuenta holding 10 gives criteria cuenta=10 plus id_cia, so the pick
				// list only offers rows matching both.
				Criteria criteria = new Criteria();
				for (SelectItem it : rel_items) {
					String relValue = it.getValueAsString();
					criteria.addCriteria(it.getName(), relValue);
				}
				// Here the company id is added as an Integer, while the grid's criterion uses a
				// String.
				criteria.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));

				return criteria;
			}
		};
		item.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing the dependent fields stops them keeping values chosen for the previous
				// selection. The item's own form: replaceFormItems puts it in a new form.
				for (String dep : dep_fields) {
					event.getForm().clearValue(dep);
				}

			}
		});

		item.setOptionDataSource(ds);
		item.setValueField(field_name);
		item.setDisplayField(display_field);
		item.setPickListWidth(500);
		item.setPickListFields(lgFields);
		return item;
	}

	/**
	 * The URL is jasper_url_admin followed by modulo and the format. With modulo x and format PDF
	 * it ends in x&format=PDF. Window.open with an empty window name opens it in a new browser
	 * window.
	 */
	public void buttonFormat(String format) {

		String url = ServicesPropertiesHandler.getInstance().jasper_url_admin + modulo + "&format="
				+ format;

		Window.open(url, "", "");
	}

}
