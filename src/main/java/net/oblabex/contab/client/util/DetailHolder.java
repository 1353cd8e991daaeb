/*
 * Shows a report result as a vertical stack: an optional header table of label and value pairs, a
 * main grid bound to dataSource and filtered by the holder's criteria with an optional totals row,
 * and any extra post grids under it. A holder given a child through setChild builds an expandable
 * grid. Each expanded row retargets the single child holder through prepareChild and embeds that
 * child's spawnNewSelf() view, so nested levels grow narrower by 70 pixels each. renderAsJson
 * serializes the same chain for generateReport, which opens the report in a new browser window.
 * Criteria must be set before spawnNewSelf or renderAsJson runs.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

/**
 * Muestra el resultado de un reporte: encabezado de detalle, grilla del data-source con fila de
 * totales, grillas posteriores y, si tiene hijo, el detalle de cada fila. spawnNewSelf() arma
 * una nueva vista; usado como Canvas, el holder la contiene al dibujarse.
 */
public class DetailHolder extends VLayout {
	
	/* Dimenciones del objeto general. */
	protected int subWidth = 800;
	/**
	 * subWidth sizes the main grid and subHeight gives its fixed height unless autoExpand is set;
	 * prepareChild passes each child 70 less.
	 */
	protected int subHeight = 400;
	
	/* Contiene las linas de detalles. */
	protected String[][] detFields;
	/* Copia original util para resetear el detalle que es modificado. */
	protected String[][] detFieldsOrig;
	
	/* Arreglos de campos con propiedades especiales. */
	protected String[] uniqueBoldCells = new String[0];
	/**
	 * Like uniqueBoldCells, starts empty so the styling loops run zero times; neither may be set
	 * to null, because getCellCSSText walks both for every cell.
	 */
	protected String[] negativeRedCells = new String[0];
	
	/* Separador descriptivo de linea (Al estilo de un "tab"). */
	protected String childTitle;
	
	/* Los datos de "data-source" a usar. */
	protected DataSource totalDataSource;
	/**
	 * Feeds the main grid; renderAsJson casts it to RestDataSource to read its fetch URL.
	 */
	protected DataSource dataSource;
	/**
	 * No grid uses it; when non-null, renderAsJson adds its URL as urlSal and the display fields
	 * as fieldsSal.
	 */
	protected DataSource saldoDataSource;
	protected DataSource format;
	
	/* Objeto para la creación de las grillas. */
	protected DetailObject object;
	
	/* Definición de campos para el resultado. */
	protected ListGridField[] displayFields;
	protected ListGridField[] saldoFields;

	/* Contenedor del filtrado. */
	protected Criteria criteria;			
	/* Objeto grilla de resultado. */
	protected ListGrid grid;				
	
	/* 
	 * Soporte para formar nuevas grillas ingresadas en prevObject y postObject
	 * ListGridField[] es el conjunto de fields x id y/descr
	 * DataSource es la conexion a los datos respectivos (id y/o descrs)
	 */
	protected ArrayList<Object> prevObject;			// Lista de objetos
	boolean checkExpand = false;
	protected ArrayList<Object> postObject;			// Lista de objetos
	
	/**
	 * When true, grids grow to their content instead of taking a fixed height, and the totals row
	 * gets no summary data source.
	 */
	protected boolean autoExpand = false;			// Si las filas indican el cotenido de la grilla
	/**
	 * When false, the grid does not fetch on its own and requests 30 rows per page.
	 */
	protected boolean fetchAll = true;
	
	/* Objetos para las sub-grillas. */
	protected ArrayList<ListGridField[]> postGrids;			// Grilla de objetos que indican los detalles
	protected ArrayList<DataSource> postDSs;				// Las lineas de conexiones que llevan las grillas
	protected ArrayList<HeaderSpan[]> postSpans;			// Las divisiones de encabezado de cada grilla
	
