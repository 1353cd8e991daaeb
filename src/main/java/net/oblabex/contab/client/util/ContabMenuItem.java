/*
 * Builds the accounting menu tree from MenuDS records for one user. A leaf item opens a module in
 * a new tab; any other item gets a submenu filled asynchronously with child items. Each record's
 * rotulo, id_menu, hoja and comando feed the next constructor call. Creating a branch fetches its
 * children at once, and each child branch does the same, so the whole tree is requested level by
 * level.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;

import net.oblabex.contab.client.ds.MenuDS;

/**
 * Entrada del menu contable. Una hoja abre su modulo en la pestaña de ModuleContainer;
 * las demas cargan sus entradas hijas desde MenuDS.
 */
public class ContabMenuItem extends MenuItem {

	public ContabMenuItem(final String username, final String rotulo, final Integer id_menu, Boolean hoja, final String comando) {
		super(rotulo);
		// A null hoja counts as a branch.
		if (hoja != null && hoja) {
			addClickHandler(new ClickHandler() {
				public void onClick(MenuItemClickEvent event) {
					// When ModuleHolder returns no content for this id_menu and comando, the click
					// opens nothing.
					Canvas content = ModuleHolder.getInstance().getContentByIdMenu(id_menu, comando);
					if (content != null) {
						Tab tab = new Tab(rotulo);
						tab.setPane(content);
						ModuleContainer.getInstance().addTab(tab);
					}
				}
			});
		} else {
			// The submenu is attached empty and filled when the fetch answers, so it shows no
			// entries until then.
			final Menu submenu = new Menu();
			setSubmenu(submenu);
			Criteria criteria = new Criteria("username", username);
			criteria.addCriteria("id_menu", id_menu);
			MenuDS.getInstance().fetchData(criteria, new DSCallback() {
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					Record[] res = response.getData();
					MenuItem[] items = new MenuItem[res.length];
					for (int i = 0; i < res.length; i++) {
						items[i] = new ContabMenuItem(username, res[i].getAttribute("rotulo"),
								res[i].getAttributeAsInt("id_menu"),
								res[i].getAttributeAsBoolean("hoja"),
								res[i].getAttribute("comando"));
					}
					submenu.setData(items);
				}
			});
		}
	}
}
