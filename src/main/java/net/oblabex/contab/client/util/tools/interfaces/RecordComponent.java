/*
 * Builds the Canvas shown for one grid record's named field, given the field name and record.
 */
package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public interface RecordComponent {
	Canvas recordComponentConfiguration(String fieldName, ListGridRecord record);
}
