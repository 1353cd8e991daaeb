/*
 * Shows one block of a summary window: a bordered layout that opens with a title table, then gains
 * a group of widgets on each addSummary call. Each group is an optional subtitle pane, a paged
 * grid over gridsDS filtered by the given criteria, and, when a total data source is set, a short
 * grid styled as a total row that uses the same fields and criteria. The setters for the grid data
 * source, items, formatters and total source must run before addSummary, since it reads their
 * state at call time.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a subdisplay of a summaryWindow
 */
public class SummaryDisplayLayout extends VLayout
{

    /**
     * Maps field name to formatter in insertion order; putting a name twice replaces its earlier
     * formatter.
     */
    private Map<String, CellFormatter> cfs;
    /**
     * One array reused by every grid this layout creates, so formatters set on it affect all of
     * them.
     */
    private ListGridField[] lgItems;
    private DataSource gridsDS;
    private Totalizer tot;
    private DataSource totDS;


    public SummaryDisplayLayout (HTMLTable titles)
    {
        super ();
        setShowEdges (true);
        setWidth (815);
        addMember (titles.renderAsHTMLPane ("#D8D8D8 "));
        cfs = new LinkedHashMap<String, CellFormatter> ();
    }


    /**
     * Add a summary detail to the subdisplay
     * 
     * @param subTitles
     * @param crit
     */
    public void addSummary (HTMLTable subTitles, Criteria crit)
    {
        if (subTitles != null)
        {
            addMember (subTitles.renderAsHTMLPane ("#B8B8B8 "));
        }
        // Without a grid data source, only the subtitle (if any) is added.
        if (gridsDS != null)
        {
            final ListGrid grid = new ListGrid ();
            grid.setAutoFetchData (true);
            // Rows are fetched 30 at a time and rendered only as they scroll into the 150 pixel
            // body.
            grid.setShowAllRecords (false);
            grid.setHeight (150);

            grid.setWidth (800);
            grid.setAutoFitWidthApproach (AutoFitWidthApproach.BOTH);

            grid.setDataSource (gridsDS);
            grid.setDataPageSize (30);
            grid.setShowRowNumbers (true);

            // Every field whose name equals a formatter key gets that formatter. lgItems must
            // already be set through setGridItems.
            final Iterator<Map.Entry<String, CellFormatter>> it = cfs.entrySet ()
                    .iterator ();
            while (it.hasNext ())
            {
                final Map.Entry<String, CellFormatter> ent = it.next ();
                for (final ListGridField lgf : lgItems)
                {
                    if (lgf.getName ().equals (ent.getKey ()))
                        lgf.setCellFormatter (ent.getValue ());
                }
            }

            grid.setFields (lgItems);

            // The same criteria go to the total grid below, so the total covers exactly the rows
            // listed here.
            grid.setCriteria (crit);
            addMember (grid);

            if (totDS != null)
            {
                final ListGrid totGrid = new ListGrid ()
                {

                    @Override
                    protected String getCellCSSText (ListGridRecord record,
                            int rowNum, int colNum)
                    {
                        // Every cell gets the same gray bold style, whatever its row or column.
                        final String style = "background-color: #C0C0C0; "
                                + "font-weight:bold; "
                                + "border-color: #C0C0C0;";
                        return style;
                    }

                };
                totGrid.setAutoFetchData (true);
                totGrid.setDataSource (totDS);
                totGrid.setShowHeader (false);
                // The header is hidden and the height is 25, room for a single total row.
                totGrid.setHeight (25);

                totGrid.setWidth (800);
                totGrid.setShowRowNumbers (true);
                // Same fields, width and row-number column as the main grid, so the total columns
                // line up under the detail columns.
                totGrid.setFields (lgItems);
                totGrid.setCriteria (crit);
                addMember (totGrid);
            }
        }
    }


    /**
     * Assigns the datasource the grid should get filled
     * 
     * @param gridsDS
     */
    public void setGridsDS (DataSource gridsDS)
    {
        this.gridsDS = gridsDS;
    }


    /**
     * Assigns a cellFormatter to a field
     * 
     * @param fieldName
     * @param cellFormatter
     */
    public void setCellFormatter (String fieldName, CellFormatter cellFormatter)
    {
        cfs.put (fieldName, cellFormatter);
    }


    /**
     * Assigns the items to display for the summary grid. This, for every item
     * will disable automatically the itemSummary operator
     * 
     * @param items
     */
    public void setGridItems (ListGridField[] items)
    {
        for (final ListGridField field : items)
        {
            // Summaries are turned off on the caller's own field objects, so only the separate
            // total grid shows totals.
            field.setIncludeInRecordSummary (false);
            field.setShowGridSummary (false);
            field.setShowGroupSummary (false);
        }
        lgItems = items;
    }


    /**
     * Sets the datasource each grid will take to make a total
     * 
     * @param totDS
     */
    public void setTotDS (DataSource totDS)
    {
        this.totDS = totDS;
    }

}
