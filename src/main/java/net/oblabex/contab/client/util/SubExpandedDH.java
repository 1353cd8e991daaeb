/*
 * Builds the vertical layout for one level of a nested detail view: an optional HTML table of
 * detail rows, then a ListGrid bound to the data source. When this holder is not a leaf, the grid
 * shows a component under each record by configuring the child holder from that record and nesting
 * the layout that the child spawns, so the nesting recurses down the child chain. Company and user
 * ids are added both to each child's criteria and to this holder's own criteria.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Extends the simple DetailHolder to have an expandable grid guided by the
 * children defined
 */
public class SubExpandedDH extends DetailHolder
{

    /**
     * Constructor
     * 
     * @param ds
     * @param totalDS
     */
    public SubExpandedDH (DataSource ds, DataSource totalDS)
    {
        super (ds, totalDS);
    }


    /**
     * Constructor
     * 
     * @param ds
     * @param totalDS
     * @param displayFields
     */
    public SubExpandedDH (DataSource ds, DataSource totalDS,
            ListGridField... displayFields)
    {
        super (ds, totalDS, displayFields);
    }


    @Override
    public VLayout spawnNewSelf ()
    {
        final VLayout layout = new VLayout (5);
        layout.setPadding (5);
        ListGrid self = null;
        if (detFields != null)
        {

            HTMLTable tab = new HTMLTable ();
            // Each entry of detFields becomes one table row, in order.
            for (int i = 0; i < detFields.length; i++)
            {
                final String[] rowValues = detFields[i];
                tab.addRow (rowValues);
            }
            final Canvas tabCanvas = tab.renderAsHTMLPane ("#d7e6ec");
            // Fixed 22 pixels per row, e.g. 3 detail rows give a 66 pixel pane.
            tabCanvas.setHeight (detFields.length * 22);
            layout.addMember (tabCanvas);
        }

        // A leaf gets a plain grid with no per-record components, which ends the recursion.
        if (isLeaf ())
        {
            self = new ListGrid ();
        } else
        {
            self = new ListGrid ()
            {

                @Override
                protected Canvas createRecordComponent (
                        ListGridRecord record, Integer colNum)
                {

                    final VLayout child_layout = new VLayout (5);
                    child_layout.setPadding (5);
                    System.out.println ("Imprime: "
                            + (colNum != null ? getFieldName (colNum.intValue ()) : null));
                    final Criteria crit = new Criteria ();
                    // For each filter field, the record's own value wins; when it is null, the
                    // value comes from this holder's criteria instead.
                    for (final String fname : childFilterData)
                    {
                        if (record.getAttribute (fname) != null)
                        {
                            crit.addCriteria (fname,
                                    record.getAttribute (fname));
                        } else
                        {
                            crit.addCriteria (fname,
                                    SubExpandedDH.this.criteria
                                            .getAttribute (fname));
                        }
                    }
                    crit.addCriteria ("id_cia", ServicesPropertiesHandler
                            .getInstance ().getCompanyId ());
                    crit.addCriteria ("user_id", ServicesPropertiesHandler
                            .getInstance ().getUserId ());
                    // The same child instance is reconfigured on every call, so its criteria and
                    // width always reflect the record being rendered. Its width is 70 less than
                    // this grid's, e.g. 800 becomes 730.
                    child.setCriteria (crit);
                    child.setSubWidth (subWidth - 70);
                    child.setAutoExpand (true);
                    child.setFetchAll (true);

                    child_layout.addMember (child.spawnNewSelf ());
                    return child_layout;

                }
            };
            // Without this flag the grid never calls createRecordComponent, and no child grids
            // appear.
            self.setShowRecordComponents (true);
        }

        if (totalDataSource != null)
        {

            // The summary row is shown only when a total data source was supplied.
            self.setShowGridSummary (true);
        }
        self.setWidth (subWidth);
        self.setBodyOverflow (Overflow.VISIBLE);
        self.setOverflow (Overflow.VISIBLE);
        self.setLeaveScrollbarGap (false);
        self.setAutoFetchData (true);
        self.setDataSource (dataSource);

        if (displayFields != null && displayFields.length > 0)
            self.setDefaultFields (displayFields);
        self.setShowRowNumbers (true);
        // These calls change the shared criteria field itself, so the ids stay on it and are
        // visible to the record-component fallback above.
        criteria.addCriteria ("id_cia", ServicesPropertiesHandler.getInstance ()
                .getCompanyId ());
        criteria.addCriteria ("user_id", ServicesPropertiesHandler.getInstance ()
                .getUserId ());
        self.setCriteria (criteria);

        layout.addMember (self);
        return layout;
    }

}
