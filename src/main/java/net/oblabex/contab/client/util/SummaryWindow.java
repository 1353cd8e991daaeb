package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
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

/**
 * Window listing query results in pages of SummaryWindow.offset records, each followed by its own
 * summary grids.
 */
public class SummaryWindow extends Window
{

    /**
     * Page size, and also the paging test: a page that returns exactly this many records gets a
     * "Más" button for the next one.
     */
    public static int offset = 5; // Modify this int to modify the number of
                                  // initial records to show.


    public SummaryWindow (String titulo, int top)
    {
        super ();
        setTitle (titulo);
        setCanDragReposition (true);
        setCanDragResize (true);
        setWidth (850);
        setHeight (500);
        setTop (top);

        // Printing

        final Canvas item = this;

        // The print preview covers the whole window, including all pages loaded so far.
        final HeaderControl print = new HeaderControl (HeaderControl.PRINT,
                new ClickHandler ()
                {

                    @Override
                    public void onClick (ClickEvent event)
                    {
                        Canvas.showPrintPreview (item);

                    }
                });

        setHeaderControls (print, HeaderControls.HEADER_LABEL,
                HeaderControls.MINIMIZE_BUTTON, HeaderControls.MAXIMIZE_BUTTON,
                HeaderControls.CLOSE_BUTTON);
    }


    /**
     * Will generate the necessary queries to generate the documents in a
     * singular way. The datasource should provide metainformation also, it's
     * maybe a join.<br/>
     * Also, the maximum possible value for maxrecords on the gridDS is
     * SummaryWindow.offset
     * 
     * @param initialForm
     *            Form whose values are copied to the queryForm
     * @param queryDS
     *            Receives the data source from where to take the records
     * @param metaSummaryValues
     *            Receives al the metainfo regarding a query, following this
     *            pattern
     *            {{"ID_Text","field_name","title_text","second_field_name"},
     *            {"ID_Text2","field_name2"}} where the field name is taken from
     *            querFields field name
     * @param gridDS
     *            Datasource used to fill each summary grid
     * @param items
     *            Contains the items, whose title will be taken also, to use for
     *            creating each ListGridField from the ListGrid, in the format
     *            of detailDS <code>items</code>
     * @param formatCells
     *            Indicates which listgrid fields must be formated on the number
     *            format
     * @param gridCritFields
     *            Takes the fields of the mainQueryDS to be used on the filtering
     *            process for the summary
     * @param totDS
     *            Receives the datasource from where to take the total
     * @param totFields
     *            Contains the fieldnames to take from an aggregate function to
     *            build the total
     * 
     */
    public void generateSingleContents (DynamicForm initialForm,
            DataSource queryDS, String[][] metaSummaryValues,
            DataSource gridDS, Map<String, String> items, String[] formatCells,
            String[] gridCritFields, DataSource totDS, String[] totFields)
    {

        final VLayout granTotalLayout = new VLayout ();

        granTotalLayout.setShowEdges (true);

        granTotalLayout.setWidth (815);
        granTotalLayout.setHeight (50);
        if (totDS != null)
        {
            // Make the total subdisplay to be added to the subdisplays and put
            // writting it for every fetch

            final Totalizer tot = new Totalizer (getTitle ());
            // Each name must be a field of totDS; its title becomes the label of the total.
            for (final String fname : totFields)
            {
                tot.addATotal (fname, totDS.getField (fname).getTitle ());
            }
            // The same formatCells names mark which totals use money format. The array must not be
            // null.
            tot.setFormatToMoney (formatCells);
            final DynamicForm totForm = new DynamicForm ();
            totForm.setDataSource (totDS);

            totForm.fetchData (initialForm.getValuesAsCriteria (),
                    new DSCallback ()
                    {
                        @Override
                        public void execute (DSResponse response,
                                Object rawData, DSRequest request)
                        {
                            // The total fetch is expected to return at least one record; only the
                            // first is used.
                            tot.updateValuesFromRecord (response.getData ()[0]);
                        }

                    });

            granTotalLayout.addMember (tot.getView ());
        }
        // The grand total is added before any page, so it stays on top while pages are appended
        // below as their responses arrive.
        addItem (granTotalLayout);

        executeSinglePage (initialForm, queryDS, metaSummaryValues, gridDS,
                items, formatCells, gridCritFields, totDS, 0,
                SummaryWindow.offset);
    }


