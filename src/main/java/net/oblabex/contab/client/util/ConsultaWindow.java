/*
 * Builds a draggable, resizable window that shows query results as a stack of SummaryDisplayLayout
 * panels, loaded in pages of offset records. A caller constructs the window, then calls
 * generateSingleContents or generateDoubleContents, which request the first page at rows 0 to
 * offset. Each page runs its query asynchronously. When the response arrives, the page appends a
 * layout of panels and, if the page came back full, a button that requests the next page. The
 * double variant also runs a second query per record and adds one summary per returned subquery
 * record. The static offset is shared by every window and sets the page size.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HeaderControl;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

public class ConsultaWindow extends Window {
	
    /**
     * Page size shared by all instances. Each page sends rows start to start+offset, and only a
     * page of exactly offset records offers a next page. The value is read when a page is
     * requested, so changing it affects later requests in every window.
     */
    public static int offset = 5;
    
    /**
     * top sets the vertical position. The size starts at 850 by 500 and can then be changed by the
     * user.
     */
    public ConsultaWindow(String title, int top) {
        setTitle(title);
        setCanDragReposition(true);
        setCanDragResize(true);
        setWidth(850);
        setHeight(500);
        setTop(top);

 	  	/*
 	  	 * Inicio de DISPLAY/PRINT
 	  	 */
        final Canvas item = this;
        // item holds the window because inside the anonymous handler this would be the handler.
        // The preview therefore covers the whole window with all its contents.
        HeaderControl print = new HeaderControl(HeaderControl.PRINT, 
        	new ClickHandler() {
                public void onClick(ClickEvent event) {
                    Canvas.showPrintPreview(item);  
                }
        	}
        );
        // Replaces the default header controls, putting the print control first, then the title
        // label and the minimize, maximize and close buttons.
        setHeaderControls(print, HeaderControls.HEADER_LABEL, 
        		          HeaderControls.MINIMIZE_BUTTON, 
        		          HeaderControls.MAXIMIZE_BUTTON, 
        		          HeaderControls.CLOSE_BUTTON);
    }

    /**
     * Adds a totals box, then requests the first page. totFields is read only when totDS is given,
     * so it may be null otherwise; each name becomes one Totalizer entry titled from totDS's field
     * of that name. formatCells names grid columns shown with two decimals, and gridCritFields
     * names the fields that filter each panel's grid.
     */
    public void generateSingleContents(final DynamicForm initialForm,
    		final DataSource queryDS, final String[][] metaSummaryValues, 
    		final DataSource gridDS,
            /*
             * Mapa con pares <db_name, prettyName> que se convertiran 
             * en ListGridFields para renderear el listgrid del detalle
             */    		
            final Map<String, String> items, 
            final String[] formatCells, 
            final String[] gridCritFields,
            final DataSource totDS,
            final String[] totFields) {
    	
    	// Acumulado de totales
 	  	VLayout granTotalLayout = new VLayout();
 	  	granTotalLayout.setShowEdges(true);
 	  	granTotalLayout.setWidth(815);
 	  	granTotalLayout.setHeight(50);
 	  	
    	if (totDS != null) {
    		// Crear Totalizer
    	 	final Totalizer tot = new Totalizer(this.getTitle());
    	 	for (String fname : totFields) {
    	 		tot.addATotal(fname, totDS.getField(fname).getTitle());
    	 	}
    	 	tot.setFormatToMoney(formatCells);
    	 	// Crear DynamicForm para acumular los totales
    	 	DynamicForm totForm = new DynamicForm();
    	 	totForm.setDataSource(totDS);
    	 	// Totals use the initial form's values as criteria with no _startRow or _endRow,
    	 	// unlike the page requests. Only the first record of the response is passed to the
    	 	// Totalizer.
    	 	totForm.fetchData(initialForm.getValuesAsCriteria(), new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					tot.updateValuesFromRecord(response.getData()[0]);
				}
    	 	});

    	 	granTotalLayout.addMember(tot.getView());
    			
    	}
    	
 	  	// Added before any page is requested, so the box stays above the page layouts, which are
 	  	// appended later as their responses arrive. It is added even when totDS is null, leaving
 	  	// an empty bordered 815 by 50 box.
 	  	addItem(granTotalLayout);
    	
    	// The first page covers rows 0 to offset, e.g. 0 to 5 with the default.
    	executeSinglePage(initialForm, queryDS, metaSummaryValues, 
    			gridDS, items, formatCells, 
    			gridCritFields, totDS,
    			0, offset);
    }

	/**
	 * Requests one page and renders it only in the callback, so the method returns before anything
	 * is added. start and end reach the data source as _startRow and _endRow. Each call builds its
	 * own queryForm and consultaLayout, so pages share no widgets.
	 */
	private void executeSinglePage(
			final DynamicForm initialForm, final DataSource queryDS,
			final String[][] metaSummaryValues, 
            final DataSource gridDS,
            /*
             * Mapa con pares <db_name, prettyName> que se convertiran 
             * en ListGridFields para renderear el listgrid del detalle
             */    		
            final Map<String, String> items,
            final String[] formatCells, 
            final String[] gridCritFields,
            final DataSource totDS,
            final int start, 
            final int end) {
		// Used only inside the callback: one push of the record count, then a peek that decides
		// whether to offer the next page.
		final Stack<Integer> amount = new Stack<Integer>();
		final Window win = this;

        final DynamicForm queryForm = new DynamicForm();
        queryForm.setValues(initialForm.getValues());
        queryForm.setDataSource(queryDS);

        final VLayout consultaLayout = new VLayout();

        // Set after the initial values, so the company id from ServicesPropertiesHandler replaces
        // any id_cia the initial form held.
        queryForm.setValue("id_cia", 
        		(ServicesPropertiesHandler.getInstance().getCompanyId()));
        queryForm.setValue("_startRow", start);
        queryForm.setValue("_endRow", end);
        // The page query is sent through saveData. Its response records drive the display, one
        // panel per record in response order.
        queryForm.saveData(new DSCallback() {
            public void execute(
            		DSResponse response, Object rawData, DSRequest request) {
            	Record[] rs = response.getData();
            	amount.push(rs.length);
            	for (final Record record: rs) {
	            	final HTMLTable tabTipCom = new HTMLTable();
	        		// Each metaSummaryValues row alternates literal text and attribute names. Even
	        		// positions are copied as they are, and odd positions become the record's
	        		// value for that name. For example, {"Label A","a","Label B","b"} becomes
	        		// {"Label A", value of a, "Label B", value of b}. Values are not
	        		// number-formatted in this variant.
	        		for(int i=0; i<metaSummaryValues.length; i++) {
	        			String[] row = metaSummaryValues[i];
	        			String[] valuedRow = new String[metaSummaryValues[i].length];
	        			boolean even = false;
						for (int j=0; j<row.length; j++) {
		        			String value = row[j];
		        			if (even) {
			        			valuedRow[j] = record.getAttribute(value);
		        			}
		        			else {
			        			valuedRow[j] = value;	        				
		        			}
		        			even = !even;
	        			}
		        		tabTipCom.addRow(valuedRow);
	        		}
	
	                SummaryDisplayLayout sdl = new SummaryDisplayLayout(tabTipCom);
	                sdl.setGridsDS(gridDS);
	                sdl.setTotDS(totDS);
	                
	                // Shows numbers with grouping and two decimals, e.g. 1234.5 as 1,234.50. A
	                // null value stays null, and a value that is not a Number makes the cast
	                // throw, so its toString is shown instead.
	                CellFormatter cellFormatter=new CellFormatter(){
	                    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {  
	                        if (value == null) return null;  
	                        try {  
	                            NumberFormat nf = NumberFormat.getFormat("#,##0.00");  
	                            return nf.format(((Number)value).doubleValue());  
	                        } catch (Exception e) {  
	                            return value.toString();  
	                        }  
	                    }  
		
	                };  
	                
	                // One grid column per items entry, in the map's iteration order, so the kind
	                // of map passed decides the column order.
	                ListGridField[] lgi = new ListGridField[items.size()];
	                int i = 0;
	        		Iterator<Map.Entry<String, String>> iterator = 
	        				items.entrySet().iterator();
	        		while(iterator.hasNext()) {
	        			Map.Entry<String, String> ent = iterator.next();
	        			lgi[i] = new ListGridField(ent.getKey(), ent.getValue());
	        			i++;
	        		}
	                sdl.setGridItems(lgi);
	                
	                for (String format : formatCells) {
	                    sdl.setCellFormatter(format, cellFormatter);
	                }
	                
					// Each gridCritFields value comes from the record. When the record has no
					// value for a field, the query form's value for it, as a string, is used
					// instead.
					Criteria crit = new Criteria();
					for (String field : gridCritFields) {
						String value = record.getAttribute(field);
						if (value != null) {
							crit.addCriteria(field, value);
						}
						else {
							crit.addCriteria(field, 
									queryForm.getValueAsString(field));
						}
					}
	                // This variant passes no summary table, only the grid criteria.
	                sdl.addSummary(null, crit);

	                consultaLayout.addMember(sdl);
            	}
            	
        		// The page layout is added after all its panels are built, so it appears below
        		// earlier pages as one block.
        		win.addItem(consultaLayout);
        		// With offset 5, a page of 5 records shows the button and a page of 3 does not. If
        		// the last page holds exactly offset records, the next click yields an empty page
        		// and no further button.
        		if (amount.peek() == offset) {
            		final IButton mas = new IButton("Revisar Movimientos");
            		mas.addClickHandler(new ClickHandler() {
    					@Override
    					public void onClick(ClickEvent event) {
    		            	// Reuses every argument and shifts the row window by offset, e.g. from
    		            	// 0–5 to 5–10. The button is hidden at once so it cannot request the
    		            	// same page again; the new page adds its own button if it is full too.
    		            	executeSinglePage(initialForm, queryDS, metaSummaryValues, 
    		            			gridDS, items, formatCells, 
    		            			gridCritFields, totDS,
    		            			start+offset, end+offset);
    		            	mas.hide();
    					}
            		});
            		win.addItem(mas);
        		}
            }
        });
    }

    /**
     * Starts the two-level view at rows 0 to offset, with no totals box. metaValsToFormat and
     * sumValsToFormat name the attributes shown with two decimals in the main and subquery tables.
     */
    public void generateDoubleContents(final DynamicForm initialForm,
    		final DataSource queryDS, final String[][] metaSummaryValues, 
    		final Collection<String> metaValsToFormat, 
    		final String[] subQueryfields,
    		final DataSource subQueryDS, 
    		final String[][] summaryValues,
    		final Collection<String> sumValsToFormat, 
    		final DataSource detailDS,
            /*
             * Mapa con pares <db_name, prettyName> que se convertiran 
             * en ListGridFields para renderear el listgrid del detalle
             */    		
            final Map<String, String> items, 
            final String[] formatCells, 
            final String[] gridCritFields) {
		executeDoublePage(initialForm, queryDS, metaSummaryValues, metaValsToFormat, 
				subQueryfields, subQueryDS, summaryValues,
    			sumValsToFormat, detailDS, items, formatCells, 
    			gridCritFields, 0, offset);
    }

	/**
	 * Uses the same paging and button logic as executeSinglePage, plus a second asynchronous
	 * request per main record. Each panel is added to the page at once, and its summaries are
	 * added later when its own subquery answers, so a panel can appear before its summaries.
	 */
	private void executeDoublePage(final DynamicForm initialForm,
			final DataSource queryDS, final String[][] metaSummaryValues,
			final Collection<String> metaValsToFormat,
			final String[] subQueryfields, final DataSource subQueryDS,
			final String[][] summaryValues,
			final Collection<String> sumValsToFormat, 
			final DataSource detailDS,
            /*
             * Mapa con pares <db_name, prettyName> que se convertiran 
             * en ListGridFields para renderear el listgrid del detalle
             */    		
            final Map<String, String> items, 
            final String[] formatCells, 
            final String[] gridCritFields,
			final int start, 
            final int end) {
		final Stack<Integer> amount = new Stack<Integer>();
		final Window win = this;

        DynamicForm queryForm = new DynamicForm();
        queryForm.setValues(initialForm.getValues());
        queryForm.setDataSource(queryDS);

        final VLayout consultaLayout = new VLayout();

        queryForm.setValue("id_cia", 
        		(ServicesPropertiesHandler.getInstance().getCompanyId()));
        queryForm.setValue("_startRow", start);
        queryForm.setValue("_endRow", end);
        queryForm.saveData(new DSCallback() {
            public void execute(
            		DSResponse response, Object rawData, DSRequest request) {
            	Record[] rs = response.getData();
            	amount.push(rs.length);
            	for (final Record record: rs) {
                	HTMLTable tabMetaSum = new HTMLTable();
	        		for(int i=0; i<metaSummaryValues.length; i++) {
	        			String[] row = metaSummaryValues[i];
	        			String[] valuedRow = new String[metaSummaryValues[i].length];
	        			boolean even = false;
						for (int j=0; j<row.length; j++) {
		        			String value_id = row[j];
		        			if (even) {
			        			valuedRow[j] = record.getAttribute(value_id);
			        			// Only attributes listed in metaValsToFormat that have a value are
			        			// formatted; they must hold numeric text, since Double.valueOf
			        			// throws on other text.
			        			if (valuedRow[j] != null && metaValsToFormat.contains(value_id)) {
			        				valuedRow[j] = NumberFormat.getFormat("#,##0.00").
			        						format(Double.valueOf(valuedRow[j]));
			        			}
		        			}
		        			else {
			        			valuedRow[j] = value_id;	        				
		        			}
		        			even = !even;
	        			}
	        			tabMetaSum.addRow(valuedRow);
	        		}

	        		// Final because the subquery callback adds its summaries to this panel after
	        		// this loop has moved on.
	        		final SummaryDisplayLayout sdl = new SummaryDisplayLayout(tabMetaSum);
	        		sdl.setGridsDS(detailDS);

	                CellFormatter cellFormatter=new CellFormatter(){
	                    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {  
	                        if (value == null) return null;  
	                        try {  
	                            NumberFormat nf = NumberFormat.getFormat("#,##0.00");  
	                            return nf.format(((Number)value).doubleValue());  
	                        } catch (Exception e) {  
	                            return value.toString();  
	                        }  
	                    }  
		
	                };  
	                
	                ListGridField[] lgi = new ListGridField[items.size()];
	                int i = 0;
	        		Iterator<Map.Entry<String, String>> iterator = 
	        				items.entrySet().iterator();
	        		while(iterator.hasNext()) {
	        			Map.Entry<String, String> ent = iterator.next();
	        			lgi[i] = new ListGridField(ent.getKey(), 
	        					ent.getValue());
			        	// Here the formatter is attached directly to each column whose key appears
			        	// in formatCells. Names in formatCells that match no items key have no
			        	// effect.
			        	for (String format : formatCells) {
			        		if (format.equals(ent.getKey())) {
			        			lgi[i].setCellFormatter(cellFormatter);
			        		}
			        	}
	        			i++;
	        		}
	        		sdl.setGridItems(lgi);
	        		
	        		// Keeps subQueryfields order, and a repeated name keeps one entry. These
	        		// values are both the subquery's input and the first criteria of every summary
	        		// grid in this panel.
	        		final Map<String, String> values = new LinkedHashMap<String, String>();
	        		for (String fname : subQueryfields) {
	        			values.put(fname, record.getAttribute(fname));
	        		}
                	DynamicForm docuForm = new DynamicForm();
                	docuForm.setDataSource(subQueryDS);
                	docuForm.setValues(values);
    	            // Inside this callback, rs and record refer to the subquery response, hiding
    	            // the outer names.
    	            docuForm.saveData(new DSCallback() {
                    public void execute(
                    		DSResponse response, Object rawData, DSRequest request) {
                    	Record[] rs = response.getData();
                    	for (Record record: rs) {
    						Criteria crit = new Criteria();
    						// Criteria start from the main record's subQueryfields values, then
    						// add gridCritFields values from the subquery record. Unlike the
    						// single variant, there is no fallback when an attribute is null.
    						Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
    						while (it.hasNext()) {
    							Map.Entry<String, String> ent = it.next();
    							crit.addCriteria(ent.getKey(), ent.getValue());
    						}
    						for (String field : gridCritFields) {
    							crit.addCriteria(field, record.getAttribute(field));
    						}
    			        	// Uses the same label/attribute alternation as the main table, but
    			        	// reads from the subquery record.
    			        	HTMLTable tabSum = new HTMLTable();
    			    		for(int i=0; i<summaryValues.length; i++) {
    			    			String[] row = summaryValues[i];
    			    			String[] valuedRow = new String[summaryValues[i].length];
    			    			boolean even = false;
    							for (int j=0; j<row.length; j++) {
    			        			String value = row[j];
    			        			if (even) {
    				        			valuedRow[j] = record.getAttribute(value);
    				        			// Same rule as above: listed attributes that have a value must
    				        			// hold numeric text.
    				        			if (valuedRow[j] != null && sumValsToFormat.contains(value)) {
    				        				valuedRow[j] = NumberFormat.getFormat("#,##0.00").
    				        						format(Double.valueOf(valuedRow[j]));
    				        			}
    			        			}
    			        			else {
    				        			valuedRow[j] = value;	        				
    			        			}
    			        			even = !even;
    			    			}
    			    			tabSum.addRow(valuedRow);
    			    		}
						
	                		// Adds one summary per subquery record, each with its own table and
	                		// criteria.
	                		sdl.addSummary(tabSum, crit);
                    	}
                	}
            		});
	                consultaLayout.addMember(sdl);
            	}
            	
        		win.addItem(consultaLayout);
        		// Counts only main records; the number of subquery records plays no part in
        		// paging.
        		if (amount.peek() == offset) {
            		final IButton mas = new IButton("Revisar Movimientos");
            		mas.addClickHandler(new ClickHandler() {
    					@Override
    					public void onClick(ClickEvent event) {
    		            	executeDoublePage(initialForm, queryDS, metaSummaryValues,
                    			metaValsToFormat, subQueryfields, subQueryDS, summaryValues,
                    			sumValsToFormat, detailDS, items, formatCells, 
                    			gridCritFields, start+offset, end+offset);
    		            	mas.hide();
    					}
            		});
            		win.addItem(mas);
        		}
            }
        });
    }

}
