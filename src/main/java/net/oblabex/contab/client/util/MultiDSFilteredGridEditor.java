package net.oblabex.contab.client.util;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;

/**
 * A vertical layout whose constructors mirror VLayout's.
 */
public class MultiDSFilteredGridEditor extends VLayout
{


	/** form to handle the criteria of the grid. */
	private Collection<DynamicForm>  forms;
	
	/** editable grid to display selected data. */
	private ListGrid  grid;
	
	/**
	 * Constructor.
	 */
	public MultiDSFilteredGridEditor()
	{
		
	}
	
	/**
	 * Constructor.
	 *
	 * @param jsObj to convert in this instance
	 */
	public MultiDSFilteredGridEditor(JavaScriptObject jsObj)
	{
		// Wraps an existing JavaScript object instead of creating a new widget.
		super(jsObj);
	}
	
	/**
	 * Constructor.
	 *
	 * @param membersMargin the gap between members
	 */
	public MultiDSFilteredGridEditor(int membersMargin)
	{
		// Gap between stacked members, in pixels.
		super(membersMargin);
	}
}
