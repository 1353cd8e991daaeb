/*
 * Builds the filter screen for the auxiliary-analysis summary. It has a grouped form of vigencia,
 * period, centro de operación, subcuenta, auxiliar and tercero selectors, plus four buttons.
 * initDefault fills the int fields before the constructor seeds the selectors from them. Before
 * acting, each button handler calls showId to copy ids from the selected period and subcuenta
 * records into extra form values, then checks vigencias and periods. The export buttons hand the
 * form to one JasperButton in PDF, XLS or JRPRINT format. Filtrar builds ExpandedAuxDetailHolder
 * objects through crearCompHolder, crearMoviHolder and GeneracionMoviHolder and opens them in a
 * DetailWindowVisualizer added as a child of this layout.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCATAnalisisAuxiliarSaldosDS;
import net.oblabex.contab.client.ds.QCATAnalisisAuxiliarporAuxDS;
import net.oblabex.contab.client.mod.cc.CbAuxDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerDep;
import net.oblabex.contab.client.mod.cc.CbMaeTerVigPerDep;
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

public class ReAnalisisAuxiliar extends VLayout {
	/**
	 * Defaults loaded by initDefault; a value of -1 means no stored default, and the constructor
	 * then leaves the matching selector unset.
	 */
	private int idCenOp;


	/**
	 * The vigencia and period defaults follow the same -1 rule as idCenOp.
	 */
	private int vigIni;

	private int vigFin;

	private int perIni;

	private int perFin;

	public ReAnalisisAuxiliar() {
		final VLayout layout = this;
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni=new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin=new ComboBoxItem("di_fin", "Fecha final");
	    // Must run before the selectors are built, because the -1 checks below read the fields it
	    // fills.
	    initDefault();
		final FormItem cbVigIni = new CbVigIni();
		if (vigIni != -1) {
			cbVigIni.setValue(vigIni);
		}
		cbVigIni.setDefaultValue("2011");
		final FormItem cbVigFin = new CbVigFin();
		if (vigFin != -1) {
			cbVigFin.setValue(vigFin);
		}
	
		final FormItem cbPerIni = new CbPerIni();
		if (perIni != -1) {
			cbPerIni.setValue(perIni);
		}
		cbPerIni.setDefaultValue("1");
		final FormItem cbPerFin = new CbPerFin();
		if (perFin != -1) {
			cbPerFin.setValue(perFin);
		}

		// The dates are only filled when both cbVigIni and cbPerIni have a value, since
		// getValue().toString() is called on each.
		ChangedHandler fHandler = new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
			
			if (cbVigIni.getValue() == null || cbPerIni.getValue() == null) {
				return;
			}
			populateComboBoxDates(cbVigIni.getValue().toString(), cbPerIni.getValue().toString(), cbDiIni, cbDiFin);
			}
		};
		
		// Both start selectors share one handler, so changing either the start vigencia or the
		// start period recomputes the day lists.
		cbPerIni.addChangedHandler(fHandler);
		cbVigIni.addChangedHandler(fHandler);
		

		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}

		// Centro de operación spans all four columns of the form.
		cbCenOp.setColSpan(4);

		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
		// Built with references to the centro, start vigencia, start period and both subcuenta
		// items; unlike cbtercero below, it gets no end vigencia or end period.
		final FormItem cbMaeTer = new CbMaeTerVigPerDep(cbCenOp, cbVigIni,
				cbPerIni, cbsubcuentini, cbsubcuentfin);
		cbMaeTer.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Clicking the item clears its current value whenever its value field name is set,
				// so each click starts the choice over.
				if (!cbMaeTer.getValueField().isEmpty()) {
					cbMaeTer.clearValue();
				}
			}

		});

		final FormItem cbtercero = new CbMaeTerDep(cbCenOp, cbVigIni, cbVigFin,
				cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin);
		// The auxiliar selector also receives cbtercero; it starts disabled, and only activeAux
		// turns it on.
		final FormItem cbAuxiliar = new CbAuxDep(cbCenOp, cbVigIni, cbVigFin,
				cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, cbtercero);
		cbAuxiliar.setDisabled(true);

		// A change to either subcuenta re-runs activeAux, so the auxiliar item's enabled state
		// tracks the current pair.
		cbsubcuentini.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				activeAux(cbsubcuentini, cbsubcuentfin, cbAuxiliar);
			}
		});
		cbsubcuentfin.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				activeAux(cbsubcuentini, cbsubcuentfin, cbAuxiliar);
			}
		});

		// Of the dependent selectors, only cbAuxiliar and cbMaeTer are placed in the form; the
		// item order is the on-screen order.
		fConsulta.setItems(cbVigIni, cbPerIni, cbVigFin, cbPerFin, cbCenOp,
				cbsubcuentini, cbsubcuentfin,cbAuxiliar,
				cbMaeTer);
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		// Field names handed to JasperButton together with the form and the report name
		// res_anl_aux.
		Collection<String> detail = new ArrayList<String>();
		detail.add("vig_ini");
		detail.add("vig_fin");
		detail.add("per_ini");
		detail.add("per_fin");
		detail.add("id_cen_op");
		
		// Shared by all three export buttons, which differ only in the format string they pass to
		// buttonFormat.
		final JasperButton jasper=new JasperButton("res_anl_aux", fConsulta, detail);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Resumen análisis auxiliar</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);

		final ListGrid grid = new ListGrid();
		grid.setDataSource(QCATAnalisisAuxiliarporAuxDS.getInstance());
		IButton filtrar = new IButton("Filtrar");
		
		IButton pdfButton = new IButton("PDF");

		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// The results of these validate() calls are not checked. The export runs only when
				// centro de operación and both vigencias and periods are non-null.
				cbVigIni.validate();
    			cbPerIni.validate();
    			cbVigFin.validate();
    			cbPerFin.validate();
    			cbCenOp.validate();
				// showId runs before the null check, so the extra id values are refreshed even
				// when the export is then refused.
				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					// Periods are zero-padded to two digits so that vigencia and period join into
					// a fixed-width key; for example, vigencia 2011 and period 3 give 201103.
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}
					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}
					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);
					// The same values are parsed again as ints for the range checks; the padded
					// strings only feed the form.
					int vig_Ini = Integer.parseInt(cbVigIni.getValue()
							.toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue()
							.toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue()
							.toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue()
							.toString());

					// Within one vigencia, the periods must be in order, and id_vigencia is set.
					// Across vigencias, any periods pass. For 2011/5 to 2011/3 a message is shown;
					// for 2011/5 to 2012/3 the export runs.
					if (vig_Ini == vig_Fin) {
						fConsulta.setValue("id_vigencia", vigIni);
						if (per_Ini <= per_Fin) {
							jasper.buttonFormat("PDF");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					// Only this case shows the vigencia message; no export is started.
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if (vig_Ini < vig_Fin) {
						jasper.buttonFormat("PDF");
					}
				}
			}
		});

		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Same steps as the PDF handler, ending in the XLS format.
				cbVigIni.validate();
    			cbPerIni.validate();
    			cbVigFin.validate();
    			cbPerFin.validate();
    			cbCenOp.validate();
				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}
					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}
					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);
					int vig_Ini = Integer.parseInt(cbVigIni.getValue()
							.toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue()
							.toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue()
							.toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue()
							.toString());

					if (vig_Ini == vig_Fin) {
						fConsulta.setValue("id_vigencia", vigIni);
						if (per_Ini <= per_Fin) {
							jasper.buttonFormat("XLS");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if (vig_Ini < vig_Fin) {
						jasper.buttonFormat("XLS");
					}
				}
			}
		});

		IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Same steps as the PDF handler, ending in the JRPRINT format for the viewer.
				cbVigIni.validate();
    			cbPerIni.validate();
    			cbVigFin.validate();
    			cbPerFin.validate();
    			cbCenOp.validate();
				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString();
					String vigFin = cbVigFin.getValue().toString();
					String perIni = cbPerIni.getValue().toString();
					String perFin = cbPerFin.getValue().toString();
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}
					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}
					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);
					int vig_Ini = Integer.parseInt(cbVigIni.getValue()
							.toString());
					int vig_Fin = Integer.parseInt(cbVigFin.getValue()
							.toString());
					int per_Ini = Integer.parseInt(cbPerIni.getValue()
							.toString());
					int per_Fin = Integer.parseInt(cbPerFin.getValue()
							.toString());

					if (vig_Ini == vig_Fin) {
						fConsulta.setValue("id_vigencia", vigIni);
						if (per_Ini <= per_Fin) {
							jasper.buttonFormat("JRPRINT");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if (vig_Ini < vig_Fin) {
						jasper.buttonFormat("JRPRINT");
					}
				}
			}

		});

		filtrar.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					
					@Override
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						 // Unlike the exports, Filtrar also checks the subcuenta range through
						 // validacionCuentas, and it opens a window instead of calling the report.
						 cbVigIni.validate();
		            	    cbPerIni.validate();
		            	    cbVigFin.validate();
		            	    cbPerFin.validate();
		            	    cbCenOp.validate();
		            	    showId(cbPerIni, cbPerFin, cbsubcuentini,
									cbsubcuentfin, fConsulta);
		            	    if(cbCenOp.getValue()!=null && cbVigIni.getValue()!=null
		            	    		&& cbVigFin.getValue()!=null && cbPerIni.getValue()!=null
		            	    		&& cbPerFin.getValue()!=null){
		            	    String vigIni=cbVigIni.getValue().toString();
		            	    String vigFin=cbVigFin.getValue().toString();
		            	    String perIni=cbPerIni.getValue().toString();
		            	    String perFin=cbPerFin.getValue().toString();
		            	    if(perIni.length()==1){
		            	    	perIni="0"+perIni;
		            	    }
		            	    if(perFin.length()==1){
		            	    	perFin="0"+perFin;
		            	    }
		            	    fConsulta.setValue("vig_perIni", vigIni+perIni);
		            	    fConsulta.setValue("vig_perFin", vigFin+perFin);
		            	   
		            		int vig_Ini=Integer.parseInt(cbVigIni.getValue().toString());
		            		int vig_Fin=Integer.parseInt(cbVigFin.getValue().toString());
		            		int per_Ini=Integer.parseInt(cbPerIni.getValue().toString());
		            		int per_Fin=Integer.parseInt(cbPerFin.getValue().toString());
		            		// validacionCuentas shows its own message when it fails, so a false
		            		// result ends the click with that message only.
		            		boolean valid = validacionCuentas(cbsubcuentini,
									cbsubcuentfin);
		            		
		            			if(vig_Ini==vig_Fin && valid){
		            		if(per_Ini<=per_Fin){
		            			// compHolder drives the summary window; crearMoviHolder attaches a
		            			// saldos child holder to it through setChild.
		            			DetailHolder compHolder = crearCompHolder(cbVigIni, cbVigFin, cbPerIni, cbPerFin, cbCenOp, fConsulta);
		            			  DetailHolder moviHolder=crearMoviHolder(compHolder);
		            			  
		            			  DetailWindowVisualizer win = null;
		            			  // A single subcuenta with auxiliar and tercero shows the documents; otherwise the summary
		            			  if (cbsubcuentini.validate()
										&& cbsubcuentini.getValue() != null
										&& cbsubcuentfin.validate()
										&& cbsubcuentfin.getValue() != null
										&& cbsubcuentini
												.getValue()
												.equals(cbsubcuentfin.getValue())
										&& cbsubcuentini.getValueAsString()
												.length() == 6
										&& cbAuxiliar.validate()
										&& cbAuxiliar.getValue() != null
										&& cbMaeTer.validate()
										&& cbMaeTer.getValue() != null) {
									// GeneracionMoviHolder returns a new holder over the saldos
									// data source. The holder linked to compHolder through
									// setChild in crearMoviHolder is a different object from the
									// one shown in this window.
									moviHolder = GeneracionMoviHolder(
											moviHolder, cbAuxiliar,
											cbVigIni, cbVigFin,
											cbPerIni, cbPerFin, cbCenOp,
											cbsubcuentini,
											cbsubcuentfin, cbMaeTer,
											fConsulta);
									win = new DetailWindowVisualizer(
											"Documentos", 200,
											moviHolder);
								} else {
									win = new DetailWindowVisualizer(
											"Resumen análisis auxiliar", 200,
											compHolder);
								}

							if (win != null) {
								layout.addChild(win);
							}
		            	    
		            		}else{
		            			SC.say("El período inicial debe ser menor o igual al período final");
		            		}
		            		}
		            		// This message does not depend on the subcuenta check.
		            		if(vig_Ini>vig_Fin){
		            			SC.say("Por favor revise los campos de Vigencia y/o subcuenta. El campo incial debe ser menor al campo final");
		            		}
		            		// Across vigencias, the period order is not checked; the window is
		            		// then chosen by the same test as in the single-vigencia branch.
		            		if (vig_Ini < vig_Fin && valid) {

		        				DetailHolder compHolder = crearCompHolder(
		        						cbVigIni, cbVigFin, cbPerIni, cbPerFin,
		        						cbCenOp, fConsulta);

		        				DetailHolder moviHolder = crearMoviHolder(compHolder);

		        				DetailWindowVisualizer win = null;
		        				// Same single-subcuenta test as above: equal six-character
		        				// subcuentas plus an auxiliar and a tercero select the Documentos
		        				// window.
		        				if (cbsubcuentini.validate()
		        						&& cbsubcuentini.getValue() != null
		        						&& cbsubcuentfin.validate()
		        						&& cbsubcuentfin.getValue() != null
		        						&& cbsubcuentini
		        								.getValue()
		        								.equals(cbsubcuentfin.getValue())
		        						&& cbsubcuentini.getValueAsString().length() == 6
		        						&& cbAuxiliar.validate()
		        						&& cbAuxiliar.getValue() != null
		        						&& cbMaeTer.validate()
		        						&& cbMaeTer.getValue() != null) {
		        					moviHolder = GeneracionMoviHolder(
		        							moviHolder, cbAuxiliar,
		        							cbVigIni, cbVigFin,
		        							cbPerIni, cbPerFin,
		        							cbCenOp, cbsubcuentini,
		        							cbsubcuentfin, cbMaeTer,
		        							fConsulta);
		        					win = new DetailWindowVisualizer(
		        							"Documentos",
		        							200, moviHolder);
		        				} else {
		        					win = new DetailWindowVisualizer(
		        							"Resumen análisis auxiliar", 200,
		        							compHolder);
		        				}

		        				if (win != null) {
			        				layout.addChild(win);
			        			}


		        		}
		            		
		            	    }
		            	    
				}
				});
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);

		// The button row goes below the title and the form, following the addMember order.
		layout.addMember(buttonLayout);

	}
	
	/**
	 * Builds a fresh holder over the saldos data source; the moviHolder argument is replaced, not
	 * extended. Its header rows are label/value pairs: vigencias, periods, centro, subcuentas,
	 * then one row for auxiliar and/or tercero when set. Callers must ensure that vigencias,
	 * periods, centro and both subcuentas are non-null, because toString or getDisplayValue is
	 * called on them.
	 */
	private DetailHolder GeneracionMoviHolder(DetailHolder moviHolder,
			final FormItem cbAuxiliar, final FormItem cbVigIni,
			final FormItem cbVigFin, final FormItem cbPerIni,
			final FormItem cbPerFin, final FormItem cbCenOp,
			final ComboBoxItem cbsubcuentini, final ComboBoxItem cbsubcuentfin,
			final FormItem cbMaeTer, final DynamicForm fConsulta) {
		int i = 0;
		// Six columns, and the three money columns share the MoneyFormatter instance. i advances
		// only after the formatter is set, so the constructor and setCellFormatter calls hit the
		// same slot.
		com.smartgwt.client.widgets.grid.ListGridField[] fields = new com.smartgwt.client.widgets.grid.ListGridField[6];
		fields[i++] = new ListGridField("id_vigencia", "Vigencia", 60);
		fields[i++] = new ListGridField("nom_periodo", "Periodo", 70);
		fields[i++] = new ListGridField("tipo_saldo", "Tipo Saldo", 150);
		fields[i] = new ListGridField("debito", "Débito", 160);
		fields[i++].setCellFormatter(MoneyFormatter
				.getInstance());
		fields[i] = new ListGridField("credito", "Crédito", 160);
		fields[i++].setCellFormatter(MoneyFormatter
				.getInstance());
		fields[i] = new ListGridField("saldo", "Saldo", 160);
		fields[i++].setCellFormatter(MoneyFormatter
				.getInstance());
	
		moviHolder = new ExpandedAuxDetailHolder(QCATAnalisisAuxiliarSaldosDS.getInstance(),
				null, fields);
	

		// Room for at most five header rows, with w counting the rows actually filled. The inner
		// size 1 does not matter, since each row is replaced by a new array.
		String[][] array = new String[5][1];
		int n = 0;
		int w = 0;
		array[n++] = new String[] { "Vigencia Inicial",
				cbVigIni.getValue().toString(), "Vigencia Final",
				cbVigFin.getValue().toString() };
		w++;
		array[n++] = new String[] { "Periodo Inicial",
				cbPerIni.getDisplayValue().toString(), "Periodo Final",
				cbPerFin.getDisplayValue().toString() };
		w++;
		array[n++] = new String[] { "Centro de operación",
				cbCenOp.getDisplayValue().toString() };
		w++;
		array[n++] = new String[] { "Subcuenta Incial",
				cbsubcuentini.getValue().toString(), "Subcuenta Final",
				cbsubcuentfin.getValue().toString() };
		w++;
		// The fifth row holds auxiliar and tercero together when both are set, otherwise whichever
		// one is set, and is absent when neither is.
		if (cbAuxiliar.validate() && cbAuxiliar.getValue() != null) {
			if (cbMaeTer.validate() && cbMaeTer.getValue() != null) {
				array[n++] = new String[] { "Auxiliar",
						cbAuxiliar.getDisplayValue().toString(), "Tercero",
						cbMaeTer.getDisplayValue().toString() };
				w++;
			}

			else {
				array[n++] = new String[] { "Auxiliar",
						cbAuxiliar.getDisplayValue().toString() };
				w++;
			}
		} else if (cbMaeTer.validate() && cbMaeTer.getValue() != null) {

			array[n++] = new String[] { "Tercero",
					cbMaeTer.getDisplayValue().toString() };
			w++;
		}
		// Copies only the filled rows so that no null row reaches setDetFields; for example, with
		// neither auxiliar nor tercero set, w is 4 and the fifth slot is dropped.
		String arreglo[][] = new String[w][1];
		for (int j = 0; j < w; j++) {
			arreglo[j] = array[j];
		}
		moviHolder.setDetFields(arreglo);
		// Criteria come from all current form values, including the ids stored by showId and the
		// vig_per keys.
		moviHolder.setCriteria(fConsulta.getValuesAsCriteria());
	
		return moviHolder;
	}


	/**
	 * Builds the summary holder over the por-auxiliar data source, with a 1-pixel boton column
	 * followed by cuenta, auxiliar, tercero and account-name columns, and a fixed three-row
	 * header. Vigencias, periods and centro must be non-null; Filtrar checks this before calling.
	 */
	private DetailHolder crearCompHolder(final FormItem cbVigIni,
			final FormItem cbVigFin, final FormItem cbPerIni,
			final FormItem cbPerFin, final FormItem cbCenOp,
			final DynamicForm fConsulta) {
		DetailHolder compHolder = null;
		int i = 0;
		com.smartgwt.client.widgets.grid.ListGridField[] fields = new com.smartgwt.client.widgets.grid.ListGridField[5];
		fields[i++] = new ListGridField("boton", "boton", 1);
		fields[i++] = new ListGridField("cuenta", "Cuenta", 80);

		fields[i++] = new ListGridField("auxiliar", "Auxiliar", 80);
		fields[i++] = new ListGridField("tercero", "Tercero", 120);

		fields[i++] = new ListGridField("nombre_cuenta", "Nombre Cuenta", 440);

		compHolder = new ExpandedAuxDetailHolder(QCATAnalisisAuxiliarporAuxDS.getInstance(),
				null, fields);

		
		compHolder.setDetFields(new String[][] {
				{ "Vigencia Inicial", cbVigIni.getValue().toString(),
						"Vigencia Final", cbVigFin.getValue().toString() },
				{ "Periodo Inicial", cbPerIni.getDisplayValue().toString(),
						"Periodo Final", cbPerFin.getDisplayValue().toString() },
				{ "Centro de operación", cbCenOp.getDisplayValue().toString() } });

		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// Only the cuenta column is passed to setUniqueBoldCells.
		compHolder.setUniqueBoldCells(new String[] { "cuenta" });

		return compHolder;
	}



