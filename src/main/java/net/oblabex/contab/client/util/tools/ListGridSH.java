/*
 * Stacks a bold, non-wrapping 25-pixel title Label above a ListGrid in one vertical layout;
 * callers configure the grid through getListGrid().
 */
package net.oblabex.contab.client.util.tools;

import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Grilla con titulo: un Label encima de un ListGrid.
 */
public class ListGridSH extends VLayout {

	private Label titulo = new Label();
	private ListGrid listGrid = new ListGrid();

	public ListGridSH() {
		titulo.setHeight(25);
		titulo.setWrap(false);
		addMember(titulo);
		addMember(listGrid);
	}

	public ListGrid getListGrid() {
		return listGrid;
	}

	public void setTituloGrilla(String tituloGrilla) {
		// The text is wrapped in bold tags and set as the Label's HTML contents.
		titulo.setContents("<b>" + tituloGrilla + "</b>");
	}
}
