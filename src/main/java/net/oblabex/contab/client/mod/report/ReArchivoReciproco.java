/*
 * Builds a report screen for reciprocal accounts: a filter form with start and end year, start and
 * end period, and an amount-format choice, plus five buttons. Change handlers on the four
 * selectors keep the start from passing the end. "Filtrar" opens a grid window backed by
 * ArchivoReciprocoDS, filtered by the form values. The other buttons open a browser window on a
 * report URL that buttonFormat builds from the form values. initDefault must fill idCenOp, vig and
 * per before the selectors read them, which is why the constructor calls it first.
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

import net.oblabex.contab.client.ds.ArchivoReciprocoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizerConfigurable;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ReArchivoReciproco extends VLayout {
	
	/**
	 * Loaded by initDefault from ServicesPropertiesHandler; the constructor treats -1 as "no
	 * stored default" for each of the three.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	
	/**
	 * Report name appended to the Jasper base URL; the "Formato Chip" button adds the suffix
	 * "_chip" to it.
	 */
	private String jasperSrv = "archivo_reciproca";
	
	private DataSource dsGrilla = ArchivoReciprocoDS.getInstance();
	/**
	 * Stays null and is handed to DetailHolder as the summary data source.
	 */
	private DataSource dsSumGrilla = null; 

	public ReArchivoReciproco() {
		final VLayout layout = this;		
		final DynamicForm fConsulta = new DynamicForm();
		// Must run before the selectors below, since they read vig, per and idCenOp.
		initDefault();             
				
		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		
		final FormItem cbVig = new CbVig();		
		
		if (this.vig != -1) {
			cbVig.setValue(this.vig);
		}
		else cbVig.setValue("2011");		
		cbVig.setName("vig_ini");
		cbVig.setTitle("Vigencia Inicial");		
		
		
		final FormItem cbPer = new CbPer();		
		
		if (this.per != -1) {
			cbPer.setValue(this.per);
		}
		else cbPer.setValue("1");		
		cbPer.setName("per_ini");
		cbPer.setTitle("Periodo Inicial");		

		final FormItem cbCenOp = new CbCenOp();		
		
		if (this.idCenOp != -1) {
			cbCenOp.setValue(this.idCenOp);
		}
		cbCenOp.setColSpan(4);				
				
		final FormItem cbVigComp = new CbVig();
		cbVigComp.setName("vig_fin");   
		cbVigComp.setRequired(true);  
		cbVigComp.setTitle("Vigencia Final");
		// Reads cbVig after it was given a value above, so toString cannot hit null here; the end
		// year starts equal to the start year.
		cbVigComp.setDefaultValue(cbVig.getValue().toString());
		cbVigComp.addChangedHandler(new ChangedHandler(){
			
			@Override
			public void onChanged(ChangedEvent event) {
				// If the end year is moved before the start year, the start year is pulled down to
				// match, e.g. start 2012 with end changed to 2010 leaves both at 2010.
				int vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2 = Integer.parseInt(""+cbVigComp.getValue());	
				if(vig2<vig1){
					cbVig.setValue(cbVigComp.getValue());
				}
			}
		});		

		final FormItem cbPerComp = new CbPer();
		cbPerComp.setName("per_fin");   
		cbPerComp.setTitle("Periodo Final");
		cbPerComp.setRequired(true);
		
		// default end period: three periods after the start, capped at 12
		int valor = Integer.parseInt(cbPer.getValue().toString()); 
		// Worked values: start period 5 gives 8, while 9 or 10 gives 12, so the default never
		// exceeds 12.
		if(valor>=9){
			valor = 12;
		}else{
			valor+=3;
		}
		cbPerComp.setDefaultValue(valor);
		
		
		// If the end year is empty it is filled with the start year. Periods are compared only
		// within the same year, and a start period later than the new end period is lowered to it.
		cbPerComp.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2 = 0;				
				if(cbVigComp.getValue() != null){
					vig2 = Integer.parseInt(""+cbVigComp.getValue());
				}else{
					cbVigComp.setValue(cbVig.getValue());
					vig2 = vig1;
				}
				if(vig1==vig2){
					int per1 = Integer.parseInt(""+cbPer.getValue());
					int per2 = Integer.parseInt(""+cbPerComp.getValue());	
					if(per2<per1){
						cbPer.setValue(cbPerComp.getValue());
					}
				}
			}
		});

		// Any change of start year is copied into the end year whenever the end year holds a
		// value, so an end year chosen earlier is overwritten.
		cbVig.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				if(cbVigComp.getValue() != null){
					cbVigComp.setValue(cbVig.getValue());
				}
			}
		});
		
		// Same year check as the end-period handler, but here it undoes the edit just made: with
		// end period 6, choosing start 9 in the same year sets start back to 6.
		cbPer.addChangedHandler(new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				if(cbPerComp.getValue() != null){
					int vig1 = Integer.parseInt(""+cbVig.getValue());
					int vig2 = 0;				
					if(cbVigComp.getValue() != null){
						vig2 = Integer.parseInt(""+cbVigComp.getValue());
					}else{
						cbVigComp.setValue(cbVig.getValue());
						vig2 = vig1;
					}
					if(vig1==vig2){
						int per1 = Integer.parseInt(""+cbPer.getValue());
						int per2 = Integer.parseInt(""+cbPerComp.getValue());	
						if(per2<per1){
							cbPer.setValue(cbPerComp.getValue());
						}
					}
				}
			}
		});

		// The chosen label text itself, "Pesos" or "Miles de Pesos", is what gets sent under the
		// name "pesos".
		RadioGroupItem pesos = new RadioGroupItem();
		pesos.setName("pesos");  
		pesos.setRequired(false); 
		pesos.setVertical(false);
		pesos.setValueMap("Miles de Pesos", "Pesos");  
		pesos.setRedrawOnChange(true);  
		pesos.setTitle("Formato");
		pesos.setValue("Pesos");      		
		
		
		// Each item takes a title column and a value column, so four columns put two items on each
		// row: start and end pairs side by side.
		fConsulta.setNumCols(4);
		
		fConsulta.setItems(new FormItem[] { cbVig,cbPer,cbVigComp,cbPerComp,pesos});
		fConsulta.setIsGroup(true);   
		fConsulta.setGroupTitle("Filtro");   
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false); 
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>CHIP - Cuentas Reciprocas</h2>");
		tit.setHeight(35);
				
		layout.addMember(tit);
		layout.addMember(fConsulta);
		  
		IButton filtrar = new IButton("Filtrar");
		
		filtrar.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Only the start items are checked, and the window opens only when both start
				// values are non-null; the end values may still be empty.
				cbVig.validate();
				cbPer.validate();
				if(cbVig.getValue()!=null && cbPer.getValue()!=null ){
					// The grid criteria are taken from every form value, including any nom_*
					// values left by an earlier export click.
					DetailHolder compHolder = newDetailholder(fConsulta);
					DetailWindowVisualizerConfigurable win = new DetailWindowVisualizerConfigurable("CHIP - Cuentas Reciprocas",170,compHolder,null,true,true,850,500, 0);
					layout.addChild(win);
				}
			}

		});
		
		IButton xls = new IButton("Excel");
		xls.setIcon("silk/excel.png");
		
		xls.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				final String url = DocumentsUrl(jasperSrv,"excel",fConsulta);
				HTMLPane htmlPane = new HTMLPane();
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				// Copies the visible labels of the selectors into extra form values, so
				// buttonFormat sends them as PARAM_nom_* parameters. They stay in the form
				// afterwards and so feed later requests too.
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				// "XLS" is passed as the format parameter, with the plain report name.
				buttonFormat("XLS",jasperSrv, fConsulta, null);
			}

		});
		
		IButton excel = new IButton("Ver en Visor");
		
		excel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final String url = DocumentsUrl(jasperSrv,"csv",fConsulta);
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
				// Same parameters as the Excel button, but asks the report service for the
				// "JRPRINT" format.
				buttonFormat("JRPRINT",jasperSrv, fConsulta, null);
			}
		}); 
		IButton chip = new IButton("Formato Chip");
		chip.setIcon("silk/csv.png");

		chip.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				fConsulta.setValue("nom_periodo_ini", cbPer.getDisplayValue());
				fConsulta.setValue("nom_periodo_fin", cbPerComp.getDisplayValue());
				fConsulta.setValue("nom_vigencia_ini", cbVig.getDisplayValue());
				fConsulta.setValue("nom_vigencia_fin", cbVigComp.getDisplayValue());
				
				// Sends the same form values to the "_chip" variant of the report, in XLS format.
				buttonFormat("XLS",jasperSrv+"_chip", fConsulta, null);				
			}
		});
		
		IButton pdf = new IButton("PDF");
		pdf.setIcon("silk/pdf.jpg");
		pdf.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event){
				final String url = DocumentsUrl(jasperSrv,"pdf",fConsulta);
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
				buttonFormat("PDF",jasperSrv, fConsulta, null);
			}
		});
		
		chip.setWidth(200);
				
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(excel);
		buttonLayout.addMember(pdf);
		buttonLayout.addMember(xls);
		buttonLayout.addMember(chip);
		layout.addMember(buttonLayout);
		layout.draw();
	
	};
	
	public void initDefault(){
		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();			
		this.vig = ServicesPropertiesHandler.getInstance().getVigencia();
		this.per = ServicesPropertiesHandler.getInstance().getPeriodo();		
	}
	
	/**
	 * Builds base + service + "?id_cia=N&type=T" and then appends "&name=value" for each form item
	 * with a non-null value, in field order and without encoding, e.g.
	 * "...archivo_reciproca?id_cia=N&type=pdf&vig_ini=2011&per_ini=1...".
	 */
	public String DocumentsUrl(String service,String type,DynamicForm fConsulta){
		String adicionales = "";
		FormItem[] fields = fConsulta.getFields();
		for(int i=0;i<fields.length;i++){
			FormItem temp = fields[i];
			if(temp.getValue()!=null){
				adicionales += "&"+temp.getName()+"="+temp.getValue();				
			}				
		}				
		int id_cia = ServicesPropertiesHandler.getInstance().getCompanyId();
		return ServicesPropertiesHandler.getInstance().getServiceHtml_url()+service+"?id_cia="+id_cia+"&type="+type+adicionales;
		
	}
	
	/**
	 * Appends "&PARAM_key=value" to the Jasper base URL and module for every form value, with each
	 * value URL-encoded after String.valueOf. Then, for each name in detail, it looks up that form
	 * field and adds its display field name and display value. Company id and format come last,
	 * and the result opens in a new browser window.
	 */
	public void buttonFormat(String format,String modulo,DynamicForm form,Collection<String> detail){
		String url = ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;	
		Map<String, Object> formValues = form.getValues();		
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url+="&PARAM_"+ent.getKey()+"="+URL.encodeQueryString(String.valueOf(ent.getValue()));
		}	
		
		if(detail!=null){
			Iterator<String> iter1 = detail.iterator();
			while(iter1.hasNext()){
				String fname = iter1.next();
				FormItem item = form.getField(fname);
				url+="&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
			}
		}		
				
			url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;	
		
		com.google.gwt.user.client.Window.open(url, "", "");
		
	}	
	
	int colWidth1 = 50;	
	int colWidth2 = 230;	
	int colWidth3 = 80;	
	int colWidth4 = 60;	
	int colWidth5 = 60;	
	
	/**
	 * Defines six grid columns, sized to the array: account, catalog name, reciprocal number,
	 * third party, and two balances. The index i is bumped after each column, so it ends at 6.
	 */
	public DetailHolder newDetailholder(DynamicForm fConsulta){
		DetailHolder compHolder = null;		
		int i = 0;
		ListGridField[] fields= new ListGridField[6];
			
			fields[i] = new ListGridField("cuenta", "Cuenta", 60);		
			fields[i].setAlign(Alignment.RIGHT);        
	        i++;
	        
	        fields[i++] = new ListGridField("nombre_cuenta_catalogo", "Nombre Cuenta", 150);		     
	       
	        fields[i] = new ListGridField("reciproca", "No Reciproca", 150);		
	        fields[i].setAlign(Alignment.RIGHT);	        
	        i++;
	        
	        fields[i++] = new ListGridField("nombre_cuenta", "Tercero", 203);

	        fields[i] = new ListGridField("saldo_corriente", "Saldo Corriente", 107);		
	        fields[i].setAlign(Alignment.RIGHT);
	        // Both balance columns use the shared MoneyFormatter instance; the other four show raw
	        // values.
	        fields[i].setCellFormatter(MoneyFormatter.getInstance());      
	        i++;	
	        
	        fields[i] = new ListGridField("saldo_nocorriente", "Saldo No Corriente", 107);		
	        fields[i].setAlign(Alignment.RIGHT);
	        fields[i].setCellFormatter(MoneyFormatter.getInstance());        
	        i++;	      
		compHolder = new DetailHolder(this.dsGrilla,this.dsSumGrilla,fields);
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// Only the "cuenta" column is passed as a bold cell.
		compHolder.setUniqueBoldCells(new String[]{"cuenta"});
		return compHolder;	
	}
	
	/**
	 * Casts each cell value to Number and uses GWT's percent pattern, which scales by 100: 0.25 is
	 * shown as "25%".
	 */
	public CellFormatter porcentFormat()
	{
	  CellFormatter forma = new CellFormatter()
	  {
	    public String format(Object value, ListGridRecord record, int rowNum, int colNum)
	    {
	    double num = ((Number)value).doubleValue();
	    NumberFormat nf = NumberFormat.getPercentFormat();
	    return nf.format(num);
	    }
	  
	  };
	return forma;
	}
	
	
	/**
	 * Reads the format item's value at the moment each cell is drawn, not when the formatter is
	 * created. "Miles" divides by 1000 and drops decimals; anything else keeps two decimals.
	 * Example: -1234567 with "Miles" gives -1234.567, shown as "(1,235)"; otherwise it shows
	 * "(1,234,567.00)".
	 */
	public CellFormatter numberFormat(final FormItem formato)
	{
	  CellFormatter forma = new CellFormatter()
	  {
	    public String format(Object value, ListGridRecord record, int rowNum, int colNum)
	    {
			
			    // The cast sits outside the try, so a non-Number value throws from format instead
			    // of reaching the fallback below.
			    double val = ((Number)value).doubleValue();
			    NumberFormat nf = null;
			    if("Miles".equals(formato.getValue())){
			    	val = val / 1000;
			    	nf = NumberFormat.getFormat("#,##0");
			    }else{
			    	nf = NumberFormat.getFormat("#,##0.00");			    		
			    }
	    	
			    try{
			    // negative amounts are shown in parentheses
			    if(val<0) 
			    {
			    	// Makes the amount positive so the parentheses replace the minus sign rather
			    	// than appearing next to it.
			    	val = val<0?(-1)*val:val;
			      	return "("+nf.format(val)+")";
			    }
			    else{
				    return nf.format(val);
			    }
			    }
			    catch(Exception e){
			    	// If formatting throws, the raw value's text is shown unchanged.
			    	return value.toString();
			    }
			    
	    }
	  
	  };
	return forma;
	}
}
