package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.SummaryFunctionType;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.KeyPressEvent;
import com.smartgwt.client.widgets.events.KeyPressHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.GroupValueFunction;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.SummaryFunction;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.CompanyDS;

/**
 * Filter form whose criteria drive a result grid. The grid is rebuilt on every filter, with
 * optional totals fetched from a separate datasource. Report buttons open report URLs built from
 * the current company and the "digitos" filter value.
 */
public class CompoundFetch extends VLayout {
	// The Datasource in question
	private DataSource universalDS;

	// For-real datasources
	private DataSource gridDS;
	private DataSource formDS;

	// The components
	private DynamicForm form;
	private ListGrid grid;
	@SuppressWarnings("unused")
	private ListGrid printable;
	private IButton filterButton; 
	private IButton pdfButton;
	private IButton jasperButton;
	private IButton excelButton;
	// The row holding the filter and report buttons
	private HLayout buttonRow;
	
	
	// 'Did we run the init method?'
	private boolean hasRunInit = false;

	// The names of the datasource's form fields. Let's save them for later, shall we?
	private String[] form_item_names;
	// The title component..
	private HTMLFlow titBal;
	// Number of columns to lay the form out with.
	private int formNumcols = 1;
	// Our very own GridItems array
	private ListGridField[] gridItems;
	// Property to know whether we should show or hide the grid's summary row
	private boolean showGridSummary = false;
	// Property to know whether we should show or hide the group summary row
	private boolean showGroupSummary = false;
	
	// Header of grouped together entries, if any.
	private String groupByField = null;

	// List of fields whose value, if negative, should be displayed in red
	private String[] negativeRedCells = new String[0];
	// List of fields whose value length (1, 2 or 4 characters) colors the row's cells
	private String[] uniqueBoldCells = new String[0];
	
	// The totalizer component
	private Totalizer tot;

	// The Datasource for the totals
	private DataSource totalDS;

	private DetailHolder report = null ;


	// Constructor.
	public CompoundFetch(DataSource datasource) {
		// The same datasource is used for the grid and the form until setGridDS or setFormDS
		// replaces one of them. The datasource must not be null, because setFormDS reads its field
		// names straight away.
		universalDS = datasource;
		setGridDS(datasource);
		setFormDS(datasource);
	}
	
	// whenever our window initializes and we haven't initalized, run our stuff
	@Override
	protected void onInit() {
		super.onInit();
		// The guard lets a caller run init() before the layout initializes without building the
		// form twice. hasRunInit only becomes true at the end of init().
		if(!hasRunInit)
			init();
	}