/**
 * Builds the saldos holder that is registered as compHolder's child. Its columns match
 * GeneracionMoviHolder's but are narrower, and it gets no header rows or criteria of its own.
 */
private DetailHolder crearMoviHolder(DetailHolder compHolder) {
	DetailHolder moviHolder = null;
	int i = 0;
	com.smartgwt.client.widgets.grid.ListGridField[] fields = new com.smartgwt.client.widgets.grid.ListGridField[6];
	fields[i++] = new ListGridField("id_vigencia", "Vigencia", 50);
	fields[i++] = new ListGridField("nom_periodo", "Periodo", 50);
	fields[i++] = new ListGridField("tipo_saldo", "Tipo Saldo", 132);
	fields[i] = new ListGridField("debito", "Débito", 150);
	fields[i++].setCellFormatter(MoneyFormatter
			.getInstance());
	fields[i] = new ListGridField("credito", "Crédito", 150);
	fields[i++].setCellFormatter(MoneyFormatter
			.getInstance());
	fields[i] = new ListGridField("saldo", "Saldo", 150);
	fields[i++].setCellFormatter(MoneyFormatter
			.getInstance());


	moviHolder = new ExpandedAuxDetailHolder(QCATAnalisisAuxiliarSaldosDS.getInstance(),
			null, fields);

	// Field names passed to setChild along with the child holder: the combined vig_per keys, the
	// vigencia and period values, the account-hierarchy ids, id_cen_op, id_auxiliar, id_mae_ter
	// and id_cia.
	Collection<String> moviQueryFields = new ArrayList<String>();


	moviQueryFields.add("vig_perIni");
	moviQueryFields.add("vig_perFin");
	moviQueryFields.add("vig_ini");
	moviQueryFields.add("per_ini");
	moviQueryFields.add("vig_fin");
	moviQueryFields.add("per_fin");
	moviQueryFields.add("id_clase_cuenta");
	moviQueryFields.add("id_grupo_cuenta");
	moviQueryFields.add("id_cuenta_mayor");
	moviQueryFields.add("id_catalogo");
	moviQueryFields.add("id_cen_op");	
	moviQueryFields.add("id_auxiliar");
	moviQueryFields.add("id_mae_ter");
	moviQueryFields.add("id_cia");
	compHolder.setChild(moviQueryFields, moviHolder);
	// The three money columns are handed to setNegativeRedCells.
	moviHolder
			.setNegativeRedCells(new String[] { "debito", "credito", "saldo" });


	return moviHolder;
}
/**
 * Returns true when either subcuenta is empty, since no range is then given. Otherwise both are
 * parsed as ints and must be in order: 110505 to 110510 passes, 110510 to 110505 shows a message
 * and fails, and a non-numeric value shows the other message and fails.
 */
