package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Filas de celdas que se pintan como una tabla HTML con el color de fondo dado.
 */
public class HTMLTable {

	private List<String[]> rows = new ArrayList<String[]>();
	private String width = "100%";
	/** Canvas from renderAsCanvas, repainted when rows are added later. */
	private Canvas vista;
	private String vistaColor;

	public void addRow(String... cells) {
		rows.add(cells);
		if (vista != null) vista.setContents(renderAsString(vistaColor));
	}

	public void addRows(String[][] cells) {
		for (String[] row : cells) {
			addRow(row);
		}
	}

	public void setWidth(int width) {
		this.width = String.valueOf(width);
	}

	/**
	 * @param bgColor color de fondo de la tabla, p.ej. "#D8D8D8"
	 */
	public String renderAsString(String bgColor) {
		StringBuilder sb = new StringBuilder();
		sb.append("<table width=\"").append(width).append("\" cellpadding=\"2\" style=\"background-color:")
				.append(bgColor).append("\">");
		for (String[] row : rows) {
			sb.append("<tr>");
			for (String cell : row) {
				// Null cells (missing record attributes) are left blank.
				sb.append("<td>").append(cell == null ? "&nbsp;" : cell).append("</td>");
			}
			sb.append("</tr>");
		}
		return sb.append("</table>").toString();
	}

	public Canvas renderAsHTMLPane(String bgColor) {
		HTMLPane pane = new HTMLPane();
		pane.setContents(renderAsString(bgColor));
		return pane;
	}

	public Label renderAsLabel(String bgColor) {
		return new Label(renderAsString(bgColor));
	}

	/**
	 * Canvas que se repinta con las filas que se agreguen despues (cabecera de CascadeEditor).
	 */
	public Canvas renderAsCanvas(String bgColor) {
		vista = new Canvas();
		vistaColor = bgColor;
		vista.setContents(renderAsString(bgColor));
		return vista;
	}
}
