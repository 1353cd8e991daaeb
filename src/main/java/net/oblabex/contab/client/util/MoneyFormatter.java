/*
 * Formats grid cell values as money, with grouping and two decimals, and shows negative values in
 * parentheses. One shared instance is obtained through getInstance.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class MoneyFormatter implements CellFormatter
{

	private static MoneyFormatter instance;

	/**
	 * private Constructor, preserving the singleton pattern
	 */
	private MoneyFormatter()
	{
	}

	/**
	 * singleton pattern
	 * 
	 * @return MoneyFormatter instance
	 */
	public static MoneyFormatter getInstance()
	{
		if (null == instance)
		{
			instance = new MoneyFormatter();
		}
		return instance;
	}

	@Override
	public String format(Object value, ListGridRecord record, int rowNum, int colNum)
	{
		// A null cell yields null, with no parsing.
		if (value == null)
		{
			return null;
		}
        try
        {
        	NumberFormat nf = NumberFormat.getFormat("#,##0.00");
            double val = Double.parseDouble(value.toString());
            // A negative value is formatted as its absolute value and wrapped in parentheses; for
            // example, -1234.5 becomes "(1,234.50)".
            if ( val < 0 )
            {
            	val =  ( val < 0 )? -val : val;
                return "("+nf.format(val)+")";
            }
            return nf.format(val);
        }
        catch (Exception e)
        {
            // Text that does not parse as a double, such as "abc", is returned unchanged.
            return value.toString();
        }
	}
}
