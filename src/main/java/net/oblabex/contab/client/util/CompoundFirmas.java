/*
 * Builds a signatures-control screen with a title label, a filter form holding one report
 * selector, and a grid bound to CFirmasDS that is sorted ascending by "orden". A change on the
 * selector writes the current username into the form, then fetches grid rows using all form values
 * as criteria. A double-click on the grid resets its criteria the same way, sends the selected
 * record back as an update, and redraws.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.DoubleClickEvent;
import com.smartgwt.client.widgets.events.DoubleClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.contab.client.ds.CFirmasDS;
import net.oblabex.contab.client.mod.cc.CbInformes;

public class CompoundFirmas extends VLayout {

	DataSource dataDS;

	@SuppressWarnings({ "unchecked" })
	public CompoundFirmas() {


		final DynamicForm form = new DynamicForm();
		form.setWidth(500);
		form.setIsGroup(true);
		form.setGroupTitle("Filtros");
		form.setAutoFocus(true);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Control Firmas</h2>");
		tit.setHeight(35);

		final CbInformes inf = new CbInformes();
		inf.setName("comando_informe");		
		inf.setDefaultToFirstOption(true);
		
		final ListGrid grid = new ListGrid();
		grid.setDataSource(CFirmasDS.getInstance());
		// The grid stays empty until the selector fires a change, since nothing else here fetches.
		grid.setAutoFetchData(false);
		grid.setWidth(700);
		grid.setHeight(400);
		grid.setSortDirection(SortDirection.ASCENDING);
		grid.setSortField("orden");
		grid.setShowRowNumbers(true);
		
		inf.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {

				// The username is set before the criteria are read, so each fetch is filtered by
				// the logged-in user as well as the chosen report.
				form.setValue("username", ServicesPropertiesHandler.getInstance().getUsername());
				grid.fetchData(form.getValuesAsCriteria());
				
			}
		});
		grid.addDoubleClickHandler (new DoubleClickHandler(){
			public void onDoubleClick(DoubleClickEvent event) {

				form.setValue("username", ServicesPropertiesHandler.getInstance().getUsername());
				grid.setCriteria(form.getValuesAsCriteria());
                // With no row selected, a double-click only resets the criteria and redraws.
                if (grid.getSelectedRecord() != null) grid.updateData(grid.getSelectedRecord());
				redraw("Re fectching data!");
				
			}
		});

		form.setItems(new FormItem[] {inf});

		VLayout v = new VLayout();
		       v.setPadding(5);
		 v.addChild(   grid);
		 // The grid's layout is attached with addChild rather than addMember, so the layout does
		 // not stack it; this offset keeps it clear of the title and form.
		 v.setTop(100);
		 setHeight(50);
		 
		addMember(tit);
        addMember(form);
		 addChild(v);
		 
		
		
        
	}
}