private boolean validacionCuentas(ComboBoxItem cbsubcuentini,
		ComboBoxItem cbsubcuentfin) {
	boolean valid = false;
	if (cbsubcuentini.getValue() != null
			&& cbsubcuentfin.getValue() != null) {

		try {
			int ini = Integer.parseInt(cbsubcuentini.getValue()
					.toString());
			int fin = Integer.parseInt(cbsubcuentfin.getValue()
					.toString());
			if (ini <= fin) {

				valid = true;

			} else {
				SC.say("La subcuenta inicial debe ser menor a la subcuenta final");
				valid = false;
			}

		} catch (Exception e) {
			SC.say("Compruebe los campos de la subcuenta");
			valid = false;
		}

	} else{
		valid = true;
		}
	return valid;
}

/**
 * Fills both day combos with the day strings of the given month, selecting the first day in the
 * start combo and the last day in the end combo. With numdias 30, cbDiFin gets dias[29]. year and
 * month must be numeric strings for Integer.valueOf.
 */
private void populateComboBoxDates(String year,String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin){
	int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
	String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
	cbDiIni.setValueMap(dias);
	cbDiIni.setValue(dias[0]);
	
	cbDiFin.setValueMap(dias);
	cbDiFin.setValue(dias[numdias-1]);
	
}
/**
 * Reads the five defaults from the ServicesPropertiesHandler singleton; the constructor calls this
 * before building any selector.
 */
