/*
 * Builds a general log query screen: a "Filtro" form with a required date range, operation center,
 * report, record number, third party, operation and remark, plus four buttons under it. "Filtrar"
 * turns the form into criteria on LogDS and opens a twelve-column grid in a detail window. The
 * viewer, PDF and Excel buttons send the same criteria as PARAM_ query values to a report URL and
 * open it in a new browser window. The session's center, vigencia and periodo are read into fields
 * before any widget is built. The two date items are kept as fields so the report method can reuse
 * them. The class also holds helpers for building URLs and for building a statement grid with
 * money and percent cell formatters.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.EstadoActividadFESADS;
import net.oblabex.contab.client.ds.logs.LogDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbInformes;
import net.oblabex.contab.client.mod.cc.CbMaeTer;
import net.oblabex.contab.client.mod.cc.CbOperaciones;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcDateItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;
import net.oblabex.contab.client.util.gwtLine.DateToolSH;

public class ReConsultaLog extends VLayout {
	/**
	 * Session center id, read by initDefault; the constructor sets it on the center box only when
	 * it is not -1.
	 */
	private int idCenOp; 
	/**
	 * Session vigencia; the constructor also uses it to fill the date combo boxes and to
	 * pre-select the vigencia box.
	 */
	private int vig;
	private int per;
	/**
	 * Replaced by a new holder on each "Filtrar" click, so it always refers to the most recent
	 * query.
	 */
	DetailHolder compHolder = null;
	
	/**
	 * Kept as fields because buttonFormatDate rebuilds the same pair and passes it to DateToolSH.
	 */
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	
	public ReConsultaLog() {
		HLayout  buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final  VLayout layout = this;
		final DynamicForm fConsulta = new DynamicForm();
		// Must run before the checks below; otherwise vig, per and idCenOp still hold the int
		// default 0 instead of the session values.
		initDefault();
		
		final FormItem cbVig = new CbVig();
		final FormItem cbPer = new CbPer();
		final FormItem cbCenOp = new CbCenOp();
		final TextItem noRegistro = new TextItem();
		final TextItem coment = new TextItem();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini","Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin","Fecha final");
		
		fecha_ini = new CcDateItem("di_ini","Fecha inicial",true,false);
		fecha_fin = new CcDateItem("di_fin","Fecha final",false,false);
		
		fecha_ini.setRequired(true);
		fecha_fin.setRequired(true);
		// The date items passed next to the form so DateToolSH.mapDateToCriteria knows which
		// values are dates.
		final FormItem[] fechas = {fecha_ini,fecha_fin};
		
		final CbInformes inf = new CbInformes();
		final FormItem cbTer = new CbMaeTer();
		final CbOperaciones cbOpe = new CbOperaciones();
		
		// A -1 value leaves the box empty; any other value, including 0, is pre-selected.
		if(vig!=-1)
			cbVig.setValue(vig);
		cbVig.setRequired(true);
		
		if(per!=-1)
			cbPer.setValue(per);

		// The default of "1" applies when no value has been set, so it does not override a session
		// periodo set just above.
		cbPer.setDefaultValue("1");
		  
		if(idCenOp!=-1)
			cbCenOp.setValue(idCenOp);

		cbCenOp.setColSpan(4);
		cbCenOp.setRequired(false);
		
		
		noRegistro.setTitle("Numero Registro");
		noRegistro.setName("noRegistro");
		
		coment.setTitle("Observacion");
		coment.setName("observacion");
		coment.setWidth(200);
		
		// Built from the session's vigencia and periodo (-1 when unset), like the sibling screens.
		populateComboBoxDates(""+vig,""+per,cbDiIni,cbDiFin);
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);

		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);

	
		// Rebuilds the day lists whenever vigencia or periodo changes, but only when both have a
		// value, so populateComboBoxDates never parses a null.
		ChangedHandler fHandler = new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {

				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
				
			}
		};
		cbPer.addChangedHandler(fHandler);		
		cbVig.addChangedHandler(fHandler);		

	
		inf.setName("comando_informe");
		
		// Each click empties the report box so the user starts a fresh pick; the center and
		// operation boxes below work the same way.
		inf.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				
				inf.clearValue();
				inf.setValue("");
				
			}
		});

		cbOpe.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				
				cbOpe.clearValue();
				cbOpe.setValue("");
				
			}
		});
		
		
		cbCenOp.addClickHandler(new ClickHandler() {
		
			public void onClick(ClickEvent event) {
			
				cbCenOp.clearValue();
				cbCenOp.setValue("");
				
			}
		});
		
		
		fConsulta.setNumCols(4);
		// Only these eight items are in the form, so getValues and the criteria carry only their
		// values.
		fConsulta.setItems(fecha_ini,fecha_fin,cbCenOp,inf,noRegistro,cbTer,cbOpe,coment);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		Label  tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Consulta de Log General</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);
		
		IButton filtrar = new IButton("Filtrar");  
		filtrar.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {         
		    public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {  
		    	int i=0;
		    	// Exactly twelve columns are filled, so i ends at 12 and no slot is left null.
		    	ListGridField[] fields = new ListGridField[12];
		    	
				fields[i++]= new ListGridField("id_log", "Id. Log", 40);    
				fields[i++]= new ListGridField("id_tabla", "Id. Tabla", 50);    
				fields[i++]= new ListGridField("id_vigencia", "Vigencia", 50);
				fields[i++]= new ListGridField("nom_cen_op", "Centro Operación", 150);
				fields[i++]= new ListGridField("id_cia", "Cia", 40);
				fields[i++]= new ListGridField("des_mae_bd", "Tabla", 80);
				fields[i++]= new ListGridField("des_ope_bd", "Operación", 80);
				fields[i++]= new ListGridField("nitocc", "Nit ó CC", 80);
				fields[i++]= new ListGridField("nombre", "Tercero", 200);
				fields[i++]= new ListGridField("fecha_log", "Fecha Log", 120);
				fields[i++]= new ListGridField("comando", "Comando", 90);
				fields[i++]= new ListGridField("observacion", "Observación", 350);
				
		    	compHolder = new DetailHolder(LogDS.getInstance(), null, fields);

		    	
		    	// Each click reads the current form, so changing the filter and clicking again
		    	// opens a second window with new criteria.
		    	Criteria crt = DateToolSH.mapDateToCriteria(fConsulta,fechas);
		    	compHolder.setCriteria(crt);
		    	// An empty array of detail fields, so the window shows only the log grid.
		    	compHolder.setDetFields(new String[0][]);
		    	DetailWindowVisualizer win = new DetailWindowVisualizer("Consultar log",170,compHolder);  
		        // Added as a child of this layout, so windows from earlier clicks stay open.
		        layout.addChild(win);

		    }  
		});
		
		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
        pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
        	
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
            	Collection<String> detail = new ArrayList<String>();
            	// Asks buttonFormatDate to also send this field when the form has it; the Excel
            	// and viewer buttons send the same list.
            	detail.add("id_periodo_contable");
            	// "log" names the report, and "PDF" becomes the format query value; the other two
            	// buttons differ only in "XLS" and "JRPRINT".
            	buttonFormatDate("PDF","log",fConsulta,detail);
            }
        });
        
        IButton excelButton = new IButton("Excel");
        excelButton.setIcon("silk/excel.png");
        excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
            	Collection<String> detail = new ArrayList<String>();
            	detail.add("id_periodo_contable");
            	buttonFormatDate("XLS","log",fConsulta,detail);
            }
        });
        
        IButton jasperButton = new IButton("Ver en visor");
        jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
        	
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
            	Collection<String> detail = new ArrayList<String>();
            	detail.add("id_periodo_contable");
            	buttonFormatDate("JRPRINT","log",fConsulta,detail);
            }
        });
		
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		layout.addMember(buttonLayout);
		// Draws the screen as soon as it is built.
		layout.draw();
	}

	/**
	 * Pulls the center, vigencia and periodo from the shared ServicesPropertiesHandler singleton.
	 */
	public void initDefault() 
	{
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();

	}
	
	/**
	 * Builds a URL from the HTML service base, the service name, a fixed id_cia=1 and the type.
	 * Each form field with a non-null value is added as &name=value in its plain string form. For
	 * example, a field noRegistro holding 15 adds "&noRegistro=15".
	 */
	public String DocumentsUrl(String service, String type,
			DynamicForm fConsulta) {
		

		String adicionales = "";

		FormItem[] fields = fConsulta.getFields();
		for (int i = 0; i < fields.length; i++) {
			FormItem temp = fields[i];
			if (temp.getValue() != null)
				adicionales += "&" + temp.getName() + "=" + temp.getValue();
		}

		return ServicesPropertiesHandler.getInstance().getServiceHtml_url() + service + "?id_cia=1"
				+ "&type=" + type + adicionales;
	}
	
	/**
	 * Opens a report that sends every form value as PARAM_key=value, then each detail field under
	 * its display field name with its display value, then the company id and format. Values are
	 * written with String.valueOf, so a null value is sent as the text "null".
	 */
	public void buttonFormat(String format,String modulo, DynamicForm form,Collection<String> detail){
		String url =  ServicesPropertiesHandler.getInstance().getJasper_url() +  modulo;
		
		Map<String, Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		
		while(iter.hasNext()){
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_"+ ent.getKey() + "=" + String.valueOf(ent.getValue());
		}
		
		Iterator<String> iter1 = detail.iterator();
		while(iter1.hasNext()){
			String fname = iter1.next();
			// Assumes every name in detail is a field of the form, since the result is used
			// without a check.
			FormItem item = form.getField(fname);
			url += "&PARAM_"+ item.getDisplayFieldName() + "=" + String.valueOf(item.getDisplayValue());
		}
		
		url+= "&PARAM_id_cia="+  ServicesPropertiesHandler.getInstance().getCompanyId() + "&format="+format;
		
		Window.open(url, "", "");
	}

	/**
	 * Opens a report URL that starts at the Jasper base plus jasperName and then adds "&PARAM_"
	 * pairs. Criteria values from DateToolSH come first and are query-encoded. Detail fields found
	 * in the form come next, under their display field name but carrying the raw form value, not
	 * the display text. The format and the extra Jasper settings from the properties handler are
	 * added last.
	 */
	protected void buttonFormatDate(String format,String jasperName, DynamicForm fConsulta,Collection<String> detail){
		String url = "";
		
		Boolean urlAdmin = false;
		
		FormItem[] fechas = {fecha_ini,fecha_fin};
		// urlAdmin is set to false just above, so the URL is built from getJasper_url.
		if (urlAdmin)
		      url = ServicesPropertiesHandler.getInstance().getJasper_url_admin() +  jasperName;
		else url = ServicesPropertiesHandler.getInstance().getJasper_url() +  jasperName;
		
		
		Criteria cri = DateToolSH.mapDateToCriteria(fConsulta,fechas);
		Map<String, Object> criteriaValues = cri.getValues();
		
		for(String s: criteriaValues.keySet()){
			url += "&PARAM_"+ s +  "="+ URL.encodeQueryString(String.valueOf(criteriaValues.get(s)));
		}
		if (detail!=null) {
			Iterator<String> iter = detail.iterator();
			while(iter.hasNext()){
				String fname = iter.next();
				FormItem item = fConsulta.getField(fname);
				// Names in detail that are not form fields are skipped.
				if (item!=null)
					url += "&PARAM_"+ item.getDisplayFieldName() + "=" + URL.encodeQueryString(String.valueOf(fConsulta.getValue(item.getName())));
			}
		}
		
		url+= "&format="+format+  ServicesPropertiesHandler.getInstance().getAdicionalesJasper();
		
		Window.open(url, "", "");
	}
	
	/**
	 * Builds a DetailHolder over EstadoActividadFESADS for mod_name with columns chosen by the
	 * options. The code column appears only when cuenta is "Si". A second value column and the "$"
	 * and/or "%" variation columns appear only when compara is checked. Criteria come straight
	 * from the form values.
	 */
	public DetailHolder newDetailholder(DynamicForm fConsulta, FormItem  cbVig
			, FormItem  cbPer, FormItem cbCenOp, FormItem cuenta, FormItem formato
			, CheckboxItem compara, FormItem  variacion, String mod_name,FormItem  cbVigComp, FormItem  cbPerComp) {
        
		DetailHolder compHolder=null;
		
		int i=0;
		// Column widths are shifted between columns so the total stays fixed for each layout.
		int codigoWidth=50,nombreWidth=300,valorWidth=120,variacionWidth=100,porcentajeWidth=60;
		
        // Up to six of the nine slots are used, code, name, value, compared value, "$" and "%",
        // filled from index 0.
        ListGridField[] fields = new ListGridField[9];

    	//crear los campos de la tabla
        if("Si".equals(cuenta.getValue())) {
        	fields[i++]= new ListGridField("cuenta", "Codigo", codigoWidth);
        }else {
        	// Without the code column, its 50 pixels go to the name column.
        	nombreWidth=nombreWidth+codigoWidth;
        }
        
        if(compara.getValueAsBoolean()) {
        	nombreWidth=nombreWidth-porcentajeWidth;
        }else {
        	// Example: no code column and no comparison gives 300+50+80 = 430 for the name column;
        	// code shown with comparison gives 300-60 = 240.
        	nombreWidth=nombreWidth+80;
        }
        
  		// The value column's title is the chosen vigencia and periodo, such as "2-3" for vigencia
  		// 2 and periodo 3.
  		String nombre = ""+cbVig.getValue()+"-"+cbPer.getValue();
	    
        fields[i++]= new ListGridField("nombre_cuenta", "Actividades Ordinarias", nombreWidth);  
        
        
        //definir ancho para la columna cuando solo se muestra un campo para valores.
        if(!compara.getValueAsBoolean()) {
        	// A single value column takes 120+100+60 = 280 pixels, the space the comparison and
        	// variation columns would use.
        	valorWidth=valorWidth+variacionWidth+porcentajeWidth;
        }
        
        
        ListGridField valor=new ListGridField("saldo_actual", nombre, valorWidth);
        valor.setCellFormatter(numberFormat(formato));
        fields[i++]= valor;
        
        if(compara.getValueAsBoolean()) {
      		String name = ""+cbVigComp.getValue()+"-"+cbPerComp.getValue();
	        ListGridField valorComp=new ListGridField("saldo_actual2", name, valorWidth);
	        valorComp.setCellFormatter(numberFormat(formato));
	        fields[i++]= valorComp;
	        
	        // "%" adds only the percent column, "$" only the money variation, and "Ambos" adds
	        // both; any other value adds neither.
	        if("%".equals(variacion.getValue())) {
	        	ListGridField porc = new ListGridField("porcentaje", "%", porcentajeWidth);
	        	porc.setCellFormatter(porcentFormat());
	        	fields[i++] = porc;
	        }else if("$".equals(variacion.getValue())) {
		        ListGridField varia = new ListGridField("variacion", "$", variacionWidth);
		        varia.setCellFormatter(numberFormat(formato));
		        fields[i++] = varia;
	        }else if("Ambos".equals(variacion.getValue())) {
		        ListGridField varia = new ListGridField("variacion", "$", variacionWidth);
		        varia.setCellFormatter(numberFormat(formato));
		        fields[i++] = varia;
		        
		        ListGridField porc = new ListGridField("porcentaje", "%", porcentajeWidth);
	        	porc.setCellFormatter(porcentFormat());
	        	fields[i++] = porc;
	        }
        }

        
		compHolder= new DetailHolder(EstadoActividadFESADS.getInstance(mod_name), null, fields);
		
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		return compHolder;
	}
	
	/**
	 * Formats a numeric cell with GWT's locale percent format, which multiplies by 100, so 0.25
	 * shows as "25%". A non-numeric cell value throws a ClassCastException.
	 */
	public CellFormatter porcentFormat() {
		CellFormatter forma=new CellFormatter() {
			
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				
				double num = ((Number)value).doubleValue();
				NumberFormat nf= NumberFormat.getPercentFormat();
				
				return nf.format(num);			
			}
		};
		
		return forma;
	}

	
	/**
	 * Formats a numeric cell by the current value of formato, read on each call so later changes
	 * apply on redraw. "Miles" divides by 1000 and shows whole numbers; any other value shows two
	 * decimals. Negatives are shown in parentheses without a sign: -1234567 under "Miles" becomes
	 * -1234.567, then (1,235).
	 */
	public CellFormatter numberFormat(final FormItem formato) {
		CellFormatter forma = new CellFormatter() {
			
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				
				double val = ((Number)value).doubleValue();
				NumberFormat nf=null;
				
				if("Miles".equals(formato.getValue())) {
					val=val/1000;
					nf= NumberFormat.getFormat("#,##0");
				}
				else{
					nf= NumberFormat.getFormat("#,##0.00");
				}
				try {
					if (val<0){
						val = val<0?-val:val;
						return "("+nf.format(val)+")";
					}else{
						return nf.format(val);
					}
				}
				catch (Exception e) {
					return value.toString();
				}
			}
		};
		
		return forma;
	}
	

	
	/**
	 * Fills both day combo boxes with the day list from OblabexDateUtil for the given year and
	 * month. The start box gets the first entry and the end box gets entry numdias-1. Both strings
	 * are parsed with Integer.valueOf, so a blank or non-numeric value throws a
	 * NumberFormatException.
	 */
	private void populateComboBoxDates(String year, String month,
			ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		int numdias=OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String[] dias=OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));
		
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}

}
