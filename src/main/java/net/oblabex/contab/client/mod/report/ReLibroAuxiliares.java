/*
 * Builds a filter form for the auxiliary ledger and turns each button click into a report request.
 * Every handler follows the same order: validate the year and period combos and stop if any is
 * empty, call showId to copy period names and account levels of the selected records into
 * fConsulta, and write zero-padded year-period keys. It then compares the years and either shows a
 * message or produces output: a window or browser window on a composed URL, detail windows, or a
 * call to a JasperButton built around the same form. fConsulta is the shared state, and values one
 * click writes stay on it until a later click overwrites or clears them. initDefault must fill the
 * int fields before the constructor builds the combos, and both subaccount change handlers go
 * through activeAux to switch the auxiliary selector on or off.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LibroAuxAllDS;
import net.oblabex.contab.client.ds.SumLibroAuxDS;
import net.oblabex.contab.client.ds.VigPerDS;
import net.oblabex.contab.client.mod.cc.CbAuxDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerDep;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Report screen for the auxiliary ledger. It has a filter form with years, periods, operations
 * centre, subaccount range, third party and auxiliary. Its buttons either open an HTML summary in
 * a window or hand the form to JasperButton for PDF, Excel or viewer output.
 */
public class ReLibroAuxiliares extends VLayout {
	/**
	 * Operations centre id loaded by initDefault. The constructor reads it once to preselect
	 * cbCenOp, and -1 leaves that combo empty. Nothing reads it after construction.
	 */
	private int idCenOp;
	/**
	 * Starting year loaded by initDefault. A value other than -1 is set on cbVigIni and takes
	 * precedence over the "2011" default. The click handlers declare local strings with the same
	 * name and never change this field.
	 */
	private int vigIni;
	/**
	 * Ending year loaded by initDefault. Unlike the start year it has no fallback default, so -1
	 * leaves cbVigFin empty, and every button click then stops at the null check until a year is
	 * picked.
	 */
	private int vigFin;
	/**
	 * Starting period loaded by initDefault. When it is -1, cbPerIni falls back to its "1"
	 * default.
	 */
	private int perIni;
	/**
	 * Ending period loaded by initDefault. When it is -1, cbPerFin stays empty with no default,
	 * which also blocks every click until a period is chosen.
	 */
	private int perFin;
	/**
	 * Report button for qaux_mov_all, bound to fConsulta in the constructor. The viewer, PDF and
	 * Excel buttons call its buttonFormat only after they have written the values of the current
	 * click to that form.
	 */
	private JasperButton jasper;
	/**
	 * Second report button, for qaux_mov_all_tr. It shares fConsulta and the detail list with
	 * jasper, so it sees exactly the same filter values.
	 */
	private JasperButton jasper_trabajo;	

