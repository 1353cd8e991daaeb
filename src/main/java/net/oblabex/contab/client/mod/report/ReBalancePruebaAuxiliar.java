/*
 * Builds a report panel titled "Balance prueba nivel auxiliar": a heading, a grouped filter form
 * and a row of four buttons, stacked in this vertical layout. The constructor first loads stored
 * centre, year and period defaults through initDefault. It then builds the form items and wires
 * handlers that copy the origin-group choice into a hidden item and rebuild the start and end day
 * lists. Every button runs showId first, which writes identifiers of the selected start and end
 * accounts into the form, and then picks one of four services from the two checkboxes. "Filtrar"
 * passes the form values as criteria to a DetailHolder built by generarCompHolder and shows it in
 * a new window. The PDF, Excel and viewer buttons instead hand the same form values to
 * buttonFormat, which opens a report URL in a new browser window.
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
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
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
import net.oblabex.contab.client.util.tools.interfaces.BuildSelectItem;

/**
 * A vertical layout whose members are all added in the constructor. The integer fields hold stored
 * defaults, and the code treats -1 as "nothing stored" for each of them.
 */
public class ReBalancePruebaAuxiliar extends VLayout {
	/**
	 * The origin-type select and its hidden twin. Each change to grupo_origen copies the chosen
	 * code into id_grupo_origen, and that value decides whether buttonFormat receives the
	 * id_grupo_origen detail parameter.
	 */
	FormItem grupo_origen;
	TextItem id_grupo_origen;
	/**
	 * Stored defaults for the cbCenOp, cbVig and cbPer items, loaded by initDefault. Each is
	 * applied to its combo only when it is not -1.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReBalancePruebaAuxiliar() {
		// Kept as a final local so the anonymous button handlers can add windows to this panel.
		final VLayout layout = this;
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		// Must run before the combos are built, because the fields it fills decide their starting
		// values and the first day-list build below.
		initDefault();
		final FormItem cbVig = new CbVig();
		if (vig != -1) {
			cbVig.setValue(vig);
		}
		// These defaults of year "2011" and period "1" match the first day-list build further
		// down when no value is stored.
		cbVig.setDefaultValue("2011");
		final FormItem cbPer = new CbPer();

		if (per != -1) {
			cbPer.setValue(per);
		}
		cbPer.setDefaultValue("1");

		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
		final CheckboxItem cbtercero = new CbTercero();
		// The checkboxes start as false, so the equals(false) and equals(true) tests in the button
		// handlers have a value to compare on the first click, even if the user never touches
		// them.
		cbtercero.setValue(false);
		final CheckboxItem cbauxiliar = new CbAuxiliar();
		cbauxiliar.setValue(false);
		// Because it sits in the form under the name valor_cero, its value travels with the other
		// form values into the criteria and the report URL parameters.
		final CheckboxItem cbCeros = new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("No mostrar registros con valores cero");
		cbCeros.setValue(false);

		// Both combos must hold numeric text for the day lists to be rebuilt, because
		// populateComboBoxDates parses them with Integer.valueOf. While either is empty the lists
		// are left as they are.
		ChangedHandler fHandler = new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				if (cbVig.getValue() != null && cbPer.getValue() != null) {
					populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(),
							cbDiIni, cbDiFin);
				}

			}
		};
		// The same handler is attached to both combos, so changing either the year or the period
		// rebuilds the day lists using the other combo's current value.
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		// The first build uses the stored year and period, or the same "2011" and "1" defaults, so
		// the lists are filled before any change event fires.
		populateComboBoxDates(vig != -1 ? String.valueOf(vig) : "2011",
				per != -1 ? String.valueOf(per) : "1", cbDiIni, cbDiFin);

		// LinkedHashMap keeps insertion order, so the options show as GENERAL, PGN, SGR. The keys
		// "0", "1" and "2" are the codes stored as the field value.
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("0", "GENERAL");
		valueMap.put("1", "PGN");
		valueMap.put("2", "SGR");
		grupo_origen = BuildSelectItem.buildSelectItemMap("grupo_origen", "Tipo Origen: ", valueMap,
				null);
		grupo_origen.setRequired(false);
		// Hidden, but still one of the form's items, so its value is sent both with the criteria
		// and as a URL parameter.
		id_grupo_origen = new TextItem("id_grupo_origen", "id_grupo_origen");
		id_grupo_origen.setColSpan(4);
		id_grupo_origen.setVisible(false);

		grupo_origen.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Cleared first, so that clearing the select also leaves the hidden item empty
				// instead of keeping the previous code.
				id_grupo_origen.clearValue();
				if (grupo_origen.getValue() != null) {
					id_grupo_origen.setValue(grupo_origen.getValue());
				}

			}
		});

		final FormItem cbCenOp = new CbCenOp();

		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setRequired(false);
		// Every click on the centre combo empties it. A stored default centre is therefore dropped
		// as soon as the user clicks the field, and generarCompHolder then writes only the year
		// and period header row.
		cbCenOp.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();

			}
		});

		// Four columns give two title-and-value pairs per row; id_grupo_origen spans all four but
		// is hidden.
		fConsulta.setNumCols(4);
		fConsulta.setItems(new FormItem[] { cbVig, cbPer, cbCenOp, id_grupo_origen, grupo_origen,
				cbsubcuentini, cbsubcuentfin, cbtercero, cbauxiliar, cbCeros });

		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		// The label renders its contents as HTML, and setWrap(false) keeps the heading on one
		// line.
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance prueba nivel auxiliar</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);

		//Creo el ListGrid
		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());


		IButton filtrar = new IButton("Filtrar", new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// The validate calls only flag errors on the items. Whether anything runs is
				// decided by the null checks below, not by these results.
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();

				// Must run before generarCompHolder reads the form values as criteria; otherwise
				// the account ids from an earlier click, or none at all, would be sent.
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);

				// The two checkboxes pick one of four services. Tercero false with auxiliar true
				// gives balance_all_ca, both true gives balance_all_cat, tercero true with
				// auxiliar false gives balance_all_ct, and both false gives balance_all_c. If the
				// year or period is null, nothing opens.
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false) && cbauxiliar.getValue().equals(true)) {
					DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,
							"balance_all_ca", BalancePruebaCaDS.getInstance());
					DetailWindowVisualizer win = new DetailWindowVisualizer(
							"Balance prueba nivel auxiliar", 170, compHolder);
					// A new window is added as a child of this panel on each click; this handler
					// removes none of the earlier ones.
					layout.addChild(win);

				}

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(true)) {
					DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,
							"balance_all_cat", BalancePruebaCatDS.getInstance());
					DetailWindowVisualizer win = new DetailWindowVisualizer(
							"Balance prueba nivel auxiliar", 170, compHolder);
					layout.addChild(win);
				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(false)) {
					DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,
							"balance_all_ct", BalancePruebaCtDS.getInstance());
					DetailWindowVisualizer win = new DetailWindowVisualizer(
							"Balance prueba nivel auxiliar", 170, compHolder);
					layout.addChild(win);
				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false)
						&& cbauxiliar.getValue().equals(false)) {
					DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbCenOp, fConsulta,
							"balance_all_c", BalancePruebaCDS.getInstance());
					DetailWindowVisualizer win = new DetailWindowVisualizer(
							"Balance prueba nivel auxiliar", 170, compHolder);
					layout.addChild(win);
				}
			}
		});


		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");

		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false) && cbauxiliar.getValue().equals(true)) {
					// The detail list names form items whose display text is sent as extra URL
					// parameters. The period is always included, while the centre and origin group
					// are added only when they hold a value.
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");

					// Same service choice as "Filtrar". "PDF" goes through unchanged as the format
					// parameter at the end of the URL.
					buttonFormat("PDF", "balance_all_ca", fConsulta, detail);

				}

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(true)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("PDF", "balance_all_cat", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("PDF", "balance_all_ct", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false)
						&& cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("PDF", "balance_all_c", fConsulta, detail);

				}
			}
		});

		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");

		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false) && cbauxiliar.getValue().equals(true)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					// Same branches and detail list as the PDF handler; only the format value
					// differs, "XLS".
					buttonFormat("XLS", "balance_all_ca", fConsulta, detail);

				}

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(true)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("XLS", "balance_all_cat", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("XLS", "balance_all_ct", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false)
						&& cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();

					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");

					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("XLS", "balance_all_c", fConsulta, detail);

				}
			}
		});
		IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false) && cbauxiliar.getValue().equals(true)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");
					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					// JRPRINT is the format value used for the viewer, and the rest of the URL is
					// built exactly as for PDF and Excel.
					buttonFormat("JRPRINT", "balance_all_ca", fConsulta, detail);

				}

				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(true)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");
					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("JRPRINT", "balance_all_cat", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(true) && cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");
					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("JRPRINT", "balance_all_ct", fConsulta, detail);

				}
				if (cbVig.getValue() != null && cbPer.getValue() != null
						&& cbtercero.getValue().equals(false)
						&& cbauxiliar.getValue().equals(false)) {
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					if (cbCenOp.getValue() != null)
						detail.add("id_cen_op");
					if (id_grupo_origen.getValue() != null)
						detail.add("id_grupo_origen");
					buttonFormat("JRPRINT", "balance_all_c", fConsulta, detail);

				}
			}
		});

		// Buttons appear in the order filter, viewer, PDF, Excel. The row is added last, so it
		// sits below the heading and form.
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);

		layout.addMember(buttonLayout);
	}

	/**
	 * Builds the on-screen report definition: detail columns, a totals grid, criteria and header
	 * rows. The service name only selects the SumBalancePruebaDS instance, while the totals grid
	 * always uses the balance_all_c saldos source, whichever service was chosen. Callers must run
	 * showId first, because the criteria are a snapshot of the form values at this moment.
	 */
	private DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer, FormItem cbCenOp,
			DynamicForm fConsulta, String service, CompanyDS datasource) {
		DetailHolder compHolder = null;
		int i = 0;
		// The array size must match the nine assignments below, since i is advanced by hand after
		// each field. Detail widths add up to 752 pixels (50+40+45+66+111+4×110).
		ListGridField[] fields = new ListGridField[9];
		fields[i++] = new ListGridField("cuenta", "Cuenta", 50);
		fields[i++] = new ListGridField("auxiliar", "Aux", 40);
		fields[i++] = new ListGridField("subauxiliar", "Sub-Aux", 45);
		fields[i++] = new ListGridField("tercero", "Doc. Terc", 66);
		fields[i++] = new ListGridField("nombre_cuenta", "Nombre cuenta", 111);
		// All four money columns use MoneyFormatter, and setNegativeRedCells below names these
		// same four fields.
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

		ListGridField[] total = null;
		i = 0;
		// Five total columns: naturaleza plus the same four money fields at 170 each, 785 pixels
		// in all.
		total = new ListGridField[5];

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

		// The detail data source comes from the caller, and the sum source is keyed by the service
		// name, for example balance_all_cat when both checkboxes are ticked.
		compHolder = new DetailHolder(datasource, SumBalancePruebaDS.getInstance(service), fields);
		// The empty HeaderSpan array gives the totals grid no spanning headers.
		compHolder.addPostGrid(SaldosBalancesDS.getInstance("balance_all_c"), total,
				new HeaderSpan[] {});

		// The criteria copy every form value, including the hidden id_grupo_origen and the account
		// ids written by showId.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());

		// The header shows the year's raw value but the period's and centre's display text. A
		// second row for the centre appears only when one is chosen. cbVig and cbPer are non-null
		// here because every caller checks them first.
		if (cbCenOp.getValue() != null) {
			compHolder.setDetFields(new String[][] {
					{ "Vigencia", cbVig.getValue().toString(), "Periodo",
							cbPer.getDisplayValue().toString() },
					{ "Centro de operación", cbCenOp.getDisplayValue().toString() } });
		} else {
			compHolder.setDetFields(new String[][] { {
					"Vigencia",
					cbVig.getValue().toString(),
					"Periodo",
					cbPer.getDisplayValue().toString() } });

		}

		compHolder.setUniqueBoldCells(new String[] { "cuenta" });
		compHolder.setNegativeRedCells(new String[] { "saldo_anterior", "mvto_debito",
				"mvto_credito", "nuevo_saldo" });
		return compHolder;
	}

	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric text, which is why the change
	 * handler calls this only when both values are present. The start day is set to the first
	 * entry and the end day to entry numdias-1. For a month reported as 30 days that is dias[29],
	 * so dias must hold at least numdias entries.
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni,
			ComboBoxItem cbDiFin) {
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),
				Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year),
				Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias - 1]);

	}

	/**
	 * Reads three values from the shared properties singleton, and the constructor calls it before
	 * any item is built. Calling it later only refreshes these fields, not the items already set
	 * from them.
	 */
	public void initDefault() {
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}

	/**
	 * Opens the report in a new browser window. The URL is the Jasper base URL plus the module
	 * name, followed by "&PARAM_name=value" for every form value, URL-encoded. A null value becomes
	 * the text "null" through String.valueOf. For example, di_ini "01" adds "&PARAM_di_ini=01".
	 */
	public void buttonFormat(String format, String modulo, DynamicForm form,
			Collection<String> detail) {
		System.out.println("entro al metodo button");
		// No "?" is added here: every parameter below is appended with "&" directly after the
		// module name.
		String url = ServicesPropertiesHandler.getInstance().getJasper_url() + modulo;

		Map<String, Object> formValues = form.getValues();

		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			// Only values are encoded, not keys. Every form value is sent, including hidden items
			// and the account ids from showId.
			url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
		}

		Iterator<String> iter1 = detail.iterator();

		while (iter1.hasNext()) {
			// Each detail name is looked up as a form item. The parameter is named after the
			// item's display field name and carries its display value rather than its stored
			// value.
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			url += "&PARAM_" + item.getDisplayFieldName() + "="
					+ URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}
		// The company id and format are appended last, after all form parameters. The callers here
		// pass PDF, XLS or JRPRINT as the format.
		url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId();
		url += "&format=" + format;
		// An empty window name and feature string open a new browser window or tab with its
		// default settings.
		Window.open(url, "", "");

	}

	//Ponemos en el formulario los valores de la cuenta inicial y la cuenta final

	public void showId(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin,
			DynamicForm fConsulta) {
		// Each check calls validate again. A selection that fails validation, has no record, or
		// lacks the attribute clears the matching value, so stale ids from an earlier click are
		// not sent.
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {

			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_clase_cuenta"));
		} else
			fConsulta.clearValue("id_clase_cuenta_ini");

		// Same rule for the end account, writing or clearing the _fin value.
		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_clase_cuenta"));
		} else
			fConsulta.clearValue("id_clase_cuenta_fin");

		//id_grupo_cuenta_ini y id_grupo_cuenta_fin
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {

			// Each attribute is set or cleared on its own, so a record can yield, for example,
			// id_grupo_cuenta_ini while id_clase_cuenta_ini stays empty.
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_grupo_cuenta"));
		} else
			fConsulta.clearValue("id_grupo_cuenta_ini");

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_grupo_cuenta"));
		} else
			fConsulta.clearValue("id_grupo_cuenta_fin");

		//id_cuenta_mayor_ini y id_cuenta_mayor_fin

		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {

			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord()
					.getAttribute("id_cuenta_mayor"));
		} else
			fConsulta.clearValue("id_cuenta_mayor_ini");

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord()
					.getAttribute("id_cuenta_mayor"));
		} else
			fConsulta.clearValue("id_cuenta_mayor_fin");

		//id_catalogo_ini y el id_catalogo_fin

		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null) {

			// The catalogue ids follow the same per-attribute rule and close the list of values
			// that buttonFormat and the criteria pick up.
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute(
					"id_catalogo"));
		} else
			fConsulta.clearValue("id_catalogo_ini");

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute(
					"id_catalogo"));
		} else
			fConsulta.clearValue("id_catalogo_fin");
	}
}