	/* Objeto y generador de relaciones hijo. */
	protected Collection<String> childFilterData;
	/**
	 * One holder reused for every expanded row of this level; prepareChild rewrites its criteria
	 * and header values before each expansion.
	 */
	protected DetailHolder child;
	
	/* Bandera que indica si el objeto es final o no. */
	protected boolean leaf;

	/**
	 * Starts as a leaf with no display fields, so the grid shows the data source's own fields.
	 */
	public DetailHolder(DataSource dataSource,
							DataSource totalDataSource){
		setLeaf(true);
		this.dataSource = dataSource;
		this.totalDataSource = totalDataSource;
		
	} 
	
	/**
	 * displayFields become the grid's default fields and the field lists written by renderAsJson.
	 */
	public DetailHolder(DataSource dataSource,
			DataSource totalDataSource, ListGridField ... displayFields){
		setLeaf(true);
		this.dataSource = dataSource;
		this.totalDataSource = totalDataSource;
		this.displayFields = displayFields;
	}

	/**
	 * The three lists are created on first use and appended together, so index i in postGrids,
	 * postDSs and postSpans describes one grid; addPostGrids draws them in the order they were
	 * added.
	 */
	public void addPostGrid(DataSource postDS, ListGridField[] displayFields, HeaderSpan[] headerSpans){
		if(postGrids == null){
			postGrids = new ArrayList<ListGridField[]>();
			postDSs = new ArrayList<DataSource>();
			postSpans = new ArrayList<HeaderSpan[]>();
		}
		postGrids.add(displayFields);
		postDSs.add(postDS);
		postSpans.add(headerSpans);
	}
	
	/**
	 * Each row alternates a label and a criteria key, so positions 1, 3, 5 and so on hold keys
	 * that are later replaced by values. A row-by-row copy is kept in detFieldsOrig so
	 * resetDetFields can bring the keys back after values overwrite them.
	 */
	public void setDetFields(String[][] detFields){
		this.detFields = detFields;
		
		if(detFields != null){
			detFieldsOrig = new String[detFields.length][];
			for(int i=0; i < detFields.length; i++){
				String[] rowValues = detFields[i];
				
				detFieldsOrig[i] = new String[detFields[i].length];
				for(int j=0; j < rowValues.length; j++)
					detFieldsOrig[i][j] = rowValues[j];
			}
		}
	}
	public void setUniqueBoldCells(String[] uniqueBoldCells){
		this.uniqueBoldCells = uniqueBoldCells;
	}
	public void setNegativeRedCells(String[] negativeRedCells){
		this.negativeRedCells = negativeRedCells;
	}
	/**
	 * Rebuilds detFields as new row arrays copied from detFieldsOrig, so values written during an
	 * earlier expansion give way to the original keys; nothing happens while detFields is null.
	 */
	protected void resetDetFields(){
		if(detFields != null){
			detFields = new String[detFields.length][];
			
			if(detFieldsOrig != null){
				for(int i=0; i < detFieldsOrig.length; i++){
					String[] rowValues = detFieldsOrig[i];
					
					detFields[i] = new String[detFieldsOrig[i].length];
					for(int j=0; j < rowValues.length; j++)
						detFields[i][j] = rowValues[j];
				}
			}
		}
	}
	public String[][] getDetFields(){
		return detFields;
	}
	/**
	 * Overwrites each key position in place with the criteria's value for that key; a key missing
	 * from criteria stays as written. Example: row {"Cuenta","id_cuenta"} with criteria
	 * id_cuenta=110 becomes {"Cuenta","110"}. criteria must be set first.
	 */
	public void setDetFieldValsFromCrit(){
		if(detFields != null){
			for(int i=0; i < detFields.length; i++){
				String[] rowValues = detFields[i];
				
				boolean even = false;
				for(int j=0; j < rowValues.length; j++){
					if(even){
						if(criteria.getAttribute(rowValues[j]) != null)
							rowValues[j] = criteria.getAttribute(rowValues[j]);
					}
					
					// even flips after every cell, so only indexes 1, 3, 5 and so on are looked
					// up.
					even = !even;
					
				}
			}
		}
	}
	public void setChildTitle(String childTitle){
		this.childTitle = childTitle;
	}
	/**
	 * Turns this holder into a branch, so spawnNewSelf builds an expandable grid; childFilterData
	 * names the fields copied from an expanded row into the child's criteria.
	 */
	public void setChild(Collection<String> childFilterData,
							DetailHolder child) {
		setLeaf(false);
		this.childFilterData = childFilterData;
		this.child = child;
	}
	/**
	 * Back to a leaf grid, and renderAsJson stops adding a child level.
	 */
	public void removeChild() {
		childFilterData = null;
		child = null;
		setLeaf(true);
	}
	
