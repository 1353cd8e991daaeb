/*
 * Builds a SmartGWT panel that filters account balances and movements by a range from a starting
 * vigencia and period to an ending vigencia and period, then shows the rows in a detail window or
 * opens a report built from the filter. The constructor first loads preset values through
 * initDefault, then creates the combo items and wires change handlers so the starting values never
 * come after the ending ones. Filtrar passes the form criteria to a DetailHolder built by
 * newDetailholder. The report buttons copy the chosen display names into the form, then call
 * buttonFormat, which turns every form value into a PARAM_ query parameter and opens the result in
 * a new browser window.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.ArchivoContaduriaDS;
import net.oblabex.contab.client.ds.SumArchivoContaduriaDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizerConfigurable;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ReArchivoContaduria extends VLayout  {

	/**
	 * Preset values read from ServicesPropertiesHandler; -1 is treated as "no preset" by the
	 * constructor.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	/**
	 * Report module name appended to the Jasper base URL; the Formato Chip button uses it with a
	 * "_chip" suffix.
	 */
	private String jasperSrv="archivo_contaduria";
	/**
	 * Data source for the detail rows; dsSumGrilla below feeds the totals, and both are handed to
	 * the DetailHolder.
	 */
	private DataSource dsGrilla = ArchivoContaduriaDS.getInstance();
	private DataSource dsSumGrilla = SumArchivoContaduriaDS.getInstance();

	
	public ReArchivoContaduria() {
		final VLayout layout = this;
		final DynamicForm fConsulta = new DynamicForm();
		
		// Must run before the items are built, because the preset checks below read vig, per and
		// idCenOp.
		initDefault();


		// ******************************************************************************************
		// Creo controles para la seleccion de la consulta
		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		
		final FormItem cbVig = new CbVig();
		// -1 means the session properties gave no preset value, so the item takes 2011.
		if (vig!=-1){
			cbVig.setValue(vig);
		}
		else cbVig.setValue("2011");
		cbVig.setName("vig_ini");
		cbVig.setTitle("Vigencia Inicial");  

		final FormItem cbPer = new CbPer();
		// Same preset rule as vigencia: with no preset, the initial period starts at 1.
		if (per!=-1){
			cbPer.setValue(per);
		}
		else cbPer.setValue("1");
		cbPer.setName("per_ini");
		cbPer.setTitle("Periodo Inicial"); 

		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp!=-1){
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);
		
		// campos para el compara con
		final FormItem cbVigComp = new CbVig();  
		cbVigComp.setName("vig_fin");
		cbVigComp.setRequired(true);
		cbVigComp.setTitle("Vigencia Final");
		// The final vigencia defaults to the initial one, which always has a value at this point
		// because one of the two branches above set it.
		cbVigComp.setDefaultValue(cbVig.getValue().toString());
		// If the final vigencia is moved before the initial one, the initial one is pulled down to
		// match: with initial 2012, choosing final 2011 sets initial to 2011.
		cbVigComp.addChangedHandler(new ChangedHandler() {			
			public void onChanged(ChangedEvent event) {				
				int vig1=Integer.parseInt(cbVig.getValue()+"");
				int vig2=Integer.parseInt(cbVigComp.getValue()+"");
				if (vig2 < vig1){ 
					cbVig.setValue(cbVigComp.getValue());
				}
			}
		});

		final FormItem cbPerComp = new CbPer();  
		cbPerComp.setName("per_fin");
		cbPerComp.setTitle("Periodo Final");
		cbPerComp.setRequired(true);
		// The default final period is three periods after the initial one, capped at 12: period 5
		// gives 8, and period 10 gives 12 instead of 13.
		int valor = Integer.parseInt(cbPer.getValue().toString());
		if (valor >= 9) {
			valor = 12;	
		}else {
			valor += 3;
		}
		cbPerComp.setDefaultValue(valor);
		// If the final vigencia is empty, the initial vigencia is copied into it first. Periods
		// are compared only within the same vigencia: with initial 6, choosing final 4 resets
		// initial to 4. Across different vigencias any period order is accepted.
		cbPerComp.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
					
				int vig1=Integer.parseInt(cbVig.getValue()+"");
				int vig2=0;
				if(cbVigComp.getValue()!=null){
					vig2=Integer.parseInt(cbVigComp.getValue()+"");
				}else{
					cbVigComp.setValue(cbVig.getValue());
					vig2=vig1;
				}
				
				// En la misma vigencia el periodo inicial no puede superar al final
				if (vig1==vig2){
					int per1=Integer.parseInt(cbPer.getValue()+"");
					int per2=Integer.parseInt(cbPerComp.getValue()+"");
					if (per2 < per1){
					   cbPer.setValue(cbPerComp.getValue());
					}				
				}				
			}
		});
		
		
		// Changing the initial vigencia overwrites a non-empty final vigencia with the same year,
		// so the range collapses to that one year until the final year is changed again.
		cbVig.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {				
				if (cbVigComp.getValue()!=null){
					cbVigComp.setValue(cbVig.getValue());
				}				
			}
		});
		
		
		// Runs the same period check when the initial period changes, but only once a final period
		// exists: raising the initial period to 7 against a final 5 in the same vigencia resets it
		// to 5.
		cbPer.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {				
				if (cbPerComp.getValue()!=null){
					int vig1=Integer.parseInt(cbVig.getValue()+"");
					int vig2=0;
					if(cbVigComp.getValue()!=null){
						vig2=Integer.parseInt(cbVigComp.getValue()+"");
					}else{
						cbVigComp.setValue(cbVig.getValue());
						vig2=vig1;
					}					
					// En la misma vigencia el periodo inicial no puede superar al final
					if (vig1==vig2){
						int per1=Integer.parseInt(cbPer.getValue()+"");
						int per2=Integer.parseInt(cbPerComp.getValue()+"");
						if (per2 < per1){
						   cbPer.setValue(cbPerComp.getValue());
						}				
					}
				}
			}
		});
		
		
		// Format selector with the options "Miles de Pesos" and "Pesos". It starts on "Pesos" and
		// travels to the reports as the pesos form value.
		final RadioGroupItem pesos=new RadioGroupItem();  
		pesos.setName("pesos");
		pesos.setRequired(false);
		pesos.setVertical(false);  
		pesos.setValueMap("Miles de Pesos", "Pesos");  		  
		pesos.setRedrawOnChange(true);  
		pesos.setTitle("Formato");
		pesos.setValue("Pesos");
		
		
	 
		// Creo una forma con los datos que se encargan de realizar el filtro para 
		// buscar el documeto puntual
		fConsulta.setNumCols(4);
		// Only these five items belong to the form, so only they are sent as criteria and as
		// report parameters.
		fConsulta.setItems(cbVig,cbPer,cbVigComp,cbPerComp,pesos);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);


		// **********************************************************************************
		// Creo el titulo de esta ventana con el objeto Label
		Label tit=new Label();
		tit.setWrap(false);
		tit.setContents("<h2>CHIP - Saldos y movimientos </h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);


		// **********************************************************************************
		// Creo un boton para hacer la consulta del documento.
		IButton filtrar = new IButton("Filtrar");
		filtrar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {


				// Validation marks the items. The handler then returns without any message if
				// either initial value is empty.
				cbVig.validate();
				cbPer.validate();

				if ((cbVig.getValue()==null )|| (cbPer.getValue()==null) ) {
					return;
				}				
				DetailHolder compHolder = newDetailholder(fConsulta);
				// The detail window is added as a child of this layout. It receives the holder
				// whose criteria are the current form values.
				DetailWindowVisualizerConfigurable win = new DetailWindowVisualizerConfigurable("CHIP - Saldos y movimientos", 170 , compHolder,null , true,true, 850, 500, 0);
				layout.addChild(win);

			}
		});
		
		IButton xls = new IButton("Excel");
		xls.setIcon("silk/excel.png");
		xls.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {			
				String url = DocumentsUrl(jasperSrv,"excel",fConsulta);
				HTMLPane htmlPane = new HTMLPane();  
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE); 
				htmlPane.setContentsURL(url); 	
				
				// The readable names of the chosen options are stored under nom_ keys so that
				// buttonFormat sends them as PARAM_nom_ parameters. They must be set before that
				// call, because buttonFormat reads the form values at call time.
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				
				// Opens the standard report module in XLS format.
				buttonFormat("XLS",jasperSrv, fConsulta,null);


			}
		});
		
		
		IButton excel = new IButton("Ver en Visor");		
		excel.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				String url = DocumentsUrl(jasperSrv,"csv",fConsulta);
				HTMLPane htmlPane = new HTMLPane();  
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE); 
				htmlPane.setContentsURL(url); 
				
				
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				
				// Same parameters as the Excel button, but the report is requested in JRPRINT
				// format.
				buttonFormat("JRPRINT",jasperSrv, fConsulta,null);
			}
		});
		
		IButton chip = new IButton("Formato Chip");
		chip.setIcon("silk/csv.png");
		chip.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {			
				
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				
				// Sends the same parameters to the module "archivo_contaduria_chip" in XLS format.
				buttonFormat("XLS",jasperSrv+"_chip", fConsulta,null);
				
			}
		});
		
		IButton pdf = new IButton("PDF");
		pdf.setIcon("silk/pdf.jpg");
		pdf.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {			
				
				String url = DocumentsUrl(jasperSrv,"pdf",fConsulta);
				HTMLPane htmlPane = new HTMLPane();  
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE); 
				htmlPane.setContentsURL(url); 
				
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				
				buttonFormat("PDF",jasperSrv, fConsulta,null);
				
			}
		});
		
		
		chip.setWidth(200);
		
		// Sets the order in which the buttons appear: Filtrar, Ver en Visor, PDF, Excel, Formato
		// Chip.
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(excel);
		buttonLayout.addMember(pdf);
		
		buttonLayout.addMember(xls);
		buttonLayout.addMember(chip);
		
		layout.addMember(buttonLayout);
		layout.draw();
		
	}


	// Inicializo las variables de centro operativo, vigencia y periodo
	public void initDefault(){
		// Company-wide session values. The constructor uses these values to preselect the combos.
		idCenOp=ServicesPropertiesHandler.getInstance().getCentro_id();
		vig=ServicesPropertiesHandler.getInstance().getVigencia();
		per=ServicesPropertiesHandler.getInstance().getPeriodo();
	}


	/* construir Url de consulta de documentos
	 */	
	public String DocumentsUrl(String service,String type,DynamicForm  fConsulta){		
		// Appends each field whose value is not null as &name=value, without URL encoding. For
		// example, base + service + "?id_cia=5&type=pdf&vig_ini=2011&per_ini=1".
		String adicionales = "";
		FormItem[] fields = fConsulta.getFields();
		for (int i = 0;i<fields.length;i++){	
			FormItem temp = fields[i];
			if(temp.getValue()!=null){
				adicionales +="&"+temp.getName()+"="+temp.getValue();
			}			
		}	


		int id_cia=ServicesPropertiesHandler.getInstance().getCompanyId();
		return ServicesPropertiesHandler.getInstance().getServiceHtml_url()+
		service+"?id_cia="+id_cia+"&type="+type+adicionales;
	}
	/* Abre el reporte con los valores de la forma como parametros
	 */
	public void buttonFormat(String format,String modulo,DynamicForm form,Collection<String> detail){

		// The base URL and module name are joined directly, and every form value is appended as
		// &PARAM_key=encoded value, for example &PARAM_vig_ini=2011. This includes the nom_ values
		// set by the buttons.
		String url = ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;
		Map<String, Object> formValues =form.getValues();

		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();		
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_"+ent.getKey()+"="+URL.encodeQueryString(String.valueOf(ent.getValue()));
		}
		// Optional extra parameters that carry the display value of each named field under its
		// display field name. Every caller in this class passes null.
		if(detail!=null){
			Iterator<String> iter1 = detail.iterator();
			while (iter1.hasNext()) {

				String fname =  iter1.next();
				FormItem item = form.getField(fname);				
				url += "&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
			}			
		}
		// The company id and output format are always appended last, after the form parameters.
		url += "&PARAM_id_cia="+ServicesPropertiesHandler
		.getInstance().getCompanyId()+"&format="+format;
		Window.open(url,"","");	

	}

	//********************************************************************
	// Construir grilla con detalle

	int cellWidth1 = 50;
	int cellWidth2 = 230;
	int cellWidth3 = 80;
	int cellWidth4 = 60;
	int cellWidth5 = 60;  

	public DetailHolder newDetailholder
	(final DynamicForm fConsulta){

		DetailHolder compHolder = null;
		int i=0;
		// Columns are filled in order with a running index i. The money columns are right-aligned
		// and rendered through the shared MoneyFormatter.
		ListGridField[] fields = new ListGridField[9];  


		// The account number is right-aligned so that account codes line up by their last digit.
		fields[i] = new ListGridField("cuenta", "Cuenta", 50); 
		fields[i].setAlign(Alignment.RIGHT);
		i++;		
		fields[i++] = new ListGridField("nombre_cuenta", "Nombre Cuenta", 85); 

		fields[i] = new ListGridField("saldo_anterior", "Saldo Anterior", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());
		i++;

		fields[i] = new ListGridField("mvto_debito", "Debito", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());				
		i++;

		fields[i] = new ListGridField("mvto_credito", "Credito", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());
		i++;

		fields[i] = new ListGridField("nuevo_saldo", "Nuevo Saldo", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());
		i++;

		fields[i] = new ListGridField("saldo_corriente", "Saldo Corriente", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());
		i++;

		fields[i] = new ListGridField("saldo_nocorriente", "Saldo No Corriente", 107);
		fields[i].setAlign(Alignment.RIGHT);
		fields[i].setCellFormatter(MoneyFormatter
				.getInstance());
		i++;

		compHolder = new DetailHolder(dsGrilla,dsSumGrilla,
				fields);
		// The criteria are taken from all current form values, so filtering respects the chosen
		// range and also carries any nom_ and pesos values already in the form.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// The DetailHolder is asked to render the cuenta column with bold cells.
		compHolder.setUniqueBoldCells(new String[]{"cuenta"});			
		return compHolder;
	}



	// Porcentajes 
	public CellFormatter porcentFormat(){
		// Renders a numeric cell as a percentage, so 0.25 becomes 25%.
		CellFormatter forma = new CellFormatter() {
			public String format(Object value, ListGridRecord record, int rowNum, int colNum){
				double num =  ((Number) value).doubleValue();  //get the cell value from the record
				NumberFormat nf = NumberFormat.getPercentFormat();
				return nf.format(num);
			}
		};
		return forma;
	}
	// Numeros con miles y decimales, con parentesis cuando son negativos 
	public CellFormatter numberFormat(final FormItem formato){
		// The formatter reads the format item each time a cell is drawn, so a change of selection
		// affects the next redraw.
		CellFormatter forma = new CellFormatter() {
			public String format(Object value, ListGridRecord record, int rowNum, int colNum){
				double val = ((Number) value).doubleValue();  //get the cell value from the record

				NumberFormat nf = null;
				// For "Miles", the value is divided by 1000 and shown without decimals, so 1234567
				// shows as 1,235 in an English locale. Otherwise two decimals are kept.
				if ("Miles".equals(formato.getValue())){
					val = val / 1000;
					nf = NumberFormat.getFormat("#,##0");
				}else{
					nf = NumberFormat.getFormat("#,##0.00");
				}
				try {
					// Negative amounts are shown as their absolute value in parentheses: -1500.5
					// becomes (1,500.50).
					if (val < 0) {
						val =  val < 0 ? -val : val;
						return "(" + nf.format(val) + ")";
					} else {
						return nf.format(val);
					}
				} catch (Exception e) {
					// If formatting throws, the cell falls back to the raw value's text.
					return value.toString();
				}
			}
		};
		return forma;
	}

}
