/*
 * Builds a titled horizontal separator for SmartGWT forms. The constructor puts a bold title and a
 * full-width rule, as HTML, in a panel inside a DynamicForm, and makes that form the canvas of a
 * four-column CanvasItem.
 */
package net.oblabex.contab.client.util.tools.interfaces;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;

public class LineItem extends FormItem {
	private CanvasItem can;

	public LineItem(String name,String title) {
		can = new CanvasItem(name, "");
		can.setColSpan(4);
		can.setWidth("100%");
		HorizontalPanel hp = new HorizontalPanel();
		hp.setWidth("100%");
		hp.setHeight("8px");
		HTML html = new HTML("<strong>"+title+"</><hr width=100%>");
		hp.add(html);

		DynamicForm dyn = new DynamicForm();
		dyn.setWidth("100%");
		dyn.addChild(hp);
		can.setCanvas(dyn);
	}

	/**
	 * Callers add this CanvasItem, not the LineItem itself, to a form.
	 */
	public CanvasItem getLine() {
		return can;
	}
}