	public void setLeaf(boolean leaf){
		this.leaf = leaf;
	}
	public boolean isLeaf(){
		return leaf;
	}
	/**
	 * The reference is stored as given: spawnNewSelf adds id_cia and user_id to this same object,
	 * and the post grids filter with it too.
	 */
	public void setCriteria(Criteria criteria){
		this.criteria = criteria;
	}
	public Criteria getCriteria(){
		return criteria;
	}
	/**
	 * spawnNewSelf stores each grid it builds here, replacing the previous one.
	 */
	public void setGrid(ListGrid grid){
		this.grid = grid;
	} 
	public ListGrid getGrid(){
		return grid;
	}
	
	public ArrayList<Object> getPrevObject(){
		return prevObject;
	}
	public void setPrevObject(DataSource child){
		prevObject.add(child);
	}
	
	public ArrayList<Object> getPostObject(){
		return postObject;
	}
	public void setPostObject(DataSource child){
		postObject.add(child);
	}
	
	public void setAutoExpand(boolean autoHeight){	autoExpand=autoHeight;	}
	public boolean isAutoExpand(){	return autoExpand;	}
	
	public boolean isFetchAll(){	return fetchAll;	}
	public void setFetchAll(boolean fetchAll){	this.fetchAll=fetchAll;	}
	
	/* Usado como Canvas (p.ej. devuelto por visualizarComponent()) contiene su propia vista. */
	@Override
	protected void onDraw(){
		addMember(spawnNewSelf());
	}
	
