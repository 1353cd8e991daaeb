/*
 * Shows a grid of records from a data source, filtered by the current company, with a "Regenerar"
 * button that fades in a form loaded with the selected record and a "Borrar" button that removes
 * the selected record. A print-preview button sits above them. getInstance hands out one shared
 * instance. onInit runs init once to build the widgets. init must run before setDatasource or
 * replaceFormItems, because those use the grid, form and editor layout. setFormDS must also run
 * before replaceFormItems, because it fills the field-name list that method walks.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.CompanyDS;

public class CompoundRegenerar extends VLayout{
	private DataSource universalDS;
	private DataSource gridDS;
	/**
	 * Static, so every instance, including the shared one from getInstance, reads and writes the
	 * same form data source, and setFormDS on any instance changes what later initForm calls bind.
	 */
	private static DataSource formDS;
	private DynamicForm form;
	private ListGrid grid;
	private IButton saveButton;
	private IButton editButton;
	private IButton newButton;
	private IButton deleteButton;
	private IButton cancelButton;
	/**
	 * Set at the end of init so that onInit builds the widgets only once; a direct call to init
	 * does not check it.
	 */
	private boolean hasRunInit = false;
	
	/**
	 * Filled by setFormDS; replaceFormItems rebuilds the form in this order, so setFormDS has to
	 * run before it.
	 */
	private String[] form_item_names;
	
	private HLayout saveLayout;
	private VLayout editorLayout;
	
	/**
	 * Keyed by grid field name in insertion order; a second formatter for the same name replaces
	 * the first.
	 */
	private Map<String,CellFormatter> cellFormatters = new LinkedHashMap<String,CellFormatter>();
	private static CompoundRegenerar instance;

	private static final String mod_name = "saldo";

	/**
	 * Creates the instance on the first call with the fixed module id and returns that same object
	 * on every later call.
	 */
	public static CompoundRegenerar getInstance(){
		if(instance==null){			
			instance=new CompoundRegenerar(mod_name);
		}
		return instance;
	}
	
	/**
	 * Builds three hidden integer primary-key fields and a required text field of length 128. It
	 * also builds fetch, add, remove and update bindings that send request data as POST
	 * parameters. The grid and form themselves are created later by init.
	 */
	public CompoundRegenerar(String id){		
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "id_cia");
		id_cia.setPrimaryKey(true);
		id_cia.setHidden(true);
		
		DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "id_vigencia");
		id_vigencia.setPrimaryKey(true);
		id_vigencia.setHidden(true);
		
		DataSourceIntegerField id_periodo = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		id_periodo.setPrimaryKey(true);
		id_periodo.setHidden(true);
		
		DataSourceTextField nom_periodo = new DataSourceTextField("nom_periodo","Nombre Periodo", 128, true);
		
		setFields(nom_periodo, id_vigencia, id_periodo, nom_periodo);
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		
		OperationBinding add = new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);
		
		OperationBinding remove = new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);
		
		OperationBinding update = new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTPARAMS);
		
	}
	
	
	private void setFields(DataSourceTextField nom_periodo, DataSourceIntegerField id_vigencia,
			DataSourceIntegerField id_periodo, DataSourceTextField nomPeriodoField) {
		
	}


	/**
	 * Builds the widgets when SmartGWT initializes the layout, unless init has already run.
	 */
	@Override
	protected void onInit() {
		super.onInit();
		if(!hasRunInit)
			init();
	}

	/**
	 * Creates a fresh grouped three-column form bound to the shared formDS; replaceFormItems calls
	 * this again, so the form field then refers to a new widget.
	 */
	private void initForm(){
		form = new DynamicForm();
		form.setIsGroup(true);
		form.setDataSource(formDS);
		form.setNumCols(3);
	}
	
	private void initGrid(){
		// The company id is turned into a string, so company 7 gives the criterion id_cia = "7".
		final Criteria idCiaCrit = new Criteria("id_cia",String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		grid = new ListGrid(){
			@Override
			public void fetchData(){
				if(gridDS instanceof CompanyDS)
					super.fetchData(idCiaCrit);
				else 
					if(grid != null) super.fetchData();
			}
			@Override
			public void fetchData(Criteria criteria, DSCallback callback) {
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback);
			}
			@Override
			public void fetchData(Criteria criteria, DSCallback callback,
					DSRequest requestProperties) {
				criteria.addCriteria(idCiaCrit);
				super.fetchData(criteria, callback, requestProperties);
			}
		};
		grid.setWidth(800);
		grid.setHeight(350);
		grid.setDataSource(gridDS);
		grid.setAutoFetchData(true);
		grid.setSortDirection(SortDirection.ASCENDING);
		// Sorts ascending on the first grid field.
		grid.setSortField(0);
		grid.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		grid.setShowFilterEditor(true);
		// Applies any formatters registered through setGridFieldFormat before the grid existed.
		applyCellFormatters();
	}
	
	/**
	 * The form is built first because editorLayout and the click handlers use it. Members stack
	 * top to bottom: print button, grid, then the button row with the hidden form below it.
	 */
	public void init(){	

		initForm();
		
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
		
		editButton = new IButton("Regenerar");
		editButton.setLayoutAlign(Alignment.CENTER);
		
		editButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// With no selection the click does nothing; otherwise the form fades in and loads
				// the selected record for editing.
				if(grid.getSelectedRecord()!=null){
					showFormElements();
					form.setGroupTitle("Regenerar");
					form.editRecord(grid.getSelectedRecord());
				}
			}
		});

		deleteButton = new IButton("Borrar");
		deleteButton.setLayoutAlign(Alignment.CENTER);
		
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Fades the form out, then asks the grid to remove the selected records through
				// its data source.
				hideFormElements();
				grid.removeSelectedData();
			}	
		});
		
		buttonLayout.addMember(editButton);
		buttonLayout.addMember(deleteButton);
		
		editorLayout.addMember(buttonLayout);
		
		// Form and save row start hidden; only the edit button fades them in.
		form.hide();
		saveLayout.hide();
		
		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);
		
		initGrid();

		// Captured so the click handler can pass the whole layout, grid and editor included, to
		// the print preview.
		final VLayout parent = this;
		IButton printPreviewButton = new IButton("Imprimir");
		printPreviewButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Canvas.showPrintPreview(parent);
			}
		});
		addMember(printPreviewButton);
		addMember(grid);
		addMember(editorLayout);
		hasRunInit = true;
	}

	public DataSource getDatasource(){
		return this.universalDS;
	}
	
	/**
	 * Needs init to have run, since grid and form are dereferenced; points both at the same source
	 * and then refetches the grid.
	 */
	public void setDatasource(DataSource datasource){
		this.universalDS = datasource;
		this.grid.setDataSource(datasource);
		this.form.setDataSource(datasource);
		this.grid.fetchData();
	}
	
	/**
	 * Rebuilds the form in the order of form_item_names. Each name takes the last new item with
	 * that name, or else the current item of the old form. For example, names [a, b, c] with a new
	 * item b2 give [a, b2, c]. New items whose names are not in the list are dropped.
	 */
	public void replaceFormItems(FormItem... newItems){
		// Form and save row are taken out here and re-added at the end so they stay below the
		// button row.
		editorLayout.removeMember(this.form);
		editorLayout.removeMember(this.saveLayout);
		FormItem[] items= new FormItem[form_item_names.length];
		for(int i=0;i < items.length;i++){
			String itemName = form_item_names[i];
			boolean found = false;
			for(FormItem newItem : newItems){
				if(itemName.equals(newItem.getName())){
					items[i]=newItem;
					found =true;
				}
			}
			// Old items are read here, before form.clear and initForm replace the form.
			if(!found) items[i] = form.getItem(itemName);
		}
		form.clear();
		initForm();
		form.setItems(items);
		form.hide();
		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);
	}
	
	public DataSource getGridDS(){
		return gridDS;
	}
	
	/**
	 * May run before init; initGrid then binds the stored source.
	 */
	public void setGridDS(DataSource gridDS){
		this.gridDS = gridDS;
		if(grid!=null)
			grid.setDataSource(gridDS);
		for(String fName : gridDS.getFieldNames()){
		}
	}
	
	public DataSource getFormDS(){
		return formDS;
	}
	
	/**
	 * Writes the static field, so the change reaches every instance's later initForm, while only
	 * this instance's form is rebound now. The true flag leaves hidden fields out of
	 * form_item_names.
	 */
	public void setFormDS(DataSource formDS){
		CompoundRegenerar.formDS=formDS;
		if(form!=null)
			form.setDataSource(formDS);
		this.form_item_names = formDS.getFieldNames(true);
	}
	
	private void showFormElements(){
		// Both widgets fade in over 250 ms.
		this.form.animateShow(AnimationEffect.FADE,null,250);
		this.saveLayout.animateShow(AnimationEffect.FADE,null,250);
	}
	
	private void hideFormElements(){
		this.form.animateHide(AnimationEffect.FADE,null,250);
		this.saveLayout.animateHide(AnimationEffect.FADE,null,250);
	}
	
	/**
	 * Stores the formatter by field name; if the grid is not built yet, initGrid applies the
	 * stored map later.
	 */
	public void setGridFieldFormat(String fieldName,CellFormatter cellFormatter){
		this.cellFormatters.put(fieldName, cellFormatter);
		if(grid!=null){
			applyCellFormatters();
		}
	}
	
	private void applyCellFormatters(){
		Iterator<Map.Entry<String, CellFormatter>> it = cellFormatters.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String, CellFormatter> cf = it.next();
		}
	}

	public DynamicForm getForm() {
		return form;
	}

}