	/**
	 * Builds the whole screen in one pass: defaults, filter items, change and click handlers, the
	 * form, the report buttons and finally the button row. The handlers capture the locals
	 * declared here, so each click reads the combos as they are at that moment, not as they were
	 * at construction.
	 */
	public ReLibroAuxiliares() {

		// Inside the anonymous handlers below, this refers to the handler object and not to the
		// screen. The screen is therefore kept in layout, which the Detallado handler uses to
		// attach its windows with addChild.
		final VLayout layout = this;
		// Horizontal row, 400 pixels wide, that holds the buttons. It is added to the screen last.
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		// Single form shared by every handler. Besides its nine items it carries values that
		// clicks write: year-period keys, id_vigencia, period names and account levels. Both
		// JasperButtons are built on it, and the detail holders take their criteria from it.
		final DynamicForm fConsulta = new DynamicForm();
		
		
		// initDefault has to run before the combos are built, because the checks below read the
		// fields it fills. A stored value of -1 leaves the matching combo without a value.
		initDefault();
		
		FormItem cbVigIni = new CbVigIni();
		// setValue receives an int here, while the default below is a string. The handlers call
		// getValue().toString() on either one, which gives a digit string before it is parsed.
		if (vigIni!=-1) cbVigIni.setValue(vigIni);
		// The default applies only when the item has no value of its own. A stored vigIni set just
		// above takes precedence.
		cbVigIni.setDefaultValue("2011");

		FormItem cbPerIni = new CbPerIni();
		if (perIni!=-1) cbPerIni.setValue(perIni);
		cbPerIni.setDefaultValue("1");

		FormItem cbVigFin = new CbVigFin();
		if (vigFin!=-1) cbVigFin.setValue(vigFin);
		
		
		FormItem cbPerFin = new CbPerFin();
		if (perFin!=-1) cbPerFin.setValue(perFin);
		
		final FormItem cbCenOp = new CbCenOp();
		cbCenOp.setRequired(false);
		
		// The centre is preselected only for a stored id. Clicking the filled field later clears
		// it through the click handler below.
		if (idCenOp!=-1) cbCenOp.setValue(idCenOp);
		cbCenOp.setColSpan(4);
		
		// Both ends of the range are final so the change handlers and the button handlers can use
		// them. Their codes feed activeAux, showId and the composed URLs.
		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
		// cbtercero and cbAuxiliar receive the other filter items in their constructors, so every
		// item passed to them has to be created first.
		final FormItem cbtercero = new CbMaeTerDep(cbCenOp, cbVigIni, cbVigFin, cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin);
		cbCenOp.setColSpan(4);
		
		final FormItem cbAuxiliar = new CbAuxDep(cbCenOp, cbVigIni, cbVigFin, cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, cbtercero);		
		
		// The selector starts disabled. activeAux enables it once the subaccount range narrows to
		// one 6-character code.
		cbAuxiliar.setDisabled(true);
		
		// Both ends of the subaccount range use the same handler, so changing either end
		// re-evaluates whether cbAuxiliar can be used.
		cbsubcuentini.addChangedHandler(new ChangedHandler() {		
			@Override
			public void onChanged(ChangedEvent event) {	
				// activeAux reads the current values of both ends. Changing only the start can
				// therefore turn the auxiliary selector off again as soon as the two ends stop
				// matching.
				activeAux(cbsubcuentini,cbsubcuentfin,cbAuxiliar, fConsulta);
			}
		});
		
		// Clicking the operations centre field while it holds a value clears it, which drops the
		// centre filter. The item is not required, so an empty value passes validation.
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// On an empty field the null check makes the click do nothing. On a filled field
				// every click empties it, including a click that only meant to reopen the list.
				if (cbCenOp.getValue()!=null){
					cbCenOp.clearValue();
				}				
			}
		});
		
				
		cbsubcuentfin.addChangedHandler(new ChangedHandler() {					
			@Override
			public void onChanged(ChangedEvent event) {
				activeAux(cbsubcuentini,cbsubcuentfin,cbAuxiliar, fConsulta);				
			}
		});		
				
		// These are the names of the form values handed to both JasperButtons together with
		// fConsulta.
		Collection<String> detail = new ArrayList<String>();
		// Only these five names go into the list. The year-period keys, id_vigencia and the
		// account levels that clicks write to fConsulta are not among them.
		detail.add("vig_ini");
		detail.add("vig_fin");
		detail.add("per_ini");
		detail.add("per_fin");
		detail.add("id_cen_op");
	
		// Both report buttons are built around the same form and the same detail list, so both see
		// the same filter values.
		jasper= new JasperButton("qaux_mov_all",fConsulta, detail);		
		jasper_trabajo = new JasperButton("qaux_mov_all_tr", fConsulta, detail);
		
		// Heading label above the form. setWrap(false) keeps the title on one line at its fixed
		// height of 35 pixels.
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Libro de auxiliares</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		
		// Items are laid out in this order on the four-column form. The hidden values written
		// later (vig_perIni, id_vigencia and the account levels) are not items and exist only as
		// form values.
		fConsulta.setItems(cbVigIni, cbPerIni, cbVigFin, cbPerFin,
				cbCenOp, cbsubcuentini, cbsubcuentfin, cbtercero, cbAuxiliar);
		
		// With four columns and a title cell plus a value cell per item by default, the start year
		// and start period share the first row, and the end year and end period share the second.
		fConsulta.setNumCols(4);
		// setIsGroup draws a frame around the form, and setGroupTitle labels that frame.
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		// setWrapItemTitles(false) keeps long titles such as the centre label on a single line
		// inside the 600-pixel form.
		fConsulta.setWrapItemTitles(false);
		layout.addMember(fConsulta);
		
		//Botones
				IButton resumido = new IButton("Resumido",new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){	
						// adicionales is read again on every click and placed right after
						// lib_aux/listopt with no separator. Whatever it holds therefore opens the
						// query string, and "&type=html" follows it directly.
						String adicionales = ServicesPropertiesHandler.getInstance().getAdicionalesSF();

						// These calls flag empty fields on screen, and an empty year or period stops
						// the click. What the handler does next is decided by the year and period
						// comparisons below.
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();
						// Only the four year and period combos gate the click. An empty centre is
						// allowed because cbCenOp is not required.
						if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
						
						// showId runs before any output is built. The account-level values it
						// writes or clears on fConsulta therefore match the subaccounts on screen
						// at this click.
						showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
						
						// These locals shadow the fields with the same names, so a click never
						// changes the values initDefault loaded. The strings feed both the URL and
						// the year-period keys.
						String vigIni = cbVigIni.getValue().toString();
						String vigFin =cbVigFin.getValue().toString();			
					
						
						String perIni;
						perIni = cbPerIni.getValue().toString();
						String perFin;
						perFin = cbPerFin.getValue().toString();
						
						// A one-digit period gets a leading zero so that year and period join into
						// a key of fixed width. Year 2012 with period 3 gives "201203" and with
						// period 11 gives "201211". Without the zero, period 3 would give "20123",
						// one digit shorter, and the keys would no longer line up by position.
						if (perIni.length()==1){
							perIni = "0"+perIni;
						}
						if (perFin.length()==1){
							perFin = "0"+perFin;
						}
						
						// The joined year-period keys are written into the form values, so they go
						// out with the rest of the filter. They are rewritten on every click, so
						// they always reflect the combos at that moment.
						fConsulta.setValue("vig_perIni", vigIni + perIni);
						fConsulta.setValue("vig_perFin", vigFin + perFin);
						// Integer.parseInt throws NumberFormatException when a combo value is not
						// a plain integer. That ends the handler after the keys above are already
						// on the form. "2011" gives 2011, and "03" gives 3.
						int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
						int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
						int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
						int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
						// These are three separate year checks. When the years are equal, the
						// start period must not come after the end period. A start year after the
						// end year only shows a message. A start year before the end year skips
						// the period check, so period 12 through period 1 is accepted when the
						// years differ.
						if (vig_Ini == vig_Fin){
							// id_vigencia is written only when both years match. In a cross-year
							// request it keeps whatever value an earlier click left on the form.
							fConsulta.setValue("id_vigencia", vigIni);
							// Periods are compared as numbers, not as the padded strings, so
							// period 9 counts as coming before period 10.
							if (per_Ini<=per_Fin){
								// The pane is 802 by 450 pixels and goes into the 800 by 500
								// window created below. Drag reposition and drag resize are
								// enabled on both.
								HTMLPane htmlPane = new HTMLPane();  
								htmlPane.setWidth(802);  
								htmlPane.setHeight(450);
								htmlPane.setCanDragReposition(true);
								htmlPane.setCanDragResize(true);
								// PAGE makes the pane load the URL as a page of its own, rather
								// than inserting its HTML into the pane.
								htmlPane.setContentsType(ContentsType.PAGE);
								
								// The URL carries both the raw combo values (vig_ini, per_ini, and
								// so on) and the zero-padded year-period keys. A change in either
								// form has to be made in every copy of this URL.
								String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
										"lib_aux/listopt" + adicionales + "&type=html" +
										"&vig_ini=" + cbVigIni.getValue() +
										"&per_ini=" + cbPerIni.getValue() +
										"&vig_fin=" + cbVigFin.getValue() +
										"&per_fin=" + cbPerFin.getValue() +
										"&vig_perIni=" + vigIni + perIni +
										"&vig_perFin=" + vigFin + perFin;
								
								// When no operations centre is selected, id_cen_op is left off the
								// URL.
								if (cbCenOp.getValue()!=null)
									url = url + "&id_cen_op=" + cbCenOp.getValue();
								
								// Account filters are sent only when both ends of the subaccount
								// range are chosen; one end alone adds nothing.
								// getSelectedRecord() is read for both ends, so each value has to
								// come from an entry picked in the list.
								if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
									url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
											"&subc_fin=" + cbsubcuentfin.getValue() +
											"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
										    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");												
											
									// In the same-year branch, each level pair is added only when
									// both subaccount records carry that attribute.
									if (cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
										url = url + "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
												"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
									}
									
									if (cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
										url = url + "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
												"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
									}
									
									if (cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
										url = url + "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
												"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");													
									}
								}
								
								// The third party and the auxiliary are each sent whenever their
								// combo holds a value. Neither depends on whether the subaccount
								// range was sent.
								if (cbtercero.getValue()!=null){
									url = url + "&id_mae_ter=" + cbtercero.getValue();										
								}
									
								if (cbAuxiliar.getValue()!=null){
									url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
								}
								
								htmlPane.setContentsURL(url);
								
								// A new window is created on every valid click, so repeated clicks
								// stack several summary windows. None is reused or closed here.
								Window window = new Window();  
								window.setTitle("Libro de auxiliares");  
								window.setShowMinimizeButton(true);  
								window.setCanDragReposition(true);  
								window.setCanDragResize(true);  
								window.setWidth(800);  
								window.setHeight(500); 
								window.setTop(300);
					
								window.addItem(htmlPane);   
						    
								// draw() shows the window at top level. It is not added to this
								// layout.
								window.draw();
						    
							}else{
								SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
							}
						}
						// The three year tests are separate ifs, not else-if. Two ints are always
						// equal, greater or smaller, so exactly one of the three blocks runs per
						// click.
						if (vig_Ini > vig_Fin){
							// When the start year is later, this message is the only result. The
							// keys and account levels written above remain on the form.
							SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
		    	
						}
						// The cross-year branch builds the same URL but does not write id_vigencia
						// and has no period order check. Period 12 of 2011 through period 1 of
						// 2012 is sent as given.
						if (vig_Ini < vig_Fin){
							HTMLPane htmlPane = new HTMLPane();  
							htmlPane.setWidth(802);  
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);
							String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
									"lib_aux/listopt" + adicionales + "&type=html" +									
									"&vig_ini=" + cbVigIni.getValue() +
									"&per_ini=" + cbPerIni.getValue() +
									"&vig_fin=" + cbVigFin.getValue() +
									"&per_fin=" + cbPerFin.getValue() +
									"&vig_perIni=" + vigIni + perIni +
									"&vig_perFin=" + vigFin + perFin;
							
							if (cbCenOp.getValue()!=null)
								url = url + "&id_cen_op=" + cbCenOp.getValue();
							
							// In the cross-year branch, each level pair after the class is added
							// only when both subaccount records carry that attribute.
							if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
								url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
										"&subc_fin=" + cbsubcuentfin.getValue() +
										"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
									    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
								if (cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
									url = url + "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
											"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
								}
								if (cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
									url = url + "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
											"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
								}
								if (cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
									url = url + "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
											"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
								}
							}
							
							if (cbtercero.getValue()!=null){
								url = url + "&id_mae_ter=" + cbtercero.getValue();										
							}
							
							if (cbAuxiliar.getValue()!=null){
								url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
							}
														
							htmlPane.setContentsURL(url);
							
							Window window = new Window();  
							window.setTitle("Libro de auxiliares");  
							window.setShowMinimizeButton(true);  
							window.setCanDragReposition(true);  
							window.setCanDragResize(true);  
							window.setWidth(800);  
							window.setHeight(500); 
							window.setTop(300);
				
							window.addItem(htmlPane);   
					    
							// As in the same-year branch, each valid click draws a separate window
							// at top level.
							window.draw();
						}
					}
				});
				
				// Composes the same query as the summary, with a fixed id_cia=1 leading parameter
				// and type=pdf. It hands the URL to the browser through GWT's Window.open rather
				// than to an in-page pane.
				IButton pdf = new IButton("PDF",new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){	
						
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();
						if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
						
						showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
						
						String vigIni = cbVigIni.getValue().toString();
						String vigFin =cbVigFin.getValue().toString();			
					
						
						String perIni;
						perIni = cbPerIni.getValue().toString();
						String perFin;
						perFin = cbPerFin.getValue().toString();
						
						if (perIni.length()==1){
							perIni = "0"+perIni;
						}
						if (perFin.length()==1){
							perFin = "0"+perFin;
						}
						
						// These keys are written to the form even though this handler sends its
						// own URL. They stay on fConsulta and are seen by later clicks.
						fConsulta.setValue("vig_perIni", vigIni + perIni);
						fConsulta.setValue("vig_perFin", vigFin + perFin);
						int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
						int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
						int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
						int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
						if (vig_Ini == vig_Fin){
							fConsulta.setValue("id_vigencia", vigIni);
							if (per_Ini<=per_Fin){
								HTMLPane htmlPane = new HTMLPane();  
								htmlPane.setWidth(802);  
								htmlPane.setHeight(450);
								htmlPane.setCanDragReposition(true);
								htmlPane.setCanDragResize(true);
								htmlPane.setContentsType(ContentsType.PAGE);								
								// id_cia is fixed to 1 in this URL. The summary view instead takes
								// its leading parameters from getAdicionalesSF().
								String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
										"lib_aux/listopt" + "?id_cia=1" + "&type=pdf" +
										"&vig_ini=" + cbVigIni.getValue() +
										"&per_ini=" + cbPerIni.getValue() +
										"&vig_fin=" + cbVigFin.getValue() +
										"&per_fin=" + cbPerFin.getValue() +
										"&vig_perIni=" + vigIni + perIni +
										"&vig_perFin=" + vigFin + perFin;
								
								if (cbCenOp.getValue()!=null)
									url = url + "&id_cen_op=" + cbCenOp.getValue();
								
								if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
									url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
											"&subc_fin=" + cbsubcuentfin.getValue() +
											"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
										    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
										url = url + "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
												"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
									}
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
										url = url + "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
												"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
									}
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
										url = url + "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
												"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");													
									}													
								}
								
								if (cbtercero.getValue()!=null){
									url = url + "&id_mae_ter=" + cbtercero.getValue();										
								}
									
								if (cbAuxiliar.getValue()!=null){
									url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
								}
								
								htmlPane.setContentsURL(url);							
						    
								Window window = new Window();
								// The report is fetched by opening the URL in a new browser
								// window. The type parameter in the URL selects the output.
								com.google.gwt.user.client.Window.open (url, "", "");
							}else{
								SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
							}
						}
						if (vig_Ini > vig_Fin){
							SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
		    	
						}
						// Cross-year PDF request. It uses the same URL shape with id_cia=1 and
						// type=pdf, and id_vigencia keeps whatever value is already on the form.
						if (vig_Ini < vig_Fin){
							HTMLPane htmlPane = new HTMLPane();  
							htmlPane.setWidth(802);  
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);
							String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
									"lib_aux/listopt" + "?id_cia=1" + "&type=pdf" +
									"&vig_ini=" + cbVigIni.getValue() +
									"&per_ini=" + cbPerIni.getValue() +
									"&vig_fin=" + cbVigFin.getValue() +
									"&per_fin=" + cbPerFin.getValue() +
									"&vig_perIni=" + vigIni + perIni +
									"&vig_perFin=" + vigFin + perFin;
							
							if (cbCenOp.getValue()!=null)
								url = url + "&id_cen_op=" + cbCenOp.getValue();
							
							if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
								url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
										"&subc_fin=" + cbsubcuentfin.getValue() +
										"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
									    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") +
									    "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
										"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") +
										"&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
										"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") +
										"&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
										"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");										
							}
							
							if (cbtercero.getValue()!=null){
								url = url + "&id_mae_ter=" + cbtercero.getValue();										
							}
								
							if (cbAuxiliar.getValue()!=null){
								url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
							}							
						 	
							htmlPane.setContentsURL(url);	
					    
							Window window = new Window();
							com.google.gwt.user.client.Window.open (url, "", "");
						}
					}		    	 		    	
				});
				// The icon is set after construction because the IButton constructor used here
				// takes only the title and the click handler.
				pdf.setIcon("silk/pdf.jpg");	
				
				// Follows the same flow as the PDF handler above. The only difference is type=csv
				// in both URLs.
				IButton csv = new IButton("CSV",new com.smartgwt.client.widgets.events.ClickHandler() {
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){	
						
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();
						if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
						
						showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
						
						String vigIni = cbVigIni.getValue().toString();
						String vigFin =cbVigFin.getValue().toString();			
					
						
						String perIni;
						perIni = cbPerIni.getValue().toString();
						String perFin;
						perFin = cbPerFin.getValue().toString();
						
						if (perIni.length()==1){
							perIni = "0"+perIni;
						}
						if (perFin.length()==1){
							perFin = "0"+perFin;
						}
						
						fConsulta.setValue("vig_perIni", vigIni + perIni);
						fConsulta.setValue("vig_perFin", vigFin + perFin);
						int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
						int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
						int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
						int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
						if (vig_Ini == vig_Fin){
							fConsulta.setValue("id_vigencia", vigIni);
							if (per_Ini<=per_Fin){
								HTMLPane htmlPane = new HTMLPane();  
								htmlPane.setWidth(802);  
								htmlPane.setHeight(450);
								htmlPane.setCanDragReposition(true);
								htmlPane.setCanDragResize(true);
								htmlPane.setContentsType(ContentsType.PAGE);								
								String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
										"lib_aux/listopt" + "?id_cia=1" + "&type=csv" +
										"&vig_ini=" + cbVigIni.getValue() +
										"&per_ini=" + cbPerIni.getValue() +
										"&vig_fin=" + cbVigFin.getValue() +
										"&per_fin=" + cbPerFin.getValue() +
										"&vig_perIni=" + vigIni + perIni +
										"&vig_perFin=" + vigFin + perFin;
								
								if (cbCenOp.getValue()!=null)
									url = url + "&id_cen_op=" + cbCenOp.getValue();
								
								if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
									url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
											"&subc_fin=" + cbsubcuentfin.getValue() +
											"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
										    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
										url = url + "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
												"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
									}
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
										url = url + "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
												"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
									}
									
									if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
										url = url + "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
												"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");													
									}													
								}
								
								if (cbtercero.getValue()!=null){
									url = url + "&id_mae_ter=" + cbtercero.getValue();										
								}
									
								if (cbAuxiliar.getValue()!=null){
									url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
								}
								
								htmlPane.setContentsURL(url);							
						    
								Window window = new Window();
								com.google.gwt.user.client.Window.open (url, "", "");
							}else{
								SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
							}
						}
						if (vig_Ini > vig_Fin){
							SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
		    	
						}
						if (vig_Ini < vig_Fin){
							HTMLPane htmlPane = new HTMLPane();  
							htmlPane.setWidth(802);  
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);
							String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + 
									"lib_aux/listopt" + "?id_cia=1" + "&type=csv" +
									"&vig_ini=" + cbVigIni.getValue() +
									"&per_ini=" + cbPerIni.getValue() +
									"&vig_fin=" + cbVigFin.getValue() +
									"&per_fin=" + cbPerFin.getValue() +
									"&vig_perIni=" + vigIni + perIni +
									"&vig_perFin=" + vigFin + perFin;
							
							if (cbCenOp.getValue()!=null)
								url = url + "&id_cen_op=" + cbCenOp.getValue();
							
							if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
								url = url + "&subc_ini=" + cbsubcuentini.getValue() + 
										"&subc_fin=" + cbsubcuentfin.getValue() +
										"&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") +
									    "&id_clase_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") +
									    "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") +
										"&id_grupo_cuenta_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") +
										"&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") +
										"&id_cuenta_mayor_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") +
										"&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") +
										"&id_catalogo_fin=" + cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");										
							}
							
							if (cbtercero.getValue()!=null){
								url = url + "&id_mae_ter=" + cbtercero.getValue();										
							}
								
							if (cbAuxiliar.getValue()!=null){
								url = url + "&id_auxiliar=" + cbAuxiliar.getValue();										
							}							
						 	
							htmlPane.setContentsURL(url);	
					    
							Window window = new Window();
							com.google.gwt.user.client.Window.open (url, "", "");
						}
					}		    	 		    	
				});
				csv.setIcon("silk/csv.png");
				
				
				
				
				// Opens grid-based detail windows instead of a report URL. Each window pairs a
				// period holder on VigPerDS with a child holder on LibroAuxAllDS and
				// SumLibroAuxDS.
				new IButton("Detallado",new com.smartgwt.client.widgets.events.ClickHandler() {										
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();
						if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
						// Like the other handlers it shares the null gate and showId. It then
						// parses years and periods to int straight away and builds the keys from
						// those ints.
						showId(cbPerIni, cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
						int vigIni = Integer.parseInt(cbVigIni.getValue().toString());
						int vigFin =Integer.parseInt(cbVigFin.getValue().toString());			
						
						
						int perIni;
						perIni = Integer.parseInt(cbPerIni.getValue().toString());
						int perFin;
						perFin = Integer.parseInt(cbPerFin.getValue().toString());
						
						// int plus String concatenates left to right. Year 2012 with period 3
						// gives 2012 + "0" = "20120", then + 3 = "201203". Period 11 adds "" and
						// gives "201211".
						fConsulta.setValue("vig_perIni", vigIni + (perIni < 10 ? "0" : "") + perIni);
						fConsulta.setValue("vig_perFin", vigFin + (perFin < 10 ? "0" : "") + perFin);
						if (vigIni == vigFin){
							// id_vigencia is stored as an int here, while the other handlers store
							// the year string.
							fConsulta.setValue("id_vigencia", vigIni);						
							if (perIni<=perFin){	
								DetailHolder compHolder = null;
								int i = 0;
		
								// Two columns are filled through i. The array length has to equal
								// the number of stores.
								ListGridField[] fields = new ListGridField[2];
								fields[i++] = new ListGridField("id_vigencia", "Vigencia", 320);
								fields[i++] = new ListGridField("nom_periodo", "Periodo", 400);							
														
								// The period holder gets no second data source, unlike the detail
								// holder built below.
								compHolder = new DetailHolder(
										VigPerDS.getInstance(),
										null, 
										fields);										
								
								// The criteria are taken after showId and the key writes above.
								// They therefore include the account levels and year-period keys
								// from this click.
								compHolder.setCriteria(fConsulta.getValuesAsCriteria());
								
								// Each inner array is one header row of label and value pairs. The
								// years show raw values, while the periods and the centre show the
								// text the combos display.
								compHolder.setDetFields(new String[][] { new String[]{"Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString()},									
										new String[]{"Periodo Inicial", cbPerIni.getDisplayValue().toString(), "Periodo Final", cbPerFin.getDisplayValue().toString()},
										new String[]{"Centro de operaci\u00f3n", cbCenOp.getDisplayValue().toString()}
								});											
								DetailHolder docuHolder = null;
								int i1 = 0;
								// The array has exactly ten slots, one for each column below.
								// Adding a column needs a larger array, or the next store throws
								// ArrayIndexOutOfBoundsException.
								ListGridField[] fields1 = new ListGridField[10];
								fields1[i1++] = new ListGridField("cuenta", "Cuenta", 50);
								fields1[i1++] = new ListGridField("cod_aux", "Cod. Aux", 40);
								fields1[i1++] = new ListGridField("nitocc", "Id. Ter", 50);
								fields1[i1++] = new ListGridField("nom_corto","Tip.Com.",40);							
								fields1[i1++] = new ListGridField("nombre_cuenta","Nombre",100);
								fields1[i1++] = new ListGridField("fecha_cad","FechaCAD",60);
								fields1[i1++] = new ListGridField("id_documento","Sec.",30);
								fields1[i1++] = new ListGridField("descr_mto","Descripci\u00f3n", 130);
								fields1[i1] = new ListGridField("debito", "D\u00e9bito", 91);
								// The debit and credit cells both use the shared MoneyFormatter
								// instance.
								fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
								i1++;
								fields1[i1] = new ListGridField("credito", "Cr\u00e9dito", 91);
								fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
								i1++;
								
								// The detail holder reads its rows from LibroAuxAllDS and takes
								// SumLibroAuxDS as its second source, where the period holder
								// passes null.
								docuHolder = new DetailHolder(LibroAuxAllDS.getInstance(), 
										SumLibroAuxDS.getInstance(),  fields1);
							
								// These names go to compHolder.setChild together with the detail
								// holder. They repeat the filter names and add the account-level
								// pairs that showId writes.
								Collection<String> docuQueryFields = new ArrayList<String>();
								docuQueryFields.add("vig_perIni");
								docuQueryFields.add("vig_perFin");
								docuQueryFields.add("vig_ini");
								docuQueryFields.add("vig_fin");
								docuQueryFields.add("per_ini");
								docuQueryFields.add("per_fin");
								docuQueryFields.add("id_vigencia");								
								docuQueryFields.add("id_cen_op");	
								// id_periodo_contable, cod_aux, nitocc, id_cad and id_cia, and the
								// unsuffixed level names, are never written to fConsulta by this
								// screen. They appear here only as names.
								docuQueryFields.add("id_periodo_contable");
								docuQueryFields.add("subc_ini");
								docuQueryFields.add("subc_fin");
								docuQueryFields.add("cod_aux");
								docuQueryFields.add("id_mae_ter");
								docuQueryFields.add("id_auxiliar");
								docuQueryFields.add("nitocc");
								docuQueryFields.add("id_cad");	
								docuQueryFields.add("id_clase_cuenta_ini");
								docuQueryFields.add("id_clase_cuenta_fin");								
								docuQueryFields.add("id_grupo_cuenta_ini");
								docuQueryFields.add("id_grupo_cuenta_fin");
								docuQueryFields.add("id_cuenta_mayor_ini");
								docuQueryFields.add("id_cuenta_mayor_fin");
								docuQueryFields.add("id_catalogo_ini");
								docuQueryFields.add("id_catalogo_fin");
								docuQueryFields.add("id_clase_cuenta");
								docuQueryFields.add("id_grupo_cuenta");
								docuQueryFields.add("id_cuenta_mayor");
								docuQueryFields.add("id_catalogo");
								docuQueryFields.add("id_cia");
								compHolder.setChild(docuQueryFields, docuHolder);
													
								DetailWindowVisualizer win = new DetailWindowVisualizer("Libro de auxiliares", 170, compHolder);
								// addChild places the window as a child of the screen rather than
								// as a layout member, so the form and buttons are not pushed
								// aside.
								layout.addChild(win);	
							}else{
								SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
							}
						}
						if (vigIni > vigFin){
							SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
		    	
						}
						if (vigIni < vigFin){
							// One detail window opens for each year in the range, inclusive of
							// both ends. For example, 2011 to 2013 opens three windows, each with
							// id_vigencia set to its own year in the criteria.
							for (int j = vigIni; j <= vigFin; j++) {
								// The form value is overwritten in each pass. After the loop,
								// id_vigencia holds vigFin, for example 2013 for the range 2011 to
								// 2013.
								fConsulta.setValue("id_vigencia", j);
								DetailHolder compHolder = null;
								int i = 0;
		
								ListGridField[] fields = new ListGridField[2];
								fields[i++] = new ListGridField("id_vigencia", "Vigencia", 320);
								fields[i++] = new ListGridField("nom_periodo", "Periodo", 400);												
																
								compHolder = new DetailHolder(
										VigPerDS.getInstance(),
										null, 
										fields);										
								
								compHolder.setCriteria(fConsulta.getValuesAsCriteria());
								
								compHolder.setDetFields(new String[][] { new String[]{"Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString()},									
										new String[]{"Periodo Inicial", cbPerIni.getDisplayValue().toString(), "Periodo Final", cbPerFin.getDisplayValue().toString()},
										new String[]{"Centro de operaci\u00f3n", cbCenOp.getDisplayValue().toString()}
								});
											
								DetailHolder docuHolder = null;
								int i1 = 0;
								ListGridField[] fields1 = new ListGridField[10];
								fields1[i1++] = new ListGridField("cuenta", "Cuenta", 50);
								fields1[i1++] = new ListGridField("cod_aux", "Cod. Aux", 40);
								fields1[i1++] = new ListGridField("nitocc", "Id. Ter", 50);
								fields1[i1++] = new ListGridField("nom_corto","Tip.Com.",40);							
								fields1[i1++] = new ListGridField("nombre_cuenta","Nombre",100);
								fields1[i1++] = new ListGridField("fecha_cad","FechaCAD",60);
								fields1[i1++] = new ListGridField("id_documento","Sec.",30);
								fields1[i1++] = new ListGridField("descr_mto","Descripci\u00f3n", 130);
								fields1[i1] = new ListGridField("debito", "D\u00e9bito", 91);
								fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
								i1++;
								fields1[i1] = new ListGridField("credito", "Cr\u00e9dito", 91);
								fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
								i1++;
								
								docuHolder = new DetailHolder(LibroAuxAllDS.getInstance(), 
										SumLibroAuxDS.getInstance(),  fields1);
							
								Collection<String> docuQueryFields = new ArrayList<String>();
								docuQueryFields.add("vig_perIni");
								docuQueryFields.add("vig_perFin");
								docuQueryFields.add("vig_ini");
								docuQueryFields.add("vig_fin");
								docuQueryFields.add("per_ini");
								docuQueryFields.add("per_fin");
								docuQueryFields.add("id_vigencia");						
								docuQueryFields.add("id_cen_op");
								docuQueryFields.add("id_periodo_contable");
								docuQueryFields.add("subc_ini");
								docuQueryFields.add("subc_fin");
								docuQueryFields.add("cod_aux");
								docuQueryFields.add("id_mae_ter");
								docuQueryFields.add("id_auxiliar");
								docuQueryFields.add("nitocc");
								docuQueryFields.add("id_cad");
								docuQueryFields.add("id_clase_cuenta_ini");
								docuQueryFields.add("id_clase_cuenta_fin");								
								docuQueryFields.add("id_grupo_cuenta_ini");
								docuQueryFields.add("id_grupo_cuenta_fin");
								docuQueryFields.add("id_cuenta_mayor_ini");
								docuQueryFields.add("id_cuenta_mayor_fin");
								docuQueryFields.add("id_catalogo_ini");
								docuQueryFields.add("id_catalogo_fin");
								docuQueryFields.add("id_clase_cuenta");
								docuQueryFields.add("id_grupo_cuenta");
								docuQueryFields.add("id_cuenta_mayor");
								docuQueryFields.add("id_catalogo");
								docuQueryFields.add("id_cia");
								compHolder.setChild(docuQueryFields, docuHolder);
													
								DetailWindowVisualizer win = new DetailWindowVisualizer("Libro de auxiliares", 170, compHolder);
								layout.addChild(win);	
							}					
							// After the loop, per_ini and per_fin on the form are overwritten with
							// the parsed integer periods.
							fConsulta.setValue("per_ini", perIni);
							fConsulta.setValue("per_fin", perFin);															
						}
					}
				});	
				
				
				// This PDF button delegates to jasper instead of composing a URL. jasper was built
				// with fConsulta, so the values written in this click are on the form it holds
				// when buttonFormat runs.
				IButton pdfButton = new IButton("PDF");
				pdfButton.setIcon("silk/pdf.jpg");
				pdfButton.addClickHandler(
						new com.smartgwt.client.widgets.events.ClickHandler() {
							
							@Override
							public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){
								cbVigIni.validate();
								cbPerIni.validate();
								cbVigFin.validate();
								cbPerFin.validate();
								cbCenOp.validate();
								// Same gate as the summary: an empty year or period ends the click
								// before showId or any report call.
								if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
								
								// showId and the setValue calls below fill fConsulta before
								// buttonFormat runs. That way the report started from this click
								// uses the range and account levels chosen now, not those from an
								// earlier click.
								showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
								
								
								String vigIni = cbVigIni.getValue().toString();
								String vigFin =cbVigFin.getValue().toString();			
							
								
								String perIni;
								perIni = cbPerIni.getValue().toString();
								String perFin;
								perFin = cbPerFin.getValue().toString();
								
								if (perIni.length()==1){
									perIni = "0"+perIni;
								}
								if (perFin.length()==1){
									perFin = "0"+perFin;
								}
								
								fConsulta.setValue("vig_perIni", vigIni + perIni);
								fConsulta.setValue("vig_perFin", vigFin + perFin);
								// Parsing comes after the keys are written. A
								// NumberFormatException here therefore leaves the new keys on the
								// form but starts no report.
								int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
								int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
								int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
								int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
								if (vig_Ini == vig_Fin){
									fConsulta.setValue("id_vigencia", vigIni);
									if (per_Ini<=per_Fin){		
										// The argument to buttonFormat picks the output. "PDF" and
										// "XLS" give files, and "JRPRINT" is used for the
										// on-screen viewer.
										jasper.buttonFormat("PDF");
									}else{
										SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
									}
								}
								if (vig_Ini > vig_Fin){
									SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
				    	
								}
								// Across different years there is no period order check, and the
								// report call is made directly.
								if (vig_Ini < vig_Fin){
									// Clearing removes any year left by an earlier same-year
									// click, so a cross-year report gets no single year. The
									// summary handler does not clear it.
									fConsulta.clearValue("id_vigencia");
									jasper.buttonFormat("PDF");
								}
																
							}
						
						});

				// Has the same checks and form writes as the PDF button. Only the format passed to
				// jasper differs: XLS.
				IButton excelButton = new IButton("Excel");
				excelButton.setIcon("silk/excel.png");
				excelButton.addClickHandler(
						new com.smartgwt.client.widgets.events.ClickHandler() {
							
							@Override
							public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){
								cbVigIni.validate();
								cbPerIni.validate();
								cbVigFin.validate();
								cbPerFin.validate();
								cbCenOp.validate();
								if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
								
								showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
								
								
								String vigIni = cbVigIni.getValue().toString();
								String vigFin =cbVigFin.getValue().toString();			
							
								
								String perIni;
								perIni = cbPerIni.getValue().toString();
								String perFin;
								perFin = cbPerFin.getValue().toString();
								
								if (perIni.length()==1){
									perIni = "0"+perIni;
								}
								if (perFin.length()==1){
									perFin = "0"+perFin;
								}
								
								fConsulta.setValue("vig_perIni", vigIni + perIni);
								fConsulta.setValue("vig_perFin", vigFin + perFin);
								int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
								int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
								int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
								int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
								if (vig_Ini == vig_Fin){
									fConsulta.setValue("id_vigencia", vigIni);
									if (per_Ini<=per_Fin){		
										jasper.buttonFormat("XLS");
									}else{
										SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
									}
								}
								if (vig_Ini > vig_Fin){
									SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
				    	
								}
								if (vig_Ini < vig_Fin){
									fConsulta.clearValue("id_vigencia");
									jasper.buttonFormat("XLS");
								}															
							}
						
						});
				
				// Has the same flow as the PDF button, with JRPRINT passed to jasper for the
				// on-screen viewer. This button has no icon.
				IButton jasperButton = new IButton("Ver en visor"); 
				jasperButton.addClickHandler(
						new com.smartgwt.client.widgets.events.ClickHandler() {
							
							@Override
							public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){
								cbVigIni.validate();
								cbPerIni.validate();
								cbVigFin.validate();
								cbPerFin.validate();
								cbCenOp.validate();
								if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
								
								showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
								
								
								String vigIni = cbVigIni.getValue().toString();
								String vigFin =cbVigFin.getValue().toString();			
							
								
								String perIni;
								perIni = cbPerIni.getValue().toString();
								String perFin;
								perFin = cbPerFin.getValue().toString();
								
								if (perIni.length()==1){
									perIni = "0"+perIni;
								}
								if (perFin.length()==1){
									perFin = "0"+perFin;
								}
								
								fConsulta.setValue("vig_perIni", vigIni + perIni);
								fConsulta.setValue("vig_perFin", vigFin + perFin);
								int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
								int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
								int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
								int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
								if (vig_Ini == vig_Fin){
									fConsulta.setValue("id_vigencia", vigIni);
									if (per_Ini<=per_Fin){		
										jasper.buttonFormat("JRPRINT");		
									}else{
										SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
									}
								}
								if (vig_Ini > vig_Fin){
									SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
				    	
								}
								if (vig_Ini < vig_Fin){
									fConsulta.clearValue("id_vigencia");
									jasper.buttonFormat("JRPRINT");	
								}															
							}
						
						});
				
				// The fifth and last button of the row. Its checks and form writes match the PDF
				// button. It differs only in calling jasper_trabajo.
				IButton excelTrabajoButton = new IButton("Excel Trab.");
				excelTrabajoButton.setIcon("silk/excel.png");
				excelTrabajoButton.addClickHandler(
						new com.smartgwt.client.widgets.events.ClickHandler() {
							
							@Override
							public void onClick(com.smartgwt.client.widgets.events.ClickEvent event){
								cbVigIni.validate();
								cbPerIni.validate();
								cbVigFin.validate();
								cbPerFin.validate();
								cbCenOp.validate();
								if (cbVigIni.getValue() == null || cbPerIni.getValue() == null || cbVigFin.getValue() == null || cbPerFin.getValue() == null) return;
								
								showId(cbPerIni,cbPerFin,cbsubcuentini,cbsubcuentfin, fConsulta);
								
								
								String vigIni = cbVigIni.getValue().toString();
								String vigFin =cbVigFin.getValue().toString();			
							
								
								String perIni;
								perIni = cbPerIni.getValue().toString();
								String perFin;
								perFin = cbPerFin.getValue().toString();
								
								if (perIni.length()==1){
									perIni = "0"+perIni;
								}
								if (perFin.length()==1){
									perFin = "0"+perFin;
								}
								
								fConsulta.setValue("vig_perIni", vigIni + perIni);
								fConsulta.setValue("vig_perFin", vigFin + perFin);
								int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
								int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
								int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
								int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());
								if (vig_Ini == vig_Fin){
									fConsulta.setValue("id_vigencia", vigIni);
									if (per_Ini<=per_Fin){		
										// "Excel Trab." goes through jasper_trabajo, the
										// qaux_mov_all_tr report. The PDF, Excel and viewer
										// buttons all use jasper.
										jasper_trabajo.buttonFormat("XLS");
									}else{
										SC.say("El per\u00edodo inicial debe ser menor o igual al per\u00edodo final");		
									}
								}
								if (vig_Ini > vig_Fin){
									SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
				    	
								}
								if (vig_Ini < vig_Fin){
									fConsulta.clearValue("id_vigencia");
									jasper_trabajo.buttonFormat("XLS");
								}															
							}
						
						});
				
		
		// These buttons appear left to right in this order on the button row, beneath the filter
		// form.
		buttonLayout.addMember(resumido);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		buttonLayout.addMember(excelTrabajoButton);
		// The button row is added after the form, so it sits beneath it in this vertical layout.
		layout.addMember(buttonLayout);
	}
	
	
	/**
	 * Loads the starting year, period and operations centre from ServicesPropertiesHandler into
	 * the fields that the constructor reads.
	 */
	public void initDefault(){
		// Each value is read from the ServicesPropertiesHandler singleton when the screen is
		// built. The constructor treats -1 in any of these as no stored value.
		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		this.vigIni = ServicesPropertiesHandler.getInstance().getVigIni();
		this.vigFin= ServicesPropertiesHandler.getInstance().getVigFin();
		this.perIni = ServicesPropertiesHandler.getInstance().getPerIni();
		this.perFin = ServicesPropertiesHandler.getInstance().getPerFin();
	}
	
	/**
	 * Enables or disables cbAuxiliar from the current subaccount range. It runs whenever either
	 * end of the range changes.
	 */
	private void activeAux(ComboBoxItem cbsubcuentini,
			ComboBoxItem cbsubcuentfin, FormItem cbAuxiliar, DynamicForm fConsulta) {
		
		// The auxiliary selector is usable only when both subaccount codes are set, are exactly 6
		// characters long and are equal, so the range is a single subaccount. Any other
		// combination disables it again.
		if (cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
			// getValueAsString is measured for both ends. "110505" on both enables the selector,
			// while a 4-character code such as "1105" on either end disables it.
			if (cbsubcuentini.getValueAsString().length() == 6 && cbsubcuentfin.getValueAsString().length() == 6){
				// The raw values are compared with equals, so a range from "110505" to "110510"
				// keeps cbAuxiliar disabled even though both codes have 6 characters.
				if (cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())){
					cbAuxiliar.setDisabled(false);
				}else cbAuxiliar.setDisabled(true);	
			}else cbAuxiliar.setDisabled(true);
		}else cbAuxiliar.setDisabled(true);
	}
	
	
	/**
	 * Copies attributes of the selected period and subaccount records into form values. Period
	 * names are written only when the record has id_periodo_contable and are never cleared, so a
	 * name from an earlier pick can remain. Each account-level value is cleared when it is absent,
	 * so no level left over from a previous subaccount goes out with the next request.
	 */
	public void showId(FormItem cbPerIni, FormItem cbPerFin,
			  ComboBoxItem cbsubcuentini,
		      ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {
		
		// validate() runs first, and && stops at the first false, so getSelectedRecord is not read
		// from an item that fails validation. A missing record or a missing id_periodo_contable
		// leaves nom_periodo_ini unchanged.
		if (cbPerIni.validate() && (cbPerIni.getSelectedRecord() != null)
				&& (cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null)) {
			fConsulta.setValue("nom_periodo_ini", cbPerIni.getSelectedRecord()
					.getAttribute("nom_periodo"));
		}
		// Same rule for the end period, writing nom_periodo_fin. These two names are not passed to
		// the JasperButtons in the detail list, and this screen never clears them.
		if (cbPerFin.validate() && (cbPerFin.getSelectedRecord() != null)
				&& (cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable") != null)) {
			fConsulta.setValue("nom_periodo_fin", cbPerFin.getSelectedRecord()
					.getAttribute("nom_periodo"));

		}
		// Each level is handled on its own. A record with id_clase_cuenta but no id_grupo_cuenta
		// sets the first value and clears the second.
		if (cbsubcuentini.validate() && (cbsubcuentini.getSelectedRecord() != null)
			&& (cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null)) {
			// The class level of the start record is set when present. Otherwise the else clears
			// it, for example after the start subaccount combo has been emptied.
			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_ini");
		}
		// Same set-or-clear step for the end record. The _ini and _fin values are independent, so
		// one can be set while the other is cleared.
		if (cbsubcuentfin.validate() && (cbsubcuentfin.getSelectedRecord() != null)
			&& (cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null)) {
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_fin");
		}
		// The group level is copied separately for each end. The same-year summary URL adds its
		// pair only when both records have it, but this form value is set or cleared for each end
		// on its own.
		if (cbsubcuentini.validate() && (cbsubcuentini.getSelectedRecord() != null)
			&& (cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null)) {
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_ini");
		}
		if (cbsubcuentfin.validate() && (cbsubcuentfin.getSelectedRecord() != null)
			&& (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null)) {
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}
		// The major-account level follows the same set-or-clear rule. When the start combo has no
		// selected record, all four _ini level values end up cleared.
		if (cbsubcuentini.validate() && (cbsubcuentini.getSelectedRecord() != null)
			&& (cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null)) {
			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_ini");
		}
		if (cbsubcuentfin.validate() && (cbsubcuentfin.getSelectedRecord() != null)
			&& (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null)) {
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}
		// Last level. validate() is called again for every level, eight times across both
		// subaccounts per showId call, and each call can mark the item on screen.
		if (cbsubcuentini.validate() && (cbsubcuentini.getSelectedRecord() != null)
			&& (cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null)) {
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_ini");
		}
		if (cbsubcuentfin.validate() && (cbsubcuentfin.getSelectedRecord() != null)
			&& (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null)) {
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_fin");
		}
		
				
	}
	
}