	/**
	 * Builds a new layout on every call, adding the header table, the main grid and then the post
	 * grids in that order.
	 */
	public VLayout spawnNewSelf(){
		VLayout layout = new VLayout(5);
		layout.setPadding(5);
		ListGrid self = null;
		
		// Each detFields row becomes one table row, shown with whatever values its key positions
		// hold at this moment.
		if(detFields != null){
			HTMLTable tab = new HTMLTable();
			
			for(int i=0; i < detFields.length; i++){
				String[] rowValues = detFields[i];
				
				tab.addRow(rowValues);
			}
			
			Canvas tabCanvas = tab.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			layout.addMember(tabCanvas);
		}
		
		// A leaf gets a plain grid; a branch gets one whose rows expand into the child's view.
		if(isLeaf()){
			self = new ListGrid(){

				@Override
				protected String getCellCSSText(ListGridRecord record,
												int rowNum,
												int colNum) {
					String style = "";
					
					// Every field in uniqueBoldCells is checked for each cell of the row, so this
					// part of the style depends on the row, not the column. A key of length 1 gets
					// bold plus a colour, length 2 or 4 a colour, any other length nothing, and
					// styles from several fields add up.
					for(String fname : uniqueBoldCells){
						String key = record.getAttributeAsString(fname);
						if(key != null)
							switch(key.length()){
							case 1: 
								style += "color:#3300FF; font-weight:bold; ";	break;
							case 2:
								style += "color:#3333FF; ";	break;
							case 4: 
								style += "color:#3366FF; ";	break;
							}
					}
					
					// Only the field of the current column is tested; a negative value replaces,
					// rather than extends, any style built above.
					for(String fname : negativeRedCells){
						if(!getFieldName(colNum).equals(fname))
							continue;
						
						// When the attribute cannot be read as a double, the catch skips the break
						// and the loop moves on with the style unchanged.
						try{
							if( 	record.getAttribute(fname)!=null && 
									record.getAttributeAsDouble(fname) < 0	)
								style = " color:#FF0000; ";
							
							break;
						}catch(Exception e){/* Fields is not a quantity. */}
					}
					
					// An empty style falls back to the grid's default CSS for the cell.
					if(style.length() > 0)
						return style;
					else
						return super.getCellCSSText(record, rowNum, colNum);
				}
				
				
				// A cell gets a component only when a button's getReemplazo matches, ignoring
				// case, both an entry of buttonNamesGrid and this column's field name; that button
				// is bound to the record and its spawnNewSelf(record) is shown. In every other
				// case null is returned and the plain cell stays. buttonNamesGrid must be set
				// whenever buttonsGrid is non-empty.
				@Override
				protected Canvas createRecordComponent(ListGridRecord record,
															Integer colNum) {
					System.out.println("Entro");
					String fieldName = getFieldName(colNum);


					// The first matching button wins, and the same button object is rebound to
					// each record that shows it.
					for(int i =0; buttonsGrid != null && i < buttonsGrid.size(); i++){

						ADHButton tem = buttonsGrid.get(i); String reem = null;

						if(tem != null) reem = tem.getReemplazo();

						for(int j =0; j < buttonNamesGrid.length; j++){

							if(reem != null && reem.equalsIgnoreCase(buttonNamesGrid[j])){

	
								if(fieldName.equalsIgnoreCase(reem)){


									tem.setRecord(record);

									return  tem.spawnNewSelf(record);

	
								}	

							}

						}		
					}
			
						return null;
						
					
				}
				
				// Shows a 400-pixel DetailViewer of the hovered record, laid out by hoverDS;
				// without hover enabled and hoverDS set there is no hover component.
				protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum){			
					if (hover&&hoverDS!=null){				
						DetailViewer detailViewer = new DetailViewer();
						detailViewer.setWidth(400);
						detailViewer.setDataSource(hoverDS);
						detailViewer.setData(new Record[]{record});
						return detailViewer;
					}
					else {
						return null;
					}
				}				
			};
			// Leaf grids enable per-cell record components only when buttons were given; branch
			// grids enable them in every case.
			if (buttonsGrid != null){
				self.setShowRecordComponents(true);
				self.setShowRecordComponentsByCell(true);
			}
		} else {
			self = new ListGrid(){

				@Override
				protected String getCellCSSText(ListGridRecord record,
												int rowNum,
												int colNum) {
					String style = "";
					
					for(String fname : uniqueBoldCells){
						String key = record.getAttributeAsString(fname);
						if(key != null)
							switch(key.length()){
							case 1: 
								style += "color:#3300FF; font-weight:bold; ";	break;
							case 2:
								style += "color:#3333FF; ";	break;
							case 4: 
								style += "color:#3366FF; ";	break;
							}
					}
					
					for(String fname : negativeRedCells){
						if(!getFieldName(colNum).equals(fname))
							continue;
						
						if(	record.getAttribute(fname)!=null && 
								record.getAttributeAsDouble(fname) < 0	)
							style = " color:#FF0000; ";
						
						break;
					}
					
					if(style.length() > 0)
						return style;
					else
						return super.getCellCSSText(record, rowNum, colNum);
				}

				// Runs for each expanded row: prepareChild retargets the shared child to this
				// record, then a new child view is built. Since the child is shared, its getGrid()
				// ends up returning the view of the last row expanded.
				protected Canvas getExpansionComponent(ListGridRecord record){
					VLayout child_layout = new VLayout(5);
					child_layout.setPadding(5);
	
					prepareChild(record);
	
					child_layout.addMember(child.spawnNewSelf());
					return child_layout;
				}							

				@Override
				protected Canvas createRecordComponent(ListGridRecord record,
															Integer colNum) {
					System.out.println("Entro");
					String fieldName = getFieldName(colNum);


					for(int i =0; buttonsGrid != null && i < buttonsGrid.size(); i++){

						ADHButton tem = buttonsGrid.get(i); String reem = null;

						if(tem != null) reem = tem.getReemplazo();

						for(int j =0; j < buttonNamesGrid.length; j++){

							if(reem != null && reem.equalsIgnoreCase(buttonNamesGrid[j])){

	
								if(fieldName.equalsIgnoreCase(reem)){


									tem.setRecord(record);

									return  tem.spawnNewSelf(record);

	
								}	

							}

						}		
					}
			
						return null;
					
				}
				protected Canvas getCellHoverComponent(Record record, Integer rowNum, Integer colNum){			
					if (hover&&hoverDS!=null){				
						DetailViewer detailViewer = new DetailViewer();
						detailViewer.setWidth(400);
						detailViewer.setDataSource(hoverDS);
						detailViewer.setData(new Record[]{record});
						return detailViewer;
					}
					else {
						return null;
					}
				}
				
			};
			// Row expansion is what calls getExpansionComponent.
			self.setCanExpandRecords(true);
			self.setShowRecordComponents(true);
			self.setShowRecordComponentsByCell(true);
			
		}		
		// Grid-level hover is turned on under the same condition that getCellHoverComponent
		// checks.
		if (hover&&hoverDS!=null){				
			self.setCanHover(true);
			self.setShowHover(true);
			self.setShowHoverComponents(true);
		} 
		
