/*
 * Builds a window whose position, size and drag/resize flags all come from the caller, showing one
 * or two DetailHolder layouts side by side in an HLayout.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class DetailWindowVisualizerConfigurable extends Window{
	public DetailWindowVisualizerConfigurable(String title, int top, DetailHolder holder, DetailHolder holder2,
											  Boolean drag, Boolean resize, int width, int height, int left){

		setTitle(title);
		setCanDragReposition(drag);
		setCanDragResize(resize);
		setWidth(width);
		setHeight(height);
		setLeft(left);
		setTop(top);

		// With one holder it takes the window width less 25 pixels; with two, each is fixed at 530
		// pixels whatever the window width. Sizes are set before spawnNewSelf.
		if ( holder2 == null ){
			holder.setSubWidth(width - 25);
			holder.setSubHeight(445);
		} else {
			holder.setSubWidth(530);
			holder.setSubHeight(445);
		}

		HLayout horiz = new HLayout();

		VLayout v1 = holder.spawnNewSelf();
		horiz.addMember(v1);

		if (holder2 != null) {
			holder2.setSubWidth(530);
			holder2.setSubHeight(445);
			VLayout v2 = holder2.spawnNewSelf();
			horiz.addMember(v2);
		}

		horiz.setMembersMargin(0);


		this.addItem(horiz);

	}
}