	// initalize the filters component
	private void initForm() {
		form = new DynamicForm();
		form.setWidth(800);
		form.setIsGroup(true);
		form.setDataSource(formDS);
		form.setNumCols(formNumcols);
		form.setGroupTitle("Filtros");
		form.setAutoFocus(true);
		// Called again now that the form exists, so the equal column widths are applied. Calls
		// made before init only store the count.
		setFormNumCols(formNumcols);
		
		form.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// Enter anywhere in the form filters exactly like the "Filtrar" button.
				if("Enter".equals(event.getKeyName())){
					performFilter();
				}
			}
		});
		filterButton = new IButton ("Filtrar");
		filterButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				performFilter();
			}
		});
		
		
		pdfButton = new IButton("PDF");
	    pdfButton.setIcon("silk/pdf.jpg");
	    pdfButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				
				
				// "&PARAM_cuenta" is appended only when "digitos" has a value. Otherwise the
				// report gets just the format and the company id.
				String parametros = "";
				if (form.getValue("digitos")!=null&&form.getValue("digitos")!="")
					parametros += "&PARAM_cuenta=" + form.getValue("digitos");
				buttonFormat("PDF",parametros);
				
			}
	    	
	    });
		
		
		excelButton = new IButton("XLS");
	    excelButton.setIcon("silk/excel.png");
	    excelButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				
				
				String parametros = "";
				if (form.getValue("digitos")!=null&&form.getValue("digitos")!="")
					parametros += "&PARAM_cuenta=" + form.getValue("digitos");
				buttonFormat("XLS",parametros);
				
			}
	    	
	    });
	    
	    
	    jasperButton = new IButton("Ver en Visor");
	    jasperButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				
				
				String parametros = "";
				if (form.getValue("digitos")!=null&&form.getValue("digitos")!="")
					parametros += "&PARAM_cuenta=" + form.getValue("digitos");
				buttonFormat("JRPRINT",parametros);
				
			}
	    	
	    });
		form.setTitleOrientation(TitleOrientation.TOP);
	}
	
	//aqui le pasamos los criterios a los DS
	private void performFilter() {
		
		// Are we of type CompanyDS?
		if(form.getDataSource() instanceof CompanyDS){
			// Writing the company id into the form values makes it part of the criteria for both
			// the grid and the totals fetch.
			int id_cia = ServicesPropertiesHandler.getInstance().getCompanyId();
			form.setValue("id_cia", id_cia);
		}
		
		// If the grid is already a member, remove it.
		if(grid!=null && hasMember(grid)){
			// A new grid is built on every filter, so the previous one is taken out first to keep
			// a single grid in the layout.
			removeMember(grid);
		}
		if(grid!=null)
			grid.destroy();
		if(tot!=null && hasMember(tot.getView())){
			removeMember(tot.getView());
		}	
		
		// The grid is built before validation. If validation fails, the old grid stays removed and
		// no new one is added.
		initGrid();
		
		// Does it validate?
		if(form.validate()){
			// Add the grid
			grid.setCriteria(form.getValuesAsCriteria());
			addMember(grid);
			
			// Do we have a total component?
			if(totalDS!=null){
				// Reset it
				tot.reset();
				addMember(tot.getView());
				final DynamicForm totForm = new DynamicForm();
				totForm.setDataSource(totalDS);
				
				// Fetch the data from the total ds
				totForm.fetchData((form).getValuesAsCriteria(), new DSCallback(){
					//solo un record
					public void execute(DSResponse response, Object rawData, DSRequest request) {
						totForm.destroy();
						// Only the first record of the totals response is read; the response is
						// expected to hold at least one.
						tot.updateValuesFromRecord(response.getData()[0]);
					}
				});
			}
		}
	}
	

	// initialize the grid component
	private void initGrid(){
		grid  = new ListGrid(){
			
			// Each uniqueBoldCells field colors every cell of the row by the length of its value:
			// 1 gives bold, 2 and 4 give lighter blues, and other lengths add nothing. Styles from
			// several fields are concatenated. For example, "12" gives "color:#3333FF; ".
			protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
			    String style = "";
				for(String fname : uniqueBoldCells) {
			        String key = record.getAttributeAsString(fname);
					if (key!=null){
						switch(key.length()){
							case 1: 
								style +=  "color:#3300FF; font-weight:bold; "; break;							 
							case 2: 
								style += "color:#3333FF; "; break;
							case 4: 
								style += "color:#3366FF; "; break;
						}
					}
				}
					
				for(String fname : negativeRedCells) {
			        
					// negativeRedCells only affects the column being drawn. A negative value there
					// replaces any row color with bold red instead of adding to it.
					if (!getFieldName(colNum).equals(fname)) continue;

					if (record.getAttribute(fname)!=null&& record.getAttributeAsDouble(fname)<0){
			        	style = "font-weight:bold; color:#FF0000; ";
					}
					// Stops at the first entry naming this column; later duplicates are ignored.
					break;
			    }
				// With no custom style the grid's default cell style is used.
				if (style.length()>0) return style;

				return super.getCellCSSText(record, rowNum, colNum);

			}
			
		};
		
		grid.setAutoFetchData(true);
		// Rows are drawn incrementally and fetched in pages of 75 rather than all at once.
		grid.setShowAllRecords(false);
		grid.setHeight(350);
		grid.setDataSource(gridDS);
		grid.setDataPageSize(75);
		grid.setWidth("90%");
		// setGridItems must be called before the first filter. These fields are also what
		// findGridItem edits.
		grid.setFields(gridItems);
		
		if(totalDS!=null) { 
			// The summary row only exists when setTotal supplied a datasource. showGridSummary is
			// read here, so it must be set before filtering.
			grid.setSummaryRowDataSource(totalDS);
			grid.setShowGridSummary(showGridSummary);
		}
	}



	
	// Builds the inner elements of this container
	public void init() {

		initForm();
		
		// Final copy for the print handler, which previews this whole container.
		final VLayout parent = this;
		
		VLayout cuerpo = this;
		       cuerpo.setPadding(5);

		//1 el boton Imprimir       
		HLayout botonesLayout = new HLayout();
		IButton printPreviewButton = new IButton("Imprimir");
		printPreviewButton.setIcon("silk/printer.png");
		printPreviewButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				Canvas.showPrintPreview(parent);
			}
		});


		
		
		//2 el titulo y la fecha
		if(titBal == null) 
			titBal = new HTMLFlow("");
		
		//3 layout de excel 
		VLayout excel = this;
		excel.setPadding(5);
		
		
		//4 botonera excel
		HLayout botonerx = new HLayout();
		
		//5 el report
		if(titBal == null) 
			titBal = new HTMLFlow("");
		
		// The title goes in first; setTitleElement later swaps it at index 0.
		cuerpo.addMember(titBal);
		
		HLayout lay = new HLayout();
		lay.addMember(filterButton);
		lay.addMember(pdfButton);
		lay.addMember(excelButton);
		lay.addMember(jasperButton);
			
			
		
		// Put the pieces together into the UI Container
		addMember(form);							
			
		buttonRow = lay;
		addMember(lay);
		hasRunInit = true;
	}
	
	// Give me your datasource, I dare ya
	public DataSource getUniversalDatasource() {
		return universalDS;
	}
	
	// Replace the datasource of the grid and the form...
	public void setUniversalDatasource(DataSource datasource) {
		
		// The datasource to rule them all
		universalDS = datasource;

		// The components, in order
		setGridDS(datasource);
		setFormDS(datasource);
	}
	
	// Give me a FormItem and I shall replace the element with the same name in the form
	public void replaceFormItems(FormItem... newItems) {
		// Remove form and button from the layout...
		removeMember(form);
		// .. Button
		removeMember(filterButton);
		if(buttonRow!=null)
			removeMember(buttonRow);
		// The result keeps the datasource's field order and count. Names with no replacement keep
		// the form's current item, and new items whose name is not a datasource field are dropped.
		// If two new items share a name, the last one wins.
		FormItem[] items = new FormItem[form_item_names.length];
		// For every item name we have...
		for(int i=0;i<items.length;i++){
			String itemName = form_item_names[i];
			boolean found = false;
			// For every new FormItem we have to replace, iterate...
			for(FormItem newItem : newItems) {
				// If we find them that hold the same name...
				if(itemName.equals(newItem.getName())) {
					// We'll put it in our list of eager items to populate the form...
					items[i] = newItem;
					found = true;
				}
			}
			// If we didn't find any item to replace it with, we'll find the form item from the form and add it...
			if(!found)
				items[i] = form.getItem(itemName);
		}
		// Make the form clean an init'ed. We no longer need you.
		form.clear();
		// initForm creates a new form and new buttons, so handlers attach to the new form.
		initForm();
		// Add the elements we got from the replacing.
		form.setItems(items);
		// Add the form to the layout..
		addMember(form,1);
		
		HLayout lay = new HLayout();

		lay.addMember(filterButton);
		lay.addMember(pdfButton);
		lay.addMember(excelButton);
		lay.addMember(jasperButton);

		
		buttonRow = lay;
		addMember(lay,2);
	}
	// A third way to add and replace form items
	public void setFormItems(FormItem... newItems) {
		// Remove form and button from the layout...
		removeMember(form);
		// .. Button
		removeMember(filterButton);
		if(buttonRow!=null)
			removeMember(buttonRow);
		form.clear();
		// Recreate the components
		initForm();
		form.setItems(newItems);
		
		// Add form to the layout
		addMember(form,2);

		IButton printButton = new IButton("Excel");
		printButton.setIcon("silk/excel.png");
		printButton.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
			}
		});
		
		HLayout lay = new HLayout();

		lay.addMember(filterButton);
		lay.addMember(pdfButton);
		lay.addMember(excelButton);
		lay.addMember(jasperButton);
		
		lay.setHeight(printButton.getHeightAsString());		
		buttonRow = lay;
		addMember(lay,3);
	}

	// This is the getter for the datasource
	public DataSource getGridDS() {
		return gridDS;
	}

	// Setter for the grid datasource
	public void setGridDS(DataSource gridDS) {
		this.gridDS = gridDS;
		// If we have init'ed, we'll set the datasource for the component
		if(grid!=null)
			grid.setDataSource(gridDS);
	}

	// getter for the datasource of the form
	public DataSource getFormDS() {
		return formDS;
	}
	
	// setter for the datasource of the form
	public void setFormDS(DataSource formDS) {
		this.formDS = formDS;
		// If we have init'ed, we'll set the new formDS for the form component
		if(form!=null)
			form.setDataSource(formDS);
		// Extract all the form item names
		form_item_names = formDS.getFieldNames(true);
	}
	
	// Fetch data on the grid but base the search in the companyDS datasource
	public void gridFetchData() {
		// For a CompanyDS the fetch is limited to the current company id, passed as a string.
		if(gridDS instanceof CompanyDS && grid!=null){
			grid.fetchData(new Criteria("id_cia",String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId())));
		} else if (grid!=null) {
			grid.fetchData();
		}
	}

	public DynamicForm getForm() {
		return form;
	}


	public void setCellFormatter(String fieldName, CellFormatter cellFormatter) {
		findGridItem(fieldName).setCellFormatter(cellFormatter);
	}
		
	public void setIncludeInRecordSummary(String fieldName, boolean b){
		findGridItem(fieldName).setIncludeInRecordSummary(b);
	}
	
	public void setSummaryFunction(String fieldName, SummaryFunction sf){
	}

	public void setSummaryFunction(String fieldName, SummaryFunctionType sft){
		
	}

	public void setShowGridSummary(String fieldName, boolean b){
		findGridItem(fieldName).setShowGridSummary(b);
	}
	
	public void setShowGroupSummary(String fieldName, boolean b){
		
	}
	
	public void setShowGridSummary(boolean b){
		showGridSummary = b;
	}
	
	public void setShowGroupSummary(boolean b){
	}
	
	public void setGroupByField(String fieldName){
	}
	
	public void setTitleElement(HTMLFlow titBal) {
		this.removeMember(this.titBal);
		this.titBal = titBal;
		this.addMember(this.titBal,0);		
	}
	
	// Set the grid elements and all that jazz.
	public void setGridItems(ListGridField... items) {
		gridItems = items;
	}

	// Set the number of columns of the grid's form
	public void setFormNumCols(int numCols){
		formNumcols = numCols;
		if( form != null){
			// Columns share the width evenly. For example, 4 columns give "25.0%" each and 3 give
			// "33.333332%".
			float eqPercent = 100f/formNumcols;
			String[] colWidths = new String[formNumcols];
			for(int i=0;i<formNumcols;i++)
				colWidths[i] = eqPercent+"%";
			form.setNumCols(formNumcols);
			form.setColWidths((Object[]) colWidths);;
		}
	}

	public void setGroupValueFunction(String fieldName, GroupValueFunction gvf) {
		findGridItem(fieldName).setGroupValueFunction(gvf);		
	}
	
	private ListGridField findGridItem(String name)
	{
		// When no field matches, a new unattached field is returned, so setters called through it
		// have no effect on the grid.
		ListGridField res = new ListGridField();
		for(ListGridField item: gridItems){
			if(name.equals(item.getName())){
				res = item;
				break;
			}
		}
		return res;
	}

	public void setNegativeRedCells(String[] negativeRedCells) {
		this.negativeRedCells = negativeRedCells;		
	}	

	public void setUniqueBoldCells(String[] uniqueBoldCells) { 
		this.uniqueBoldCells = uniqueBoldCells;		
	}	

	/**
	 * Must run before filtering. The totals datasource also feeds the grid summary row, and totals
	 * are added in the map's iteration order.
	 */
	public void setTotal(String title, Map<String,String> totVals, DataSource sumBalanceDS) {

		tot = new Totalizer(title);
		this.totalDS = sumBalanceDS;
		Iterator<String> it = totVals.keySet().iterator();
		String key;
		while(it.hasNext()){
			key = it.next();
			tot.addATotal(key,totVals.get(key));
		}
	}


    /**
     * Shows the absolute value with two decimals, so -1234.5 becomes "1,234.50". The sign can
     * still be shown with negativeRedCells. Values that are not numbers fall back to toString().
     */
    public static CellFormatter moneyFormatter(){
    	CellFormatter cellFormatter = new CellFormatter() {  
		  public String format(Object value, ListGridRecord record, int rowNum, int colNum) {  
		  	// if null was loaded into our dataobject, return null
		  	if(value==null) return null;
		  	try {  
				NumberFormat nf = NumberFormat.getFormat("#,##0.00");  
		  		
		  		double val = ((Number)value).doubleValue();
		  		//get absolute value
		  		val = val < 0 ? (-val) : val;
				return nf.format(val);  
		  		
		  	} catch (Exception e) {  
		  		return value.toString();  
		  	}  
		  }  
		};

		return cellFormatter;
    	
    }
    

    
    
    public void buttonFormat(String format, String parametros) {
		
    	int companhia = ServicesPropertiesHandler.getInstance().getCompanyId();
		// Example: base + "qcat_dig&format=PDF&PARAM_id_cia=7&PARAM_cuenta=11". The report opens
		// in a new browser window.
		String url =
			ServicesPropertiesHandler.getInstance().jasper_url_admin +
				"qcat_dig" +
					"&format="+format+
					"&PARAM_id_cia=" + companhia
								+ parametros;
		Window.open(url, "","");
		
	}
	
	
}