    /**
     * Executes an instance for a singular page, if necessary, will create
     * another button out of the results IMPORTANT: The maxRecord value for the
     * endRow is always SummaryWindow.offset
     * 
     * @param initialForm
     * @param queryDS
     * @param metaSummaryValues
     * @param gridDS
     * @param items
     * @param formatCells
     * @param gridCritFields
     * @param totDS
     * @param start
     * @param end
     */
    private void executeSinglePage (
            final DynamicForm initialForm, final DataSource queryDS,
            final String[][] metaSummaryValues, final DataSource gridDS,
            final Map<String, String> items, final String[] formatCells,
            final String[] gridCritFields, final DataSource totDS,
            final int start, final int end)
    {
        // Holds the page's record count from inside the callback; one value is pushed per call and
        // read with peek.
        final Stack<Integer> amount = new Stack<Integer> ();
        final Window win = this;
        // The query form takes a copy of the values of the initial form
        final DynamicForm queryForm = new DynamicForm ();
        // The values are copied so the paging values and id_cia set below do not change the
        // initial form.
        queryForm.setValues (initialForm.getValues ());
        queryForm.setDataSource (queryDS);

        final VLayout consultaLayout = new VLayout ();

        queryForm.setValue ("id_cia", ServicesPropertiesHandler
                .getInstance ().getCompanyId ());
        // Row window of this page: the first call sends 0 and offset (0 and 5). Each later page
        // shifts both by offset.
        queryForm.setValue ("_startRow", start);
        queryForm.setValue ("_endRow", end);
        // The request goes out through saveData, and the records in its response are taken as the
        // query result.
        queryForm.saveData (new DSCallback ()
        {
            @Override
            public void execute (DSResponse response, Object rawData,
                    DSRequest request)
            {

                final Record[] rs = response.getData ();
                amount.push (rs.length);

                for (final Record record : rs)
                {

                    final HTMLTable tabTipCom = new HTMLTable ();
                    // Each metaSummaryValues row alternates label and field name. Positions 0, 2,
                    // ... are copied as labels, and positions 1, 3, ... are looked up in the
                    // record. E.g. {"ID","id_doc"} becomes {"ID", <id_doc value>}.
                    for (int i = 0; i < metaSummaryValues.length; i++)
                    {
                        final String[] row = metaSummaryValues[i];
                        final String[] valuedRow = new String[metaSummaryValues[i].length];
                        boolean even = false;
                        for (int j = 0; j < row.length; j++)
                        {
                            final String value = row[j];
                            if (even)
                            {
                                // Record values are escaped and labels are not, so labels may
                                // carry markup.
                                valuedRow[j] = escapeHtml (record
                                        .getAttribute (value));

                            } else
                            {
                                valuedRow[j] = value;
                            }
                            even = !even;
                        }
                        tabTipCom.addRow (valuedRow);
                    }

                    final SummaryDisplayLayout sdl = new SummaryDisplayLayout (
                            tabTipCom);
                    sdl.setGridsDS (gridDS);

                    sdl.setTotDS (totDS);

                    final CellFormatter cellFormatter = new CellFormatter ()
                    {

                        @Override
                        public String format (Object value,
                                ListGridRecord record, int rowNum, int colNum)
                        {
                            // Null stays blank, and a non-numeric value falls back to its text.
                            // E.g. 1234.5 shows as "1,234.50".
                            if (value == null) return null;
                            try
                            {
                                final NumberFormat nf = NumberFormat
                                        .getFormat ("#,##0.00");
                                return nf.format (((Number) value)
                                        .doubleValue ());
                            } catch (final Exception e)
                            {
                                return value.toString ();
                            }
                        }
                    };

                    // Column order follows the iteration order of items; each entry's key is the
                    // field name and its value the title.
                    final ListGridField[] lgi = new ListGridField[items.size ()];
                    int i = 0;
                    final Iterator<Map.Entry<String, String>> iterator = items
                            .entrySet ().iterator ();
                    while (iterator.hasNext ())
                    {
                        final Map.Entry<String, String> ent = iterator.next ();
                        lgi[i] = new ListGridField (ent.getKey (), ent
                                .getValue ());
                        i++;
                    }

                    sdl.setGridItems (lgi);

                    for (final String format : formatCells)
                    {
                        sdl.setCellFormatter (format, cellFormatter);
                    }

                    // Each grid is filtered by this record's value, or by the query form's value
                    // when the record lacks the field.
                    final Criteria crit = new Criteria ();
                    for (final String field : gridCritFields)
                    {
                        final String value = record.getAttribute (field);
                        if (value != null)
                            crit.addCriteria (field, value);
                        else
                            crit.addCriteria (field, queryForm
                                    .getValueAsString (field));
                    }

                    // A null subtitle means the meta table alone heads this display.
                    sdl.addSummary (null, crit);

                    consultaLayout.addMember (sdl);
                }

                win.addItem (consultaLayout);

                // Fewer than offset records marks the last page. When the total is an exact
                // multiple of offset, the last click loads an empty page and shows no further
                // button.
                if (amount.peek ().intValue () == SummaryWindow.offset)
                {
                    final IButton mas = new IButton ("M\u00e1s");
                    mas.addClickHandler (new ClickHandler ()
                    {

                        @Override
                        public void onClick (ClickEvent event)
                        {

                            // E.g. rows 0–5, then 5–10, then 10–15. The button hides after one
                            // click so each page is requested once.
                            executeSinglePage (initialForm, queryDS,
                                    metaSummaryValues, gridDS, items,
                                    formatCells, gridCritFields, totDS, start
                                            + SummaryWindow.offset, end
                                            + SummaryWindow.offset);
                            mas.hide ();
                        }
                    });
                    // Added after the page so the button sits below the records it continues.
                    win.addItem (mas);
                }
            }
        });

    }


