/*
 * Builds a filter screen for an auxiliary and third-party analysis report: year and period range,
 * operating center, subaccount range, third party, auxiliary and a zero-balance checkbox, all in
 * one DynamicForm. Every button handler follows the same path. It validates the items and calls
 * showId to copy attributes of the selected records into extra form values. It then stops silently
 * if a required value is empty, pads periods to two digits and checks that the range runs forward.
 * Filtrar shows the report by URL in a draggable window, while the other bar buttons call a
 * JasperButton built over the form with an output format. initDefault must fill the fields before
 * the combos are created, because their starting values come from those fields.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.mod.cc.CbAuxDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerDep;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Vertical layout with three members in this order: a title label, the filter form, and a
 * horizontal bar of action buttons.
 */
public class ReAnalisisAuxiliarTercero extends VLayout {
	/**
	 * Starting values for the combos, copied from ServicesPropertiesHandler by initDefault. A
	 * value of -1 means no starting value, and the constructor then leaves that combo unset. They
	 * are read only while the form is built, so changing them later has no effect on the shown
	 * combos.
	 */
	private int idCenOp, vigIni, vigFin, perIni, perFin;

	/**
	 * Zero-balance option, named "valor_cero" in the form. It travels only inside fConsulta, which
	 * the JasperButton instances hold; none of the URLs built by the click handlers include it.
	 */
	private CheckboxItem cbCeros;
	/**
	 * Second report runner over the same form and detail fields as the local jasper, but for the
	 * report named "Libro_aux_ter_auxter_detallado". Only the "Excel Trab." button uses it.
	 */
	private JasperButton jasper_trabajo;

	/**
	 * Creates every item, wires the subaccount handlers and the button handlers, and adds the
	 * members. The items are final locals, so the anonymous handlers below read their current
	 * values at click time, not the values present at construction.
	 */
	public ReAnalisisAuxiliarTercero() {
		final VLayout layout = this;

		HLayout hlConf = new HLayout();
		hlConf.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();

		// Must run first: every -1 check below reads fields that are still 0 until this call sets
		// them.
		initDefault(); // Inicialización de variables globales con valores definidos

		final FormItem cbVigIni = new CbVigIni();
		if (vigIni != -1) {
			cbVigIni.setValue(vigIni);// el campo cbVigIni, se asigna el valor global vigIni.
		}
		// vigIni and perIni get these fallbacks of year "2011" and period "1"; vigFin and perFin
		// get none, so without global values they stay empty and block every button.
		cbVigIni.setDefaultValue("2011");

		final FormItem cbPerIni = new CbPerIni();
		if (perIni != -1) {
			cbPerIni.setValue(perIni);
		}
		cbPerIni.setDefaultValue("1");

		final FormItem cbVigFin = new CbVigFin();
		if (vigFin != -1) {
			cbVigFin.setValue(vigFin);
		}

		final FormItem cbPerFin = new CbPerFin();
		if (perFin != -1) {
			cbPerFin.setValue(perFin);
		}

		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}
		// With setNumCols(4) on the form, a span of 4 gives the operating center a row of its own.
		cbCenOp.setColSpan(4);

		// The two subaccount combos bound the account range; both must be set for any subaccount
		// filter to reach a URL.
		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
		// The third-party combo is built with references to the center, year, period and
		// subaccount items. The auxiliary combo below gets those same items plus the third-party
		// combo.
		final FormItem cbtercero = new CbMaeTerDep(cbCenOp, cbVigIni, cbVigFin,
				cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin);
		cbCenOp.setColSpan(4);
		final FormItem cbAuxiliar = new CbAuxDep(cbCenOp, cbVigIni, cbVigFin,
				cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, cbtercero);
		
		// Starts disabled; only activeAux, run from the two subaccount handlers, switches it on.
		cbAuxiliar.setDisabled(true);
		// Each change to either end of the range re-evaluates whether the auxiliary combo may be
		// used, so clearing one end disables it again.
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
		
		// Plain checkbox with no handler. Its value is read only through the form.
		cbCeros = new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("Generación de informe sin terceros con saldo cero");
		
