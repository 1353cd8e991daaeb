/*
 * Builds a vertical layout with an editable grid for entering accounting movement rows, followed
 * by a "Nuevo" button and a "Guardar" button. The Subcuenta and Auxiliar columns get combo
 * editors, each backed by its own fetch-only SimpleDS. The grid is bound to a data source that
 * registers only an ADD operation. Automatic saving is off, so rows started with "Nuevo" stay as
 * pending edits until "Guardar" calls saveAllEdits. ServicesPropertiesHandler supplies every
 * service URL and the company id used to filter subcuentas.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.ListGridEditEvent;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.RowEndEditAction;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.HiddenItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;

public class EditorMovimientoGrid extends VLayout{
	
	  /**
	   * Kept as a field so the two button handlers created at the end of the constructor can reach
	   * the grid.
	   */
	  private ListGrid listGrid;
	  private ListGridField lgfSubcuenta;
	  private ListGridField lgfAux;
	  private ListGridField lgfSubAux;
	  private ListGridField lgfMaeTer;
	  private ListGridField lgfCenCo;
	  private ListGridField lgfSubCenCto;
	  private ListGridField lgfDebito;
	  private ListGridField lgfCredito;
	  private ListGridField lfgValorBase;
	  
	  /**
	   * Receives the last non-null value chosen in the Subcuenta combo; the shown code never adds
	   * it to any member of this layout.
	   */
	  private HiddenItem hiSubCu;
	  
	public EditorMovimientoGrid() {
		 
		// Used below to build the FETCH and ADD URLs of all three data sources.
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		hiSubCu = new HiddenItem("suncuenta");
		
		// Returns the current company filter; the Subcuenta editor below applies the same filter
		// to every pick-list request. The id is read at request time and sent as a string.
		lgfSubcuenta = new ListGridField("digitos", "Subcuenta") {
			
		      @Override
		      public Criteria getOptionCriteria() {
		    	  return new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		      }
		    };
		
		    // Option source for the Subcuenta combo, holding subcuenta records with their usage
		    // flags. Only FETCH is registered, and setAll is called after all fields and the
		    // operation are added.
		    SimpleDS subcDS = new SimpleDS();
		    subcDS.init();
		    subcDS.addATextField("id_cia", "id_cia", true, true, true, IDS.Size.NO_SIZE.value);    
		    subcDS.addATextField("digitos", "digitos", false, true, true, 6);
		    subcDS.addATextField("nombre", "nombre", false, true, false, 128);
		    subcDS.addABooleanField("activo", "activo", true, true, false, 1);
		    subcDS.addABooleanField("corriente", "corriente", true, true, false, 1);
		    subcDS.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
		    subcDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
		    subcDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
		    subcDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);
		    
		    subcDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos"));
		    subcDS.setAll();
		    
		    // editor de combo que obtendra los datos vía Ajax
		    ComboBoxItem cbClaCue = new ComboBoxItem("digitos", "Subcuenta");
		    
		    ListGridField fId = new ListGridField("digitos");
		    ListGridField fNom = new ListGridField("nombre");
		    
		    // The pick list shows digitos and nombre side by side, while both the value field and
		    // the display field are digitos, so the cell stores exactly the chosen digits.
		    cbClaCue.setPickListFields(fId, fNom);
		    cbClaCue.setOptionDataSource(subcDS);
		    // The combo carries its own company criteria, but this id is read once at
		    // construction, whereas the field override above reads it again on each request.
		    cbClaCue.setOptionCriteria(new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId())));
		    cbClaCue.setValueField("digitos");
		    cbClaCue.setDisplayField("digitos");
		    // A null value, such as a cleared combo, leaves hiSubCu holding the previous
		    // selection; a non-null value is cast to String.
		    cbClaCue.addChangeHandler(new ChangeHandler() {
				
				public void onChange(ChangeEvent event) {
					Object value = event.getValue();
					
					if( value != null){
						String digitados = (String) value;
						hiSubCu.setValue(digitados);
					}
				}
					    });
		    // The picker icon is hidden, and the 500 px list leaves room for both pick-list
		    // columns inside the 70 px cell.
		    cbClaCue.setShowPickerIcon(false);
		    cbClaCue.setPickListWidth(500);
		    lgfSubcuenta.setType(ListGridFieldType.TEXT);
		    lgfSubcuenta.setEditorType(cbClaCue);
		    lgfSubcuenta.setRequired(true);
		    lgfSubcuenta.setWidth("70px");
		    
		    lgfAux = new ListGridField("id_auxiliar", "Auxiliar");
		    
		    // Option source for the Auxiliar combo. Unlike subcDS, it declares no id_cia field,
		    // and its combo sets no option criteria, so requests are not filtered by company.
		    SimpleDS subcDS1 = new SimpleDS();
		    subcDS1.init();
		     
		    subcDS1.addATextField("digitos", "digitos", false, true, true, 6);
		    subcDS1.addATextField("cod_aux", "cod_aux", false, true, true, 6);
		    subcDS1.addATextField("nombre", "nombre", false, true, false, 128);
		    subcDS1.addATextField("nom_aux", "nom_aux", false, true, false, 128);
		    subcDS1.addABooleanField("activo", "activo", true, true, false, 1);
		    subcDS1.addABooleanField("corriente", "corriente", true, true, false, 1);
		    subcDS1.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
		    subcDS1.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
		    subcDS1.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
		    subcDS1.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);
		    
		    subcDS1.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos_aux"));
		    subcDS1.setAll();
		    
		    // editor de combo que obtendra los datos vía Ajax
		    ComboBoxItem cbAux = new ComboBoxItem("id_auxiliar", "Auxiliar");
		    
		    ListGridField fId1 = new ListGridField("cod_aux");
		    ListGridField fNom1 = new ListGridField("nom_aux");
		    
		    cbAux.setPickListFields(fId1, fNom1);
		    cbAux.setOptionDataSource(subcDS1);
		    // The chosen cod_aux text becomes the value of the row's id_auxiliar cell, and cod_aux
		    // is also the text shown.
		    cbAux.setValueField("cod_aux");
		    cbAux.setDisplayField("cod_aux");
		    cbAux.addChangeHandler(new ChangeHandler() {
				
				public void onChange(ChangeEvent event) {
					Object value = event.getValue();
					
					if( value != null){
						String cod_aux = (String) value;
					}
				}
					    });
		    cbAux.setShowPickerIcon(false);
		    cbAux.setPickListWidth(500);
		    lgfAux.setType(ListGridFieldType.TEXT);
		    lgfAux.setEditorType(cbAux);
		    lgfAux.setRequired(true);
		    lgfAux.setWidth("70px");
		    
		    // These columns get no custom editor and take their type from the fields of the same
		    // name in moviDS.
		    lgfSubAux = new ListGridField("id_sub_aux", "Subauxiliar");
		    lgfMaeTer = new ListGridField("id_mae_ter", "Tercero");
		    lgfCenCo = new ListGridField("id_centro_costo", "Centro costo");
		    lgfSubCenCto = new ListGridField("id_sub_centro_costo", "Subcentro costo");
		    lgfDebito = new ListGridField("debito", "Débito");
		    lgfCredito = new ListGridField("credito", "Crédito");
		    lfgValorBase = new ListGridField("valor_base", "Valor base");
		    
		    listGrid = new ListGrid();
			
			// Data source behind the grid. Only ADD is registered, so saved rows are sent as new
			// records to the "movimiento_contable" module, and nothing is fetched.
			SimpleDS moviDS = new SimpleDS();
			moviDS.init();

			moviDS.addAnIntegerField("id_mov_cont" ,  "Movimiento Contable", true, false, true, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_documento" ,  "Documento", true, true, true, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_cad", "CAD", true, true, true, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_vigencia", "Vigencia", true, true, true, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_cen_op", "Centro Operacion", true, true, true, IDS.Size.NO_SIZE.value);
			moviDS.addATextField("digitos", "Subcuenta", false, true, true, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_mae_ter" , "Tercero", false, false, false, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_auxiliar" , "Auxiliar", false, false, false, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_sub_aux", "Sub auxiliar", false, false, false, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_centro_costo", "Centro costo", false, false, false, IDS.Size.NO_SIZE.value);
			moviDS.addAnIntegerField("id_sub_centro_costo", "Sub Centro Costo", false, false, false, IDS.Size.NO_SIZE.value);
			moviDS.addAFloatField("debito", "Débito", false, true, false, IDS.Size.NO_SIZE.value);
			moviDS.addAFloatField("credito", "Crédito", false, true, false, IDS.Size.NO_SIZE.value);
			moviDS.addAFloatField("valor_base", "Valor Base", false, false, false, IDS.Size.NO_SIZE.value);

			moviDS.addOperation(DSOperationType.ADD, sph.getJsonUrlModule(DSOperationType.ADD, "movimiento_contable"));
			moviDS.setAll();
			
			listGrid.setDataSource(moviDS);
		    // The argument order fixes the column order; moviDS fields that are not listed, such
		    // as id_documento or id_vigencia, get no column.
		    listGrid.setFields(lgfSubcuenta, lgfAux, lgfSubAux, lgfMaeTer, lgfCenCo, lgfSubCenCto, lgfDebito, lgfCredito, lfgValorBase);
		    listGrid.setCanEdit(true);
		    // A single click opens a cell for editing, and moving past the last row with NEXT
		    // opens a new row.
		    listGrid.setEditEvent(ListGridEditEvent.CLICK);
		    listGrid.setListEndEditAction(RowEndEditAction.NEXT);
		    listGrid.setShowRowNumbers(true);
		    // The grid starts empty and issues no fetch, which matches moviDS having no FETCH
		    // operation.
		    listGrid.setAutoFetchData(false);
		    // Edits stay pending in the grid instead of being saved row by row, so several new
		    // rows can build up before "Guardar".
		    listGrid.setAutoSaveEdits(false);
		    listGrid.setAlwaysShowEditors(true);
		    addMember(listGrid);
		    
		    IButton button = new IButton("Nuevo");
		    button.setTop(250);
		    button.addClickHandler(new ClickHandler() {
				
				public void onClick(ClickEvent event) {
					// Opens a blank edit row at the end of the grid without contacting the server.
					listGrid.startEditingNew();
				}
			});
		    addMember(button);
		    
		    IButton saveButton = new IButton("Guardar");
		    saveButton.setTop(250);
		    saveButton.setLeft(110);
		    saveButton.addClickHandler(new ClickHandler() {
				
				public void onClick(ClickEvent event) {
					// Submits every pending row through moviDS, which sends it with the ADD
					// operation.
					listGrid.saveAllEdits();
				}
			});
		    addMember(saveButton);
	}
	
}
