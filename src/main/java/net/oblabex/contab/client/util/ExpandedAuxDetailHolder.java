/*
 * Builds the grids for one level of a drill-down view, extending DetailHolder with cell colouring
 * and row expansion. spawnNewSelf creates a fresh layout on each call. Leaf grids only colour
 * cells. Other grids also expand a record into the child holder's own spawnNewSelf output, after
 * copying that record's values into the child's criteria and detail rows. The grid's final
 * criteria get the company and user ids from ServicesPropertiesHandler.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

public class ExpandedAuxDetailHolder extends DetailHolder {
	
	public ExpandedAuxDetailHolder(DataSource dataSource, DataSource totalDataSource) {
		super(dataSource, totalDataSource);
	}
	
	public ExpandedAuxDetailHolder(DataSource dataSource, DataSource totalDataSource,
            ListGridField... displayFields) {
		super(dataSource, totalDataSource, displayFields);

	    boolean found = false;
	    for (ListGridField listGridField : displayFields) {
	    	if (listGridField.getName().equals("boton")) {
	    		found = true;
	    	}
	    }
	    // la expansion siempre depende del atributo "boton" de cada registro
	    checkExpand = true;
	}
	
	/**
	 * Stacks an optional HTML summary of detFields above a newly built ListGrid, registers the
	 * grid through setGrid, and returns the layout.
	 */
	public VLayout spawnNewSelf() {
        VLayout layout = new VLayout(5);
        layout.setPadding(5);
        
        ListGrid self = null;
        
        if (detFields != null){
        	HTMLTable tab = new HTMLTable();

        	for ( int i=0; i<detFields.length; i++) {
    			String[] rowValues = detFields[i];
    			tab.addRow(rowValues);
    		}
        	
        	Canvas tabCanvas = tab.renderAsHTMLPane("#d7e6ec");
        	// Allows 22 px per detail row, so three rows give a 66 px pane.
        	tabCanvas.setHeight(22 * detFields.length);
    		layout.addMember(tabCanvas);
        }
        
        // Leaf grids get cell styling but no expansion; only the non-leaf branch enables
        // expandable records.
        if (isLeaf()) {
        	self = new ListGrid() {
        		@Override
                protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {  
                    // Colour is chosen by the length of each uniqueBoldCells value in the row and
                    // is applied to every cell of that row. For example, "1" gives bold, "11" and
                    // "1105" give lighter colours, and "110505" adds nothing. When several fields
                    // match, their styles are concatenated.
                    String style = ""; 
                    
                    for (String fname : uniqueBoldCells) {
                    	String key = record.getAttributeAsString(fname);

                		if( key != null){
                			switch(key.length()){
    						case 1:
                				style = style + "color:#3300FF; font-weight:bold; ";
    							break;
    						case 2: 
                				style = style + "color:#3333FF; ";
    							break;
    						case 4: 
                				style = style + "color:#3366FF; ";
    							break;
    						}
                		}
                    }
                    
                    // Only the column being drawn is checked. A negative value replaces any colour
                    // built above with red, and the loop stops at the first matching name.
                    for (String fname : negativeRedCells) {
                    	if (getFieldName(colNum).equals(fname)) {

                    		if (record.getAttribute(fname) != null) {
                    			if(record.getAttributeAsDouble(fname) < 0){
                            		style = " color:#FF0000; ";
                            	} 
                    		}
                    		
                    		break;
                    	}
                    }

                    if(style.length() > 0) {
                        return style;
                    }
                    // An empty style means no rule matched, so the grid's default CSS is used.
                    return super.getCellCSSText(record, rowNum, colNum);
                }
        	};
        } else {
        	// Applies the same cell styling as the leaf grid and adds an expansion component for
        	// each record.
        	self = new ListGrid() {
        		
        		@Override
                protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {  
                    String style = ""; 
                    
                    for (String fname : uniqueBoldCells) {
                    	String key = record.getAttributeAsString(fname);
                    	
                		if( key != null){
                			switch(key.length()){
    						case 1:
                				style = style + "color:#3300FF; font-weight:bold; ";
    							break;
    						case 2: 
                				style = style + "color:#3333FF; ";
    							break;
    						case 4: 
                				style = style + "color:#3366FF; ";
    							break;
    						}
                		}
                    }
                    
                    for (String fname : negativeRedCells) {
                    	if (getFieldName(colNum).equals(fname)) {

                    		if (record.getAttribute(fname) != null) {
                    			if(record.getAttributeAsDouble(fname) < 0){
                            		style = " color:#FF0000; ";
                            	} 
                    		}
                    		
                    		break;
                    	}
                    }

                    if(style.length() > 0) {
                        return style;
                    }
                    return super.getCellCSSText(record, rowNum, colNum);
                }
        		
        		 protected Canvas getExpansionComponent(final ListGridRecord record) {
                     // With checkExpand set, as the second constructor always does, only records
                     // whose boton attribute is true expand; any other record returns null and
                     // gets no expansion content.
                     if ((checkExpand && record.getAttributeAsBoolean("boton"))|| !checkExpand) {
                         VLayout layout = new VLayout(5);
                         layout.setPadding(5);
                         
                         Criteria crit = new Criteria();
                     	// Each childFilterData field takes the record's value when present,
                     	// otherwise the value in this holder's criteria.
                     	for (String fname : childFilterData) {

                             if (record.getAttribute(fname) != null) {
                             	crit.addCriteria(fname, record.getAttribute(fname));
                             } else {
                             	crit.addCriteria(fname, criteria.getAttribute(fname));
                             }
                         }
                     	
                     	// Company and user ids are added as Integer, not as the strings they are
                     	// read from.
                     	crit.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
                    	crit.addCriteria("user_id", Integer.valueOf(ServicesPropertiesHandler.getInstance().getUserId()));
                     	
                     	// The child's detail rows are reset before each expansion, and the loop
                     	// below writes record values into the arrays that getDetFields returns.
                     	child.resetDetFields();
                     	
                    	if (child.getDetFields() != null) {
                    		String[][] childDetFields =child.getDetFields();
                        	
                        	// Each row is read in pairs, where entries at index 1, 3, 5 name
                        	// attributes. For a row {"Cuenta", "digitos"} with record digitos
                        	// "1105", index 1 becomes "1105" and digitos=1105 is added to the
                        	// criteria. A name found only in this holder's criteria is replaced
                        	// but not added.
                        	for ( int i=0; i<childDetFields.length; i++) {
                    			String[] rowValues = childDetFields[i];
                    			
                    			boolean even = false;
                		    	for (int j = 0; j < rowValues.length; j++) {
                		    		if (even) {
                		    			
                		    			if (record.getAttribute(rowValues[j]) != null) {
                                			crit.addCriteria(rowValues[j], record.getAttribute(rowValues[j]));
                                			rowValues[j] =  record.getAttribute(rowValues[j]);
                                		} else if(criteria.getAttribute(rowValues[j]) != null){
                                			rowValues[j] =  criteria.getAttribute(rowValues[j]);
                                		}
                		    		}
                		    		even = !even;
                		    	}
                    		}
                    	}
                     	
                     	child.setCriteria(crit);
                     	
                     	// The child is 70 px narrower than this grid, so a width of 800 gives 730;
                     	// its height shrinks the same way unless autoExpand is set.
                     	child.setSubWidth(subWidth - 70);

                         if (!autoExpand) {
                         	child.setSubHeight(subHeight - 70);
                         } else {
                         	child.setAutoExpand(true);
                         }
                         
                         child.setSubWidth(subWidth - 70);

                         if (!autoExpand) {
                         	child.setSubHeight(subHeight - 70);
                         } else {
                         	child.setAutoExpand(true);
                         }
                         
                         // The child's spawnNewSelf repeats this whole construction, so each
                         // expansion builds a new grid one level deeper.
                         layout.addMember(child.spawnNewSelf());
                         
                         return layout;
                     }
                     return null;
                 }
        	};
        	
        	self.setCanExpandRecords(true);
        }
        
        // A summary row is shown whenever totalDataSource exists, but it is bound to that source
        // only when autoExpand is off.
        if (totalDataSource != null) {
    		self.setShowGridSummary(true);
    		
    		if (!autoExpand) {
    			self.setSummaryRowDataSource(totalDataSource);
        	}
    	}
        
    	self.setWidth(subWidth);
        if (!autoExpand) {
        	self.setHeight(subHeight);
        } else {
        	self.setLeaveScrollbarGap(false);
        }
        
        // With fetchAll, the grid loads its data when created; otherwise it waits for a fetch and
        // then pages 30 records at a time.
        self.setAutoFetchData(fetchAll);
        self.setDataSource(dataSource);
        
        if(!fetchAll) {
        	self.setDataPageSize(30);
        }
        
        if (displayFields != null && displayFields.length > 0) {
        	self.setDefaultFields(displayFields);
        }
        
        self.setShowRowNumbers(true);
        // These ids are added to the holder's shared criteria object on each call before it is
        // handed to the grid.
        criteria.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
        criteria.addCriteria("user_id", Integer.valueOf(ServicesPropertiesHandler.getInstance().getUserId()));
        self.setCriteria(criteria);
        
        setGrid(self);
        
        layout.addMember(self);
        
        return layout;
    }
}
