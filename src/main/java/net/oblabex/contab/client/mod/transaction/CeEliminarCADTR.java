/*
 * Builds a screen for annulling vouchers: a filter form of year, period, operation center, voucher
 * type and an optional date chooses what the inherited query shows in a grid bound to
 * QCADDSLineaSH. Each filter change and each row click first asks the control_periodo service
 * whether that year, period and center are open, and the items passed in stay disabled until the
 * reply is "true". Button 1 asks for a reason in a modal window, sends the selected row's id
 * fields to eliminar_comprobante and then re-runs the filter. Button 2 opens the selected row in a
 * child document transaction, and fechaEnPeriodo keeps the date item inside the chosen year and
 * period.
 */
package net.oblabex.contab.client.mod.transaction;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.events.CellClickEvent;
import com.smartgwt.client.widgets.grid.events.CellClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.Date;

import net.oblabex.contab.client.IpostAccion;
import net.oblabex.contab.client.ds.LineaSH.QCADDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcDateItem;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.ConsultaFijaTR;

public class CeEliminarCADTR extends ConsultaFijaTR {

	/**
	 * Child transaction registered in the constructor and opened by button 2 with the selected
	 * row.
	 */
	private CeEliminarDocumentoTR formulario;
	
	//filtros	
	private	int vig;
	/**
	 * Like vig, filled from ServicesPropertiesHandler in generarFilterItems, where -1 means unset.
	 */
	private	int per;
	private	int idCenOp;
	
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CbTipCom cbTipCom;
	/**
	 * Hidden and empty until the checkbox is ticked; its name contains "fecha", so validateFilter
	 * leaves it out of the period check URL.
	 */
	private CcDateItem fecha_cad;
	private CheckboxItem check;
	private ListGrid grid;
	
	public CeEliminarCADTR()
	{
		super();
		setTitulo("Eliminar Comprobantes");
		
		getFiltrarButton().setWidth(150);
		
		getButton1().setTitle("Eliminar CAD");
		getButton2().setTitle("Abrir Documentos");
		getButton2().setWidth(150);
		
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		
		getButton1().setVisible(true);
		getButton2().setVisible(true);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
				
		// Registered as a child transaction so eventoBoton2 can open it.
		formulario = new CeEliminarDocumentoTR();
		this.addTransaction(formulario);	
		
		// Row actions stay off until a row is clicked and its period is confirmed open.
		getButton1().disable();
		getButton2().disable();
		
		// fecha_cad, cbVig, cbPer and check are only assigned in generarFilterItems, so it must
		// have run by here; since these fields have no initializers, values assigned to them
		// during super() are kept.
		fecha_cad.setColSpan(4);
		fecha_cad.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
		
		Date date = (Date)fecha_cad.getValue();
		
		if(cbVig.getValueAsString() != null && cbPer.getValueAsString() != null )
		{
			try{
				DateTimeFormat dateFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
				date = dateFormat.parse(cbVig.getValueAsString() +"-"+ cbPer.getValueAsString()+"-01");
				fecha_cad.setValue(date);
			}
			catch(java.lang.NumberFormatException nfe){
			}
		}
		
		// The date set above is cleared here, so the item starts hidden, empty and as a plain text
		// field; the checkbox handler is what shows it again.
		fecha_cad.setVisible(false);
		fecha_cad.clearValue();
		fecha_cad.setUseTextField(true);
		fecha_cad.hide();
		
		check.setValue(false);
				
		// Checks the initial year, period and center; the filter button stays disabled until the
		// service answers true.
		Canvas [] formItem = {getFiltrarButton()};
		validateFilter(formItem);
	}	

