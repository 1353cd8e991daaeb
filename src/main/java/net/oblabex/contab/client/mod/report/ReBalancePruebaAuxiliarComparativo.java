/*
 * Builds a screen for a report that compares account balances at two fiscal year and period
 * points. A filter form pairs a base year and period with a comparison year and period, plus an
 * optional operation center, a subaccount range, third-party and auxiliary flags and a disclosure
 * type. Change handlers on the four year and period combos keep the comparison point from falling
 * before the base point. Each action button validates those combos and, except the viewer button,
 * calls showId to copy account-level ids from the chosen subaccounts into the form. It then either
 * opens an in-page detail window built by generarCompHolder or opens a report URL that lanzarBoton
 * builds from the form values in a new browser window.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.BalancePruebaAuxiliarComparativoDS;
import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.mod.cc.CbAuxiliar;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbTercero;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.cc.LineaSH.CbTipoRevelacionLineaSH;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Vertical layout holding the title, the filter form and the button row. The fields below keep the
 * session defaults that the constructor reads while it builds the combos.
 */
public class ReBalancePruebaAuxiliarComparativo extends VLayout {

	/**
	 * Filled by initDefault. A value of -1 means no preset: the center and year combos are then
	 * left without an explicit value, and the period falls back to 1.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReBalancePruebaAuxiliarComparativo() {
		final VLayout layout=this;
		HLayout buttonLayout=new HLayout();
		buttonLayout.setWidth(400);
		
		final DynamicForm fConsulta = new DynamicForm();
		
		 final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		 final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		 
		    // Must run before the combos below read vig, per and idCenOp; until it runs, all three
		    // are still 0.
		    initDefault();
		    final FormItem cbVig = new CbVig();
	        cbVig.setTitle("Vigencia");
	        if (vig!=-1) {
	        	cbVig.setValue(vig);
	        }
	        cbVig.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia()); 
	        final FormItem cbPer=new CbPer();
	        cbPer.setTitle("Periodo");
	        if (per!=-1) {
	        	cbPer.setValue(per);
	        } else {
	        	cbPer.setValue(1);
	        }
	        
	        // Second year combo, used for the comparison. Renaming it to vig_compar gives it its
	        // own key in the form values, so the criteria and URL parameters carry both years.
	        final FormItem cbVigComp = new CbVig();
	        cbVigComp.setName("vig_compar");
	        cbVigComp.setTitle("Vigencia Comparativo");
	        cbVigComp.setRequired(true);
	        cbVigComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia()); 
	        final FormItem cbPerComp=new CbPer();
	        cbPerComp.setName("per_compar");
	        cbPerComp.setTitle("Periodo Comparativo");
	        cbPerComp.setRequired(true);
	        cbPerComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getPeriodo()); 
	        // Stops the comparison period from falling before the base period when both points
	        // share a year. With base 2023/6 and comparison 2023/3, the comparison period is reset
	        // to 6. Each value is turned into text and parsed as an int, so both combos need
	        // numeric values here.
	        cbPerComp.addChangedHandler(new ChangedHandler(){

				@Override
				public void onChanged(ChangedEvent event) {
					  int vig1 = Integer.parseInt(cbVig.getValue()+"");
		        	  int vig2 = Integer.parseInt(cbVigComp.getValue()+"");
		        	  if (vig1==vig2){
			        	  int per1 = Integer.parseInt(cbPer.getValue()+"");
			        	  int per2 = Integer.parseInt(cbPerComp.getValue()+"");
			        	  if (per2<per1){
			        		  cbPerComp.setValue(cbPer.getValue());
			        	  }
		        	  }
				}
	        	
	        });
	        // When the comparison year is earlier than the base year, both comparison combos are
	        // copied from the base. With base 2023/6 and the comparison year set to 2022, the
	        // comparison becomes 2023/6.
	        cbVigComp.addChangedHandler(new ChangedHandler(){

				@Override
				public void onChanged(ChangedEvent event) {
					int vig1 = Integer.parseInt(cbVig.getValue()+"");
	            	int vig2 = Integer.parseInt(cbVigComp.getValue()+"");
	            	if (vig2<vig1){                    	
	            		cbVigComp.setValue(cbVig.getValue());
	            		cbPerComp.setValue(cbPer.getValue());
	            	}
				}
	        });
	        
			 final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
			 final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
				
				final CheckboxItem cbtercero= new CbTercero();
		    	cbtercero.setValue(false);
		    	final CheckboxItem cbauxiliar= new CbAuxiliar();
		    	cbauxiliar.setValue(false);
		    	
	        
	        // Applies the same rule as the comparison-period handler when the base period changes.
	        // Within a shared year, raising the base to 9 pulls a comparison period of 6 up to 9.
	        cbPer.addChangedHandler(new ChangedHandler(){

				@Override
				public void onChanged(ChangedEvent event) {
					int vig1 = Integer.parseInt(cbVig.getValue()+"");
	            	int vig2 = Integer.parseInt(cbVigComp.getValue()+"");
	            	if (vig1==vig2){
		            	int per1 = Integer.parseInt(cbPer.getValue()+"");
		            	int per2 = Integer.parseInt(cbPerComp.getValue()+"");
		            	if (per2<per1){                    	
		            		cbPerComp.setValue(cbPer.getValue());
		            	}
	            	}
				}
	        });
	        // Applies the same rule as the comparison-year handler, run when the base year moves
	        // past the comparison year.
	        cbVig.addChangedHandler(new ChangedHandler(){

				@Override
				public void onChanged(ChangedEvent event) {
					int vig1 = Integer.parseInt(cbVig.getValue()+"");
	            	int vig2 = Integer.parseInt(cbVigComp.getValue()+"");
	            	if (vig2<vig1){                    	
	            		cbVigComp.setValue(cbVig.getValue());
	            		cbPerComp.setValue(cbPer.getValue());
	            	}
					 
				}
	        });
	        
	        cbDiIni.setRequired(true);
	        cbDiIni.setWidth(100);
		 cbDiFin.setRequired(true);
		 cbDiFin.setWidth(100);
		 
		 // Loads the day lists for the session's year and period and preselects the first and last
		 // day of that month.
		 populateComboBoxDates(ServicesPropertiesHandler.getInstance().getVigencia()+"", ServicesPropertiesHandler.getInstance().getPeriodo()+"", cbDiIni, cbDiFin);

		 
		final FormItem cbCenOp= new CbCenOp();
    	if (idCenOp!=-1){
    		cbCenOp.setValue(idCenOp);
    	}
    	cbCenOp.setColSpan(4);
		cbCenOp.setRequired(false);
		// Clicking the item clears the current center, which leaves this optional filter empty
		// until a value is chosen again.
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
			}
		});
		
		CbTipoRevelacionLineaSH id_tipo_revelacion  = new CbTipoRevelacionLineaSH();

		fConsulta.setNumCols(4);
		fConsulta.setItems(
				cbVig,
			    cbPer,
			    cbVigComp,
			    cbPerComp,
			    cbCenOp,
			    cbsubcuentini,
			    cbsubcuentfin,
			    cbtercero,
			    cbauxiliar,
			    id_tipo_revelacion
			);

		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Informe de Revelaciones Contables</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);

		
		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());

		// Shows the result inside the page: after the checks, a detail window is built from the
		// current form values and added as a child of this layout.
		IButton filtrar=new IButton("Filtrar",new com.smartgwt.client.widgets.events.ClickHandler() {
		      @Override
		      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		    	  cbVig.validate();
		    	  cbPer.validate();
		    	  cbVigComp.validate();
		    	  cbPerComp.validate();
		    	  // Must run before the form values are read, because it writes or clears the
		    	  // account-range ids that go into the criteria.
		    	  showId(cbsubcuentini, cbsubcuentfin,  fConsulta);
		    	  // validate only marks errors on the items; this null check is what stops the
		    	  // action when any year or period is empty.
		    	  if (cbVig.getValue()!=null &&
		    	      cbPer.getValue()!=null &&
		    		  cbVigComp.getValue()!=null &&
		    		  cbPerComp.getValue()!=null
		    		  ){
		    		  // Uses the comparison data source. The holder it returns drives the window,
		    		  // which shares its title with the page heading.
		    		  DetailHolder compHolder=generarCompHolder(cbVig, cbPer, cbVigComp, cbPerComp, cbCenOp, fConsulta, "balprunivaux_comp", BalancePruebaAuxiliarComparativoDS.getInstance());
		    		 
		    		 DetailWindowVisualizer win=new DetailWindowVisualizer( "Informe de Revelaciones Contables", 170, compHolder);
		    		 layout.addChild(win);
		    		  
		    	  }    	  
		        }
		      });
		
		IButton pdfButton=new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		    	  cbVig.validate();
		    	  cbPer.validate();
		    	  cbVigComp.validate();
		    	  cbPerComp.validate();
		    	  showId(cbsubcuentini, cbsubcuentfin,  fConsulta);
		    	  if (cbVig.getValue()!=null &&
			    	      cbPer.getValue()!=null &&
			    		  cbVigComp.getValue()!=null &&
			    		  cbPerComp.getValue()!=null
			    		  ){
					  // Extra query parameters: the display names of both periods, plus the
					  // session's user name, user id, command and company. lanzarBoton appends
					  // them after the type and before the form values.
					  String adicionales = "";
					  adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
					  adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
					  adicionales += "&username=" +ServicesPropertiesHandler.getInstance().getUsername();
					  adicionales += "&id_username=" +ServicesPropertiesHandler.getInstance().getUserId();
					  adicionales += "&comando=" +ServicesPropertiesHandler.getInstance().getComando();
					  adicionales += "&id_cia=" +ServicesPropertiesHandler.getInstance().getCompanyId();
					  // The tipo argument picks the output format, and the module name becomes
					  // part of the report path.
					  lanzarBoton(fConsulta, "pdf", "balprunivaux_comp", adicionales);// invocamos el reporte con el boton especificado
			      }
			}
		
		});
		IButton xlsButton=new IButton("Excel");
		xlsButton.setIcon("silk/excel.png");
		xlsButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		    	  cbVig.validate();
		    	  cbPer.validate();
		    	  cbVigComp.validate();
		    	  cbPerComp.validate();
		    	  showId(cbsubcuentini, cbsubcuentfin,  fConsulta);
		    	  if (cbVig.getValue()!=null &&
			    	      cbPer.getValue()!=null &&
			    		  cbVigComp.getValue()!=null &&
			    		  cbPerComp.getValue()!=null
			    		  ){
					  String adicionales = "";
					  adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
					  adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
					  adicionales += "&username=" +ServicesPropertiesHandler.getInstance().getUsername();
					  adicionales += "&id_username=" +ServicesPropertiesHandler.getInstance().getUserId();
					  adicionales += "&comando=" +ServicesPropertiesHandler.getInstance().getComando();
					  adicionales += "&id_cia=" +ServicesPropertiesHandler.getInstance().getCompanyId();
					  lanzarBoton(fConsulta, "excel", "balprunivaux_comp",adicionales);// invocamos el reporte con el boton especificado
			      }
			}
		});

		IButton csvButton=new IButton("CSV");
		csvButton.setIcon("silk/csv.png");
		csvButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
		    	  cbVig.validate();
		    	  cbPer.validate();
		    	  cbVigComp.validate();
		    	  cbPerComp.validate();
		    	  showId(cbsubcuentini, cbsubcuentfin,  fConsulta);
		    	  if (cbVig.getValue()!=null &&
			    	      cbPer.getValue()!=null &&
			    		  cbVigComp.getValue()!=null &&
			    		  cbPerComp.getValue()!=null
			    		  ){
					  
					  String adicionales = "";
					  adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
					  adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
					  adicionales += "&username=" +ServicesPropertiesHandler.getInstance().getUsername();
					  adicionales += "&id_username=" +ServicesPropertiesHandler.getInstance().getUserId();
					  adicionales += "&comando=" +ServicesPropertiesHandler.getInstance().getComando();
					  adicionales += "&id_cia=" +ServicesPropertiesHandler.getInstance().getCompanyId();
					  lanzarBoton(fConsulta, "csv", "balprunivaux_comp",adicionales);// invocamos el reporte con el boton especificado
			      }
			}
		});
		
		// Viewer variant: it sends only the two period names, does not call showId, and requests
		// type NOC.
		IButton jasperButton=new IButton("Ver en visor");
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){

			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbPerComp.validate();
				cbVigComp.validate();
				if (cbVig.getValue()!=null &&
					cbPer.getValue()!=null &&
				    cbVigComp.getValue()!=null &&
				    cbPerComp.getValue()!=null
					   ){
						  
						  String adicionales = "";
						  adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
						  adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
						  lanzarBoton(fConsulta, "NOC", "balprunivaux_comp",adicionales);// invocamos el reporte con el boton especificado
				      }
			}
		
		});
		
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(csvButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(xlsButton);
		layout.addMember(buttonLayout);
		
		
	}
	
	/**
	 * Builds the holder behind the in-page window. It holds the column definitions, the form's
	 * current values as query criteria, and header rows that describe the two chosen points.
	 */
	private DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer, FormItem cbVigComp, FormItem cbPerComp, FormItem cbCenOp, DynamicForm fConsulta, String service, CompanyDS datasource) {
		DetailHolder compHolder = null;
		   ListGridField[] fields = new ListGridField[10];
		   int i=0;
		   fields[i++]=new ListGridField("cuenta", "Cuenta",50);
		   fields[i++]=new ListGridField("auxiliar", "Aux",40);
		   fields[i++]=new ListGridField("tercero","Doc. Terc",66);
		   fields[i++]=new ListGridField("nombre_cuenta", "Nombre cuenta");
		   // The balance column titles join the period's display text and the year. For example, a
		   // period shown as Junio in year 2023 gives "Saldo Junio 2023"; an empty year leaves
		   // just the period.
		   String title="";
		   if (cbPer.getValue()!=null){
		   	title+=cbPer.getDisplayValue()+"";
		   }
		   if (cbVig.getValue()!=null){
		   	title+=" "+cbVig.getDisplayValue();
		   }
		   // Both balance columns use the shared money formatter and right alignment so the
		   // amounts line up.
		   fields[i]=new ListGridField("saldo_actual", "Saldo "+title,130);
		   fields[i].setCellFormatter(MoneyFormatter.getInstance());
		   fields[i++].setAlign(Alignment.RIGHT);
		   
		   title="";
		   if (cbPerComp.getValue()!=null){
		   	title+=cbPerComp.getDisplayValue()+"";
		   }
		   if (cbVigComp.getValue()!=null){
		   	title+=" "+cbVigComp.getDisplayValue();
		   }
		   fields[i]=new ListGridField("saldo_actual2", "Saldo "+title,130);
		   fields[i].setCellFormatter(MoneyFormatter.getInstance());
		   fields[i++].setAlign(Alignment.RIGHT);
		   // The values for variacion and porcentaje come from the data source; this method only
		   // formats and aligns them.
		   ListGridField diferencia = new ListGridField("variacion", "Comparativo $", 100);
		   diferencia.setCellFormatter(MoneyFormatter.getInstance());
		   diferencia.setAlign(Alignment.RIGHT);
		   fields[i++]=diferencia;
		   ListGridField porc = new ListGridField("porcentaje", "Comparativo %", 85);
		   porc.setCellFormatter(porcentFormat());
		   fields[i++]=porc;
		 

		   // Criteria are taken from the whole form, so they include the ids written by showId and
		   // the renamed comparison keys.
		   compHolder = new DetailHolder(datasource, null, fields);
		   compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		   
		   // Adds a third header row naming the center only when one is set. The year values are
		   // converted with toString, so they must be non-null here, which the callers' null check
		   // ensures.
		   if (cbCenOp.getValue()!=null) {
		   compHolder.setDetFields(new String[][]{
			 {"Vigencia", cbVig.getValue().toString(),
				 "Periodo", cbPer.getDisplayValue().toString()},
			 {"Vigencia Comparativo", cbVigComp.getValue().toString(),
				 "Periodo Comparativo", cbPerComp.getDisplayValue().toString()},
		     {"Centro de Operación",  cbCenOp.getDisplayValue().toString()}
		   });
		   }
		   else {
			  
			   compHolder.setDetFields(new String[][]{
				{"Vigencia", cbVig.getValue().toString(),
					 "Periodo", cbPer.getDisplayValue().toString()},
				 {"Vigencia Comparativo", cbVigComp.getValue().toString(),
					 "Periodo Comparativo", cbPerComp.getDisplayValue().toString()}  
			   });
			   
		   }
		   // Display hints for the window: the account column is bold, and negative values in both
		   // balances and in the percentage are marked red.
		   compHolder.setUniqueBoldCells(new String[]{"cuenta"});
		   compHolder.setNegativeRedCells(new String[]{"saldo_actual", "saldo_actual2", "porcentaje"}); 
		return compHolder;
	}
	
	/**
	 * Formatter for the percentage column. A number goes through GWT's locale percent format,
	 * which scales it by 100, so 0.25 is shown as 25% in an English locale. A value that is not a
	 * Number falls back to its own text, and null gives an empty cell.
	 */
	public CellFormatter porcentFormat() {
		CellFormatter forma=new CellFormatter(){
			@Override
			public String format(Object value, ListGridRecord record,
					int rowNum, int colNum) {
				if (value!=null) {
					try{
						double num=((Number)value).doubleValue();
						NumberFormat nf = NumberFormat.getPercentFormat();
						return nf.format(num);
					}
					catch (Exception e) {
						return value+"";
					}
				}
				return "";
			}
		};
		return forma;
	}
	
	/**
	 * Loads both day combos with the day strings of the given month and preselects the first and
	 * last day. For February 2024, numdias is 29, so the end combo gets dias[28]. year and month
	 * arrive as text and are parsed with Integer.valueOf, so they must be numeric.
	 */
	private void populateComboBoxDates(String year, String month,  ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
			int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
			String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
			cbDiIni.setValueMap(dias);
			cbDiIni.setValue(dias[0]);
			cbDiFin.setValueMap(dias);
			cbDiFin.setValue(dias[numdias-1]);
	}

	/**
	 * Copies the session's center, year and period into the fields the constructor reads.
	 */
	public void initDefault() {
		idCenOp=ServicesPropertiesHandler.getInstance().getCentro_id();
		vig=ServicesPropertiesHandler.getInstance().getVigencia();
		per=ServicesPropertiesHandler.getInstance().getPeriodo();
	}
  
    /**
     * Opens a report URL made of PARAM_-prefixed pairs. First comes every form value as
     * PARAM_name=value. Then, for each name in detail, the field's display value is sent under its
     * display-field name. The company id and the output format come last.
     */
    public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String> detail){
	    System.out.println("entro al metodo button");
	    String url= ServicesPropertiesHandler.getInstance().getServiceHtml_url()+modulo;
	    Map<String,Object> formValues=form.getValues();
	    Iterator<Map.Entry<String,Object>> iter=formValues.entrySet().iterator();
	    while(iter.hasNext()){
		    Map.Entry<String,Object> ent=iter.next();
			url+="&PARAM_"+ent.getKey()+"="+String.valueOf(ent.getValue());
	    }	
	    // Each name in detail is looked up as a form field, and its display value, such as the
	    // visible text of a combo, is sent rather than the stored key.
	    Iterator<String>  iter1=detail.iterator();
	    while(iter1.hasNext()){
		    String fname=iter1.next();
			FormItem item=form.getField(fname);
			url+="&PARAM_"+item.getDisplayFieldName()+"="+String.valueOf(item.getDisplayValue());
		}
		url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
		com.google.gwt.user.client.Window.open(url, "","");
    }
          
    /**
     * Builds the export URL as service URL + module + /listopt. For example, module
     * balprunivaux_comp with type pdf gives
     * <base>balprunivaux_comp/listopt?id_cia=<company>&type=pdf. The adicionales string and every
     * form criterion follow, then the URL opens in a new window.
     */
    public void lanzarBoton(DynamicForm fConsulta, String tipo, String modulo, String adicionales){

    	String url=ServicesPropertiesHandler.getInstance().getServiceHtml_url()+modulo+"/listopt?id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&type="+tipo;
    	    // When adicionales is null, only the type and the form values follow the company id.
    	    if (adicionales!=null) {
    	    	url+=adicionales;
    	    }
			
    	    // Attribute names come from the criteria, but each value is read back from the form
    	    // and joined into the URL by string concatenation.
    	    Criteria tmp = fConsulta.getValuesAsCriteria();
    	    String[] array = tmp.getAttributes();
	  		for (int i=0; i<array.length; i++) {
	  	    	url+= "&"+array[i]+"="+fConsulta.getValue(array[i]);
	      	}
    	    com.google.gwt.user.client.Window.open(url, "", "");
    }
    
	/**
	 * Copies four levels of the chosen start and end subaccounts (id_clase_cuenta,
	 * id_grupo_cuenta, id_cuenta_mayor, id_catalogo) into form values with _ini and _fin suffixes,
	 * for the criteria and URLs built afterwards. If a combo fails validation, has no selected
	 * record, or its record lacks that attribute, the matching value is cleared. That way, ids
	 * from an earlier selection are never sent.
	 */
	public void showId(ComboBoxItem cbsubcuentini,
				ComboBoxItem cbsubcuentfin, DynamicForm fConsulta){
			// Each of the eight checks runs on its own, so for example the start id can be set
			// while the end id is cleared.
			if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
				fConsulta.setValue("id_clase_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
			} else {fConsulta.clearValue("id_clase_cuenta_ini");}
			if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")!=null ){
				fConsulta.setValue("id_clase_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
			} else {fConsulta.clearValue("id_clase_cuenta_fin");}
			
			if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
				fConsulta.setValue("id_grupo_cuenta_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));				
			} else {fConsulta.clearValue("id_grupo_cuenta_ini");}
			if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
				fConsulta.setValue("id_grupo_cuenta_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
			} else {fConsulta.clearValue("id_grupo_cuenta_fin");}
			
			if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
				fConsulta.setValue("id_cuenta_mayor_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));				
			} else {fConsulta.clearValue("id_cuenta_mayor_ini");}
			if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
				fConsulta.setValue("id_cuenta_mayor_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
			} else {fConsulta.clearValue("id_cuenta_mayor_fin");}
			
			if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null){
				fConsulta.setValue("id_catalogo_ini",cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));				
			} else {fConsulta.clearValue("id_catalogo_ini");}
			if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
				fConsulta.setValue("id_catalogo_fin",cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
			} else {fConsulta.clearValue("id_catalogo_fin");}
	}
}
