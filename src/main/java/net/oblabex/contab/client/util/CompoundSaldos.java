/*
 * Shows a grid of records filtered by the current company and runs three actions on it. "Regenerar
 * saldos" saves the selected record back after a confirmation, "Generar siguiente" adds an empty
 * record, and "Borrar ultimo" removes the selected record. The constructor stores one data source
 * for both grid and form before any widget exists, and onInit then builds the widgets once through
 * init. Each server call reports through WinModalError and announces success only when the
 * response status is 0.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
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

public class CompoundSaldos extends VLayout{
	private DataSource universalDS;
	private DataSource gridDS;
	private DataSource formDS;
	private DynamicForm form;
	private ListGrid grid;
	private IButton saveButton;
	private IButton editButton;
	private IButton newButton;
	private IButton deleteButton;
	private IButton cancelButton;
	private boolean hasRunInit = false;
	
	private String[] form_item_names;
	
	private HLayout saveLayout;
	private VLayout editorLayout;
	
	/**
	 * Keyed by grid field name in insertion order; a later formatter for the same name replaces
	 * the earlier one.
	 */
	private Map<String,CellFormatter> cellFormatters;

	/**
	 * The datasource must not be null, since setGridDS reads its field names. Grid and form don't
	 * exist yet, so both setters only store values for init to use.
	 */
	public CompoundSaldos(DataSource datasource){
		this.universalDS = datasource;
		cellFormatters = new LinkedHashMap<String,CellFormatter>();
		setGridDS(datasource);
		setFormDS(datasource);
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
	 * Creates a fresh grouped three-column form bound to formDS; replaceFormItems calls this
	 * again, so the form field then refers to a new widget.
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
		grid.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
		grid.setShowFilterEditor(true);
		// Applies any formatters registered through setGridFieldFormat before the grid existed.
		applyCellFormatters();
	}
	
	/**
	 * Stacks, top to bottom: print button, grid, then the three-button row, the hidden form and
	 * the hidden Aceptar/Cancelar row. initForm runs first because the handlers and editorLayout
	 * use the form.
	 */
	public void init(){	

		initForm();
		
		editorLayout = new VLayout(5);
		editorLayout.setWidth(800);
		//buttons
		HLayout buttonLayout = new HLayout(5);
		buttonLayout.setWidth(360);
		buttonLayout.setHeight(30);
		buttonLayout.setLayoutAlign(Alignment.CENTER);
		saveLayout = new HLayout(5);
		saveLayout.setWidth(280);
		saveLayout.setHeight(30);
		saveLayout.setLayoutAlign(Alignment.CENTER);
		
		editButton = new IButton("Regenerar saldos");
		editButton.setIcon("./buttons/arrow-circle.png");
		editButton.setWidth(150);
		editButton.setLayoutAlign(Alignment.CENTER);
		
		editButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Without a selection a warning is shown and nothing is sent.
				if(grid.getSelectedRecord()!=null){
					// The save only starts after the user accepts the warning that it may take
					// several minutes.
					SC.confirm("Este proceso puede tardar varios minutos.", new BooleanCallback(){
						public void execute(Boolean confirmado) {
							if(confirmado){
								form.setGroupTitle("Regenerar");
								// editRecord loads the selected record so that saveData sends it
								// as an update; the form stays hidden throughout.
								form.editRecord(grid.getSelectedRecord());	
								// For company sources the current company id replaces the record's
								// id_cia before validation; a failed validation sends nothing.
								if (form.getDataSource() instanceof CompanyDS) {
									form.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId());
								}
								if (form.validate()) {
									form.saveData(new DSCallback() {
										public void execute(DSResponse response,Object rawData, DSRequest request) {
											WinModalError.mostrarMensaje(response,rawData,request);
											// Status 0 is success. The cache is dropped on every
											// response so the grid refetches from the server.
											if(response.getStatus()==0)
												SC.say("Finalizo correctamente.");
											grid.invalidateCache();
										}
									});
								}
							}
						}
					});
					
				}else{
					AlertMessagePanel.getInstance().warningMessage("Debe Seleccionar un registro primero");
				}					
			}
		});

		newButton = new IButton("Generar siguiente");
		newButton.setIcon("./icon/add.png".toString());
		newButton.setWidth(150);
		newButton.setLayoutAlign(Alignment.CENTER);

		newButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hideFormElements();
				// Sends an empty record, so the generated record's values come from the server;
				// the grid is then refetched through invalidateCache.
				grid.addData(new Record(), new DSCallback() {
					public void execute(DSResponse response,Object rawData, DSRequest request) {
						WinModalError.mostrarMensaje(response,rawData,request);
						if(response.getStatus()==0)
							SC.say("Finalizo correctamente.");
						grid.invalidateCache();
					}
				});
			}	
		});
		
		deleteButton = new IButton("Borrar ultimo");
		deleteButton.setWidth(150);
		deleteButton.setIcon("./icon/trash.png".toString());
		deleteButton.setLayoutAlign(Alignment.CENTER);

		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hideFormElements();
				// Only checks that the grid holds records; the request removes whatever is
				// selected, and this callback does not refetch the grid.
				if(grid.getRecords().length>0)
					grid.removeSelectedData(new DSCallback() {
						public void execute(DSResponse response,Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response,rawData,request);
							if(response.getStatus()==0)
								SC.say("Elimino correctamente.");
						}
					},null);
				else 
					AlertMessagePanel.getInstance().warningMessage("Grilla Vacia");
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

		saveButton = new IButton("Aceptar");
		saveButton.setLayoutAlign(Alignment.CENTER);
		saveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Uses the same company id and validation steps as regeneration.
				if (form.getDataSource() instanceof CompanyDS) {
					form.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId());
				}
				if (form.validate()) {
					form.saveData(new DSCallback() {
						public void execute(DSResponse response,Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response,rawData,request);
							if(response.getStatus()==0)
								SC.say("Finalizo correctamente.");
						}
					});
					// saveData is asynchronous, so the form hides and the grid source is reset
					// without waiting for the response.
					hideFormElements();
					// equals is called on formDS, so a form source must have been set.
					if(!formDS.equals(gridDS))
						setGridDS(gridDS);
				}

			}
		});
		
		saveLayout.addMember(saveButton);
		saveLayout.addMember(cancelButton);
		
		buttonLayout.addMember(editButton);
		buttonLayout.addMember(newButton);
		buttonLayout.addMember(deleteButton);
		
		editorLayout.addMember(buttonLayout);
		
		// Form and save row start hidden.
		form.hide();
		saveLayout.hide();
		
		editorLayout.addMember(form);
		editorLayout.addMember(saveLayout);
		
		initGrid();

		// Captured so the click handler can pass the whole layout to the print preview.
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
	 * Needs init to have run first, because grid is dereferenced.
	 */
	public void setDatasource(DataSource datasource){
		this.universalDS = datasource;
		// Both setters run before the refetch, so the grid fetches from the new source, with the
		// company criterion when it is a CompanyDS.
		setGridDS(datasource);
		setFormDS(datasource);
		this.grid.fetchData();
	}
	
	/**
	 * Rebuilds the form in the order of form_item_names. Each name takes the last new item with
	 * that name, or else the old form's item. For example, names [a, b, c] with a new item b2 give
	 * [a, b2, c]. Needs init to have run.
	 */
	public void replaceFormItems(FormItem... newItems){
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
	 * Can run before init, as the constructor does; initGrid then binds the stored source.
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
	 * The true flag leaves hidden fields out of form_item_names, which sets the order
	 * replaceFormItems uses.
	 */
	public void setFormDS(DataSource formDS){
		this.formDS=formDS;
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