	@Override
	protected FormItem[] generarFilterItems() {
		
		// Defaults come from the shared properties handler; -1 means none, so the year falls back
		// to 2011, the period to 1, and the center is left empty.
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();	
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
		cbVig = new CbVig();
		cbVig.setValue(vig == -1 ? 2011:vig);

		// On a year change the period check is repeated, and a chosen date keeps its day but moves
		// into the new year; for example 2012-02-29 with the year set to 2013 becomes 2013-02-28
		// through fechaEnPeriodo.
		cbVig.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				Canvas [] formItem = {getFiltrarButton()};				
				validateFilter(formItem);
				Date date = (Date)fecha_cad.getValue();
				if (date != null) {
					DateTimeFormat dateFormat = DateTimeFormat.getFormat("dd");
					int day = Integer.parseInt(dateFormat.format(date));
					
					if(cbVig.getValueAsString() != null && cbPer.getValueAsString() != null )
					{
						try{
							fecha_cad.setValue(fechaEnPeriodo(day));
						}
						catch(java.lang.NumberFormatException nfe){
							System.out.println("Errore!");
						}
					}
				}
			}
		});
		
		cbPer = new CbPer();
		cbPer.setValue(per == -1 ? 1:per);
		// Same as the year handler, for a change of period: a date on the 31st moved into period 4
		// becomes the 30th.
		cbPer.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				Canvas [] formItem = {getFiltrarButton()};
				validateFilter(formItem);
				Date date = (Date)fecha_cad.getValue();
				if (date != null) {
					DateTimeFormat dateFormat = DateTimeFormat.getFormat("dd");
					int day = Integer.parseInt(dateFormat.format(date));
					
					if (cbVig.getValueAsString() != null
							&& cbPer.getValueAsString() != null) {
						try {
							fecha_cad.setValue(fechaEnPeriodo(day));
						} catch (java.lang.NumberFormatException nfe) {
							System.out.println("Errore!");
						}
					}
				}
			}
		});
		
		cbCenOp = new CbCenOp();		
		cbCenOp.setColSpan(4);
		// Only re-checks the period state; the center does not move the date.
		cbCenOp.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				Canvas [] formItem = {getFiltrarButton()};
				validateFilter(formItem);	
			}
		});
		if(idCenOp!=-1){
				cbCenOp.setValue(idCenOp);
		}		
		
		cbTipCom = new CbTipCom();		
		// Each click on the type item clears any current choice, so the user picks again from
		// nothing.
		cbTipCom.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
					if (cbTipCom.getValueAsString() != null) {
						cbTipCom.clearValue();
					}
			}
		});
		fecha_cad = new CcDateItem("fecha_cad", "Fecha Cad", false, false);
		// Forces any picked date back into the selected year and period, keeping only its day;
		// picking 2012-05-31 while year 2012 and period 2 are selected stores 2012-02-29.
		fecha_cad.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				Date date = (Date)fecha_cad.getValue();
				if (date == null) return;
				DateTimeFormat dateFormat = DateTimeFormat.getFormat("dd");
				int day = Integer.parseInt(dateFormat.format(date));
				if(cbVig.getValueAsString() != null && cbPer.getValueAsString() != null )
				{
					try{
						fecha_cad.setValue(fechaEnPeriodo(day));
					}
					catch(java.lang.NumberFormatException nfe){
					}
				}
			}
		});
		
		check = new CheckboxItem();
        check.setTitle("Activar Fecha CAD");
        // The name has no "fecha" in it, so validateFilter sends this flag along with the other
        // filter values.
        check.setName("cheka");
        check.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Ticking starts the date at the first day of the selected period and shows it
				// with a picker; unticking clears and hides it again.
				if((Boolean)event.getValue()==true){
					Date date2 = new Date();
					DateTimeFormat dateFormat2 = DateTimeFormat.getFormat("dd");
					Integer.parseInt(dateFormat2.format(date2));
					
					if(cbVig.getValueAsString() != null && cbPer.getValueAsString() != null )
					{
						try{
							dateFormat2 = DateTimeFormat.getFormat("yyyy-MM-dd");
							date2 = dateFormat2.parse(cbVig.getValueAsString() + "-"+ cbPer.getValueAsString() + "-01");
							fecha_cad.setValue(date2);
						}
						catch(java.lang.NumberFormatException nfe){							
						}
					}

					fecha_cad.setUseTextField(false);
					fecha_cad.show();
				}else{ 
					fecha_cad.clearValue();
					fecha_cad.setUseTextField(true);
					fecha_cad.hide();
				}
			}
		});
        
		return new FormItem [] {cbVig, cbPer, cbCenOp, cbTipCom,check,fecha_cad};
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only fecha_cad is returned as a date filter.
		return new FormItem [] {fecha_cad};
	}

	@Override
	protected String defineServicioJasper() {
		// No Jasper service; the Jasper button is hidden in the constructor.
		return null;
	}
	

	/**
	 * Opens a modal window for the annulment reason; Cancel, the close box and any service reply
	 * all destroy it, so after a failed call the window has to be opened again.
	 */
	protected void eventoBoton1() {			
		final Window winModal = new Window();
		winModal.setWidth(360);
		winModal.setHeight(200);
		winModal.setTitle("Motivo anulacion");
		winModal.setShowMinimizeButton(false);
		winModal.setIsModal(true);
		winModal.setShowModalMask(true);
		winModal.centerInPage();
		IButton can = new IButton("Cancelar", new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(
					com.smartgwt.client.widgets.events.ClickEvent event) {
				winModal.destroy();
			}
		});
		final TextAreaItem textItem = new TextAreaItem();
		final DynamicForm forma = new DynamicForm();
		IButton ok = new IButton("Aceptar", new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// The reason field is required, so an empty reason stops here and the
						// window stays open.
						if(forma.validate()&&textItem.validate()){
							String mot = forma.getValueAsString("motivo");
							if(mot!=null){
								Criteria temporal = new Criteria();
								// Every attribute of the selected row whose name contains "id"
								// anywhere becomes a criterion with its value as a string, so the
								// key columns go with the request alongside motivo_anu.
								for(String record:grid.getSelectedRecord().getAttributes()){
									if(record.contains("id")){
										temporal.addCriteria(record,grid.getSelectedRecord().getAttributeAsString(record));
									}
								}
								temporal.addCriteria("motivo_anu", mot);
								ServicesPropertiesHandler.getInstance().servicio_directo("eliminar_comprobante", "remove", temporal,new IpostAccion() {
									@Override
									public void accion(Boolean exito) {
										winModal.destroy();
										if(exito){
											// Re-running the filter refreshes the grid and,
											// through the override below, clears the selection and
											// disables both row buttons.
											eventoFiltrarTransaction();
										}
									}
								});
							}
						}
					}
		});
		HLayout but = new HLayout();
		but.addMember(ok);
		but.addMember(can);
		but.setAlign(Alignment.CENTER);
		
		textItem.setTitle("Motivo anulacion");
		textItem.setName("motivo");
		textItem.setRequired(true);
            
		forma.setFields(textItem);
		
		winModal.addCloseClickHandler(new CloseClickHandler() {
			
			@Override
			public void onCloseClick(CloseClickEvent event) {
				winModal.destroy();
			}
		});
		
		winModal.addItem(forma);
		winModal.addItem(but);
		winModal.show();
	}
	
	protected void eventoBoton2() {
		// Hands the selected row to the child transaction before opening it.
		setRecordItem(grid.getSelectedRecord());
		invocarHijo(formulario);
	}
	
	/**
	 * Este método permite validar los servicios del filtro
	 */
	public void validateFilter(final Canvas [] formItems) 
	{
		for(int i = 0; i < formItems.length; i++)
		{
			// Disabled first so nothing can be used while the check is pending; they stay disabled
			// unless the reply is true.
			formItems[i].setDisabled(true);
		} 

		Criteria temp = this.getFilterForm().getValuesAsCriteria();
        String [] array = temp.getAttributes();
              
		String directory = "";
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String service = "control_periodo";
		// The base URL is jsonFwdUrl, serviceUrl, "control_periodo/dato.json?id_cia=" and the
		// company id; each filter value whose name lacks "fecha" is then appended as
		// ";name=value".
		directory = sph.getJsonFwdUrl() + sph.getServiceUrl() + service + "/dato.json?id_cia=" + sph.getCompanyId();
		
		for (int i = 0; i < array.length; i++) 
		{
			if(!array[i].contains("fecha"))
			{
				System.out.println("Metiendo:"+array[i]);
				directory += ";" + array[i] + "=" + temp.getAttribute(array[i]);
			}
		}
				
		// The filter values travel in the URL, and the POST has no body.
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST, directory);			
		try {
			builder.sendRequest (null, new RequestCallback() 
			{					
				public void onError(Request request, Throwable exception) 
				{						
					// On a connection error the passed items are left disabled.
					com.google.gwt.user.client.Window.alert("Ocurrio un error al intentar conectar");						
				}					
				public void onResponseReceived(Request request, Response response) 
				{						
					if(200 == response.getStatusCode())
					{		
						String respuesta = response.getText();
						if(respuesta != null)
						{
							respuesta = respuesta.trim();
						
							// Only a trimmed, case-insensitive "true" means the period is open and
							// re-enables the items.
							if(respuesta.equalsIgnoreCase("true"))
							{
								for (int i = 0; i < formItems.length; i++) 
								{
									formItems[i].setDisabled(false);
								}
							}else 
							{
								// Any other answer, a non-200 status or a send failure counts as a
								// closed period: the filter button is disabled and the results
								// hidden, and only this branch also disables the row buttons
								// explicitly.
								getButton1().disable();
								getButton2().disable();
								SC.say("Alerta", "El periodo, vigencia y centro de operaci\u00f3n seleccionado se encuentra CERRADO.");
								validarAcciones(false, false);
							}
						}else
						{
							SC.say("Alerta", "El periodo, vigencia y centro de operaci\u00f3n seleccionado se encuentra CERRADO.");
							validarAcciones(false, false);
						}
					}else 
					{
						SC.say("Alerta", "El periodo, vigencia y centro de operaci\u00f3n seleccionado se encuentra CERRADO.");
						validarAcciones(false, false);
					}
				}
			});
		} catch (RequestException e) 
		{
			SC.say("Alerta", "El periodo, vigencia y centro de operaci\u00f3n seleccionado se encuentra CERRADO.");
			validarAcciones(false, false);
		}
	}

	public ListGrid defineListGrid() {
		grid = new ListGrid();
		// Rows come from QCADDSLineaSH; auto fetch is off, so the grid stays empty until a fetch
		// is requested.
		grid.setDataSource(QCADDSLineaSH.getInstance());
		grid.setFields(QCADDSLineaSH.getInstance().defineListGridFields());
		grid.setAutoFetchData(false);
		grid.setShowAllRecords(true);
		grid.addCellClickHandler(new CellClickHandler() {
			@Override
			public void onCellClick(CellClickEvent event) {
				// Clicking a row makes it the current record, and the row buttons are enabled only
				// when the period check answers true.
				setRecordItem(grid.getSelectedRecord());
				if (grid.getSelectedRecord() == null) {
					getButton1().disable();
					getButton2().disable();
				}else{
					Canvas [] formItem = {getFiltrarButton(),getButton1(),getButton2()};
					validateFilter(formItem);
				}
			}
		});
		return grid;
	}

	@Override
	public void actualizarEstadoItem() {
		setTitulo("Eliminar Comprobantes");
	}

	@Override
	public void eventoFiltrarTransaction() {
		// After a new query the old selection no longer applies, so the record is cleared and both
		// row buttons wait for the next row click.
		super.eventoFiltrarTransaction();
		setRecordItem(null);
		getButton1().disable();
		getButton2().disable();
	}

	public void validarAcciones(boolean enableFilterBoton, boolean showGrid)
	{
		// validateFilter calls this with false, false to lock the screen when the period is
		// closed.
		if( enableFilterBoton)
			this.getFiltrarButton().enable();
		else
			this.getFiltrarButton().disable();
		
		if(showGrid)
			showResultadosLayout(null);
		else
			hideResultadosLayout(null);
	}

	/**
	 * The given day in the chosen year and period. GWT's parse is lenient, so a day past the end of
	 * the month (the 31st in period 2) is stepped back until the date stays in that month.
	 */
	private Date fechaEnPeriodo(int day) {
		DateTimeFormat dateFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
		DateTimeFormat monthFormat = DateTimeFormat.getFormat("yyyy-MM");
		String mes = cbVig.getValueAsString() + "-" + cbPer.getValueAsString() + "-";
		String first = monthFormat.format(dateFormat.parse(mes + "01"));
		Date date = dateFormat.parse(mes + day);
		// With year 2013 and period 2, first is "2013-02"; day 31 parses into March, so day steps
		// 31, 30, 29 down to 28, the first that gives February. A day from 1 to 31 needs at most
		// three steps.
		while (!monthFormat.format(date).equals(first)) {
			day--;
			date = dateFormat.parse(mes + day);
		}
		return date;
	}
}