public void initDefault() {
	idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
	vigIni = ServicesPropertiesHandler.getInstance().getVigIni();
	vigFin = ServicesPropertiesHandler.getInstance().getVigFin();
	perIni = ServicesPropertiesHandler.getInstance().getPerIni();
	perFin = ServicesPropertiesHandler.getInstance().getPerFin();

}

/**
 * Enables the auxiliar selector only when both subcuentas are set, six characters long and equal,
 * e.g. 110505 and 110505. Any other pair disables it and clears its value, so an auxiliar chosen
 * for an earlier subcuenta does not stay in the form.
 */
private void activeAux(ComboBoxItem cbsubcuentini,
		ComboBoxItem cbsubcuentfin, final FormItem cbAuxiliar) {
	if (cbsubcuentini.getValue() != null
			&& cbsubcuentfin.getValue() != null
			&& cbsubcuentini.getValueAsString()
					.length() == 6
			&& cbsubcuentfin.getValueAsString()
					.length() == 6
			&& cbsubcuentini
					.getValue()
					.equals(cbsubcuentfin.getValue())) {
		cbAuxiliar.setDisabled(false);
	} else {
		cbAuxiliar.setDisabled(true);
		cbAuxiliar.clearValue();
	}
}



/**
 * Copies ids from the selected records into extra form values that become part of the query
 * criteria. Period names are set only when a record with id_periodo_contable is selected, and they
 * are never cleared here.
 */
