/*
 * Builds a 400 by 400 window holding one form with titles above fields. The form shows three
 * narrow combo boxes, a date range that starts today and ends at the end of the month, and a small
 * edit-icon image button. The fields hold no data sources or handlers, so the window only shows
 * them.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DateRange;
import com.smartgwt.client.data.RelativeDate;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.MiniDateRangeItem;

public class InterfaceThingy extends Window{
	
	private ComboBoxItem vigenciaItem;	
	private ComboBoxItem periodoItem;	
	private ComboBoxItem desdeItem;	
	private MiniDateRangeItem miniDateRangeItem;	
	private ImgButton imgButton;
	
	public InterfaceThingy() {
		setSize("400", "400");
		setTitle("New window");
		
		DynamicForm dynamicForm = new DynamicForm();
		// With three columns and top titles, the five items fill one row of three and wrap onto a
		// second row.
		dynamicForm.setNumCols(3);
		dynamicForm.setTitleOrientation(TitleOrientation.TOP);
		
		vigenciaItem = new ComboBoxItem("newComboBoxItem_1", "Vigencia");
		vigenciaItem.setWidth(50);
		
		periodoItem = new ComboBoxItem("newComboBoxItem_2", "Periodo");
		periodoItem.setWidth(50);
		
		desdeItem = new ComboBoxItem("newComboBoxItem_3", "Desde");
		desdeItem.setWidth(50);
		
		miniDateRangeItem = new MiniDateRangeItem("newMiniDateRangeItem_5", "New MiniDateRangeItem");
		// Relative dates are resolved when the item shows them, so the range follows the current
		// day.
		DateRange dateRange = new DateRange();
		dateRange.setRelativeStartDate(RelativeDate.TODAY);
		dateRange.setRelativeEndDate(RelativeDate.END_OF_MONTH);		
		miniDateRangeItem.setValue(dateRange);
		
		// Wraps the image button so the form can lay it out as a field; its title is hidden so
		// only the icon shows.
		CanvasItem canvasItem = new CanvasItem("newCanvasItem_5", "New CanvasItem");
		canvasItem.setShowTitle(false);
		
		imgButton = new ImgButton();
		imgButton.setSize("16", "16");
		imgButton.setShowTitle(false);
		imgButton.setSrc("demoApp/icon_edit.png");
		canvasItem.setCanvas(imgButton);
		// The array order sets the left-to-right, row-by-row placement of the items.
		dynamicForm.setFields(new FormItem[] {vigenciaItem, periodoItem, desdeItem, miniDateRangeItem, canvasItem});
		
		addItem(dynamicForm);
	}
}