		// Form field names shared by both JasperButton instances; the same collection object is
		// passed to each.
		Collection<String> detail = new ArrayList<String>();
						detail.add("vig_ini");
						detail.add("vig_fin");
						detail.add("per_ini");
						detail.add("per_fin");
						detail.add("id_cen_op");
		
		// Report runner for "Libro_aux_ter_auxter", used by the viewer, PDF and Excel buttons. It
		// holds fConsulta, so form values set by the handlers before calling buttonFormat are in
		// place when it runs.
		JasperButton jasper = new JasperButton(
				"Libro_aux_ter_auxter", fConsulta, detail);

		// setWrap(false) keeps the heading on one line; the height of 35 leaves room for the h2
		// markup.
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Análisis auxiliar y tercero</h2>");
		tit.setHeight(35);
		layout.addMember(tit);

		// Item order sets the layout. With 4 columns, each title and field pair fills two columns,
		// so two items sit on each row, except for the center, which spans a full row.
		fConsulta.setItems(cbVigIni, cbPerIni, cbVigFin, cbPerFin, cbCenOp,
				cbsubcuentini, cbsubcuentfin, cbtercero, cbAuxiliar, cbCeros);
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		layout.addMember(fConsulta);

		// Shows the report as HTML inside an in-app window instead of producing a file.
		IButton filtrar = new IButton("Filtrar", new ClickHandler() {// Funcion
			// de
			// filtrar

			public void onClick(ClickEvent event) {
				// The validate results are ignored; only the null checks below decide whether
				// anything happens.
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();

				// Runs before the null check, so the extra form values are refreshed on every
				// click, even when the click then does nothing.
				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

				// With no operating center, year or period the click does nothing, and no message
				// is shown.
				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					// These strings hide the fields of the same name, which are read only while
					// the form is built. The year and period combos are checked for null above.
					String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
							.getValue().toString(), perIni = cbPerIni.getValue()
							.toString(), perFin = cbPerFin.getValue().toString(); // Definición
																					// de
																					// variables
																					// locales
					if (perIni.length() == 1) {
						// Pads to two digits so that year and period join into a six-character
						// key: year 2011 with period 3 gives "201103", while period 12 gives
						// "201112".
						perIni = "0" + perIni;
					}

					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}

					// Stores the joined keys in the form so that a report runner reading fConsulta
					// sees them; the URL below appends them as well.
					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);

					// Parses the raw combo values, not the padded strings. A non-numeric value
					// throws NumberFormatException out of the handler before any window is opened.
					int vig_Ini = Integer
							.parseInt(cbVigIni.getValue().toString()), vig_Fin = Integer
							.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
							.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
							.parseInt(cbPerFin.getValue().toString());

					// Range rule: for the same year the periods must not go backwards, for example
					// 2011/5 to 2011/3 is refused. A later final year accepts any periods, so
					// 2011/12 to 2012/1 passes. An earlier final year is refused by the check
					// below.
					if (vig_Ini == vig_Fin) {
						if (per_Ini <= per_Fin) {
							// Pane size is fixed at 802 by 450 inside an 800 by 500 window.
							// ContentsType.PAGE loads the URL as a full page.
							HTMLPane htmlPane = new HTMLPane();
							htmlPane.setWidth(802);
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);
							// Extra parameter string from the global settings. It sits where the
							// CSV and PDF URLs put "?id_cia=1", so the "&type=html" that follows
							// is appended directly after it.
							String sf = ServicesPropertiesHandler
									.getInstance().getAdicionalesSF();

							// Base URL for the "lib_aux_tot/listopt" service. It sends the raw
							// year and period values, and it also sends the padded keys, for
							// example vig_perIni=201103.
							String url = ServicesPropertiesHandler.getInstance()
									.getServiceHtml_url()
									+ "lib_aux_tot/listopt"
									+ sf
									+ "&type=html"
									+ "&id_cen_op="
									+ cbCenOp.getValue()
									+ "&vig_ini="
									+ cbVigIni.getValue()
									+ "&per_ini="
									+ cbPerIni.getValue()
									+ "&vig_fin="
									+ cbVigFin.getValue()
									+ "&per_fin="
									+ cbPerFin.getValue()
									+ "&vig_perIni="
									+ vigIni + perIni + "&vig_perFin=" + vigFin
									+ perFin;

							// Subaccount parameters are added only when both ends are set. The
							// class identifier pair is always sent then, but the group, major
							// account and catalogue pairs each depend on the check that follows.
							if (cbsubcuentini.getValue() != null
									&& cbsubcuentfin.getValue() != null) {
								url += "&subc_ini=" + cbsubcuentini.getValue()
										+ "&subc_fin="
										+ cbsubcuentfin.getValue()
										+ "&id_clase_cuenta_ini="
										+ cbsubcuentini.getSelectedRecord()
												.getAttribute("id_clase_cuenta")
										+ "&id_clase_cuenta_fin="
										+ cbsubcuentfin.getSelectedRecord()
												.getAttribute("id_clase_cuenta");

								// The check reads only the end subaccount's record, yet the pair
								// it adds uses both records, so a start record without the
								// attribute adds the text null.
								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_grupo_cuenta") != null) {
									url += "&id_grupo_cuenta_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta")
											+ "&id_grupo_cuenta_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta");
								}

								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_cuenta_mayor") != null) {
									url += "&id_cuenta_mayor_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor")
											+ "&id_cuenta_mayor_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor");
								}

								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_catalogo") != null) {
									url += "&id_catalogo_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute("id_catalogo")
											+ "&id_catalogo_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute("id_catalogo");
								}
							}

							// Optional filters: a third party and an auxiliary are appended only
							// when chosen; the auxiliary can be chosen only while activeAux keeps
							// it enabled.
							if (cbtercero.getValue() != null) {
								url += "&id_mae_ter=" + cbtercero.getValue();
							}

							if (cbAuxiliar.getValue() != null) {
								url += "&id_auxiliar="
										+ cbAuxiliar.getValue();
							}

							// The window opens 300 pixels from the top and can be minimized, moved
							// and resized; each click opens a new window.
							htmlPane.setContentsURL(url);
							Window window = new Window();
							window.setTitle("Análisis auxiliar y tercero");
							window.setShowMinimizeButton(true);
							window.setCanDragReposition(true);
							window.setCanDragResize(true);
							window.setWidth(800);
							window.setHeight(500);
							window.setTop(300);
							window.addItem(htmlPane);
							window.draw();
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					// Independent of the branch above, so a year mismatch shows only this message
					// and no window.
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					// Same URL as the same-year case, except that here all four subaccount
					// attribute pairs are concatenated without checks, so any attribute missing
					// from a record is sent as the text null.
					if (vig_Ini < vig_Fin) {
						HTMLPane htmlPane = new HTMLPane();
						htmlPane.setWidth(802);
						htmlPane.setHeight(450);
						htmlPane.setCanDragReposition(true);
						htmlPane.setCanDragResize(true);
						htmlPane.setContentsType(ContentsType.PAGE);

						String sf = ServicesPropertiesHandler
								.getInstance().getAdicionalesSF();

						String url = ServicesPropertiesHandler.getInstance()
								.getServiceHtml_url()
								+ "lib_aux_tot/listopt"
								+ sf
								+ "&type=html"
								+ "&id_cen_op="
								+ cbCenOp.getValue()
								+ "&vig_ini="
								+ cbVigIni.getValue()
								+ "&per_ini="
								+ cbPerIni.getValue()
								+ "&vig_fin="
								+ cbVigFin.getValue()
								+ "&per_fin="
								+ cbPerFin.getValue()
								+ "&vig_perIni="
								+ vigIni
								+ perIni
								+ "&vig_perFin="
								+ vigFin
								+ perFin;

						if (cbsubcuentini.getValue() != null
								&& cbsubcuentfin.getValue() != null) {
							url += "&subc_ini=" + cbsubcuentini.getValue()
									+ "&subc_fin=" + cbsubcuentfin.getValue()
									+ "&id_clase_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_clase_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_grupo_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_grupo_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_cuenta_mayor_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_cuenta_mayor_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_catalogo_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_catalogo")
									+ "&id_catalogo_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_catalogo");
						}

						if (cbtercero.getValue() != null) {
							url += "&id_mae_ter=" + cbtercero.getValue();
						}

						if (cbAuxiliar.getValue() != null) {
							url += "&id_auxiliar=" + cbAuxiliar.getValue();
						}

						htmlPane.setContentsURL(url);
						Window window = new Window();
						window.setTitle("Análisis auxiliar y tercero");
						window.setShowMinimizeButton(true);
						window.setCanDragReposition(true);
						window.setCanDragResize(true);
						window.setWidth(800);
						window.setHeight(500);
						window.setTop(300);
						window.addItem(htmlPane);
						window.draw();
					}
				}
			}
		});

		// Same validation and range rules as Filtrar, but the URL asks for type=csv and uses a
		// fixed id_cia=1 instead of the global extra string.
		IButton csv = new IButton("CSV", new ClickHandler() {

			public void onClick(ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();

				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
							.getValue().toString(), perIni = cbPerIni.getValue()
							.toString(), perFin = cbPerFin.getValue().toString(); // Definición
																					// de
																					// variables
																					// locales
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}

					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}

					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);

					int vig_Ini = Integer
							.parseInt(cbVigIni.getValue().toString()), vig_Fin = Integer
							.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
							.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
							.parseInt(cbPerFin.getValue().toString());

					if (vig_Ini == vig_Fin) {
						if (per_Ini <= per_Fin) {
							HTMLPane htmlPane = new HTMLPane();
							htmlPane.setWidth(802);
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);

							// The company identifier is fixed at 1 here and in the PDF URLs,
							// whatever the global settings hold.
							String url = ServicesPropertiesHandler.getInstance()
									.getServiceHtml_url()
									+ "lib_aux_tot/listopt"
									+ "?id_cia="
									+ 1
									+ "&type=csv"
									+ "&id_cen_op="
									+ cbCenOp.getValue()
									+ "&vig_ini="
									+ cbVigIni.getValue()
									+ "&per_ini="
									+ cbPerIni.getValue()
									+ "&vig_fin="
									+ cbVigFin.getValue()
									+ "&per_fin="
									+ cbPerFin.getValue()
									+ "&vig_perIni="
									+ vigIni + perIni + "&vig_perFin=" + vigFin
									+ perFin;

							if (cbsubcuentini.getValue() != null
									&& cbsubcuentfin.getValue() != null) {
								url += "&subc_ini=" + cbsubcuentini.getValue()
										+ "&subc_fin="
										+ cbsubcuentfin.getValue()
										+ "&id_clase_cuenta_ini="
										+ cbsubcuentini.getSelectedRecord()
												.getAttribute("id_clase_cuenta")
										+ "&id_clase_cuenta_fin="
										+ cbsubcuentfin.getSelectedRecord()
												.getAttribute("id_clase_cuenta");

								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_grupo_cuenta") != null) {
									url += "&id_grupo_cuenta_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta")
											+ "&id_grupo_cuenta_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta");
								}
								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_cuenta_mayor") != null) {
									url += "&id_cuenta_mayor_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor")
											+ "&id_cuenta_mayor_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor");
								}
								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_catalogo") != null) {
									url += "&id_catalogo_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute("id_catalogo")
											+ "&id_catalogo_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute("id_catalogo");
								}
							}

							if (cbtercero.getValue() != null) {
								url += "&id_mae_ter=" + cbtercero.getValue();
							}

							if (cbAuxiliar.getValue() != null) {
								url += "&id_auxiliar="
										+ cbAuxiliar.getValue();
							}

							htmlPane.setContentsURL(url);
							Window window = new Window();
							// Opens the URL in a new browser window or tab through GWT's native
							// Window.open, with no name and no features.
							com.google.gwt.user.client.Window.open(url, "", "");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					// Different years take the same path as Filtrar's different-year case: all
					// subaccount attribute pairs are added unconditionally.
					if (vig_Ini < vig_Fin) {
						HTMLPane htmlPane = new HTMLPane();
						htmlPane.setWidth(802);
						htmlPane.setHeight(450);
						htmlPane.setCanDragReposition(true);
						htmlPane.setCanDragResize(true);
						htmlPane.setContentsType(ContentsType.PAGE);
						String url = ServicesPropertiesHandler.getInstance()
								.getServiceHtml_url()
								+ "lib_aux_tot/listopt"
								+ "?id_cia=" + 1 + "&type=csv" + "&id_cen_op="
								+ cbCenOp.getValue() + "&vig_ini="
								+ cbVigIni.getValue() + "&per_ini="
								+ cbPerIni.getValue() + "&vig_fin="
								+ cbVigFin.getValue() + "&per_fin="
								+ cbPerFin.getValue() + "&vig_perIni=" + vigIni
								+ perIni + "&vig_perFin=" + vigFin + perFin;

						if (cbsubcuentini.getValue() != null
								&& cbsubcuentfin.getValue() != null) {
							url += "&subc_ini=" + cbsubcuentini.getValue()
									+ "&subc_fin=" + cbsubcuentfin.getValue()
									+ "&id_clase_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_clase_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_grupo_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_grupo_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_cuenta_mayor_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_cuenta_mayor_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_catalogo_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_catalogo")
									+ "&id_catalogo_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_catalogo");
						}

						if (cbtercero.getValue() != null) {
							url += "&id_mae_ter=" + cbtercero.getValue();
						}

						if (cbAuxiliar.getValue() != null) {
							url += "&id_auxiliar=" + cbAuxiliar.getValue();
						}

						htmlPane.setContentsURL(url);
						Window window = new Window();
						com.google.gwt.user.client.Window.open(url, "", "");
					}
				}
			}
		}); csv.setIcon("silk/csv.png");

		// Identical to the CSV handler except for type=pdf; the result is again opened by URL in a
		// new browser window.
		IButton pdf = new IButton("PDF", new ClickHandler() {

			public void onClick(ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();

				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {
					String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
							.getValue().toString(), perIni = cbPerIni.getValue()
							.toString(), perFin = cbPerFin.getValue().toString(); // Definición
																					// de
																					// variables
																					// locales
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}

					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}

					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);

					int vig_Ini = Integer
							.parseInt(cbVigIni.getValue().toString()), vig_Fin = Integer
							.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
							.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
							.parseInt(cbPerFin.getValue().toString());

					if (vig_Ini == vig_Fin) {
						if (per_Ini <= per_Fin) {
							HTMLPane htmlPane = new HTMLPane();
							htmlPane.setWidth(802);
							htmlPane.setHeight(450);
							htmlPane.setCanDragReposition(true);
							htmlPane.setCanDragResize(true);
							htmlPane.setContentsType(ContentsType.PAGE);

							String url = ServicesPropertiesHandler.getInstance()
									.getServiceHtml_url()
									+ "lib_aux_tot/listopt"
									+ "?id_cia="
									+ 1
									+ "&type=pdf"
									+ "&id_cen_op="
									+ cbCenOp.getValue()
									+ "&vig_ini="
									+ cbVigIni.getValue()
									+ "&per_ini="
									+ cbPerIni.getValue()
									+ "&vig_fin="
									+ cbVigFin.getValue()
									+ "&per_fin="
									+ cbPerFin.getValue()
									+ "&vig_perIni="
									+ vigIni + perIni + "&vig_perFin=" + vigFin
									+ perFin;

							if (cbsubcuentini.getValue() != null
									&& cbsubcuentfin.getValue() != null) {
								url += "&subc_ini=" + cbsubcuentini.getValue()
										+ "&subc_fin="
										+ cbsubcuentfin.getValue()
										+ "&id_clase_cuenta_ini="
										+ cbsubcuentini.getSelectedRecord()
												.getAttribute("id_clase_cuenta")
										+ "&id_clase_cuenta_fin="
										+ cbsubcuentfin.getSelectedRecord()
												.getAttribute("id_clase_cuenta");

								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_grupo_cuenta") != null) {
									url += "&id_grupo_cuenta_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta")
											+ "&id_grupo_cuenta_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_grupo_cuenta");
								}
								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_cuenta_mayor") != null) {
									url += "&id_cuenta_mayor_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor")
											+ "&id_cuenta_mayor_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute(
															"id_cuenta_mayor");
								}
								if (cbsubcuentfin.getSelectedRecord()
										.getAttribute("id_catalogo") != null) {
									url += "&id_catalogo_ini="
											+ cbsubcuentini
													.getSelectedRecord()
													.getAttribute("id_catalogo")
											+ "&id_catalogo_fin="
											+ cbsubcuentfin.getSelectedRecord()
													.getAttribute("id_catalogo");
								}
							}

							if (cbtercero.getValue() != null) {
								url += "&id_mae_ter=" + cbtercero.getValue();
							}

							if (cbAuxiliar.getValue() != null) {
								url += "&id_auxiliar="
										+ cbAuxiliar.getValue();
							}

							htmlPane.setContentsURL(url);
							Window window = new Window();
							com.google.gwt.user.client.Window.open(url, "", "");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if (vig_Ini < vig_Fin) {
						HTMLPane htmlPane = new HTMLPane();
						htmlPane.setWidth(802);
						htmlPane.setHeight(450);
						htmlPane.setCanDragReposition(true);
						htmlPane.setCanDragResize(true);
						htmlPane.setContentsType(ContentsType.PAGE);
						String url = ServicesPropertiesHandler.getInstance()
								.getServiceHtml_url()
								+ "lib_aux_tot/listopt"
								+ "?id_cia=" + 1 + "&type=pdf" + "&id_cen_op="
								+ cbCenOp.getValue() + "&vig_ini="
								+ cbVigIni.getValue() + "&per_ini="
								+ cbPerIni.getValue() + "&vig_fin="
								+ cbVigFin.getValue() + "&per_fin="
								+ cbPerFin.getValue() + "&vig_perIni=" + vigIni
								+ perIni + "&vig_perFin=" + vigFin + perFin;

						if (cbsubcuentini.getValue() != null
								&& cbsubcuentfin.getValue() != null) {
							url += "&subc_ini=" + cbsubcuentini.getValue()
									+ "&subc_fin=" + cbsubcuentfin.getValue()
									+ "&id_clase_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_clase_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_clase_cuenta")
									+ "&id_grupo_cuenta_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_grupo_cuenta_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_grupo_cuenta")
									+ "&id_cuenta_mayor_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_cuenta_mayor_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_cuenta_mayor")
									+ "&id_catalogo_ini="
									+ cbsubcuentini.getSelectedRecord()
											.getAttribute("id_catalogo")
									+ "&id_catalogo_fin="
									+ cbsubcuentfin.getSelectedRecord()
											.getAttribute("id_catalogo");
						}

						if (cbtercero.getValue() != null) {
							url += "&id_mae_ter=" + cbtercero.getValue();
						}

						if (cbAuxiliar.getValue() != null) {
							url += "&id_auxiliar=" + cbAuxiliar.getValue();
						}

						htmlPane.setContentsURL(url);
						Window window = new Window();
						com.google.gwt.user.client.Window.open(url, "", "");
					}
				}
			}
		}); pdf.setIcon("silk/pdf.jpg");
		
		// Generates the PDF through the shared JasperButton instead of a URL. The range checks
		// match Filtrar's.
		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();

				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {

					String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
							.getValue().toString(), perIni = cbPerIni.getValue()
							.toString(), perFin = cbPerFin.getValue().toString(); // Definición
																					// de
																					// variables
																					// locales
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}

					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}

					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);

					int vig_Ini = Integer
							.parseInt(cbVigIni.getValue().toString()), vig_Fin = Integer
							.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
							.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
							.parseInt(cbPerFin.getValue().toString());

					if (vig_Ini == vig_Fin) {
						// Set only when both years match, and before the period check, so it is
						// stored even when that check then fails. A click with different years
						// leaves any earlier id_vigencia value in the form.
						fConsulta.setValue("id_vigencia", vigIni);

						if (per_Ini <= per_Fin) {
							jasper.buttonFormat("PDF");
						} else {
							SC.say("El período inicial debe ser menor o igual al período final");
						}
					}
					if (vig_Ini > vig_Fin) {
						SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
					}
					if (vig_Ini < vig_Fin) {
						// Different years skip the id_vigencia step and run the report directly.
						jasper.buttonFormat("PDF");
					}
				}
			}
		});

		// Same flow as the PDF button, with the format "XLS" passed to the shared JasperButton.
		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cbVigIni.validate();
				cbPerIni.validate();
				cbVigFin.validate();
				cbPerFin.validate();
				cbCenOp.validate();

				showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
						&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
						&& cbPerFin.getValue() != null) {

					String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
							.getValue().toString(), perIni = cbPerIni.getValue()
							.toString(), perFin = cbPerFin.getValue().toString(); // Definición
																					// de
																					// variables
																					// locales
					if (perIni.length() == 1) {
						perIni = "0" + perIni;
					}

					if (perFin.length() == 1) {
						perFin = "0" + perFin;
					}

					fConsulta.setValue("vig_perIni", vigIni + perIni);
					fConsulta.setValue("vig_perFin", vigFin + perFin);

					int vig_Ini = Integer
							.parseInt(cbVigIni.getValue().toString()), vig_Fin = Integer
							.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
							.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
							.parseInt(cbPerFin.getValue().toString());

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
		
		// Same flow again, with the format "JRPRINT" passed to the shared JasperButton, which by
		// the button label shows the report in a viewer.
		IButton jasperButton = new IButton("Ver en visor");
				
		// Built here with the same form and detail list as jasper, so both runners see the values
		// the handlers write into fConsulta.
		jasper_trabajo = new JasperButton("Libro_aux_ter_auxter_detallado", fConsulta, detail);

				jasperButton.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();

						showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

						if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
								&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
								&& cbPerFin.getValue() != null) {

							String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
									.getValue().toString(), perIni = cbPerIni
									.getValue().toString(), perFin = cbPerFin
									.getValue().toString(); // Definición de
															// variables locales
							if (perIni.length() == 1) {
								perIni = "0" + perIni;
							}

							if (perFin.length() == 1) {
								perFin = "0" + perFin;
							}

							fConsulta.setValue("vig_perIni", vigIni + perIni);
							fConsulta.setValue("vig_perFin", vigFin + perFin);

							int vig_Ini = Integer.parseInt(cbVigIni.getValue()
									.toString()), vig_Fin = Integer
									.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
									.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
									.parseInt(cbPerFin.getValue().toString());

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
				
				// Same flow as the Excel button, but it runs the detailed report held in
				// jasper_trabajo.
				IButton excelTrabajoButton = new IButton("Excel Trab.");
				excelTrabajoButton.setIcon("silk/excel.png");
				excelTrabajoButton.addClickHandler(new ClickHandler() {
					public void onClick(ClickEvent event) {
						cbVigIni.validate();
						cbPerIni.validate();
						cbVigFin.validate();
						cbPerFin.validate();
						cbCenOp.validate();

						showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);

						if (cbCenOp.getValue() != null && cbVigIni.getValue() != null
								&& cbVigFin.getValue() != null && cbPerIni.getValue() != null
								&& cbPerFin.getValue() != null) {

							String vigIni = cbVigIni.getValue().toString(), vigFin = cbVigFin
									.getValue().toString(), perIni = cbPerIni
									.getValue().toString(), perFin = cbPerFin
									.getValue().toString(); // Definición de
															// variables locales
							if (perIni.length() == 1) {
								perIni = "0" + perIni;
							}

							if (perFin.length() == 1) {
								perFin = "0" + perFin;
							}

							fConsulta.setValue("vig_perIni", vigIni + perIni);
							fConsulta.setValue("vig_perFin", vigFin + perFin);

							int vig_Ini = Integer.parseInt(cbVigIni.getValue()
									.toString()), vig_Fin = Integer
									.parseInt(cbVigFin.getValue().toString()), per_Ini = Integer
									.parseInt(cbPerIni.getValue().toString()), per_Fin = Integer
									.parseInt(cbPerFin.getValue().toString());

							if (vig_Ini == vig_Fin) {
								fConsulta.setValue("id_vigencia", vigIni);

								if (per_Ini <= per_Fin) {
									jasper_trabajo.buttonFormat("XLS");
								} else {
									SC.say("El período inicial debe ser menor o igual al período final");
								}
							}

							if (vig_Ini > vig_Fin) {
								SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
							}

							if (vig_Ini < vig_Fin) {
								jasper_trabajo.buttonFormat("XLS");
							}
						}
					}
				});

				// The bar holds, in this order: Filtrar, the viewer, PDF, Excel and Excel Trab.
				// buttons.
				hlConf.addMember(filtrar);
				hlConf.addMember(jasperButton);
				hlConf.addMember(pdfButton);
				hlConf.addMember(excelButton);
				hlConf.addMember(excelTrabajoButton);
				layout.addMember(hlConf);

			}

	/**
	 * Copies the center, years and periods from the ServicesPropertiesHandler singleton into the
	 * fields. Calling it after construction changes only the fields, not the combos already built.
	 */
	public void initDefault() {
		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id(); // Asignación
		// del valor del centro operativo con parámetro global
		this.vigIni = ServicesPropertiesHandler.getInstance().getVigIni(); // Asignación del valor obtenido con la funcion getVigIni
		this.vigFin = ServicesPropertiesHandler.getInstance().getVigFin();
		this.perIni = ServicesPropertiesHandler.getInstance().getPerIni();
		this.perFin = ServicesPropertiesHandler.getInstance().getPerFin();
	}
	
	/**
	 * Enables the auxiliary combo only when both subaccounts are set and each value has exactly
	 * six characters: "110505" and "110510" enable it, while "1105" at either end disables it. Any
	 * other state disables it.
	 */
	private void activeAux(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, FormItem cbAuxiliar) {
		if(cbsubcuentini.getValue()!= null && cbsubcuentfin.getValue() != null && cbsubcuentini.getValueAsString().length() == 6 && cbsubcuentfin.getValueAsString().length() == 6){
			cbAuxiliar.setDisabled(false);
		}else{
			cbAuxiliar.setDisabled(true);
		}
	}
	
	/**
	 * Copies attributes of the selected period and subaccount records into extra form values,
	 * which the report runners read through fConsulta. validate() is called again for each check,
	 * so the results reflect the current values.
	 */
	public void showId(FormItem cbPerIni, FormItem cbPerFin, ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, final DynamicForm fConsulta){
		// The record must carry id_periodo_contable, but nom_periodo is what gets copied. Unlike
		// the account values below, the period names are never cleared, so an earlier name stays
		// when no record matches.
		if(cbPerIni.validate() && cbPerIni.getSelectedRecord() != null && cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null){
			fConsulta.setValue("nom_periodo_ini", cbPerIni.getSelectedRecord().getAttribute("nom_periodo"));
		}
		if(cbPerFin.validate()&& cbPerFin.getSelectedRecord() != null && cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable") != null){
			fConsulta.setValue("nom_periodo_fin", cbPerFin.getSelectedRecord().getAttribute("nom_periodo"));
		}
		// Each account attribute is either set from the selected record or cleared. This keeps a
		// stale value from an earlier selection from reaching the report when a subaccount is
		// emptied or lacks that level.
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null){
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_fin");
		}
		
		// The group, major account and catalogue pairs follow the same set-or-clear rule as the
		// class pair, each end judged on its own record.
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null){
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}
		
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null){
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}
		
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null){
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null){
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_fin");
		}
	}
}
