/*
 * Builds a filter screen for a detailed accounting movement analysis report and passes the chosen
 * filters to report services. The constructor loads defaults through initDefault and creates the
 * form items. Several combo items are built with the operations center, year, period or
 * sub-account items they depend on. Change handlers keep derived state in step, such as the form
 * value id_cad and whether the auxiliary item is enabled. Each report button first calls a showId
 * variant, which copies period names and account hierarchy ids from the selected records into the
 * form. It then checks the filters and hands the form to a JasperButton, or opens a URL built by
 * DocumentsUrl.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCATAuxiliarPorSubcuentaDS;
import net.oblabex.contab.client.mod.cc.CbAuxDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocuSopor;
import net.oblabex.contab.client.mod.cc.CbMaeTerDep;
import net.oblabex.contab.client.mod.cc.CbMaeTerVigPerDep;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * A vertical layout that is itself the screen: the constructor adds the title, the filter form and
 * the button row to this instance.
 */
public class ReAnalisisMovimientoDetallado extends VLayout {
	
	/**
	 * Defaults filled by initDefault before any item is built; the constructor treats -1 in any of
	 * them as no default and leaves the matching item unset.
	 */
	private int idCenOp;
	private int vigIni;
	private int vigFin;
	private int perIni;
	private int perFin;

    public ReAnalisisMovimientoDetallado() {    	    	    	
    	VLayout layout = this;
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);

		// Single form shared by every handler: items hold the user's choices here, handlers store
		// derived values under extra names, and both the JasperButton and DocumentsUrl read from
		// it.
		final DynamicForm fConsulta = new DynamicForm();
		// Start and end day pickers, refilled by fHandler whenever the start year or the start
		// period changes.
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		
		// Must run before the items are built, because the -1 checks below read the fields it
		// fills.
		initDefault();
		final FormItem cbVigIni = new CbVigIni();
		// Each stored default is applied only when it is not -1; otherwise the item keeps whatever
		// its own setup provides.
		if(vigIni != -1)
			cbVigIni.setValue(vigIni);
		cbVigIni.setDefaultValue("2011");
		final FormItem cbVigFin = new CbVigFin();
		if(vigFin != -1)
			cbVigFin.setValue(vigFin);
		final FormItem cbPerIni = new CbPerIni();
		cbPerIni.setDefaultValue("1");
		if(perIni != -1)
			cbPerIni.setValue(perIni);
		final FormItem cbPerFin = new CbPerFin();
		if(perFin != -1)
			cbPerFin.setValue(perFin);
		ChangedHandler fHandler = new ChangedHandler(){
			public void onChanged(ChangedEvent event) {
				// Rebuilds the day lists from the start year and start period. While either is
				// empty the lists are left as they are; both are read with toString and parsed.
				if (cbVigIni.getValue() == null || cbPerIni.getValue() == null) return;
				populateComboBoxDates(cbVigIni.getValue().toString(), cbPerIni.getValue().toString(), cbDiIni,
						cbDiFin);
			};
		};
		// The same handler is registered on both items, so changing either the start year or the
		// start period refreshes the day lists.
		cbPerIni.addChangedHandler(fHandler);
		cbVigIni.addChangedHandler(fHandler);
		final FormItem cbCenOp = new CbCenOp();
		if(idCenOp != -1)
			cbCenOp.setValue(idCenOp);
		cbCenOp.setColSpan(4);
		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
		// Built from the operations center, the year and period range, and the sub-account range
		// items it depends on.
		final FormItem cbtercero = new CbMaeTerDep(cbCenOp, cbVigIni,
				cbVigFin, cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin);
		cbCenOp.setColSpan(4);
		final TextItem textItem = new TextItem();
		
