/*
 * Builds a SmartGWT panel with a filter form for an auxiliary-level trial balance, and turns the
 * chosen filters into either an on-screen detail window or a report opened in a new browser
 * window. The constructor loads stored defaults through initDefault, builds the form items and
 * links year and period changes to the day lists. It then adds four buttons that share one flow:
 * validate, run showId to copy ids from the chosen sub-accounts into the form, then pick one of
 * four report services from the two checkboxes. Filtrar hands that service to generarCompHolder,
 * while the PDF, Excel and viewer buttons hand it to buttonFormat, which builds a query URL from
 * the form values.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.BalancePruebaCDS;
import net.oblabex.contab.client.ds.BalancePruebaCaDS;
import net.oblabex.contab.client.ds.BalancePruebaCatDS;
import net.oblabex.contab.client.ds.BalancePruebaCtDS;
import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.SaldosBalancesDS;
import net.oblabex.contab.client.ds.SumBalancePruebaDS;
import net.oblabex.contab.client.mod.cc.CbAuxiliar;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbTercero;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReBalancePruebaAuxiliar extends VLayout {
	/**
	 * These hold the stored operation centre, year and period loaded by initDefault; the
	 * constructor treats -1 as no stored value and then leaves the matching item empty.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReBalancePruebaAuxiliar() {
		final VLayout layout = this;

		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);

		final DynamicForm fConsulta = new DynamicForm();

		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini",
				"Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");

		// Must run before the items below are built, because the three fields are read right after
		// to preset the year, period and centre combos.
		initDefault();
		final FormItem cbVig = new CbVig();
		if (vig != -1)
			cbVig.setValue(vig);
		// The year item also gets 2011 as its default, and the period item below gets 1; these
		// match the values used for the first fill of the day lists.
		cbVig.setDefaultValue("2011");

		final FormItem cbPer = new CbPer();
		if (per != -1)
			cbPer.setValue(per);
		cbPer.setDefaultValue("1");

		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();

		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();

		final CheckboxItem cbtercero = new CbTercero();
		cbtercero.setValue(false);
		
		final CheckboxItem cbauxiliar = new CbAuxiliar();
		cbauxiliar.setValue(false);
		
		final CheckboxItem cbCeros = new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("No mostrar registros con valores cero");
		cbCeros.setValue(false);

		// Shared by the year and period combos, so changing either one refills both day lists. It
		// only acts once both have a value, because populateComboBoxDates parses both with
		// Integer.valueOf; a non-numeric value would throw NumberFormatException there.
		ChangedHandler fHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (cbVig.getValue() != null && cbPer.getValue() != null)
					populateComboBoxDates(cbVig.getValue().toString(), cbPer
							.getValue().toString(), cbDiIni, cbDiFin);
			}
		};

		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		// The first fill uses the fixed year 2011 and period 1, not the stored vig and per, so the
		// day lists match the item defaults until the user changes year or period.
		populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);

		// The centre filter is optional (not required) and spans the full four-column row. When it
		// has a value, the report buttons also send its display text.
		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp != -1)
			cbCenOp.setValue(idCenOp);
		cbCenOp.setColSpan(4);
		cbCenOp.setRequired(false);
		
		// Any click on the centre combo clears its current value, which is how the user removes
		// this optional filter before choosing again.
		cbCenOp.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
			}
		});

		// The form only holds these eight items. The ids that showId writes later are stored in
		// the same form under other names, so they travel with getValues and getValuesAsCriteria.
		fConsulta.setNumCols(4);
		fConsulta.setItems(new FormItem[] { cbVig, cbPer, cbCenOp,
				cbsubcuentini, cbsubcuentfin, cbtercero,cbauxiliar,cbCeros});
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance prueba nivel auxiliar</h2>");
		tit.setHeight(35);

		layout.addMember(tit);
		layout.addMember(fConsulta);

		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());

		final IButton filtrar = new IButton("Filtrar",
				new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						// The results of these validate calls are not used. Only the null checks
						// in the branches below decide whether anything runs.
						cbVig.validate();
						cbPer.validate();
						cbCenOp.validate();
						// showId must run before the criteria are read, so the sub-account class,
						// group, major-account and catalog ids reflect the current selection.
						showId(cbsubcuentini, cbsubcuentfin, fConsulta);
						// The four branches cover each combination of the two checkboxes, so at
						// most one runs: tercero off and auxiliar on gives balance_all_ca, both on
						// gives balance_all_cat, only tercero gives balance_all_ct, and both off
						// gives balance_all_c. equals is called on each checkbox value, so that
						// value must not be null; both are set to false in the constructor. If
						// year or period is empty, nothing happens.
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)true)){
							DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,"balance_all_ca",BalancePruebaCaDS.getInstance());
						DetailWindowVisualizer win = new DetailWindowVisualizer("Balance prueba nivel auxiliar", 170, compHolder);
						// Each click adds a new window as a child of this layout, so repeated
						// filtering stacks windows.
						layout.addChild(win);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)true)){
							DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,"balance_all_cat",BalancePruebaCatDS.getInstance());
						DetailWindowVisualizer win = new DetailWindowVisualizer("Balance prueba nivel auxiliar", 170, compHolder);
						layout.addChild(win);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)false)){
							DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,"balance_all_ct",BalancePruebaCtDS.getInstance());
						DetailWindowVisualizer win = new DetailWindowVisualizer("Balance prueba nivel auxiliar", 170, compHolder);
						layout.addChild(win);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)false)){
							DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,"balance_all_c",BalancePruebaCDS.getInstance());
						DetailWindowVisualizer win = new DetailWindowVisualizer("Balance prueba nivel auxiliar", 170, compHolder);
						layout.addChild(win);
						}
					}
				});
		// Uses the same four-way service choice as Filtrar. The detail list names form items whose
		// display text, not only their raw value, is added to the URL. The centre is included only
		// when it has a value.
		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						cbVig.validate();
						cbPer.validate();
						cbCenOp.validate();
						showId(cbsubcuentini, cbsubcuentfin, fConsulta);
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)true)){
								// id_periodo_contable is always listed. buttonFormat looks it up
								// with form.getField, so it is expected to name a form item.
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("PDF", "balance_all_ca",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)true)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("PDF", "balance_all_cat",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)false)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("PDF", "balance_all_ct",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)false)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("PDF", "balance_all_c",fConsulta,detail);
						}
						
						
					}
				});
		// Same flow as the PDF button, but requests the XLS format.
		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						cbVig.validate();
						cbPer.validate();
						cbCenOp.validate();
						showId(cbsubcuentini, cbsubcuentfin, fConsulta);
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)true)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("XLS", "balance_all_ca",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)true)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("XLS", "balance_all_cat",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)false)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("XLS", "balance_all_ct",fConsulta,detail);
						}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)false)){
								Collection<String> detail = new ArrayList<String>();
								detail.add("id_periodo_contable");
								if (cbCenOp.getValue() != null)
									detail.add("id_cen_op");
								buttonFormat("XLS", "balance_all_c",fConsulta,detail);
						}
							
					}
				});
		// Same flow again, with the JRPRINT format for the report viewer.
		IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
						cbVig.validate();
						cbPer.validate();
						cbCenOp.validate();
						showId(cbsubcuentini, cbsubcuentfin, fConsulta);
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)true)){
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							if (cbCenOp.getValue() != null)
								detail.add("id_cen_op");
							buttonFormat("JRPRINT", "balance_all_ca",fConsulta,detail);
							}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)true)){
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							if (cbCenOp.getValue() != null)
								detail.add("id_cen_op");
							buttonFormat("JRPRINT", "balance_all_cat",fConsulta,detail);
							}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)true) && (cbauxiliar.getValue()).equals((Boolean)false)){
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							if (cbCenOp.getValue() != null)
								detail.add("id_cen_op");
							buttonFormat("JRPRINT", "balance_all_ct",fConsulta,detail);
							}
						if(cbVig.getValue()!=null && cbPer.getValue()!=null && (cbtercero.getValue()).equals((Boolean)false) && (cbauxiliar.getValue()).equals((Boolean)false)){
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							if (cbCenOp.getValue() != null)
								detail.add("id_cen_op");
							buttonFormat("JRPRINT", "balance_all_c",fConsulta,detail);
							}
						
					}
				});

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		layout.addMember(buttonLayout);
	}

	/**
	 * Builds the DetailHolder for the on-screen view. It has a nine-column detail grid fed by
	 * datasource, a summary source chosen by service, and a five-column totals grid below. The
	 * criteria are the whole form's values at call time, so showId must already have run. cbVig
	 * and cbPer must have values, because toString is called on them; the callers check this
	 * first.
	 */
	private DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer,
			FormItem cbCenOp, DynamicForm fConsulta, String service, CompanyDS datasource) {
		DetailHolder compHolder = null;
		int i = 0;
		// The array size must equal the number of fields assigned below. i ends at 9, so adding a
		// column means raising this size.
		ListGridField[] fields = new ListGridField[9];
		fields[i++] = new ListGridField("cuenta", "Cuenta",50);
		fields[i++] = new ListGridField("auxiliar", "Aux", 40);
		fields[i++] = new ListGridField("subauxiliar", "Sub-Aux", 45);
		fields[i++] = new ListGridField("tercero", "Doc. Terc", 66);
		fields[i++] = new ListGridField("nombre_cuenta", "Nombre cuenta", 111);
		fields[i] = new ListGridField("saldo_anterior", "Saldo anterior", 110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mvto_debito", "Mvto. Débito", 110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mvto_credito", "Mvto. Crédito", 110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("nuevo_saldo", "Nuevo saldo", 110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		// post-grid
		i = 0;
		// Five totals columns, one for the nature and four for the money amounts. As above, the
		// size must match the assignments.
		ListGridField[] total = new ListGridField[5];
		
		total[i++] = new ListGridField("naturaleza", "Naturaleza", 105);
		total[i] = new ListGridField("saldo_anterior", "Saldo anterior", 170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("mvto_debito", "Mvto. Débito", 170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("mvto_credito", "Mvto. Crédito", 170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("nuevo_saldo", "Nuevo saldo", 170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		compHolder = new DetailHolder(datasource,SumBalancePruebaDS.getInstance(service),fields);
		// The totals grid always uses the balance_all_c instance, whichever service was chosen for
		// the detail grid.
		compHolder.addPostGrid(SaldosBalancesDS.getInstance("balance_all_c"),total, new HeaderSpan[] {});
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// The header rows show the raw year value and the period's display text. A second row with
		// the centre's display text is added only when a centre is selected.
		if (cbCenOp.getValue() != null)
			compHolder.setDetFields(new String[][] {
					{ "Vigencia", cbVig.getValue().toString(), "Periodo",
							cbPer.getDisplayValue().toString() },
					{ "Centro de operación",
							cbCenOp.getDisplayValue().toString() } });
		else
			compHolder.setDetFields(new String[][] { {
					"Vigencia",
					cbVig.getValue().toString(),
					"Periodo",
					cbPer.getDisplayValue()
							.toString() } });
		// The account column is marked for bold unique cells, and the four money columns for red
		// negative values, using the same field names as the grid above.
		compHolder.setUniqueBoldCells(new String[] { "cuenta"});
		compHolder.setNegativeRedCells(new String[] {"saldo_anterior","mvto_debito","mvto_credito","nuevo_saldo"});
		return compHolder;

	}

	/**
	 * Both strings are parsed with Integer.valueOf, so they must be numeric. Both day combos get
	 * the same list; the start combo is set to its first entry and the end combo to entry numdias
	 * - 1. For example, if getNumDaysMonth returns 28 for a February, the end combo gets dias[27].
	 * This relies on dias having at least numdias entries.
	 */
	private void populateComboBoxDates(String year, String month,
			ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),
				Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(
				Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias - 1]);
	}

	/**
	 * Reads the centre, year and period from the shared properties singleton into the fields. The
	 * constructor calls it once before building the items.
	 */
	public void initDefault() {
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();

	}
	
	/**
	 * Builds the report URL from the Jasper base URL plus modulo, then appends every form value as
	 * &PARAM_name=value. For example, an unticked zero filter becomes &PARAM_valor_cero=false. A
	 * null value becomes the text null through String.valueOf, and parameter order follows the
	 * map's iteration order.
	 */
	public void buttonFormat(String format, String modulo,
			DynamicForm form, Collection<String> detail) {
		System.out.println("entro al metodo button");
		String url = ServicesPropertiesHandler.getInstance().getJasper_url()
				+ modulo;
		Map<String, Object> formValues = form.getValues();

		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
		}

		// For each name in detail, adds the item's display text under its display field name. If a
		// name matches no form item, getField gives no item and the call on it fails.
		Iterator<String> iter1 = detail.iterator();
		while (iter1.hasNext()) {
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			url += "&PARAM_" + item.getDisplayFieldName() + "="
					+ URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}

		// The company id and the format (PDF, XLS or JRPRINT) are always the last parameters. The
		// URL then opens in a new browser window.
		url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format;

		Window.open(url, "", "");
	}
	
	// Copies the class, group, major account and catalog ids of the selected
	// start/end sub-accounts into the form, or clears them when not available.
	public void showId(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin,
			DynamicForm fConsulta) {

		// Each of the eight blocks needs a valid combo, a selected record and a non-null
		// attribute. If any check fails, the form value is cleared so an id from an earlier
		// selection does not stay in the criteria or the report URL.
		if (cbsubcuentini.validate()
				&& cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_clase_cuenta") != null) {
			fConsulta
					.setValue(
							"id_clase_cuenta_ini",
							cbsubcuentini.getSelectedRecord().getAttribute(
									"id_clase_cuenta"));
		} else {
			fConsulta.clearValue("id_clase_cuenta_ini");
		}

		// Same check for the end sub-account, writing the _fin counterpart so the start and end
		// ids can be set or cleared on their own.
		if (cbsubcuentfin.validate()
				&& cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_clase_cuenta") != null) {
			fConsulta
					.setValue(
							"id_clase_cuenta_fin",
							cbsubcuentfin.getSelectedRecord().getAttribute(
									"id_clase_cuenta"));
		} else {
			fConsulta.clearValue("id_clase_cuenta_fin");
		}

		// Group ids follow the same set-or-clear rule. validate runs again here, so each block
		// works from the combo's current state.
		if (cbsubcuentini.validate()
				&& cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_grupo_cuenta") != null) {
			fConsulta
					.setValue(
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
			fConsulta
					.setValue(
							"id_grupo_cuenta_fin",
							cbsubcuentfin.getSelectedRecord().getAttribute(
									"id_grupo_cuenta"));
		} else {
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}

		// Major-account ids follow the same rule. When no record is selected, both _ini and _fin
		// values end up cleared.
		if (cbsubcuentini.validate()
				&& cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_cuenta_mayor") != null) {
			fConsulta
					.setValue(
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
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin
					.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		} else {
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}

		// Catalog ids are the last pair. After this block all eight id values match the current
		// selections.
		if (cbsubcuentini.validate()
				&& cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null) {
			fConsulta
					.setValue("id_catalogo_ini", cbsubcuentini
							.getSelectedRecord().getAttribute("id_catalogo"));
		} else {
			fConsulta.clearValue("id_catalogo_ini");
		}

		if (cbsubcuentfin.validate()
				&& cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
			fConsulta
					.setValue("id_catalogo_fin", cbsubcuentfin
							.getSelectedRecord().getAttribute("id_catalogo"));
		} else {
			fConsulta.clearValue("id_catalogo_fin");
		}
	}
}
