/*
 * Wraps the VLayout that a DetailHolder spawns in a SmartGWT window that can be dragged and
 * resized, 500 pixels tall and placed at the given top offset. The constructors differ only in how
 * width is set and in whether an extra canvas is stacked below the holder's layout. AgregarItem
 * appends more canvases afterwards.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.layout.VLayout;

public class DetailWindowVisualizer extends Window {


	public DetailWindowVisualizer(String title, int top, DetailHolder holder ){
		this.setTitle(title);
		this.setCanDragReposition(true);
		this.setCanDragResize(true);
		this.setWidth(850);
		this.setHeight(500);
		this.setTop(top);

		VLayout item = holder.spawnNewSelf();
		this.addItem(item);

	}

	public DetailWindowVisualizer(String title, int top, DetailHolder holder, int width ){
		this.setTitle(title);
		this.setCanDragReposition(true);
		this.setCanDragResize(true);

		if ( width > 0 ){
			this.setWidth(width);
		}
		this.setHeight(500);
		this.setTop(top);
		// The holder's sub-width must be set before spawnNewSelf so the spawned layout comes out
		// 50 pixels narrower than the window, e.g. 850 for a width of 900. A width of zero or less
		// leaves both the window and holder widths as they were.
		if ( width > 0 ){
			holder.setSubWidth(width-50);
		}
		VLayout item = holder.spawnNewSelf();
		this.addItem(item);

	}

	public DetailWindowVisualizer(String title, int top, DetailHolder holder, Canvas component ){
		this.setTitle(title);
		this.setCanDragReposition(true);
		this.setCanDragResize(true);
		this.setWidth(850);
		this.setHeight(500);
		this.setTop(top);
		VLayout temp = holder.spawnNewSelf();
		this.addItem(temp);
		this.addItem(component);
	}

	public void AgregarItem( Canvas component ){
		this.addItem(component);
	}

}
