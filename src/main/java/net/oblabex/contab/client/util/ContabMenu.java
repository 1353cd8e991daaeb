/*
 * Builds one shared application menu from the records MenuRootDS returns for a user name. The
 * constructor sends the name through a form's saveData. The callback turns each response record
 * into a ContabMenuItem and sets them all as the menu's data, so the menu stays empty until that
 * response arrives.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;

import java.util.ArrayList;

import net.oblabex.contab.client.ds.MenuRootDS;

public class ContabMenu extends Menu {
	
	private static ContabMenu instance;
	
	private ContabMenu(final String username) {
		super();
		final MenuRootDS ds = MenuRootDS.getInstance();
    	DynamicForm form = new DynamicForm();
    	form.setDataSource(ds);
    	form.setValue("username", username);
    	final Menu menu = this;
    	form.saveData(new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
	    		Record[] res = response.getData();
	    		ArrayList<MenuItem> subMenus = new ArrayList<MenuItem>();
	    		for (Record rec: res) {
	    			// Each record becomes a ContabMenuItem from rotulo, id_menu, hoja and comando, in
	    			// response order.
	    			ContabMenuItem child = new ContabMenuItem(username, rec.getAttribute("rotulo"), 
	    					rec.getAttributeAsInt("id_menu"), 
	    					rec.getAttributeAsBoolean("hoja"), 
	    					rec.getAttribute("comando"));
	    			subMenus.add(child);
	    		}
	    		// Replaces the menu's items in one step, once every record has been converted.
	    		menu.setData(subMenus.toArray(new MenuItem[0]));
			}
    		
    	});

	}
	
	/**
	 * Builds the menu only on the first call. Later calls return the same menu whatever username
	 * they pass, so it always reflects the first user.
	 */
	public static Menu getInstance(String username) {
		if (instance == null) {
			instance = new ContabMenu(username);
		}
		return instance;
	}

	@SuppressWarnings("unused")
	private MenuItem genMenuItemForTabSet(String title, final Canvas content) {
		final ModuleContainer topTabSet = ModuleContainer.getInstance();
		MenuItem item = new MenuItem(title);
		item.addClickHandler(new ClickHandler() {
            public void onClick(MenuItemClickEvent event) {
                Tab tTab = new Tab(event.getItem().getTitle());
                tTab.setPane(content);
                topTabSet.addTab(tTab);
            }
		});

		return item;
	}
	
}