    // TODO Perhaps this method should receive the exceptions that need to be
    // included on the generic query
    /**
     * Will generate the necessary queries to generate the documents that serve
     * as a subdocument on the detail or sub dataset of a document, requiering
     * this way, 2 independent queries. The datasource should provide
     * metainformation also, it's maybe a join. A ListGrid will be generated
     * always for each record of this datasource.
     * 
     * @param initialForm
     *            Form whose values are copied to the queryForm
     * @param queryDS
     *            Receives the data source from where to take the records
     * @param metaSummaryValues
     *            Receives al the metainfo regarding a query, following this
     *            pattern
     *            {{"ID_Text","field_name","title_text","second_field_name"},
     *            {"ID_Text2","field_name2"}} where the field name is taken from
     *            querFields field name
     * @param metaValsToFormat
     *            A collection indicating which name field of the metainformation
     *            Strings on items should be formated on the number format
     * @param subQueryfields
     *            Takes the field names to pick up from the queryDS in order to
     *            get the subdocument
     * @param subQueryDS
     *            Contains the datasource of the sub item which is taken as the
     *            key value to obtain the detail
     * @param summaryValues
     *            Contains all the information for every summary detail
     * @param sumValsToFormat
     *            Contains the names of summary aliases to format regarding what
     *            has been said for metainformation
     * @param detailDS
     *            Contains the datasource used to fill each summary grid
     * @param items
     *            Contains the items, whose title will be taken also, to use for
     *            creating each ListGridField from the ListGrid, in the format
     *            of detailDS <code>items</code>
     * @param formatCells
     *            Indicates which listgrid fields must be formated on the number
     *            format
     * @param gridCritFields
     *            Takes the fields of the sub-query records to be used on the
     *            filtering process for the summary grids
     */
    public void generateDoubleContents (DynamicForm initialForm,
            DataSource queryDS, String[][] metaSummaryValues,
            Collection<String> metaValsToFormat, String[] subQueryfields,
            DataSource subQueryDS, String[][] summaryValues,
            Collection<String> sumValsToFormat, DataSource detailDS,
            Map<String, String> items, String[] formatCells,
            String[] gridCritFields)
    {

        // Two levels: each main record is followed by a subquery, and each subquery record gets
        // its own summary grid.
        executeDoublePage (initialForm, queryDS, metaSummaryValues,
                metaValsToFormat, subQueryfields, subQueryDS, summaryValues,
                sumValsToFormat, detailDS, items, formatCells, gridCritFields,
                0, SummaryWindow.offset);

    }


