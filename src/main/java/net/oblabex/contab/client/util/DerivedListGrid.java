package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGrid;

/*
 * Un ListGrid con un Criteria
 */
public class DerivedListGrid extends ListGrid {
	/**
	 * Private with no accessor here, so only this class reads it.
	 */
	private Criteria crit;
	
}
