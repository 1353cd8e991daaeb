/*
 * Builds a screen, itself a vertical layout, where the user filters a detailed balance by
 * vigencia, period, operation centre, subaccount range, third party and auxiliary. The user can
 * then view it in a child window or open it as PDF, Excel or viewer output. The constructor loads
 * stored defaults through initDefault into three fields before creating the combos, wires change
 * handlers that refill the date combos and toggle the auxiliary combo, and adds four buttons. Each
 * button runs the same subaccount check and then showId, which writes the account hierarchy ids of
 * the chosen subaccounts into the form. Only after that are the form values read, either as
 * criteria by newDetailholder or as URL parameters by buttonFormat.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.BalanceAllDS;
import net.oblabex.contab.client.ds.BalanceDS;
import net.oblabex.contab.client.ds.SaldosBalancesDS;
import net.oblabex.contab.client.ds.SumBalanceDS;
import net.oblabex.contab.client.mod.cc.CbAuxVigPerDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerVigPerDep;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Contiene la interfaz grafica del reporte del Balance por centro de operacion
 */

public class ReBalanceDetalladoPorCentroOp extends VLayout{
	
	/**
	 * Defaults filled by initDefault; a value of -1 in any of these three fields means no stored
	 * value, and the matching combo is then left without a preset value.
	 */
	private int idCenOp;
    private int vig;
    private int per;
    