		// With a totals source the grid shows a summary row; under autoExpand no summary data
		// source is set, so the row is computed from the loaded records.
		if(totalDataSource != null){
			self.setShowGridSummary(true);
			if(!autoExpand)	self.setSummaryRowDataSource(totalDataSource);
			plainSummaryColumns(self.getConfig());
		}
		
		self.setWidth(subWidth);
		// autoExpand drops the fixed height and lets the body and the grid overflow, so nested
		// levels show every row without scrolling.
		if(!autoExpand)	self.setHeight(subHeight);
		else {
			self.setBodyOverflow(Overflow.VISIBLE);
			self.setOverflow(Overflow.VISIBLE);
			self.setLeaveScrollbarGap(false);
		}
		self.setAutoFetchData(fetchAll);
		self.setDataSource(dataSource);
		if(!fetchAll)
			self.setDataPageSize(30);
		
		// With no display fields the grid keeps the data source's fields.
		if(displayFields!=null && displayFields.length > 0)
			self.setDefaultFields(displayFields);
		
		self.setShowRowNumbers(true);
		
		// These ids are added before addPostGrids runs, and the post grids reuse this same
		// criteria object, so they are filtered by company and user as well.
		criteria.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		criteria.addCriteria("user_id", Integer.valueOf(ServicesPropertiesHandler.getInstance().getUserId()));
		
		self.setCriteria(criteria);
		
		// Kept so callers can reach the newest grid through getGrid.
		setGrid(self);
		
		layout.addMember(self);
		
		addPostGrids(layout);

