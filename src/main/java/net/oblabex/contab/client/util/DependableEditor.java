/*
 * Declares a vertical layout with private fields for an HTMLTable header, a ListGrid and a
 * previous Criteria, and no methods.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

/*
 * Interface Edicion Interdependiente
 */
public class DependableEditor extends VLayout {
	private HTMLTable headerInfo;
	private ListGrid grid;
	private Criteria prevCriteria;
}
