package net.oblabex.contab.client.util;

import com.smartgwt.client.types.Side;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;

public class ModuleContainer extends TabSet {

	private static ModuleContainer instance;
	
	private ModuleContainer() {
		
		// Place widgeting default properties
		this.setTabBarPosition(Side.TOP);
		this.setTabBarAlign(Side.LEFT);
		this.setWidth100();
		this.setHeight100();
		
	}
	
	/**
	 * Lazy singleton, and the single-threaded GWT client needs no locking.
	 */
	public static ModuleContainer getInstance() {
		if (instance == null) {
			instance = new ModuleContainer();
		}
		
		return instance;
	}
	
	@Override
	public void addTab(Tab tab) {
		// Force singular existance. Remove all previously existing tabs
		Tab[] tabs = getTabs();
		if (tabs != null) {
			for (Tab ta : tabs) {
				// Remove previously existing
				updateTab(ta, null);
				removeTab(ta);
			}
		}
		
		// Add our "new" tab
		tab.setCanClose(true);
		super.addTab(tab);
	}
}
