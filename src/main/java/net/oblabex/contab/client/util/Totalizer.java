package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.HTMLFlow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Instead of making remote calls to the server in order to perform, makes a
 * permanet display in order to make totals fast
 */
public class Totalizer
{

    /**
     * Totals are stored under their display alias; falias maps each field name to its alias, so
     * two fields with the same alias share one entry.
     */
    private String title;
    private Map<String, Number> values;
    private Map<String, String> falias;
    private HTMLFlow view;
    private Collection<String> moneyFormatted;


    /**
     * Constructor
     * 
     * @param title
     */
    public Totalizer (String title)
    {
        this.title = title;
        values = new LinkedHashMap<String, Number> ();
        falias = new LinkedHashMap<String, String> ();
        moneyFormatted = new ArrayList<String> ();
        view = new HTMLFlow ();
    }


    /**
     * Adds a total to the Totalizer
     * 
     * @param fname
     * @param alias
     */
    public void addATotal (String fname, String alias)
    {
        falias.put (fname, alias);
        // Each new total starts at 0.0, and the view is redrawn right away.
        values.put (alias, 0.0);
        updateView ();
    }


    /**
     * Changes the values of the totalizer
     * 
     * @param name
     * @param value
     */
    public void setAValue (String name, Number value)
    {
        // Names never added through addATotal are ignored.
        if (values.containsKey (falias.get (name)))
        {
            values.put (falias.get (name), value);
            updateView ();
        }
    }


    /**
     * Adds a quantity to a field
     * 
     * @param fname
     * @param val
     */
    public void addToTotal (String fname, double val)
    {
        if (values.containsKey (falias.get (fname)))
        {
            // The stored value becomes a Double even if it was set as another Number type.
            values.put (falias.get (fname), values.get (falias.get (fname))
                    .doubleValue ()
                    + val);
            updateView ();
        }
    }


    /**
     * Subtract a quantity from a field
     * 
     * @param fname
     * @param val
     */
    public void subFromTotal (String fname, double val)
    {
        if (values.containsKey (falias.get (fname)))
        {
            values.put (falias.get (fname), values.get (falias.get (fname))
                    .doubleValue ()
                    - val);
            updateView ();
        }
    }


    /**
     * Sets the title for the Totalizer
     * 
     * @param title
     */
    public void setTitle (String title)
    {
        this.title = title;
    }


    /**
     * Takes all values back to 0
     */
    public void reset ()
    {
        final Iterator<String> keyIt = values.keySet ().iterator ();
        while (keyIt.hasNext ())
        {
            values.put (keyIt.next (), 0.0);
        }
        updateView ();
    }


    /**
     * Will proceed for every possible field in order to update the values of
     * the Totalizer attemping to take them from the previously set fields, in
     * case of not encountering values it will do nothing
     * 
     * @param rec
     */
    public void updateValuesFromRecord (Record rec)
    {

        final Iterator<String> keyIt = falias.keySet ().iterator ();
        while (keyIt.hasNext ())
        {
            final String key = keyIt.next ();
            // Attributes are read by field name, not alias. A missing one keeps its previous
            // value, and a present one must parse as a double.
            if (rec.getAttribute (key) != null)
            {
                values.put (falias.get (key), Double.parseDouble (rec
                        .getAttribute (key)));
            }
        }

        updateView ();
    }


    /**
     * Updates the view to display the totals with the formats
     */
    private void updateView ()
    {
        HTMLTable tab = new HTMLTable ();

        tab.setWidth (800);
        if (!values.isEmpty ())
        {
            tab.addRow ("<b>Total</b>", "<b>" + title + "</b>");
            // All totals go in one row of label/value pairs, so two totals give four cells.
            final String[] totals = new String[values.size () * 2];
            int i = 0;
            final Iterator<Map.Entry<String, Number>> it = values.entrySet ()
                    .iterator ();
            while (it.hasNext ())
            {
                final Map.Entry<String, Number> ent = it.next ();
                totals[i] = "<b>" + ent.getKey () + "</b>";
                final String value = formatValue (ent.getKey (), ent.getValue ());
                totals[i + 1] = "<b style=\"text-align:right\">" + value
                        + "</b>";

                i += 2;
            }
            tab.addRow (totals);
        }

        view.setContents (tab.renderAsString ("#D8D8D8"));
        tab = null;
    }


    /**
     * Formats the value on the number format
     * 
     * @param key
     * @param value
     * @return
     */
    private String formatValue (String key, Number value)
    {

        final Iterator<Map.Entry<String, String>> it = falias.entrySet ()
                .iterator ();
        Map.Entry<String, String> ent;
        boolean found = false;
        while (it.hasNext () && !found)
        {
            ent = it.next ();
            found = ent.getValue ().equals (key)
                    && moneyFormatted.contains (ent.getKey ());
        }

        // E.g. 1234.5 is shown as "1,234.50"; a money total of -1234.5 as "(1,234.50)".
        return found ? MoneyFormatter.getInstance ().format (value, null, 0, 0)
                : NumberFormat.getFormat ("#,##0.00").format (value);
    }


    /**
     * Retrieve the inner total view
     * 
     * @return
     */
    public HTMLFlow getView ()
    {
        return view;
    }


    /**
     * Sets all the list of fieldnames to format on the money format
     * 
     * @param fnames
     */
    public void setFormatToMoney (String[] fnames)
    {
        // Money-format entries are field names, not aliases.
        for (final String fname : fnames)
        {
            setFormatToMoney (fname);
        }
    }


    /**
     * Sets a fieldname to format on the money format
     * 
     * @param fname
     */
    public void setFormatToMoney (String fname)
    {
        moneyFormatted.add (fname);
    }


    /**
     * Loads a full collection into the totaliser
     * 
     * @param fname
     * @param values
     */
    public void updateValuesFromArray (String fname, ArrayList<Double> values)
    {

        for (final Double val : values)
        {
            // Elements are added one by one, each one redrawing the view.
            addToTotal (fname, val);
        }
    }
}