	/**
	 * Creacion del Layout
	 */
    public ReBalanceDetalladoPorCentroOp(){
		
		final HLayout buttonLayout=new HLayout();
		   buttonLayout.setWidth(400);
		final VLayout layout = this;
			
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem  cbDiIni   = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem  cbDiFin	  = new ComboBoxItem("di_fin", "Fecha final");
				
		// Must run before the combos below are created, since they read idCenOp, vig and per;
		// without it the int fields stay 0, which passes the -1 checks and would be set as a
		// value.
		initDefault();
						
		final FormItem cbVig = new CbVig();
		if (vig != -1) cbVig.setValue(vig);				
        cbVig.setDefaultValue("2011");
		
        final FormItem cbPer = new CbPer();
        if (per != -1) cbPer.setValue(per);		
        cbPer.setDefaultValue("1");
        
        final ComboBoxItem cbsubcuentini=new CbSubcuentaIni();
        final ComboBoxItem cbsubcuentfin=new CbSubcuentaFin();	
		
        final FormItem cbCenOp = new CbCenOp();		
		if (idCenOp != -1) cbCenOp.setValue(idCenOp);			
		cbCenOp.setColSpan(4);
	
		final CheckboxItem cbCeros=new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("No mostrar registros con valores cero");
		
		
		// The tercero combo is given references to the centre, vigencia, period and both
		// subaccount items, and the auxiliary combo gets the same items plus the tercero combo.
		final FormItem cbTer= new CbMaeTerVigPerDep(cbCenOp,cbVig,cbPer,cbsubcuentini,cbsubcuentfin);
		final FormItem cbAuxiliar= new CbAuxVigPerDep(cbCenOp,cbVig,cbPer,cbsubcuentini,cbsubcuentfin,cbTer);
		// Starts disabled; only activeAux, run when either subaccount changes, can enable it.
		cbAuxiliar.setDisabled(true);
		
		// Both subaccount combos call the same rule, so a change to either one re-evaluates it
		// against the current value of the other.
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
				
		ChangedHandler fHandler = new ChangedHandler() {              
	         public void onChanged(ChangedEvent event) { 
	        	// The handler runs when either cbVig or cbPer changes, and it calls toString on
	        	// both values. It does so only when both combos hold a value.
	        	if (cbVig.getValue() != null && cbPer.getValue() != null) {
	        		populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
	        	}
	         }
		};
		// Registered on both combos so that a change of either refills the date lists for the
		// current vigencia and period pair.
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
						
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		
		// Fills the date combos for vigencia "2011" and period "1" at construction, before any
		// change event has fired.
		populateComboBoxDates("2011","1",cbDiIni,cbDiFin);				
		
		fConsulta.setNumCols(4);	
		fConsulta.setItems(cbVig,
						   cbPer,
						   cbCenOp,
						   cbsubcuentini,cbsubcuentfin,
						   cbTer,
						   cbAuxiliar,
						   cbCeros);
		fConsulta.setDataSource(BalanceDS.getInstance());
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance detallado por centro de operación</h2>");
		tit.setHeight(35);
		
		layout.addMember(tit);		
		layout.addMember(fConsulta);
	
		Collection<String> detail=new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		new JasperButton("balance_detallado",fConsulta,detail);


        IButton filtrar = new IButton("Filtrar", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				// valida ends true when both subaccounts are chosen or both are empty, and false
				// when exactly one of them is chosen.
				Boolean valida=false;
				if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() != null && cbsubcuentini.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() == null && cbsubcuentini.getValue() == null){
					valida=true;//si ninguno esta puesto puede ser valido
				}
				// The message does not stop the handler: showId still runs, and it is valida being
				// false that keeps the window from opening below.
				if (valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				// Must run before newDetailholder reads the form values as criteria, so the
				// hierarchy ids of the current subaccounts are included and ids from an earlier
				// choice are cleared.
				showId(cbsubcuentini,cbsubcuentfin,fConsulta);
				if (cbCenOp.getValue() != null	&& cbVig.getValue() != null	&& cbPer.getValue() != null && valida==true) {

					
					// cbVig is known non-null here, which newDetailholder relies on when it calls
					// toString on its value.
					DetailHolder compHolder= newDetailholder(fConsulta, cbVig, cbPer, cbCenOp, cbsubcuentini, cbsubcuentfin, cbTer, cbAuxiliar);
					
					DetailWindowVisualizer win = new DetailWindowVisualizer(
							"Balance detallado por centro de operación", 170,
							compHolder);

			    	// Each successful click creates a new window and adds it as a child of this
			    	// layout.
			    	layout.addChild(win);
				}
			}
		});
		
			
		
       IButton pdfButton =new IButton("PDF");	
	   pdfButton.setIcon("silk/pdf.jpg");
	   pdfButton.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				// Only vigencia and period are validated here, unlike Filtrar, though the centre
				// must still be non-null in the check below.
				cbVig.validate();
				cbPer.validate();
				Boolean valida=false;
				if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() != null && cbsubcuentini.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() == null && cbsubcuentini.getValue() == null){
					valida=true;//si ninguno esta puesto puede ser valido
				}
				if (valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				// Called before buttonFormat so the hierarchy ids of the chosen subaccounts travel
				// as URL parameters.
				showId(cbsubcuentini,cbsubcuentfin,fConsulta);
				if (cbCenOp.getValue() != null &&
					cbVig.getValue() != null  &&
					cbPer.getValue() != null  && 
					valida==true) {				
					
					// Names of form fields whose display text is also sent; buttonFormat looks
					// each one up in the form.
					Collection<String> detail=new ArrayList<String>();
					detail.add("id_periodo_contable");
					detail.add("id_cen_op");
					buttonFormat("PDF","balance_detallado", fConsulta,detail);
				}
				
			}
		});
	   
	   
	   IButton excelButton =new IButton("Excel");	
	   excelButton.setIcon("silk/excel.png");		
	   excelButton.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				Boolean valida=false;
				if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() != null && cbsubcuentini.getValue() != null){
					valida=true;
				}
				if (cbsubcuentfin.getValue() == null && cbsubcuentini.getValue() == null){
					valida=true;//si ninguno esta puesto puede ser valido
				}
				if (valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				showId(cbsubcuentini,cbsubcuentfin,fConsulta);
				if (cbCenOp.getValue() != null	&& cbVig.getValue() != null	&& cbPer.getValue() != null && valida==true) {				
					
					Collection<String> detail=new ArrayList<String>();
					detail.add("id_periodo_contable");
					detail.add("id_cen_op");
					buttonFormat("XLS","balance_detallado", fConsulta,detail);
				}			
			}
		});
	   
	   
	   IButton jasperButton =new IButton("Ver en visor");		
	   jasperButton.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				// Same rule as the other buttons, written as one comparison: with the initial
				// subaccount set and the final one empty it is false==true, so false; with both
				// empty or both set it is true.
				Boolean valida=(cbsubcuentini.getValue() == null) == (cbsubcuentfin.getValue() == null);
				if (valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				
				showId(cbsubcuentini,cbsubcuentfin,fConsulta);
				if (cbCenOp.getValue() != null	&& cbVig.getValue() != null	&& cbPer.getValue() != null && valida==true) {
				
				Collection<String> detail=new ArrayList<String>();
				detail.add("id_periodo_contable");
				detail.add("id_cen_op");
				buttonFormat("JRPRINT","balance_detallado", fConsulta,detail);			
				}
			}
		});	      
	   buttonLayout.addMember(filtrar);
	   buttonLayout.addMember(pdfButton);
	   buttonLayout.addMember(excelButton);
	   buttonLayout.addMember(jasperButton);
	   
	   layout.addMember(buttonLayout);		
			
	}

	/**
     *Autocompleta las fechas dependiendo de la vigencia y periodo
     *@param year el valor del año
     *@param month el valor del mes
     *@param cbDiIni dia inicial
     *@param cbDiFin dia final
     */
    private void populateComboBoxDates(String year,String month, ComboBoxItem cbDiIni,ComboBoxItem cbDiFin){
		
		// Both year and month must be numeric strings, since Integer.valueOf throws otherwise.
		int numdias =OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));	
		String[] dias=OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		// Preselects the first entry as the start date and entry numdias-1 as the end date, so the
		// array must hold at least numdias entries; for example numdias 30 selects dias[29].
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);	
	}
	
	
	/**
	 * Inicializa variables 
	 */
	public void initDefault(){
		// Reads the stored centre, vigencia and period; the constructor treats -1 in any of them
		// as no default.
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig       = ServicesPropertiesHandler.getInstance().getVigencia();
		per       = ServicesPropertiesHandler.getInstance().getPeriodo();
	}
	
	/**
	 * Contiene los detalles que se visualizaran en la ventana y que seran variantes dependiendo de 
	 * los items del filtro
	 * DetailHolder
	 * @param fConsulta
	 * @param cbVig
	 * @param cbPer
	 * @param cbCenOp
	 * @param cbsubcuentini
	 * @param cbsubcuentfin
	 * @param cbTer
	 * @param cbAuxiliar
	 */
	public DetailHolder newDetailholder(DynamicForm fConsulta,FormItem cbVig,FormItem cbPer,FormItem cbCenOp
			,FormItem cbsubcuentini,FormItem cbsubcuentfin,FormItem cbTer,FormItem cbAuxiliar){
		DetailHolder compHolder=null;
		//linias del datagrid
		int i=0;
	   	// Nine detail columns filled in order by the running index i; for the four amount columns
	   	// i is advanced only after setCellFormatter, so the formatter lands on the column just
	   	// created.
	   	ListGridField[] fields = new ListGridField[9];
    	fields[i++]=new ListGridField("cuenta"         ,"Cuenta"       ,50);
    	fields[i++]=new ListGridField("auxiliar"       ,"Aux"          ,40);
    	fields[i++]=new ListGridField("subauxiliar"    ,"Sub-Aux"      ,45);
    	fields[i++]=new ListGridField("tercero"        ,"Doc. Terc"    ,66);
    	fields[i++]=new ListGridField("nombre_cuenta"  ,"Nombre cuenta",111);
    	fields[i]=new ListGridField("saldo_anterior"   ,"Saldo anterior" ,110);
    	fields[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		fields[i]=new ListGridField("mvto_debito"      ,"Mvto. Débito"  ,110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		fields[i]=new ListGridField("mvto_credito"     ,"Mvto. Crédito" ,110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		fields[i]=new ListGridField("nuevo_saldo"      ,"Nuevo saldo"   ,110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		//linias de datagrid grupo
		i=0;
		// Five columns for the totals grid added below: naturaleza plus the same four amount
		// columns.
		ListGridField[] total = new ListGridField[5];
		total[i++]=new ListGridField("naturaleza"       ,"Naturaleza"    ,105);
		total[i]=new ListGridField("saldo_anterior"    ,"Saldo anterior"   ,170);total[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		total[i]=new ListGridField("mvto_debito"       ,"Mvto. Débito"     ,170);total[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		total[i]=new ListGridField("mvto_credito"      ,"Mvto. Crédito"    ,170);total[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		total[i]=new ListGridField("nuevo_saldo"       ,"Nuevo saldo"      ,170);total[i].setCellFormatter(MoneyFormatter.getInstance());i++;
		
			// The main grid reads BalanceAllDS through the nine detail columns, with SumBalanceDS
			// passed alongside it.
			compHolder = new DetailHolder(
					BalanceAllDS.getInstance(), 
					SumBalanceDS.getInstance(), 
					fields
			);
		
			// Adds the totals grid, fed by SaldosBalancesDS for "balance_all", with an empty
			// header span array.
			compHolder.addPostGrid(SaldosBalancesDS.getInstance("balance_all"),total, new HeaderSpan[]{});

			// Criteria come from all current form values, including the _ini and _fin hierarchy
			// ids that showId set or cleared just before this call.
			compHolder.setCriteria(fConsulta.getValuesAsCriteria());
			//campos de detalle
			String[][] array = new String[4][1];
			// The array has room for at most four header rows, and each row assigned below
			// replaces a one-element placeholder with label and value pairs; n and w advance
			// together, so w ends as the count of rows filled.
			int n=0;//posicion
			int w=0;//tamaño
			// The vigencia row shows the raw value of cbVig but the display text of cbPer.
			array[n++]=new String[]{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()};w++;
            // Only the initial subaccount is tested, yet the final one is also converted with
            // toString; callers reach this point only when both are set or both are empty.
            if(cbsubcuentini.getValue()!=null){//si subcuenta esta seleccionada entonces las agrega
            	array[n++]=new String[]{"Subcuenta ini",cbsubcuentini.getValue().toString(), 
            		"Subcuenta fin",cbsubcuentfin.getValue().toString()};w++;
            }
            if (cbTer.getValue()!=null){
            	array[n++]=new String[]{"Identificacion Tercero",cbTer.getDisplayValue()};w++;
            }
            if(cbAuxiliar.getValue()!=null){
            	array[n++]=new String[]{"Auxiliar",cbAuxiliar.getDisplayValue()};w++;
            }
			
			// Copies just the first w rows so no placeholder rows are passed on; for example with
			// subaccounts and a tercero but no auxiliary, w is 3 and the rows are vigencia,
			// subcuenta and tercero.
			String[][] arreglo= new String[w][1];
			for (int j=0;j<w;j++)arreglo[j]=array[j]; 
			compHolder.setDetFields(arreglo);
			
			// The cuenta column is passed as the single bold column, and the four amount columns
			// are passed to setNegativeRedCells.
			compHolder.setUniqueBoldCells(new String[] {
					"cuenta"
			});
			
			compHolder.setNegativeRedCells(new String[] {
					"saldo_anterior",
					"mvto_debito",
					"mvto_credito",
					"nuevo_saldo"
			});
			
			return compHolder;
	}
	
	/**
	 * Activa el combobox del modulo AUXILIAR DEPENDIENDO LAS VALIDACIONES
	 * @param cbsubcuentini subcuenta inicial
	 * @param cbsubcuentfin subcuenta final 
	 * @param cbAuxiliar auxiliar
	 */    
	private void activeAux(ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin,FormItem cbAuxiliar){
		// Enables the auxiliary combo only when both subaccounts are set, both values are six
		// characters long and they are equal: "110505" with "110505" enables it, while "110505"
		// with "110510", or two equal four-character codes, leaves it disabled.
		if(cbsubcuentini.getValue()!=null&&cbsubcuentfin.getValue()!=null&&
			cbsubcuentini.getValueAsString().length()==6&&cbsubcuentfin.getValueAsString().length()==6&&
			cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())){
			cbAuxiliar.setDisabled(false);
		}else {
			cbAuxiliar.setDisabled(true);
		}
	}

	/**
	 * Url construido
	 * @param format tipo (PDF,XLS,JRPRINT)
	 * @param modulo En que modulo esta trabajando 
	 * @param form formulario
	 * @param detail detalle
	 */    
    public void buttonFormat(String format,String modulo,DynamicForm form,Collection<String> detail){				
		// The module name goes straight onto the configured base URL, and every parameter after it
		// starts with &, so no separator is added here.
		String url=ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;						
		
		Map<String,Object> formValues=form.getValues();
		
		// Every form value becomes a PARAM_ parameter, including the hierarchy ids written by
		// showId; a null value is sent as the text "null" because of String.valueOf.
		for (Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator(); iter.hasNext(); ){
            Map.Entry<String, Object> ent = iter.next();
            url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));        
		}
		for (Iterator<String> iter1= detail.iterator();iter1.hasNext(); ) {
			String fname = iter1.next();
			// Each name in detail must match a field of the form, since the item is used without a
			// null check.
			FormItem item= form.getField(fname);
					
			// The detail field is sent under the item's display field name and carries its display
			// text rather than its stored value.
			url+="&PARAM_" +item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}
		
		// Company id and the requested format go last; for example format "PDF" ends the URL with
		// &format=PDF.
		url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
		// Opens the built report URL in a new browser window, so the result is served outside this
		// screen.
		Window.open(url, "", "");		
	}	
	 /**
	 * Obtiene los id del cbSubcuentaos del filtro
	 * @param cbsubcuentini subcuenta inicial 
	 * @param cbsubcuentfin subcuenta final 
	 * @param fConsulta formulario del filtro
	 */    
	public void showId(ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin,DynamicForm fConsulta){
		// For each of four hierarchy attributes, the value from the record selected in the initial
		// and the final subaccount combo is copied into the form under an _ini or _fin name. The
		// form value is cleared instead when the combo fails validation, has no selected record or
		// the record lacks that attribute, so an earlier selection is not sent.
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));			
		}
		else{fConsulta.clearValue("id_clase_cuenta_ini");}
		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));			
		}
		else{fConsulta.clearValue("id_clase_cuenta_fin");}
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));			
		}
		else{fConsulta.clearValue("id_grupo_cuenta_ini");}
		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));			
		}
		else{fConsulta.clearValue("id_grupo_cuenta_fin");}
		
		// validate is run again for every attribute, so both combos are validated four times per
		// call.
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));			
		}
		else{fConsulta.clearValue("id_cuenta_mayor_ini");}
		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));			
		}
		else{fConsulta.clearValue("id_cuenta_mayor_fin");}
		
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));			
		}
		else{fConsulta.clearValue("id_catalogo_ini");}
		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));			
		}
		else{fConsulta.clearValue("id_catalogo_fin");}
	}
}