		textItem.setTitle("Descripcion");
		textItem.setName("descr_mto");
		// Any click in the description box erases its current text.
		textItem.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				textItem.clearValue();
			}});
		final FormItem cbAuxiliar = new CbAuxDep(cbCenOp, cbVigIni, cbVigFin, cbPerIni,
				cbPerFin, cbsubcuentini, cbsubcuentfin, cbtercero);
		cbCenOp.setColSpan(4);
		// Starts disabled; activeAux re-enables it only when one six-character sub-account is
		// chosen as both start and end.
		cbAuxiliar.setDisabled(true);
		// Both sub-account items call activeAux, so the auxiliary item's state is recomputed after
		// a change to either end of the range.
		cbsubcuentini.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				activeAux(cbsubcuentini,cbsubcuentfin,cbAuxiliar);	
			}
		});
		cbsubcuentfin.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				activeAux(cbsubcuentini,cbsubcuentfin,cbAuxiliar);		
			}
		});
		// Voucher type and supporting document items are built with the center, start year and
		// start period they depend on; the document item also receives the form itself.
		final FormItem cbTipoCom  = new CbTipComDep(cbCenOp, cbVigIni, cbPerIni);
		cbTipoCom.setColSpan(4);
		final FormItem cbDocu = new CbDocuSopor(cbCenOp, cbVigIni, cbPerIni, cbTipoCom, fConsulta);
		cbDocu.setColSpan(4);		
		cbDocu.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				// id_cad is copied into the form only when the document item validates and its
				// selected record carries that attribute; otherwise it is cleared so a previously
				// chosen document's id is not left behind.
				if((cbDocu.validate()) && (cbDocu.getSelectedRecord() != null) 
						&& (cbDocu.getSelectedRecord().getAttribute("id_cad") != null)){
					fConsulta.setValue("id_cad",
							cbDocu.getSelectedRecord().getAttribute("id_cad"));
				} else {
					fConsulta.clearValue("id_cad");
				}
			}			
		});
		final FormItem cbMaeTer = new CbMaeTerVigPerDep(cbCenOp, cbVigIni, cbPerIni, cbsubcuentini, cbsubcuentfin);
		// A click clears the third-party selection when getValueField returns a non-empty string.
		cbMaeTer.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if(!cbMaeTer.getValueField().isEmpty())
				cbMaeTer.clearValue();
			}
		});

		// Items flow in this order through the four-column grid set below; a colSpan of 4 makes an
		// item take a whole row.
		fConsulta.setItems(new FormItem[] { cbVigIni, cbPerIni, cbVigFin, cbPerFin, cbCenOp, cbsubcuentini, cbsubcuentfin,
				 cbAuxiliar, cbMaeTer, cbTipoCom, cbDocu, textItem});
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");		
		fConsulta.setWrapItemTitles(false);
		
		// Form field names handed to the JasperButton together with the report name and the form.
		Collection<String> detail = new ArrayList<String>();
		detail.add("vig_ini");
		detail.add("vig_fin");
		detail.add("per_ini");
		detail.add("per_fin");
		detail.add("id_cen_op"); 

		final JasperButton jasper = new JasperButton("Ana_mov_contb_det_new", fConsulta, detail);

		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>An\u00e1lisis de movimiento contable detallado</h2>");
		tit.setHeight(35);

		layout.addMember(tit);		
		layout.addMember(fConsulta);
		final ListGrid grid = new ListGrid();
		grid.setDataSource(QCATAuxiliarPorSubcuentaDS.getInstance());
		

		// //////////////
		// Button PDF//
		// //////////////
		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		// PDF export: validates the range items and copies period names and account ids into the
		// form via the five-argument showId. It then checks the range before calling
		// jasper.buttonFormat.
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();				
				
				showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin,fConsulta);
								
				// With no operations center, or an empty year or period, the click does nothing and
				// shows no message.
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null
						&& cbPerIni.getValue() != null && cbPerFin.getValue() != null) {
					// The string forms build the combined year-period keys stored in the form
					// under vig_perIni and vig_perFin.
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					 // Periods are left-padded to two digits so year and period join into one
					 // six-digit key: year 2011 with period 3 gives 201103, and with period 12
					 // gives 201112.
					 if(perIni.length() == 1){perIni = "0"+perIni; }
	       			 if(perFin.length() == 1){perFin = "0"+perFin; }
	       			fConsulta.setValue("vig_perIni", vigIni+perIni);
	       			fConsulta.setValue("vig_perFin", vigFin+perFin);
					// The same values are parsed as ints for the range checks; a value that is not
					// a plain integer makes parseInt throw NumberFormatException.
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          			int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
          			// Outcome by year: equal years need start period <= end period, so 2011/5 to
          			// 2011/3 is refused with a message. A later start year is refused. An earlier
          			// start year exports with no period check, so 2011/12 to 2012/1 passes.
          			if(vig_Ini == vig_Fin)
          			{
          				// id_vigencia is set only for a single-year range; for a multi-year range
          				// any value stored by an earlier click stays in the form.
          				fConsulta.setValue("id_vigencia", vigIni);
          				  if(per_Ini <= per_Fin)
          					  jasper.buttonFormat("PDF");
          				  else{
          					  SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");          				  
          				  }          				
          			}
          			if(vig_Ini > vig_Fin)
          				SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          			if(vig_Ini < vig_Fin)
          				jasper.buttonFormat("PDF");
				}
			}
		});		
		// /////////////
		// Button XLS
		// ////////////
		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		// Excel export: same validation, form updates and range checks as the PDF button, but the
		// JasperButton is asked for XLS.
		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();
				
				showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin,fConsulta);		
				
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null
						&& cbPerIni.getValue() != null && cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					 if(perIni.length() == 1){perIni = "0"+perIni; }
	       			 if(perFin.length() == 1){perFin = "0"+perFin; }
	       			fConsulta.setValue("vig_perIni", vigIni+perIni);
	       			fConsulta.setValue("vig_perFin", vigFin+perFin);
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          			int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
          			if(vig_Ini == vig_Fin)
          			{
          				fConsulta.setValue("id_vigencia", vigIni);
          				  if(per_Ini <= per_Fin)
          				  {
          					  jasper.buttonFormat("XLS");}
          				  else{
          					  SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");          				  
          				  }          				
          			}
          			if(vig_Ini > vig_Fin)
          				SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          			if(vig_Ini < vig_Fin)
          				jasper.buttonFormat("XLS");
				}
			}
		});
		
		 //////////////////
		 //Visualizador
		 /////////////////
		
		IButton jasperButton = new IButton("Ver en visor");
		// Viewer: same checks and form updates as the PDF button, requesting the JRPRINT format
		// from the JasperButton.
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();
				
				showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin,fConsulta);				
				
				if(cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null
						&& cbPerIni.getValue() != null && cbPerFin.getValue() != null)
				{
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					 if(perIni.length() == 1){perIni = "0"+perIni; }
	       			 if(perFin.length() == 1){perFin = "0"+perFin; }
	       			fConsulta.setValue("vig_perIni", vigIni+perIni);
	       			fConsulta.setValue("vig_perFin", vigFin+perFin);
	       			int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          			int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
          			if(vig_Ini == vig_Fin)
          			{
          				fConsulta.setValue("id_vigencia", vigIni);
          				  if(per_Ini <= per_Fin)
          					  jasper.buttonFormat("JRPRINT");
          				  else{
          					  SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");          				  
          				  }          				
          			}
          			if(vig_Ini > vig_Fin)
          				SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          			if(vig_Ini < vig_Fin)
          				jasper.buttonFormat("JRPRINT");
				}
			}
		});
		
		//////////////////////
		//Filtrar
		/////////////////////
		
		IButton filtrar = new IButton("Filtrar");
		// Opens the HTML listing in a window inside this layout. It does not use the JasperButton:
		// it builds the URL with DocumentsUrl and appends the account ids returned by the
		// three-argument showId.
		filtrar.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();
				// valida ends true only when both sub-accounts are chosen or both are empty;
				// choosing just one end shows the message and blocks the listing.
				Boolean valida = false;
				if((cbsubcuentini.getValue()!= null) && (cbsubcuentfin.getValue() != null)){
				 valida = true;
				}
				if((cbsubcuentfin.getValue() != null) && (cbsubcuentini.getValue() != null)){
					valida = true;
				}
				if((cbsubcuentfin.getValue() == null) && (cbsubcuentini.getValue() == null)){
					valida = true;
				}
				if(!valida){					
					SC.say("Por favor verifique las subcuentas");
				}
				
				
				// validate is called again because the results of the earlier calls were
				// discarded; && stops at the first item that fails.
				if(cbVigIni.validate() && cbPerIni.validate() && cbVigFin.validate() && cbPerFin.validate() && cbCenOp.validate() && valida)
				{
					// showId runs before DocumentsUrl, so the account ids are already in the form
					// and in salida when the URL is assembled.
					String salida = showId(cbsubcuentini,cbsubcuentfin,fConsulta);
					String url = DocumentsUrl("ana_mov_cont/listopt","html",fConsulta);					
					HTMLPane htmlPane = new HTMLPane();
					htmlPane.setWidth(802);
					htmlPane.setHeight(450);
					htmlPane.setCanDragReposition(true);
					htmlPane.setCanDragResize(true);
					htmlPane.setContentsType(ContentsType.PAGE);
					// ContentsType.PAGE makes the pane load the URL as a separate page rather than
					// as inline HTML.
					htmlPane.setContentsURL(url+salida);
					Window window = new Window();
					window.setTitle("Analisis Movimiento Contable Detallado");
					window.setShowMinimizeButton(true);
					window.setCanDragReposition(true);  
					window.setCanDragResize(true);
					window.setWidth(800);
					window.setHeight(500);
					window.setTop(300);
					window.addItem(htmlPane);
					window.draw();
					layout.addChild(window);
				}
			}	
			
			
		});
		
		IButton csv = new IButton("CSV");
		csv.setIcon("silk/csv.png");
		// CSV download: same sub-account rule and validation as Filtrar, but the URL asks for type
		// csv and is opened in a new browser window through GWT's Window.open.
		csv.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();
				Boolean valida = false;
				if((cbsubcuentini.getValue()!= null) && (cbsubcuentfin.getValue() != null)){
					valida = true;
				}
				if((cbsubcuentfin.getValue() != null) && (cbsubcuentini.getValue() != null)){
					valida = true;
				}
				if((cbsubcuentfin.getValue() == null) && (cbsubcuentini.getValue() == null)){
					valida = true;
				}
				if(!valida){					
					SC.say("Por favor verifique las subcuentas");
				}
				
				
				if(cbVigIni.validate() && cbPerIni.validate() && cbVigFin.validate() && cbPerFin.validate() && cbCenOp.validate() && valida)
				{
					String salida = showId(cbsubcuentini,cbsubcuentfin,fConsulta);
					String url = DocumentsUrl("ana_mov_cont/listopt","csv",fConsulta);					
					HTMLPane htmlPane = new HTMLPane();
					htmlPane.setWidth(802);
					htmlPane.setHeight(450);
					htmlPane.setCanDragReposition(true);
					htmlPane.setCanDragResize(true);
					htmlPane.setContentsType(ContentsType.PAGE);
					htmlPane.setContentsURL(url+salida);
					com.google.gwt.user.client.Window.open(url+salida,"","");
				}
			}			
		});
		
		IButton pdf = new IButton("PDF");
		pdf.setIcon("silk/pdf.jpg");
		// Same flow as the CSV button, with type pdf in the URL.
		pdf.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();
				Boolean valida = false;
				if((cbsubcuentini.getValue()!= null) && (cbsubcuentfin.getValue() != null)){
				 valida = true;
				}
				if((cbsubcuentfin.getValue() != null) && (cbsubcuentini.getValue() != null)){
					valida = true;
				}
				if((cbsubcuentfin.getValue() == null) && (cbsubcuentini.getValue() == null)){
					valida = true;
				}
				if(!valida){					
					SC.say("Por favor verifique las subcuentas");
				}
				
				
				if(cbVigIni.validate() && cbPerIni.validate() && cbVigFin.validate() && cbPerFin.validate() && cbCenOp.validate() && valida)
				{
					String salida = showId(cbsubcuentini,cbsubcuentfin,fConsulta);
					String url = DocumentsUrl("ana_mov_cont/listopt","pdf",fConsulta);					
					HTMLPane htmlPane = new HTMLPane();
					htmlPane.setWidth(802);
					htmlPane.setHeight(450);
					htmlPane.setCanDragReposition(true);
					htmlPane.setCanDragResize(true);
					htmlPane.setContentsType(ContentsType.PAGE);
					htmlPane.setContentsURL(url+salida);
					com.google.gwt.user.client.Window.open(url+salida,"","");
				}
			}			
		}); 

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		layout.addMember(buttonLayout);	

       }
    /**
     * Builds a report URL from the form. Each item with a non-null value adds &name=value, with
     * the value URL-encoded. Items named vig_ini, vig_fin, per_ini and per_fin, matched ignoring
     * case, are also kept to build vig_perIni and vig_perFin. The result is the service base URL,
     * then service, then the configured extra parameters, then &type= and the collected pairs.
     */
    public String DocumentsUrl(String service, String type, DynamicForm fConsulta){
    	String adicionales = "";
		FormItem[] fields = fConsulta.getFields();
		String vigini = "";
		String perini = "";
		String vigfin = "";
		String perfin = "";		
		for(int i = 0; i < fields.length; i++)
		{
			FormItem temp = fields[i];
			// Null values are skipped entirely, so an empty item adds no name= pair.
			if(temp.getValue() != null)
			{
				adicionales = adicionales + "&" + temp.getName() + "=" + URL.encodeQueryString(String.valueOf(temp.getValue()));
				if("vig_ini".equalsIgnoreCase(temp.getName())){
					vigini = "" + temp.getValue();
				}else if("vig_fin".equalsIgnoreCase(temp.getName())){
					vigfin = "" + temp.getValue();
				}else if("per_ini".equalsIgnoreCase(temp.getName())){
					perini = "" + temp.getValue();
				}else if("per_fin".equalsIgnoreCase(temp.getName())){
					perfin = "" + temp.getValue();
				}
				
			}
		}	
		try {
			// Same two-digit padding as the button handlers: vig_ini 2011 and per_ini 7 add
			// &vig_perIni=201107. An item with no value leaves its part empty, so a missing period
			// yields only the year, and both missing yield &vig_perIni= with nothing after it.
			if(perini.length() == 1)
				perini = "0" + perini;
			if(perfin.length() == 1)
				perfin = "0" + perfin;
			adicionales = adicionales + "&vig_perIni=" + vigini + perini;
			adicionales = adicionales + "&vig_perFin=" + vigfin + perfin;
		} catch (Exception ex) {

		}
		ServicesPropertiesHandler.getInstance().getCompanyId();
		// Extra parameters from configuration, concatenated as is between the service name and
		// &type=, so any separators come from the configured string itself.
		String adicion = ServicesPropertiesHandler.getInstance().getAdicionalesSF();
		return ServicesPropertiesHandler.getInstance().getServiceHtml_url()+ service + adicion + "&type=" + type
				+ adicionales;
    }
    
    /**
     * Fills both day pickers for the given year and month, both parsed with Integer.valueOf. The
     * start day is set to the first entry and the end day to entry numdias-1, so numdias must not
     * exceed the array length; with numdias 30 the end day becomes dias[29].
     */
    private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin){	
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));		
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}   
    /**
     * Copies the configured defaults into the fields; the constructor reads a value of -1 as no
     * default.
     */
    public void initDefault(){
    	idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
    	vigIni = ServicesPropertiesHandler.getInstance().getVigIni();
    	vigFin = ServicesPropertiesHandler.getInstance().getVigFin();
    	perIni = ServicesPropertiesHandler.getInstance().getPerIni();
    	perFin = ServicesPropertiesHandler.getInstance().getPerFin();
    }
    
    
   /**
    * Enables the auxiliary item only when start and end sub-accounts are both set, both value
    * strings are six characters long and the values are equal. 110505 for both enables it; 110505
    * with 110510, or a four-character code, disables it.
    */
   private void activeAux(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, FormItem cbAuxiliar){
	   if(cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null && cbsubcuentini.getValueAsString().length() == 6 && cbsubcuentfin.getValueAsString().length() == 6 && cbsubcuentini.getValue().equals(cbsubcuentfin.getValue()))
		   cbAuxiliar.setDisabled(false);
	   else
		   cbAuxiliar.setDisabled(true);
   }
   
   /**
    * Copies details of the selected period and sub-account records into extra form values. Period
    * names are set only when the record has id_periodo_contable and are never cleared here, so a
    * name from an earlier selection can remain. Each account level is either set from its record
    * or cleared, so changing a selection leaves no earlier account id.
    */
   public void showId(FormItem cbPerIni, FormItem cbPerFin, ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin, DynamicForm fConsulta)
	   {    
			if (cbPerIni.validate() && cbPerIni.getSelectedRecord() != null
					&& cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null) {
				fConsulta.setValue("nom_periodo_ini", 
						cbPerIni.getSelectedRecord().getAttribute("nom_periodo"));
			}
			if (cbPerFin.validate() && cbPerFin.getSelectedRecord() != null
					&& cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable") != null) {
				fConsulta.setValue("nom_periodo_fin", 
						cbPerFin.getSelectedRecord().getAttribute("nom_periodo"));				
			}
			// The four account levels (class, group, major account, catalog) are handled alike for
			// the start and end items, and validate runs again in each test.
			if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
      			fConsulta.setValue("id_clase_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));		
      		}else{
      			fConsulta.clearValue("id_clase_cuenta_ini");
      		}
      		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
      			fConsulta.setValue("id_clase_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));			
      		}else{
      			fConsulta.clearValue("id_clase_cuenta_fin");
      		}
      		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
      			fConsulta.setValue("id_grupo_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));			
      		}else{
      			fConsulta.clearValue("id_grupo_cuenta_ini");
      		}
      		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
      			fConsulta.setValue("id_grupo_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));				
      		}
            else{
                fConsulta.clearValue("id_grupo_cuenta_fin");
            }
      		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
      			fConsulta.setValue("id_cuenta_mayor_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
        	}
      		else{
      			fConsulta.clearValue("id_cuenta_mayor_ini");  
      		}
        	if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
        		fConsulta.setValue("id_cuenta_mayor_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));	        		
      		}
        	else{
        		fConsulta.clearValue("id_cuenta_mayor_fin");     
        	}
      		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null){
      			fConsulta.setValue("id_catalogo_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));	
      		}
            else{
                fConsulta.clearValue("id_catalogo_ini");
            }
      		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null){
      			fConsulta.setValue("id_catalogo_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));		
      		}else{
      			fConsulta.clearValue("id_catalogo_fin");	      			
      		}	
      		}
   /**
    * Same account-level copying as the five-argument version, without the period names, and it
    * also returns the ids found as a query string. A start record with id_clase_cuenta 1 and
    * id_grupo_cuenta 11 and no other ids yields &id_clase_cuenta_ini=1&id_grupo_cuenta_ini=11. An
    * empty result means no ids were found.
    */
   public String showId(ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin, DynamicForm fConsulta)
   {    
		String retorno = "";
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
  			fConsulta.setValue("id_clase_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));		
  			retorno = retorno + "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta");
  		}else{
  			fConsulta.clearValue("id_clase_cuenta_ini");
  		}
  		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
  			fConsulta.setValue("id_clase_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));		
  			retorno = retorno + "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
  		}else{
  			fConsulta.clearValue("id_clase_cuenta_fin");
  		}
  		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
  			fConsulta.setValue("id_grupo_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));			
  			retorno = retorno + "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta");
  		}else{
  			fConsulta.clearValue("id_grupo_cuenta_ini");
  		}
  		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
  			fConsulta.setValue("id_grupo_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));	
  			retorno = retorno + "&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
  		}
        else{
            fConsulta.clearValue("id_grupo_cuenta_fin");
        }
  		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
  			fConsulta.setValue("id_cuenta_mayor_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
  			retorno = retorno + "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor");
    	}
  		else{
  			fConsulta.clearValue("id_cuenta_mayor_ini");  
  		}
    	if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
    		fConsulta.setValue("id_cuenta_mayor_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
  			retorno = retorno + "&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
  		}
    	else{
    		fConsulta.clearValue("id_cuenta_mayor_fin");     
    	}
  		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null){
  			fConsulta.setValue("id_catalogo_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));	
  			retorno = retorno + "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo");
  		}
        else{
            fConsulta.clearValue("id_catalogo_ini");
        }
  		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null){
  			fConsulta.setValue("id_catalogo_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));	
  			retorno = retorno + "&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");	      			
  		}else{
  			fConsulta.clearValue("id_catalogo_fin");	 		      			
  		}
  		return retorno;
  		}	
    }
