/*
 * Grid of accounting period control records, filtered by an operation center combo and a hidden
 * username item. Changing the center reruns the filter. Clicking a combo that holds a value clears
 * it and reruns the filter. The estado column is shown as Abierto or Cerrado. The first filter
 * runs at the end of construction.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.ControlPeriodoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.LineaSH.CbCenOpLineaSH;
import net.oblabex.contab.client.util.CompoundControlPeriodo;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CeControlPeriodo extends CompoundControlPeriodo {

	private static CeControlPeriodo instance;
	private CbCenOpLineaSH centro;
	private int idCenOp;

	public static CeControlPeriodo getInstance() {
		instance = new CeControlPeriodo();
		return instance;
	}

	private CeControlPeriodo() {

		super(ControlPeriodoDS.getInstance());
		
		this.init();
		
		Label tit=new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Control período</h2>");
		tit.setHeight(35);
		
		FormItem cbCenOp = new CbCenOp();		
		// Preselects a fixed center id, so the first filter is already limited to one center.
		cbCenOp.setValue("16");
		// Hidden field that sends the current user with the filter
		TextItem textItem = new TextItem();
		textItem.setTitle("username");
		textItem.setName("username");
		textItem.setValue(ServicesPropertiesHandler.getInstance().getUsername());
		// Always false, so the item is never shown, but its username value stays in the form and
		// goes out with each filter.
		textItem.setShowIfCondition(new FormItemIfFunction() {
			
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				return false;
			}
		});
		
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		ListGridField f = new ListGridField("nom_cen_op", "Centro de Operación");
		fields.add(f);
		f = new ListGridField("id_vigencia","Vigencia",100);
		fields.add(f);
		f = new ListGridField("id_periodo_contable","Período",100);
		fields.add(f);
		f = new ListGridField("nom_periodo","Nombre Período",200);
		fields.add(f);
		f = new ListGridField("estado","Estado",120);
		f.setAlign(Alignment.CENTER);
		f.setCellFormatter(new CellFormatter() {
			
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				
				String stringReturn="";
				
				// Checked in order: estado "true" or "Abierto", then activo "true", give Abierto.
				// For example, estado "false" with activo "true" shows Abierto, and estado "false"
				// with activo "false" shows Cerrado.
				if(record.getAttribute("estado").equalsIgnoreCase("true")){
					stringReturn="Abierto";
				} else if(record.getAttribute("estado").equalsIgnoreCase("Abierto")){
					stringReturn="Abierto";
				} else if(record.getAttribute("activo").equalsIgnoreCase("true")){
					stringReturn="Abierto";
				} else { stringReturn="Cerrado";}
				
				return stringReturn;
			}
		});
		fields.add(f);
		
		Collection<String> moviQueryFields = new ArrayList<String>();		
		// id_cen_op is handed to setChild as the query field list.
		moviQueryFields.add("id_cen_op");
		
		this.setChild(moviQueryFields);
		
		this.setGridItems(fields.toArray(new ListGridField[0]));
		this.setTitleElement(tit);
		// Three form columns for the center combo and the hidden item.
		this.setFormNumCols(3);
		
		cbCenOp.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				performFilter();
			}
		});
		cbCenOp.setRequired(false);
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Clicking only acts when a value is set; the filter then runs with no center.
				if(cbCenOp.getValue()!=null){
					cbCenOp.clearValue();
					performFilter();
				}
			}
		});
		
			
		centro = new CbCenOpLineaSH("id_cen_op", "Centro");
		
		setFormItems(cbCenOp, textItem);

		// First load, using the preselected center and the username.
		performFilter();
		
	}

	public void initDefault() {
		// Reads the user's center id from the services handler into idCenOp.
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
	}
}
