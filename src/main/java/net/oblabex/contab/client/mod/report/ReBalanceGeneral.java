/*
 * Builds a balance-sheet report screen from a filter form with a main year and period, an optional
 * comparison year and period, and display choices. The comparison selectors are hidden, filled or
 * cleared by show-if functions each time the form redraws. Change handlers keep the comparison
 * point from being later than the main one. Filtrar builds two DetailHolder grids, titled Activo
 * and Pasivo, from the same form and opens them in one detail window. The PDF, Excel and CSV
 * buttons open a service URL that carries every non-null form value.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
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

import net.oblabex.contab.client.ds.BalanceGenDS;
import net.oblabex.contab.client.ds.BalanceGenGridDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizerConfigurable;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ReBalanceGeneral extends VLayout {
	/**
	 * Defaults loaded by initDefault. A value of -1 leaves the matching selector unset in the
	 * constructor.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	public ReBalanceGeneral() {
			final VLayout layout = this;
			final DynamicForm fConsulta= new DynamicForm(); 	
			// This must run before the selectors below are set. Otherwise these int fields are
			// still 0, pass the -1 checks, and set 0 as the selected values.
			initDefault();
			final HLayout buttonLayout = new HLayout();
			buttonLayout.setWidth(400);
			final FormItem cbVig = new CbVig();
			if(vig!=-1)cbVig.setValue(vig);
			cbVig.setDefaultValue("2011");
			final FormItem cbPer = new CbPer();
			if(per!=-1)cbPer.setValue(per);
			cbPer.setDefaultValue("1");
			final FormItem cbCenOp = new CbCenOp();
			if(idCenOp!=-1)cbCenOp.setValue(idCenOp);
			cbCenOp.setColSpan(4);
			// A second year selector renamed vig_compar, so its value reaches the criteria and the
			// export URL under its own key and not under the main year's.
			final FormItem cbVigComp = new CbVig();
			cbVigComp.setName("vig_compar");
			cbVigComp.setCriteriaField("vig_compar");
			cbVigComp.setRequired(false);
			cbVigComp.addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {
					// Keeps the comparison year no later than the main year. For example, main
					// 2010 with 2012 chosen snaps back to 2010. Both values must parse as
					// integers.
					int vig1 = Integer.parseInt(cbVig.getValue()+"");
					int vig2 = Integer.parseInt(cbVigComp.getValue()+"");
					if(vig2>vig1){
						cbVigComp.setValue(cbVig.getValue());						
					}
				}
			});
			final FormItem cbPerComp = new CbPer();
			cbPerComp.setName("per_compar");
			cbPerComp.setRequired(false);
			cbPerComp.addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {
					// An empty comparison year is first filled from the main year. Periods are
					// only compared when both years match: with equal years, main period 3 and
					// comparison 5, the comparison resets to 3. With different years, any period
					// is kept.
					int vig1 =  Integer.parseInt(cbVig.getValue()+"");
					int vig2 = 0;
					if(cbVigComp.getValue()!=null){
						vig2 = Integer.parseInt(cbVigComp.getValue()+"");
					}else{
						cbVigComp.setValue(cbVig.getValue());
						vig2 = vig1;
					}
					if(vig1 == vig2){
						int per1 = Integer.parseInt(cbPer.getValue()+"");
						int per2 = Integer.parseInt(cbPerComp.getValue()+"");
						if(per2>per1){
							cbPerComp.setValue(cbPer.getValue());						
						}
					}
				}
			});
			cbVig.addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {
					// While comparison is active, its year is non-null, so changing the main year
					// resets the comparison year to match. While inactive, the show-if function
					// has cleared it, so nothing is copied.
					if(cbVigComp.getValue()!=null)
					cbVigComp.setValue(cbVig.getValue());
				}
			});
			cbPer.addChangedHandler(new ChangedHandler() {				
				@Override
				public void onChanged(ChangedEvent event) {
					// Same rule as for the year: an active comparison period follows a change of
					// the main period.
					if(cbPerComp.getValue()!=null)
					cbPerComp.setValue(cbPer.getValue());
				}
			});
			// Si adds the Codigo column to both grids. No gives its width to the name column.
			final RadioGroupItem cuenta = new RadioGroupItem(); 
			cuenta.setName("cuenta");
			cuenta.setRequired(false);
			cuenta.setVertical(false);
			cuenta.setValueMap( "Si",  "No");   
			// Redrawing on change re-runs every show-if function in the form.
			cuenta.setRedrawOnChange(true);
			cuenta.setTitle("Mostrar Cuenta");
			cuenta.setValue("Si");
			
			// Chooses which variation columns follow the comparison column: % alone, $ alone, or
			// both. It is hidden unless comparison is on, but its value stays set and is still
			// sent by DocumentsUrl.
			final RadioGroupItem variacion = new RadioGroupItem(); 
			variacion.setName("variacion");
			variacion.setRequired(false);
			variacion.setVertical(false);
			variacion.setValueMap("%",  "$",  "Ambos");    
			variacion.setRedrawOnChange(true);
			variacion.setTitle("Variacion");
			variacion.setValue("Ambos");
			
			// Miles makes numberFormat divide by 1000 and drop the decimals. Pesos keeps two
			// decimals.
			final RadioGroupItem pesos = new RadioGroupItem(); 
			pesos.setName("pesos");
			pesos.setRequired(false);
			pesos.setVertical(false);
			pesos.setValueMap("Miles",  "Pesos");    
			pesos.setRedrawOnChange(true);
			pesos.setTitle("Formato");
			pesos.setValue("Pesos");
			
			// Drives the three show-if functions below. The redraw on change is what makes
			// toggling it show, fill or clear the comparison items.
			final CheckboxItem compara = new CheckboxItem();
			compara.setName ("compara");
			compara.setRequired(true);
			compara.setValue(false);
			compara.setTitle("Activar Comparativo");
			compara.setRedrawOnChange(true);
			cbVigComp.setShowIfCondition(new FormItemIfFunction() {				
				@Override
				public boolean execute(FormItem item, Object value, DynamicForm form) {
					
					// Show-if functions are evaluated on every form redraw, so besides toggling
					// visibility this fills an empty comparison year with the main year while
					// comparison is on, and clears it while off. A cleared value is null, which
					// keeps it out of the export URL and the sync handlers.
					if(compara.getValueAsBoolean()){
						if(cbVigComp.getValue()==null) cbVigComp.setValue(cbVig.getValue());
					}else{
						cbVigComp.clearValue();
					}
					return compara.getValueAsBoolean();
				}
			});
			// Same pattern as the comparison year, using the main period as the fill value.
			cbPerComp.setShowIfCondition(new FormItemIfFunction() {				
				@Override
				public boolean execute(FormItem item, Object value, DynamicForm form) {
					
					if(compara.getValueAsBoolean()){
						if(cbPerComp.getValue()==null) cbPerComp.setValue(cbPer.getValue());
					}else{
						cbPerComp.clearValue();
					}
					return compara.getValueAsBoolean();
				}
			});
			variacion.setShowIfCondition(new FormItemIfFunction() {				
				@Override
				public boolean execute(FormItem item, Object value, DynamicForm form) {
					return compara.getValueAsBoolean();
				}
			});
		    
			
			// Items flow into four columns in the order given here, which sets the on-screen
			// layout.
			fConsulta.setNumCols(4);
			fConsulta.setItems(cbVig,cbPer,pesos,compara,cbVigComp,cbPerComp,cuenta,variacion);
			fConsulta.setIsGroup(true);
			fConsulta.setGroupTitle("Filtro");
		    fConsulta.setWidth("600px");
		    fConsulta.setWrapItemTitles(false);
	    Label tit = new Label();
	    tit.setWrap(false);
	    tit.setContents("<h2>Balance General</h2>");
	    tit.setHeight(35);
	    layout.addMember(tit);
	    layout.addMember(fConsulta);
	    
	    IButton filtrar = new IButton("Filtrar");
	    filtrar.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// Validation marks an empty required selector in the form. The report window only
				// opens when both main year and period hold values.
				cbVig.validate();
				cbPer.validate();
				if(cbVig.getValue()!=null  && cbPer.getValue()!=null){
					// Both holders use the same form and items. They differ in data source
					// (BalanceGenDS with bal_gen, BalanceGenGridDS with bal_gen_grids) and in the
					// name column title.
					DetailHolder compHolder = newDetailholder(fConsulta, cbVig, cbPer, cbCenOp, cuenta,pesos,compara,variacion,"bal_gen",cbVigComp,cbPerComp);
					DetailHolder pasivoHolder = newPasivoDetailholder(fConsulta, cbVig, cbPer, cbCenOp, cuenta,pesos,compara,variacion,"bal_gen_grids",cbVigComp,cbPerComp);					
					DetailWindowVisualizerConfigurable win = new DetailWindowVisualizerConfigurable("Balance General", 170,compHolder,pasivoHolder, true, true, 1100, 500,0);
					// The window is added as a child of this layout, so every Filtrar click adds a
					// new one.
					layout.addChild(win);
				}
			}
		});
	    IButton xls = new IButton("Excel");
	    xls.setIcon("silk/excel.png");
	    xls.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// The URL is built from the form's current values at click time and opened in a
				// new browser window.
				String url = DocumentsUrl("bal_gen/list","excel", fConsulta);
				HTMLPane htmlPane = new HTMLPane();
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);    
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				Window.open(url,"","");
			}
		});
	    
	    IButton excel = new IButton("CSV");
	    excel.setIcon("silk/csv.png");
	    excel.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// Same export as the Excel button, requesting type csv.
				String url = DocumentsUrl("bal_gen/list","csv", fConsulta);
				HTMLPane htmlPane = new HTMLPane();
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);    
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				Window.open(url,"","");
			}
		});
	    
	    IButton pdf = new IButton("PDF");
	    pdf.setIcon("silk/pdf.jpg");
	    pdf.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				// Same export, requesting type pdf.
				String url = DocumentsUrl("bal_gen/list","pdf", fConsulta);
				HTMLPane htmlPane = new HTMLPane();
				htmlPane.setWidth(802);
				htmlPane.setHeight(450);
				htmlPane.setCanDragReposition(true);    
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				Window.open(url,"","");	
			}
		});
	    
	    buttonLayout.addMember(filtrar);
	    buttonLayout.addMember(pdf);
	    buttonLayout.addMember(xls);
	    buttonLayout.addMember(excel);
	    layout.addMember(buttonLayout);
	    layout.draw();
	}
	/**
	 * Reads the centre, year and period defaults from the ServicesPropertiesHandler singleton into
	 * the fields the constructor checks.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}	
	/**
	 * Returns base URL + service + ?id_cia=…&type=…, then &name=value for each form item whose
	 * value is not null. Values are URL-encoded; names are not. With pesos=Pesos and compara
	 * unchecked, the tail includes &pesos=Pesos&compara=false. A cleared comparison year or period
	 * is left out.
	 */
	public String DocumentsUrl(String service,String type,
			DynamicForm fConsulta){
		String adicionales="";
		FormItem[] fields = fConsulta.getFields();
		for(int i=0;i<fields.length;i++){
			FormItem temp = fields[i];
			if(temp.getValue()!=null)
				adicionales+="&"+temp.getName()+"="+URL.encodeQueryString(String.valueOf(temp.getValue()));
		}
		int id_cia = ServicesPropertiesHandler.getInstance().getCompanyId();

		return ServicesPropertiesHandler.getInstance().getServiceHtml_url()
				+service+"?id_cia=" + id_cia 
				+"&type="+type
				+adicionales;
	}
	/**
	 * Appends &PARAM_key=value for every form value (unencoded) to the Jasper base URL plus
	 * modulo. It then adds display name and display value pairs for each field named in detail,
	 * then the company id and format, and opens the result. Each name in detail must name a field
	 * of the form.
	 */
	public void buttonFormat(String format, String modulo,
			DynamicForm form, Collection<String> detail) {
		
		String url=ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;
		Map<String, Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Object> ent = iter.next();
			url +="&PARAM_"+ent.getKey()+"="+String.valueOf(ent.getValue());
		}
		Iterator<String> iter1 = detail.iterator();
		while(iter1.hasNext()){
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			url+="&PARAM_"+item.getDisplayFieldName()+"="+String.valueOf(item.getDisplayValue());
		}
		url += "&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
		Window.open(url,"","");		
	}
	// Column widths of the balance grids
	int codeWidth				=50;
	int nameWidth				=230;
	int valueWidth				=80;
	int variationWidth			=60;
	int percentWidth			=60;
	/**
	 * Builds the Activo grid columns from the form options. Hidden columns hand their width to a
	 * neighbour: with cuenta No, the name column grows from 230 to 280. Without comparison, the
	 * value column grows from 80 to 200, so a one-period layout with codes is 50+230+200=480 wide.
	 */
	public DetailHolder newDetailholder(DynamicForm fConsulta,
			FormItem cbVig, FormItem cbPer, FormItem cbCenOp,FormItem cuenta, FormItem formato,CheckboxItem compara,FormItem variacion, String mod_name, FormItem cbVigComp, FormItem cbPerComp) {
		DetailHolder compHolder = null;
		int i = 0;
			int nameColumnWidth				=nameWidth;
			int valueColumnWidth 			=valueWidth;
			// At most six slots are filled (code, name, value, comparison, $ variation, %). The
			// rest stay null.
			final ListGridField[] fields = new ListGridField[9];
			if("Si".equals(cuenta.getValue()))
			fields[i++]	 = new ListGridField("cuenta","Codigo",codeWidth);
			else nameColumnWidth+=codeWidth;
			fields[i++]	 = new ListGridField("nombre_cuenta","Activo",nameColumnWidth);
			if(!compara.getValueAsBoolean())
			valueColumnWidth+=(variationWidth+percentWidth);
			// The value column is titled with the year and period, so values 5 and 3 give the
			// title 5-3.
			String nombre = ""+cbVig.getValue()+"-"+cbPer.getValue();
			ListGridField valor = new ListGridField("saldo_actual",nombre,valueColumnWidth);
			valor.setCellFormatter(numberFormat(formato));
			fields[i++] = valor;
			if(compara.getValueAsBoolean()){
				String name = ""+cbVigComp.getValue()+"-"+cbPerComp.getValue();
				// The comparison column keeps the base value width because its siblings take the
				// remaining room.
				ListGridField val2 = new ListGridField("saldo_actual2",name,valueWidth);
				val2.setCellFormatter(numberFormat(formato));
				fields[i++] = val2;
				// Only %, $ or Ambos add columns, and Ambos puts $ before %. Any other value adds
				// no variation column.
				if("%".equals(variacion.getValue())){
					ListGridField porc = new ListGridField("porcentaje","%",percentWidth);
					porc.setCellFormatter(porcentFormat());
					fields[i++] = porc;
				}else if("$".equals(variacion.getValue())){
					ListGridField varia = new ListGridField("variacion","$",variationWidth);
					varia.setCellFormatter(numberFormat(formato));
					fields[i++] = varia;
				}else if("Ambos".equals(variacion.getValue())){
					ListGridField varia = new ListGridField("variacion","$",variationWidth);
					varia.setCellFormatter(numberFormat(formato));
					fields[i++] = varia;
					ListGridField porc = new ListGridField("porcentaje","%",percentWidth);
					porc.setCellFormatter(porcentFormat());
					fields[i++] = porc;
				}
			}
			compHolder = new DetailHolder(BalanceGenDS.getInstance(mod_name), null, fields);
			// Criteria are a snapshot of all form values at click time, including the comparison
			// items when set.
			compHolder.setCriteria(fConsulta.getValuesAsCriteria());
			compHolder.setUniqueBoldCells(new String[]{"cuenta"});
			// Cells in these fields are styled red when negative. The percentage column is not in
			// this list.
			compHolder.setNegativeRedCells(new String[]{"saldo_actual","saldo_actual2","variacion"});
		return compHolder;
	}
	
	/**
	 * Mirrors newDetailholder with the same width and column rules. It differs in titling the name
	 * column Pasivo and reading from BalanceGenGridDS.
	 */
	public DetailHolder newPasivoDetailholder(DynamicForm fConsulta,
			FormItem cbVig, FormItem cbPer, FormItem cbCenOp,FormItem cuenta,FormItem formato,CheckboxItem compara,FormItem variacion, String mod_name, FormItem cbVigComp, FormItem cbPerComp) {
		DetailHolder pasivoHolder = null;
		int i = 0;
			int nameColumnWidth				=nameWidth;
			int valueColumnWidth 			=valueWidth;
			final ListGridField[] fields = new ListGridField[9];
			if("Si".equals(cuenta.getValue()))
			fields[i++]	 = new ListGridField("cuenta","Codigo",codeWidth);
			else nameColumnWidth+=codeWidth;
			fields[i++]	 = new ListGridField("nombre_cuenta","Pasivo",nameColumnWidth);
			if(!compara.getValueAsBoolean())
			valueColumnWidth+=(variationWidth+percentWidth);
			String nombre = ""+cbVig.getValue()+"-"+cbPer.getValue();
			ListGridField valor = new ListGridField("saldo_actual",nombre,valueColumnWidth);
			valor.setCellFormatter(numberFormat(formato));
			fields[i++] = valor;
			if(compara.getValueAsBoolean()){
				String name = ""+cbVigComp.getValue()+"-"+cbPerComp.getValue();
				ListGridField val2 = new ListGridField("saldo_actual2",name,valueWidth);
				val2.setCellFormatter(numberFormat(formato));
				fields[i++] = val2;
				if("%".equals(variacion.getValue())){
					ListGridField porc = new ListGridField("porcentaje","%",percentWidth);
					porc.setCellFormatter(porcentFormat());
					fields[i++] = porc;
				}else if("$".equals(variacion.getValue())){
					ListGridField varia = new ListGridField("variacion","$",variationWidth);
					varia.setCellFormatter(numberFormat(formato));
					fields[i++] = varia;
				}else if("Ambos".equals(variacion.getValue())){
					ListGridField varia = new ListGridField("variacion","$",variationWidth);
					varia.setCellFormatter(numberFormat(formato));
					fields[i++] = varia;
					ListGridField porc = new ListGridField("porcentaje","%",percentWidth);
					porc.setCellFormatter(porcentFormat());
					fields[i++] = porc;
				}
			}
			pasivoHolder = new DetailHolder(BalanceGenGridDS.getInstance(mod_name), null, fields);
			pasivoHolder.setCriteria(fConsulta.getValuesAsCriteria());
			pasivoHolder.setUniqueBoldCells(new String[]{"cuenta"});
			pasivoHolder.setNegativeRedCells(new String[]{"saldo_actual","saldo_actual2","variacion"});
		return pasivoHolder;
	}
	/**
	 * The value must be a Number. GWT's percent format multiplies by 100, so 0.25 shows as 25%.
	 */
	public CellFormatter porcentFormat(){
		CellFormatter forma = new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				double num = ((Number)value).doubleValue();
				NumberFormat nf = NumberFormat.getPercentFormat();
				return nf.format(num);
			}
		};
	return forma;
	}
	/**
	 * The Miles or Pesos choice is read each time a cell is formatted, not when the formatter is
	 * created. With Miles, -1234567.8 becomes -1234.5678 and shows as (1,235). With Pesos, it
	 * shows as (1,234,567.80).
	 */
	public CellFormatter numberFormat(final FormItem formato) {
		CellFormatter forma = new CellFormatter() {
			
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				double val = ((Number)value).doubleValue();
				NumberFormat nf =null;
				if("Miles".equals(formato.getValue())){
					val = val/1000;
					nf = NumberFormat.getFormat("#,##0");
				}else{
					nf = NumberFormat.getFormat("#,##0.00");
				}
				try {
					// Negative amounts are shown in parentheses
					if(val < 0){
						val = val<0?(-val):val;
						return "("+nf.format(val)+")";
					}
					else
						return nf.format(val);
					
				} catch (Exception e) {
					// If formatting throws, the raw value's text is shown instead.
					return value.toString();
				}
			}
		};
	return forma;
	}
}