    /**
     * The maxRecord value for the endRow is always SummaryWindow.offset
     * 
     * @param initialForm
     * @param queryDS
     * @param metaSummaryValues
     * @param metaValsToFormat
     * @param subQueryfields
     * @param subQueryDS
     * @param summaryValues
     * @param sumValsToFormat
     * @param detailDS
     * @param items
     * @param formatCells
     * @param gridCritFields
     * @param start
     * @param end
     */
    private void executeDoublePage (
            final DynamicForm initialForm, final DataSource queryDS,
            final String[][] metaSummaryValues,
            final Collection<String> metaValsToFormat,
            final String[] subQueryfields, final DataSource subQueryDS,
            final String[][] summaryValues,
            final Collection<String> sumValsToFormat,
            final DataSource detailDS, final Map<String, String> items,
            final String[] formatCells, final String[] gridCritFields,
            final int start, final int end)
    {

        // Same paging scheme as executeSinglePage, counted on main records only.
        final Stack<Integer> amount = new Stack<Integer> ();
        final Window win = this;

        // The query form takes a copy of the values of the initial form
        final DynamicForm queryForm = new DynamicForm ();
        queryForm.setValues (initialForm.getValues ());
        queryForm.setDataSource (queryDS);

        final VLayout consultaLayout = new VLayout ();

        queryForm.setValue ("id_cia", ServicesPropertiesHandler
                .getInstance ().getCompanyId ());
        queryForm.setValue ("_startRow", start);
        queryForm.setValue ("_endRow", end);
        queryForm.saveData (new DSCallback ()
        {
            @Override
            public void execute (DSResponse response, Object rawData,
                    DSRequest request1)
            {

                final Record[] rs = response.getData ();
                amount.push (rs.length);

                for (final Record record : rs)
                {
                    final HTMLTable tabMetaSum = new HTMLTable ();
                    for (int i = 0; i < metaSummaryValues.length; i++)
                    {
                        final String[] row = metaSummaryValues[i];
                        final String[] valuedRow = new String[metaSummaryValues[i].length];
                        boolean even = false;
                        for (int j = 0; j < row.length; j++)
                        {
                            final String value_id = row[j];
                            if (even)
                            {
                                valuedRow[j] = record.getAttribute (value_id);
                                // A listed field that has a value must hold a numeric one, since
                                // the text is parsed as a double before formatting.
                                if (valuedRow[j] != null && metaValsToFormat.contains (value_id))
                                    valuedRow[j] = NumberFormat
                                            .getFormat ("#,##0.00").format (
                                                    Double
                                                            .valueOf (valuedRow[j]));
                                // Escaping runs after formatting, so the formatted text is what
                                // gets shown.
                                valuedRow[j] = escapeHtml (valuedRow[j]);
                            } else
                            {
                                valuedRow[j] = value_id;
                            }
                            even = !even;
                        }
                        tabMetaSum.addRow (valuedRow);
                    }
                    final SummaryDisplayLayout sdl = new SummaryDisplayLayout (
                            tabMetaSum);
                    sdl.setGridsDS (detailDS);

                    final CellFormatter cellFormatter = new CellFormatter ()
                    {

                        @Override
                        public String format (Object value,
                                ListGridRecord record, int rowNum, int colNum)
                        {
                            if (value == null) return null;
                            try
                            {
                                final NumberFormat nf = NumberFormat
                                        .getFormat ("#,##0.00");
                                return nf.format (((Number) value)
                                        .doubleValue ());
                            } catch (final Exception e)
                            {
                                return value.toString ();
                            }
                        }
                    };

                    final ListGridField[] lgi = new ListGridField[items.size ()];
                    int i = 0;
                    final Iterator<Map.Entry<String, String>> iterator = items
                            .entrySet ().iterator ();
                    while (iterator.hasNext ())
                    {
                        final Map.Entry<String, String> ent = iterator.next ();
                        lgi[i] = new ListGridField (ent.getKey (), ent
                                .getValue ());

                        // Here the formatter is set on the field directly rather than registered
                        // through SummaryDisplayLayout.
                        for (final String format : formatCells)
                        {
                            if (format.equals (ent.getKey ()))
                                lgi[i].setCellFormatter (cellFormatter);
                        }
                        i++;
                    }

                    sdl.setGridItems (lgi);

                    // Subquery keys keep the order of subQueryfields; a value missing from the
                    // record is taken from the query form.
                    final Map<String, String> values = new LinkedHashMap<String, String> ();
                    for (final String fname : subQueryfields)
                    {
                        final String value = record.getAttribute (fname);
                        if (value != null)
                            values.put (fname, value);
                        else
                            values.put (fname, queryForm
                                    .getValueAsString (fname));
                    }

                    final DynamicForm docuForm = new DynamicForm ();

                    docuForm.setDataSource (subQueryDS);
                    docuForm.setValues (values);
                    // The subquery is asynchronous. Its summaries are added to sdl after sdl is
                    // already shown, and they appear under the meta table when the response
                    // arrives.
                    docuForm.saveData (new DSCallback ()
                    {

                        @Override
                        public void execute (DSResponse response, Object rawData,
                                DSRequest request)
                        {
                            final Record[] rs = response.getData ();

                            for (final Record record : rs)
                            {
                                // Criteria hold the subquery keys first, then gridCritFields taken
                                // from the sub-record, or from the query form when the sub-record
                                // lacks them.
                                final Criteria crit = new Criteria ();

                                final Iterator<Map.Entry<String, String>> it = values
                                        .entrySet ().iterator ();
                                while (it.hasNext ())
                                {
                                    final Map.Entry<String, String> ent = it.next ();
                                    crit.addCriteria (ent.getKey (), ent
                                            .getValue ());
                                }

                                for (final String field : gridCritFields)
                                {
                                    final String value = record
                                            .getAttribute (field);
                                    if (value != null)
                                        crit.addCriteria (field, value);
                                    else
                                        crit.addCriteria (field, queryForm
                                                .getValueAsString (field));
                                }
                                final HTMLTable tabSum = new HTMLTable ();
                                // Same alternating label/field layout as the meta table, read from
                                // the sub-record.
                                for (int i = 0; i < summaryValues.length; i++)
                                {
                                    final String[] row = summaryValues[i];
                                    final String[] valuedRow = new String[summaryValues[i].length];
                                    boolean even = false;
                                    for (int j = 0; j < row.length; j++)
                                    {
                                        final String value = row[j];
                                        if (even)
                                        {
                                            valuedRow[j] = record
                                                    .getAttribute (value);
                                            if (valuedRow[j] != null && sumValsToFormat.contains (value))
                                                valuedRow[j] = NumberFormat
                                                        .getFormat ("#,##0.00")
                                                        .format (
                                                                Double
                                                                        .valueOf (valuedRow[j]));
                                            valuedRow[j] = escapeHtml (valuedRow[j]);
                                        } else
                                        {
                                            valuedRow[j] = value;
                                        }
                                        even = !even;
                                    }
                                    tabSum.addRow (valuedRow);
                                }

                                sdl.addSummary (tabSum, crit);
                            }
                        }
                    });

                    consultaLayout.addMember (sdl);
                }

                win.addItem (consultaLayout);

                if (amount.peek ().intValue () == SummaryWindow.offset)
                {

                    final IButton mas = new IButton ("M\u00e1s");

                    mas.addClickHandler (new ClickHandler ()
                    {

                        @Override
                        public void onClick (ClickEvent event)
                        {

                            executeDoublePage (initialForm, queryDS,
                                    metaSummaryValues, metaValsToFormat,
                                    subQueryfields, subQueryDS, summaryValues,
                                    sumValsToFormat, detailDS, items,
                                    formatCells, gridCritFields, start
                                            + SummaryWindow.offset, end
                                            + SummaryWindow.offset);
                            mas.hide ();
                        }
                    });

                    win.addItem (mas);
                }
            }
        });
    }


    /**
     * Escapes a record value so it is shown as plain text inside the HTML
     * table
     * 
     * @param value
     * @return
     */
    private static String escapeHtml (String value)
    {
        // Null is passed through so an absent value leaves the cell empty.
        return value == null ? null : SafeHtmlUtils.htmlEscape (value);
    }
}
