/*
 * Builds the screen for the auxiliary summary by subaccount: a filter form, a "Filtrar" button
 * that opens a detail window, and three buttons that send the same filter to a report button as
 * PDF, XLS or JRPRINT. All four click handlers run the same preparation on the shared form
 * fConsulta: they validate the combos, copy attributes of the selected records into hidden form
 * values through showId, and write the padded year-period keys vig_perIni and vig_perFin. Only
 * then do they compare years and periods. Defaults come from ServicesPropertiesHandler through
 * initDefault, which the constructor calls before it fills the combos.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCATAuxiliarPorSubSaldosDS;
import net.oblabex.contab.client.ds.QCATAuxiliarPorSubcuentaDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExpandedAuxDetailHolder;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * A vertical layout that lays itself out in the constructor; the five int fields below only carry
 * defaults into that construction.
 */
public class ReAuxiliarSubcuenta extends VLayout {
	/**
	 * Default operations centre, years and periods read by initDefault; -1 means no default, and
	 * the constructor then leaves the matching combo empty.
	 */
	private int idCenOp;
	private int vigIni;
	private int vigFin;
	private int perIni;
	private int perFin;

	
		/**
		 * Adds the title, the filter form and the button row in that order. Every handler captures
		 * the final combos and the form, so values are read when a button is clicked, not when the
		 * screen is built.
		 */
		public ReAuxiliarSubcuenta(){
			final VLayout layout = this;		
			HLayout buttonLayout = new HLayout();
			buttonLayout.setWidth(400);
			final DynamicForm fConsulta = new DynamicForm();
			final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");		
			final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
			// Must run before the combos are built, because the -1 checks below read the fields it
			// fills.
			initDefault();
			//Creando Formulario Dynamico de comboboxs
			final FormItem cbVigIni = new CbVigIni();
			if(vigIni != -1) cbVigIni.setValue(vigIni);
			cbVigIni.setDefaultValue("2011");
			final FormItem cbVigFin = new CbVigFin();
			if(vigFin != -1) cbVigFin.setValue(vigFin);
			final FormItem cbPerIni = new CbPerIni();
			if(perIni != -1) cbPerIni.setValue(perIni);
			cbPerIni.setDefaultValue("1");
			final FormItem cbPerFin = new CbPerFin();
			if(perFin != -1) cbPerFin.setValue(perFin);
			// One handler serves both the start year and start period combos, so a change to
			// either one refreshes the day lists for that year and month.
			ChangedHandler fHandler = new ChangedHandler() {
                public void onChanged(ChangedEvent event) {
                	// The lists are rebuilt only while both the start year and the start period
                	// hold values, since toString is called on each.
                	if (cbVigIni.getValue() == null || cbPerIni.getValue() == null) return;
                	populateComboBoxDates(cbVigIni.getValue().toString(), cbPerIni.getValue().toString(), cbDiIni, cbDiFin);
                }
			};
			cbPerIni.addChangedHandler(fHandler);
			cbVigIni.addChangedHandler(fHandler);
			final FormItem cbCenOp = new CbCenOp();
			if (idCenOp != -1) cbCenOp.setValue(idCenOp);
			cbCenOp.setColSpan(4);
			final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
			final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
			fConsulta.setItems(cbVigIni, cbPerIni, cbVigFin, cbPerFin, cbCenOp, cbsubcuentini, cbsubcuentfin);
			fConsulta.setNumCols(4);
			fConsulta.setIsGroup(true);  
			fConsulta.setGroupTitle("Filtro"); 
			fConsulta.setWidth("600px");
			fConsulta.setWrapItemTitles(false);
			
			// Field names handed to the report button together with the form; the report key here
			// is "res_aux_subc".
			Collection<String> detail = new ArrayList<String>();
			detail.add("vig_ini");
			detail.add("vig_fin");
			detail.add("per_ini");
			detail.add("per_fin");
			detail.add("id_cen_op");
			final JasperButton jasper = new JasperButton("res_aux_subc", fConsulta, detail);

			
			Label tit = new Label();
			tit.setWrap(false);
			tit.setContents("<h2>Resumen auxiliar por subcuenta</h2>");
			tit.setHeight(35);
			layout.addMember(tit);		
			layout.addMember(fConsulta);
			ListGrid grid = new ListGrid();
			grid.setDataSource(QCATAuxiliarPorSubcuentaDS.getInstance());
			// Opens a detail window instead of a report. With a single fully chosen subaccount it
			// shows balance rows; otherwise it shows the account summary.
			IButton filtrar=new IButton("Filtrar",new ClickHandler() {
				
				public void onClick(final ClickEvent event) {
					cbVigIni.validate();
					cbPerIni.validate();
					cbVigFin.validate();
					cbPerFin.validate();					
					cbCenOp.validate();	
					showId(cbPerIni, cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
					
					// Nothing runs without an operations centre, both years and both periods. The
					// validate results above are not used to stop the flow.
					if(cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null && cbPerIni.getValue() != null && cbPerFin.getValue() != null){
						// The string copies feed the padded keys; the int copies below drive the
						// range checks.
						String vigIni = cbVigIni.getValue().toString();
						String vigFin = cbVigFin.getValue().toString();
						String perIni = cbPerIni.getValue().toString();
						String perFin = cbPerFin.getValue().toString();
						
						// A one-digit period gets a leading zero, so period "7" gives the key year
						// + "07" and period "12" gives year + "12". Every key then has the same
						// width.
						if(perIni.length() == 1){
							perIni = "0" + perIni;
						}
						if(perFin.length() == 1){
							perFin = "0" + perFin;
						}
						
						 // These keys are set before any range check, so they stay on the form
						 // even when a check below rejects the input.
						 fConsulta.setValue("vig_perIni", vigIni + perIni);
						 fConsulta.setValue("vig_perFin", vigFin + perFin);
						
					// Integer.parseInt throws NumberFormatException if a combo holds non-numeric
					// text, which would end the handler here.
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
					
					DetailWindowVisualizer win = null;
					DetailHolder compHolder = null;
					DetailHolder moviHolder = null;
					
					// The three year cases are separate ifs, but exactly one matches. Only the
					// same-year case sets id_vigencia and also requires the start period to be no
					// later than the end period.
					if(vig_Ini == vig_Fin){
						fConsulta.setValue("id_vigencia", vigIni);
						if(per_Ini <= per_Fin){
							// The summary holder is built first because creacionMoviHolder
							// attaches the balance holder to it as a child.
							compHolder = creacionCompHolder(cbVigIni, cbVigFin, cbPerIni, cbPerFin,cbCenOp,fConsulta);
							moviHolder = creacionMoviHolder(compHolder);	
							win = null;
							// The balance view needs both subaccounts to validate, be non-null, be
							// equal and be six characters long. For example, "110505" in both
							// gives "Documentos", while "1105" or two different codes give the
							// summary.
							if(cbsubcuentini.validate() && cbsubcuentini.getValue() != null && cbsubcuentfin.validate() && cbsubcuentfin.getValue() != null && cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())
									&& cbsubcuentini.getValueAsString().length()== 6 && cbsubcuentfin.getValueAsString().length()== 6){
								// Replaces the child built just above with a standalone holder
								// that has its own header rows; that child stays attached to
								// compHolder.
								moviHolder = atributosMoviHolder(cbVigIni, cbVigFin, cbPerIni, cbPerFin,cbCenOp,cbsubcuentini,cbsubcuentfin, moviHolder,fConsulta);
								win = new DetailWindowVisualizer("Documentos", 200, moviHolder);
							}
							else
							{
								// Fallback for any subaccount choice that fails the test above,
								// including an empty one.
								win = new DetailWindowVisualizer("Resumen auxiliar por subcuenta", 200, compHolder);
							}
							if(win != null) {
								// The window is added as a child of this layout, so each click
								// opens a further window.
								layout.addChild(win);
							}

						}
					else{
						Window.alert("El período inicial debe ser menor o igual al período final");
					}
						
						
					}
					// Only an alert is shown; no holder or window is built.
					if(vig_Ini > vig_Fin){
						Window.alert("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					// When the years differ, the periods are not compared, so start period 12 with
					// end period 1 is accepted across two years, and id_vigencia is not set here.
					if(vig_Ini < vig_Fin){
						compHolder = creacionCompHolder(cbVigIni, cbVigFin, cbPerIni, cbPerFin,cbCenOp,fConsulta);
						moviHolder = creacionMoviHolder(compHolder);	
						win = null;
						if(cbsubcuentini.validate() && cbsubcuentini.getValue() != null && cbsubcuentfin.validate() && cbsubcuentfin.getValue() != null && cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())
								&& cbsubcuentini.getValueAsString().length()== 6 && cbsubcuentfin.getValueAsString().length()== 6){
							moviHolder = atributosMoviHolder(cbVigIni, cbVigFin, cbPerIni, cbPerFin,cbCenOp,cbsubcuentini,cbsubcuentfin, moviHolder,fConsulta);
							win = new DetailWindowVisualizer("Documentos", 200, moviHolder);
						}
						else
						{
							win = new DetailWindowVisualizer("Resumen auxiliar por subcuenta", 200, compHolder);
						}
						if(win != null) {
							layout.addChild(win);
						}

					}
				
				
					}	
				}
			});
			// Same preparation and range checks as "Filtrar", but a valid range goes to
			// jasper.buttonFormat("PDF"), and SC.say reports errors instead of Window.alert.
			IButton pdfButton = new IButton("PDF");
			pdfButton.setIcon("silk/pdf.jpg");
			pdfButton.addClickHandler(new ClickHandler() {
				
				public void onClick(final ClickEvent event) {
					cbVigIni.validate();
					cbPerIni.validate();
					cbVigFin.validate();
					cbPerFin.validate();					
					cbCenOp.validate();	
					showId(cbPerIni, cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
					
					// The same five values are required as for "Filtrar"; if any is missing,
					// nothing happens and no message is shown.
					if(cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null && cbPerIni.getValue() != null && cbPerFin.getValue() != null){
						String vigIni = cbVigIni.getValue().toString();
						String vigFin = cbVigFin.getValue().toString();
						String perIni = cbPerIni.getValue().toString();
						String perFin = cbPerFin.getValue().toString();
						
						if(perIni.length() == 1){
							perIni = "0" + perIni;
						}
						if(perFin.length() == 1){
							perFin = "0" + perFin;
						}
						
						 fConsulta.setValue("vig_perIni", vigIni + perIni);
						 fConsulta.setValue("vig_perFin", vigFin + perFin);
						
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
					
					
					
					// In the same year, the period order is checked before the PDF request is
					// made.
					if(vig_Ini == vig_Fin){
						fConsulta.setValue("id_vigencia", vigIni);
						if(per_Ini <= per_Fin){
							jasper.buttonFormat("PDF");
						}
					else{
						SC.say("El período inicial debe ser menor o igual al período final");
					}
						
						
					}
					if(vig_Ini > vig_Fin){
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					// Across years, the PDF is requested with no period comparison, as in the
					// filter handler.
					if(vig_Ini < vig_Fin){
						jasper.buttonFormat("PDF");

					}
				
				
					}	
				}
			});
			// Identical to the PDF handler except that it requests the "XLS" format.
			IButton excelButton = new IButton("Excel");
			excelButton.setIcon("silk/excel.png");
			excelButton.addClickHandler(new ClickHandler() {
				
				public void onClick(final ClickEvent event) {
					cbVigIni.validate();
					cbPerIni.validate();
					cbVigFin.validate();
					cbPerFin.validate();					
					cbCenOp.validate();	
					showId(cbPerIni, cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
					
					if(cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null && cbPerIni.getValue() != null && cbPerFin.getValue() != null){
						String vigIni = cbVigIni.getValue().toString();
						String vigFin = cbVigFin.getValue().toString();
						String perIni = cbPerIni.getValue().toString();
						String perFin = cbPerFin.getValue().toString();
						
						if(perIni.length() == 1){
							perIni = "0" + perIni;
						}
						if(perFin.length() == 1){
							perFin = "0" + perFin;
						}
						
						 fConsulta.setValue("vig_perIni", vigIni + perIni);
						 fConsulta.setValue("vig_perFin", vigFin + perFin);
						
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
					
					
					
					if(vig_Ini == vig_Fin){
						fConsulta.setValue("id_vigencia", vigIni);
						if(per_Ini <= per_Fin){
							jasper.buttonFormat("XLS");
						}
					else{
						SC.say("El período inicial debe ser menor o igual al período final");
					}
						
						
					}
					if(vig_Ini > vig_Fin){
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if(vig_Ini < vig_Fin){
						jasper.buttonFormat("XLS");

					}
				
				
					}	
				}
			});
			// Identical to the PDF handler except that it requests "JRPRINT", the format behind
			// the "Ver en visor" label.
			IButton jasperButton=new IButton("Ver en visor");
			jasperButton.addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					cbVigIni.validate();
					cbPerIni.validate();
					cbVigFin.validate();
					cbPerFin.validate();					
					cbCenOp.validate();	
					showId(cbPerIni, cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
					
					if(cbCenOp.getValue() != null && cbVigIni.getValue() != null && cbVigFin.getValue() != null && cbPerIni.getValue() != null && cbPerFin.getValue() != null){
						String vigIni = cbVigIni.getValue().toString();
						String vigFin = cbVigFin.getValue().toString();
						String perIni = cbPerIni.getValue().toString();
						String perFin = cbPerFin.getValue().toString();
						
						if(perIni.length() == 1){
							perIni = "0" + perIni;
						}
						if(perFin.length() == 1){
							perFin = "0" + perFin;
						}
						
						 fConsulta.setValue("vig_perIni", vigIni + perIni);
						 fConsulta.setValue("vig_perFin", vigFin + perFin);
						
					int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
					
					
					
					if(vig_Ini == vig_Fin){
						fConsulta.setValue("id_vigencia", vigIni);
						if(per_Ini <= per_Fin){
							jasper.buttonFormat("JRPRINT");
						}
					else{
						SC.say("El período inicial debe ser menor o igual al período final");
					}
						
						
					}
					if(vig_Ini > vig_Fin){
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if(vig_Ini < vig_Fin){
						jasper.buttonFormat("JRPRINT");

					}
					
					
					}
				}
			});
			
			// Button order in the row: filter, viewer, PDF, Excel.
			buttonLayout.addMember(filtrar);
			buttonLayout.addMember(jasperButton);
			buttonLayout.addMember(pdfButton);
			buttonLayout.addMember(excelButton);
			layout.addMember(buttonLayout);
		}
		
		/**
		 * Builds the summary holder over QCATAuxiliarPorSubcuentaDS. Its header shows the chosen
		 * years, the period display values and the centre name.
		 */
		private DetailHolder creacionCompHolder(FormItem cbVigIni, FormItem cbVigFin, FormItem cbPerIni, FormItem cbPerFin,FormItem cbCenOp, DynamicForm fConsulta ){
			int i = 0;
			ListGridField[] fields = new ListGridField[3];
			fields[i++] = new ListGridField("boton", "boton", 1);
			fields[i++] = new ListGridField("cuenta", "Cuenta", 120);		
			fields[i++] = new ListGridField("nombre_cuenta", "Nombre Cuenta", 600);
			// Columns are boton, cuenta and nombre_cuenta; the narrow "boton" column comes first.
			DetailHolder compHolder = new ExpandedAuxDetailHolder(QCATAuxiliarPorSubcuentaDS.getInstance(),null,fields);
			// Each toString call needs a non-null value or display value, so callers must have
			// checked the combos first.
			compHolder.setDetFields(new String[][] { 
					{"Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString()} , 
					{"Periodo Inicial", cbPerIni.getDisplayValue().toString(),"Periodo Final", cbPerFin.getDisplayValue().toString()},
					{"Centro de operación", cbCenOp.getDisplayValue().toString()} 
					});
			// Criteria are a snapshot of the form at this moment, including the keys and ids
			// written by showId and the click handler.
			compHolder.setCriteria(fConsulta.getValuesAsCriteria());
			// The cuenta column is passed to setUniqueBoldCells.
			compHolder.setUniqueBoldCells(new String[] {"cuenta"});
			return compHolder;
		}
		
		/**
		 * Builds the balance holder over QCATAuxiliarPorSubSaldosDS and attaches it to compHolder
		 * as its child, then returns it.
		 */
		private DetailHolder creacionMoviHolder(DetailHolder compHolder){
			DetailHolder moviHolder = null;
			int i = 0;
			ListGridField[] fields = new ListGridField[6];
			fields[i++] = new ListGridField("id_vigencia", "Vigencia", 50);		
			fields[i++] = new ListGridField("nom_periodo", "Periodo", 50);
			fields[i++] = new ListGridField("tipo_saldo", "Tipo Saldo", 132);
			// The debit, credit and balance columns are built one step at a time so that each can
			// get the money formatter before the index moves on.
			fields[i] = new ListGridField("debito", "Débito", 150);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			fields[i] = new ListGridField("credito", "Crédito", 150);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			fields[i] = new ListGridField("saldo", "Saldo", 150);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			moviHolder = new ExpandedAuxDetailHolder(QCATAuxiliarPorSubSaldosDS.getInstance(),null,fields);
			// Names passed to setChild along with the child holder: the period keys, the
			// subaccount bounds, the account-level ids from showId, the centre and id_cia.
			Collection<String> moviQueryFields = new ArrayList<String>();
			moviQueryFields.add("vig_perIni");
			moviQueryFields.add("vig_perFin");
			moviQueryFields.add("vig_ini");
			moviQueryFields.add("per_ini");
			moviQueryFields.add("vig_fin");
			moviQueryFields.add("per_fin");
			moviQueryFields.add("subc_ini");
			moviQueryFields.add("subc_fin");
			moviQueryFields.add("id_clase_cuenta_ini");
			moviQueryFields.add("id_clase_cuenta_fin");
			moviQueryFields.add("id_grupo_cuenta_ini");
			moviQueryFields.add("id_grupo_cuenta_fin");
			moviQueryFields.add("id_cuenta_mayor_ini");
			moviQueryFields.add("id_cuenta_mayor_fin");
			moviQueryFields.add("id_catalogo_ini");
			moviQueryFields.add("id_catalogo_fin");
			moviQueryFields.add("id_clase_cuenta");
			moviQueryFields.add("id_grupo_cuenta");
			moviQueryFields.add("id_cuenta_mayor");
			moviQueryFields.add("id_catalogo");
			moviQueryFields.add("id_cen_op");
			moviQueryFields.add("id_cia");
			compHolder.setChild(moviQueryFields, moviHolder);
			// Negative amounts in all three money columns are marked through setNegativeRedCells.
			moviHolder.setNegativeRedCells(new String[] {"debito", "credito", "saldo"});
			return moviHolder;
		}

		/**
		 * Builds a standalone balance holder for one subaccount. The moviHolder argument is
		 * overwritten before it is read, so the result never depends on it.
		 */
		private DetailHolder atributosMoviHolder(FormItem cbVigIni, FormItem cbVigFin, FormItem cbPerIni, FormItem cbPerFin,FormItem cbCenOp,ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin, DetailHolder moviHolder, DynamicForm fConsulta){
			int i = 0;
			ListGridField[] fields = new ListGridField[6];
			// Same six columns as creacionMoviHolder, only wider, and with no child link or
			// red-cell marking.
			fields[i++] = new ListGridField("id_vigencia", "Vigencia", 60);		
			fields[i++] = new ListGridField("nom_periodo", "Periodo", 70);
			fields[i++] = new ListGridField("tipo_saldo", "Tipo Saldo", 150);
			fields[i] = new ListGridField("debito", "Débito", 160);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			fields[i] = new ListGridField("credito", "Crédito", 160);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			fields[i] = new ListGridField("saldo", "Saldo", 160);
			fields[i].setCellFormatter(MoneyFormatter.getInstance());
			i++; 
			moviHolder = new ExpandedAuxDetailHolder(QCATAuxiliarPorSubSaldosDS.getInstance(),null,fields);
			// Adds a fourth header row with both subaccount values, which the caller has already
			// checked to be equal and non-null.
			moviHolder.setDetFields(new String[][] { 
					{"Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString() }, 
					{"Periodo Inicial", cbPerIni.getDisplayValue().toString(),"Periodo Final", cbPerFin.getDisplayValue().toString()},
					{"Centro de operación", cbCenOp.getDisplayValue().toString() },
					{"Subcuenta Incial" , cbsubcuentini.getValue().toString(),  "Subcuenta Final" , cbsubcuentfin.getValue().toString()} 
					});
			// Uses the form criteria directly, which the caller has filled with the single
			// subaccount's class, group, major account and catalogue ids.
			moviHolder.setCriteria(fConsulta.getValuesAsCriteria());
			return moviHolder;
		}

		
		/**
		 * Fills two day lists for the given year and month and selects the first and the last day.
		 */
		private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
			// Both strings are parsed with Integer.valueOf, which throws NumberFormatException on
			// non-numeric text; the change handler only guards against nulls.
			int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
			String dias[] = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
			
			cbDiIni.setValueMap(dias);
			// The start day is the first entry of the list.
			cbDiIni.setValue(dias[0]);
			cbDiFin.setValueMap(dias);
			// The end day is entry numdias-1. For a month of 30 days that is dias[29], which
			// assumes the list has at least numdias entries.
			cbDiFin.setValue(dias[numdias-1]);

		}
		
		/**
		 * Reads five defaults from the shared ServicesPropertiesHandler instance into the fields.
		 * It runs once during construction, and a value of -1 leaves the matching combo unset.
		 */
		public void initDefault(){
			idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
			vigIni = ServicesPropertiesHandler.getInstance().getVigIni();
			vigFin = ServicesPropertiesHandler.getInstance().getVigFin();
			perIni = ServicesPropertiesHandler.getInstance().getPerIni();
			perFin = ServicesPropertiesHandler.getInstance().getPerFin();
			
		
		}
		
	
		/**
		 * Copies attributes of the selected period and subaccount records into named form values
		 * so they reach the criteria and the report. Each click handler calls it before it reads
		 * the form.
		 */
		public void showId(FormItem cbPerIni, FormItem cbPerFin,ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {
			
			// A period name is copied only when the period combo validates and its selected record
			// has id_periodo_contable. Unlike the subaccount ids below, it is not cleared
			// otherwise, so an earlier value stays.
			if(cbPerIni.validate() && cbPerIni.getSelectedRecord() != null && cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null){
				fConsulta.setValue("nom_periodo_ini", cbPerIni.getSelectedRecord().getAttribute("nom_periodo"));
			}
			if(cbPerFin.validate() && cbPerFin.getSelectedRecord() != null && cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable")  != null){
				fConsulta.setValue("nom_periodo_fin", cbPerFin.getSelectedRecord().getAttribute("nom_periodo"));
			}
		
			// Each subaccount id is either set from the selected record or cleared, so no id from
			// an earlier selection survives. If the record has id_clase_cuenta but no id_catalogo,
			// id_clase_cuenta_ini is set and id_catalogo_ini is cleared.
			if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta")  != null){
				fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
			}else{
				fConsulta.clearValue("id_clase_cuenta_ini");
			}
			// The end subaccount follows the same rule independently, so the start and end ids can
			// come from different levels of the account tree.
			if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")  != null){
				fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
			}else{
				fConsulta.clearValue("id_clase_cuenta_fin");
			}
			// The group id follows the same set-or-clear rule as the class id.
			if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")  != null){
				fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
			}else{
				fConsulta.clearValue("id_grupo_cuenta_ini");
			}
			if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")  != null){
				fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
			}else{
				fConsulta.clearValue("id_grupo_cuenta_fin");
			}
			// The major account id follows the same set-or-clear rule.
			if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")  != null){
				fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
			}else{
				fConsulta.clearValue("id_cuenta_mayor_ini");
			}
			if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")  != null){
				fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
			}else{
				fConsulta.clearValue("id_cuenta_mayor_fin");
			}
			// The catalogue id is the last of the four, after class, group and major account.
			if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")  != null){
				fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
			}else{
				fConsulta.clearValue("id_catalogo_ini");
			}
			if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")  != null){
				fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
			}else{
				fConsulta.clearValue("id_catalogo_fin");
			}
		}
	}