public void showId(final FormItem cbPerIni, final FormItem cbPerFin,
		final ComboBoxItem cbsubcuentini, final ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {

	if (cbPerIni.validate() && cbPerIni.getSelectedRecord() != null
			&& cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null) {

		fConsulta.setValue("nom_periodo_ini",
				cbPerIni.getSelectedRecord().getAttribute(
						"nom_periodo"));
	}

	if (cbPerFin.validate() && cbPerFin.getSelectedRecord() != null
			&& cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable") != null) {

		fConsulta.setValue("nom_periodo_fin",
				cbPerFin.getSelectedRecord().getAttribute(
						"nom_periodo"));
	}

	// Each subcuenta id is stored with an _ini or _fin suffix when present and cleared otherwise,
	// so ids from an earlier selection do not remain in the criteria.
	if (cbsubcuentini.validate()
			&& cbsubcuentini.getSelectedRecord() != null
			&& cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {

		fConsulta.setValue(
				"id_clase_cuenta_ini",
				cbsubcuentini.getSelectedRecord().getAttribute(
						"id_clase_cuenta"));
	} else {
		fConsulta.clearValue("id_clase_cuenta_ini");
	}
	if (cbsubcuentfin.validate()
			&& cbsubcuentfin.getSelectedRecord() != null
			&& cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {

		fConsulta.setValue(
				"id_clase_cuenta_fin",
				cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_clase_cuenta"));
	} else {
		fConsulta.clearValue("id_clase_cuenta_fin");
	}

	if (cbsubcuentini.validate()
			&& cbsubcuentini.getSelectedRecord() != null
			&& cbsubcuentini.getSelectedRecord().getAttribute(
					"id_grupo_cuenta") != null) {

		fConsulta.setValue(
				"id_grupo_cuenta_ini",
				cbsubcuentini.getSelectedRecord().getAttribute(
						"id_grupo_cuenta"));
	} else {
		fConsulta.clearValue("id_grupo_cuenta_ini");
	}
	if (cbsubcuentfin.validate()
			&& cbsubcuentfin.getSelectedRecord() != null
			&& cbsubcuentfin.getSelectedRecord().getAttribute(
					"id_grupo_cuenta") != null) {

		fConsulta.setValue(
				"id_grupo_cuenta_fin",
				cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_grupo_cuenta"));
	} else {
		fConsulta.clearValue("id_grupo_cuenta_fin");
	}
	if (cbsubcuentini.validate()
			&& cbsubcuentini.getSelectedRecord() != null
			&& cbsubcuentini.getSelectedRecord().getAttribute(
					"id_cuenta_mayor") != null) {

		fConsulta.setValue(
				"id_cuenta_mayor_ini",
				cbsubcuentini.getSelectedRecord().getAttribute(
						"id_cuenta_mayor"));
	} else {
		fConsulta.clearValue("id_cuenta_mayor_ini");
	}
	if (cbsubcuentfin.validate()
			&& cbsubcuentfin.getSelectedRecord() != null
			&& cbsubcuentfin.getSelectedRecord().getAttribute(
					"id_cuenta_mayor") != null) {

		fConsulta.setValue(
				"id_cuenta_mayor_fin",
				cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_cuenta_mayor"));
	} else {
		fConsulta.clearValue("id_cuenta_mayor_fin");
	}

	// The id_catalogo pair follows the same set-or-clear rule as the other subcuenta ids.
	if (cbsubcuentini.validate()
			&& cbsubcuentini.getSelectedRecord() != null
			&& cbsubcuentini.getSelectedRecord().getAttribute(
					"id_catalogo") != null) {

		fConsulta.setValue("id_catalogo_ini",
				cbsubcuentini.getSelectedRecord().getAttribute(
						"id_catalogo"));
	} else {
		fConsulta.clearValue("id_catalogo_ini");
	}
	if (cbsubcuentfin.validate()
			&& cbsubcuentfin.getSelectedRecord() != null
			&& cbsubcuentfin.getSelectedRecord().getAttribute(
					"id_catalogo") != null) {

		fConsulta.setValue("id_catalogo_fin",
				cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_catalogo"));
	} else {
		fConsulta.clearValue("id_catalogo_fin");
	}
}
}