		return layout;
	}
	
	/**
	 * Deja el hijo listo para el registro dado: criterio con los campos de union (valor del
	 * registro o, si falta, del criterio propio), encabezado con los valores del registro y tamaño.
	 */
	protected void prepareChild(Record record){
		// A fresh Criteria for each expansion, so filters from a row expanded earlier do not carry
		// over.
		Criteria crit = new Criteria();

		// childFilterData is set by setChild. Example: for join field id_cuenta, a record holding
		// 110 gives id_cuenta=110; if the record lacks the field, the parent's own criteria value
		// is used.
		for(String fname : childFilterData){
			if(record.getAttribute(fname)!=null)
				crit.addCriteria(fname, record.getAttribute(fname));
			else
				crit.addCriteria(fname, criteria.getAttribute(fname));
				
		}
		
		crit.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		crit.addCriteria("user_id", Integer.valueOf(ServicesPropertiesHandler.getInstance().getUserId()));
		
		// Restoring the child's original keys comes first; otherwise the values from the previous
		// expansion would stand where keys are expected and no lookup would match.
		child.resetDetFields();
		
		if(child.getDetFields()!=null){
			
			String[][] childDetFields = child.getDetFields();
			
			for(int i=0; i < childDetFields.length; i++){
				String[] rowValues = childDetFields[i];
				
				boolean even = false;
				for(int j=0; j < rowValues.length; j++){
					if(even){
						
						// A key found in the record becomes a child filter as well as a header
						// value; a key found only in the parent's criteria updates the header but
						// adds no filter.
						if(	record.getAttribute(rowValues[j])!=null	){
							
							crit.addCriteria(	rowValues[j],
												record.getAttribute(rowValues[j]));
							rowValues[j] = record.getAttribute(rowValues[j]);
						}else{
	
							if(criteria.getAttribute(rowValues[j])!=null)
								rowValues[j] =
									criteria.getAttribute(rowValues[j]);
						}
					}
					
					even = !even;
					
				}
			}
		}
	
		child.setCriteria(crit);
		// Each level is 70 pixels narrower, e.g. 800 then 730 then 660; under autoExpand the child
		// is set to autoExpand instead of receiving a smaller height.
		child.setSubWidth(subWidth-70);
		if(!autoExpand)	child.setSubHeight(subHeight-70);
		else child.setAutoExpand(true);
	}
	
	/* SmartGWT 2.5 copia a la fila de totales la columna de numeros de fila y la de expansion como
	 * campos vacios, y la consulta de totales falla: la fila de totales las toma como columnas simples. */
	private static native void plainSummaryColumns(JavaScriptObject config) /*-{
		config.summaryRowProperties = {
			shouldShowRowNumberField: function() { return false; },
			shouldShowExpansionField: function() { return false; }
		};
	}-*/;
	
	/**
	 * Each post grid has a fixed size of 800 by 75 pixels whatever subWidth is, fetches on its
	 * own, and filters with the holder's criteria object.
	 */
	private void addPostGrids(VLayout layout){
		
		if(postGrids != null){
			for(int i=0; i<postGrids.size(); i++){
				ListGrid postGrid = new ListGrid();
				postGrid.setWidth(800);
				postGrid.setHeight(75);
				postGrid.setAutoFetchData(true);
				postGrid.setDataSource(postDSs.get(i));
				postGrid.setDefaultFields(postGrids.get(i));
				postGrid.setHeaderSpans(postSpans.get(i));
				
				postGrid.setCriteria(criteria);
				
				layout.addMember(postGrid);
			}
		}
		
	}
	
	public void setSubWidth(int subWidth) {
		this.subWidth = subWidth;
	}
	public int getSubWidth() {
		return subWidth;
	}
	public void setSubHeight(int subHeight) {
		this.subHeight = subHeight;
	}
	public int getSubHeight() {
		return subHeight;
	}
	
	/**
	 * Wraps the text in double quotes to form a JSON string.
	 */
	private String cite(String toCite){
		return '"'+toCite+'"';
	}
	
	/**
	 * Builds one JSON object for this level by hand: url, filters taken from the criteria values,
	 * fields mapping each display field name to its title, then the optional urlTot/fieldsTot and
	 * urlSal/fieldsSal blocks and fieldsType. criteria and displayFields must be set, and each
	 * data source used must be a RestDataSource.
	 */
	private String renderAsJson(){
		
		RestDataSource ds = (RestDataSource) dataSource;
		
		String url = ds.getFetchDataURL();
		// The first 14 characters of the fetch URL are dropped before it is written.
		url = url.substring(14);
		
		/* Filtros del criterio actual. */
		Map<String,Object> filters = criteria.getValues();
		
		/* Caracteres usados para construir el formato json. */
		String bcb = "{";
		String ecb = "}";
		String bsb = "[";
		String esb = "]";
		String cm  = ",";
		String co  = ":";

		StringBuffer sbf = new StringBuffer();
		
		sbf.append(bcb);

		// url
		sbf.append(cite("url"));
		sbf.append(co);
		sbf.append(cite(url));
		sbf.append(cm);
		
		// filters
		sbf.append(cite("filters"));
		sbf.append(co);
		sbf.append(bcb);

		for (Iterator<Map.Entry<String, Object>> it = filters.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String,Object> ent = it.next();
			sbf.append(cite(ent.getKey())); sbf.append(co); sbf.append(cite(ent.getValue().toString())); sbf.append(cm);
		}
		// Removes the comma left after the last filter.
		sbf.deleteCharAt(sbf.length() - 1);
		sbf.append(ecb);
		sbf.append(cm);
		
		// fields
		sbf.append(cite("fields"));
		sbf.append(co);
		sbf.append(bcb);
		for (ListGridField lgf : displayFields) {
			if (lgf != null) {
				sbf.append(cite(lgf.getName())); sbf.append(co); sbf.append(cite(lgf.getTitle())); sbf.append(cm);
			}
		}
		sbf.deleteCharAt(sbf.length() - 1);
		sbf.append(ecb);
		
		
		// totalizadores
		if (totalDataSource != null){
			
			RestDataSource dstot = (RestDataSource) totalDataSource;
			String urltot = dstot.getFetchDataURL();
			urltot = urltot.substring(14);

			sbf.append(cm);
			
			sbf.append(cite("urlTot"));
			sbf.append(co);
			sbf.append(cite(urltot));
			sbf.append(cm);
			
			sbf.append(cite("fieldsTot")); 
			sbf.append(co);
			sbf.append(bcb);
			// fieldsTot repeats the display fields; it does not read fields from the totals
			// source.
			for (ListGridField totalField : displayFields) {
				if (totalField!=null){
					sbf.append(cite(totalField.getName())); sbf.append(co); sbf.append(cite(totalField.getTitle())); sbf.append(cm); 
				}
			}
			sbf.deleteCharAt(sbf.length() - 1);
			sbf.append(ecb);
			
		}
		
		// totalizadores adicionales
		if (saldoDataSource != null){
			
			RestDataSource dssal = (RestDataSource) saldoDataSource;
			String urlsal = dssal.getFetchDataURL();
			urlsal = urlsal.substring(14);
			
			sbf.append(cm);
			
			sbf.append(cite("urlSal"));
			sbf.append(co);
			sbf.append(cite(urlsal));
			sbf.append(cm);
			
			sbf.append(cite("fieldsSal"));
			sbf.append(co);
			sbf.append(bcb);
			for (ListGridField saldoField : displayFields) {
				if (saldoField!=null){
					sbf.append(cite(saldoField.getName())); sbf.append(co); sbf.append(cite(saldoField.getTitle())); sbf.append(cm);
				}
			}
			sbf.deleteCharAt(sbf.length() - 1);
			sbf.append(ecb);
			
		}
		
		// tipos de los campos
		sbf.append(cm);
		sbf.append(cite("fieldsType"));
		sbf.append(co);
		sbf.append(bcb);
		for (ListGridField lgf : displayFields){
			if (lgf != null){
				// Only the amount columns named here are typed money and the columns in the second
				// list number; other fields get no entry, which is why the trailing comma is
				// removed only when one was written.
				if (lgf.getName().equals("tot_debito") || lgf.getName().equals("tot_credito")
						|| lgf.getName().equals("credito") || lgf.getName().equals("debito")  || lgf.getName().equals("saldo")
						|| lgf.getName().equals("saldo_anterior") || lgf.getName().equals("saldo_actual")
						|| lgf.getName().equals("mvto_debito") || lgf.getName().equals("mvto_credito")
						|| lgf.getName().equals("sal_ant_cre") || lgf.getName().equals("sal_ant_deb")
						|| lgf.getName().equals("mov_debito") || lgf.getName().equals("mov_credito")
						|| lgf.getName().equals("sal_act_cre") || lgf.getName().equals("sal_act_deb")
						|| lgf.getName().equals("nuevo_saldo") || lgf.getName().equals("diferencia")){
					sbf.append(cite(lgf.getName()));
					sbf.append(co);
					sbf.append(cite("money"));
					sbf.append(cm);					
				}
				if (lgf.getName().equals("num_mov") || lgf.getName().equals("id_tipo_comprobante")
						|| lgf.getName().equals("fecha_cad") || lgf.getName().equals("id_cad")){
					sbf.append(cite(lgf.getName()));
					sbf.append(co);
					sbf.append(cite("number"));
					sbf.append(cm);					
				}
			}
		}
		if (sbf.charAt(sbf.length() - 1) == ',') sbf.deleteCharAt(sbf.length() - 1);
		sbf.append(ecb);
		
		// Closes the object for this level.
		sbf.append(ecb);
		
		// A branch appends a comma and then its child's object, so the levels follow one another
		// side by side instead of nesting. First the child's criteria is replaced so each join
		// field maps to its own name, e.g. id_cuenta to "id_cuenta".
		if(!isLeaf()){
			sbf.append(cm);
			
			Criteria crit = new Criteria();
			for(String fname : childFilterData)
				crit.addCriteria(fname, fname);		

			child.setCriteria(crit);
			sbf.append(child.renderAsJson());
		}

		return sbf.toString();
	}
	
	/**
	 * Wraps the levels in a response envelope with status "0"; each level becomes one element of
	 * data, e.g. a parent with one child gives data:[{parent},{child}].
	 */
	private String renderAsJsonData(){
		String start = "{\"response\":{\"status\":\"0\",\"data\":[";
		String end = "]}}";
		return start + renderAsJson() + end;
	}
	
	/**
	 * Sends the whole chain in the q parameter, with spaces turned into %20 and double quotes into
	 * *, and appends type, estilo and title as typeInf, styleCss and title; the report opens in a
	 * new browser window.
	 */
	public void generateReport(String type, String estilo, String title){
		/* Genera los datos (JSON) */
		String jdata = renderAsJsonData();
		/* Adapta el JSON al formato GET.*/
		jdata = jdata.replaceAll(" ", "%20");
		jdata = jdata.replaceAll("\"", "*");

		String allUrl = "http://reports.example/JsonReport/readerReport.php?q=" + jdata + 
				"&typeInf=" + type + "&styleCss=" + estilo + "&title=" + title + "&father=true&super=true";
		
		com.google.gwt.user.client.Window.open(allUrl, "", "");		
	}
	
	/**
	 * Buttons offered as cell components; createRecordComponent decides which column each one
	 * fills.
	 */
	protected ArrayList<ADHButton> buttonsGrid;

	/**
	 * A button is used only if its getReemplazo matches one of these names.
	 */
	protected String[] buttonNamesGrid;
	
	/**
	 * Hover components appear only once both this flag and hoverDS are set.
	 */
	protected boolean hover = false;
	
	protected DataSource hoverDS;

	
	
	public ArrayList<ADHButton> getButtonsGrid() {
		return buttonsGrid;
	}
	public void setButtonsGrid(ArrayList<ADHButton> buttonsGrid) {
		this.buttonsGrid = buttonsGrid;
	}

	public String[] getButtonNamesGrid() {
		return buttonNamesGrid;
	}
	public void setButtonNamesGrid(String[] buttonNamesGrid) {
		this.buttonNamesGrid = buttonNamesGrid;
	}
	public void setHasHover(boolean status){
		hover = status;
	}
	public void setHoverDS(DataSource te){
		hoverDS = te;
	}
}
