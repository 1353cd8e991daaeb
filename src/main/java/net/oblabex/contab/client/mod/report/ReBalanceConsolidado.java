/*
 * Builds a screen for the consolidated balance report: a filter form with vigencia, period, a
 * subaccount range, third party and auxiliar, plus buttons that either show the result in a window
 * or open it as PDF, XLS or JRPRINT. Before any output, showId copies the class, group,
 * major-account and catalog ids of the chosen subaccounts into the form. That way both the grid
 * criteria built by newDetailholder and the URL built by buttonFormat carry them. Changing
 * vigencia or period rebuilds the day lists through populateComboBoxDates, and changing either
 * subaccount re-runs activeAux.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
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

import net.oblabex.contab.client.ds.BalanceConsolidadoDS;
import net.oblabex.contab.client.ds.SumBalanceConsolDS;
import net.oblabex.contab.client.ds.TotalesBalanceConsolDS;
import net.oblabex.contab.client.mod.cc.CbAuxVigPerDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerVigPerDep;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReBalanceConsolidado extends VLayout {

	/**
	 * Stored vigencia and period read by initDefault; the constructor treats -1 as "no stored
	 * value" and then leaves the combo without a preset.
	 */
	private int vig;
	private int per;

	public ReBalanceConsolidado() {

		final VLayout layout;
		layout = this;
		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);

		final DynamicForm fConsulta;
		fConsulta = new DynamicForm();

		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");

		FormItem cbVig;
		FormItem cbPer;

		// Must run before the checks below, otherwise vig and per still hold the int default of 0
		// and would be set as combo values.
		initDefault();

		cbVig = new CbVig();
		if (vig != -1)
			cbVig.setValue(vig);
		
		// The literal 2011 and period 1 match the initial day-list build further down, so the
		// defaults and the day lists start out for the same month.
		cbVig.setDefaultValue("2011");

		cbPer = new CbPer();
		if (per != -1)
			cbPer.setValue(per);
		
		cbPer.setDefaultValue("1");

		final ComboBoxItem cbSubIni = new CbSubcuentaIni();

		ComboBoxItem cbSubFin = new CbSubcuentaFin();

		CheckboxItem cbCeros;
		cbCeros = new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("No mostrar registros con valores cero");

		ChangedHandler fHandler;
		fHandler = new ChangedHandler() {
			@Override
			public void onChanged(final ChangedEvent event) {
				// While either combo is empty nothing is rebuilt, since toString is called on it
				// directly. Any other change of vigencia or period rebuilds both day lists and resets
				// them to the first and last day of that month.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
			}
		};

		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);

		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);

		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);

		// The first build always uses 2011 and month 1, whatever vig and per hold. The day lists
		// only follow the stored defaults after a vigencia or period change fires the handler.
		populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);

		FormItem cbCenOp;
		cbCenOp = new CbCenOp();
		cbCenOp.setColSpan(4);
		// The third-party combo receives the centro, vigencia, period and both subaccount items.
		// cbAuxiliar below also receives cbTer, so it is built after it.
		FormItem cbTer = new CbMaeTerVigPerDep(cbCenOp, cbVig, cbPer, cbSubIni,
				cbSubFin);

		final FormItem cbAuxiliar;
		cbAuxiliar = new CbAuxVigPerDep(cbCenOp, cbVig, cbPer, cbSubIni,
				cbSubFin, cbTer);
		// Starts disabled; only activeAux turns it on, once both subaccounts are set.
		cbAuxiliar.setDisabled(true);

		// Both subaccount combos call the same check, so the auxiliar state is re-evaluated
		// whichever end of the range changes.
		cbSubIni.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(final ChangedEvent event) {
				activeAux(cbSubIni, cbSubFin, cbAuxiliar);

			}
		});

		cbSubFin.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(final ChangedEvent event) {
				activeAux(cbSubIni, cbSubFin, cbAuxiliar);

			}
		});

		final Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance Consolidado</h2>");
		tit.setHeight(35);
		layout.addMember(tit);

		fConsulta.setNumCols(4);
		fConsulta.setItems(new FormItem[] { cbVig, cbPer, cbSubIni, cbSubFin,
				cbTer, cbAuxiliar, cbCeros });
		// Same data source that newDetailholder uses as the main source of the detail window, so
		// the form's field names line up with its criteria.
		fConsulta.setDataSource(BalanceConsolidadoDS.getInstance());
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		layout.addMember(fConsulta);

		final IButton filtrar;

		filtrar = new IButton("Filtrar", new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {

				// The validate results are not checked here. newDetailholder still calls toString
				// on the vigencia value, so that combo must hold a value by this point.
				cbVig.validate();
				cbPer.validate();
				cbSubIni.validate();
				// Must precede newDetailholder, because the criteria are read from the form values
				// and only showId puts the subaccount ids there.
				showId(cbSubIni, cbSubFin, fConsulta);

				DetailHolder compHolder;
				compHolder = newDetailholder(fConsulta, cbVig, cbPer, cbCenOp,
						cbSubIni, cbSubFin, cbTer, cbAuxiliar);

				final DetailWindowVisualizer win;
				win = new DetailWindowVisualizer("Balance Consolidado", 170,
						compHolder);

				// Each click adds another detail window as a child of this layout; earlier windows
				// are not removed here.
				layout.addChild(win);

			}
		});

		final IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				showId(cbSubIni, cbSubFin, fConsulta);
				Collection<String> detail = new ArrayList<String>();
				// buttonFormat also sends the display value of the field with this name. It must
				// therefore be a field of fConsulta, or getField yields no item to read.
				detail.add("id_periodo_contable");

				// The three export buttons share these steps and differ only in the format string:
				// PDF, XLS or JRPRINT.
				buttonFormat("PDF", "balance_consol_tot", fConsulta, detail);
			}
		});

		final IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				showId(cbSubIni, cbSubFin, fConsulta);
				Collection<String> detail = new ArrayList<String>();
				detail.add("id_periodo_contable");

				buttonFormat("XLS", "balance_consol_tot", fConsulta, detail);
			}
		});

		final IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				showId(cbSubIni, cbSubFin, fConsulta);
				Collection<String> detail = new ArrayList<String>();
				detail.add("id_periodo_contable");

				buttonFormat("JRPRINT", "balance_consol_tot", fConsulta, detail);
			}
		});

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);

		layout.addMember(buttonLayout);

	}

	/**
	 * Rebuilds both day lists for one month and resets the start to the first entry and the end to
	 * entry numdias-1. For example, if the month has 31 days, the end becomes dias[30]. The array
	 * returned for the month must therefore hold at least numdias entries. Integer.valueOf throws
	 * NumberFormatException if year or month is not a plain integer string.
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}

	public void initDefault() {
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}

	public DetailHolder newDetailholder(final DynamicForm fConsulta,
			final FormItem cbVig, final FormItem cbPer,
			final FormItem cbCenOp, final FormItem cbSubIni,
			final FormItem cbSubFin, final FormItem cbTer,
			final FormItem cbAuxiliar) {
		DetailHolder compHolder;
		compHolder = null;

		int i;

		i = 0;
		final ListGridField[] avdet;
		// Nine columns: five text columns, then four money columns formatted by MoneyFormatter, in
		// the same field order the report data source returns.
		avdet = new ListGridField[9];
		avdet[i++] = new ListGridField("cuenta", "Cuenta", 50);
		avdet[i++] = new ListGridField("auxiliar", "Aux", 40);
		avdet[i++] = new ListGridField("subauxiliar", "Sub-Aux", 45);
		avdet[i++] = new ListGridField("tercero", "Doc.Terc", 66);
		avdet[i++] = new ListGridField("nombre_cuenta", "Nombre cuenta", 111);
		avdet[i] = new ListGridField("saldo_anterior", "Saldo anterior", 110);
		avdet[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		avdet[i] = new ListGridField("mvto_debito", "Mvto. Débito", 110);
		avdet[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		avdet[i] = new ListGridField("mvto_credito", "Mvto. Crédito", 110);
		avdet[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		avdet[i] = new ListGridField("nuevo_saldo", "Nuevo saldo", 110);
		avdet[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		i = 0;
		final ListGridField[] total;
		// The totals grid repeats the four money columns keyed by naturaleza, shown below the
		// detail grid through addPostGrid.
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

		compHolder = new DetailHolder(
				BalanceConsolidadoDS.getInstance(),
				SumBalanceConsolDS.getInstance(), avdet);

		compHolder.addPostGrid(TotalesBalanceConsolDS.getInstance(),
				total, new HeaderSpan[0]);

		// Read after showId has run in the caller, so the subaccount id values are part of the
		// criteria.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());

		final String[][] array;
		// Four rows is the most that can be filled: vigencia/period, subaccount range, third party
		// and auxiliar. Each row is replaced by a full array, so the inner size 1 has no effect.
		array = new String[4][1];
		int n;

		n = 0;
		int w;

		w = 0;

		// This row is always present, so cbVig must hold a value here or toString throws a
		// NullPointerException.
		array[n++] = new String[] { "Vigencia", cbVig.getValue().toString(),
				"Periodo", cbPer.getDisplayValue().toString() };
		w++;

		// The subaccount row is keyed on cbSubIni only. An empty cbSubFin is shown as an empty
		// value.
		if (cbSubIni.getValue() != null) {

			array[n++] = new String[] { "Subcuenta ini",
					cbSubIni.getValue().toString(), "Subcuenta fin",
					cbSubFin.getValue() != null ? cbSubFin.getValue().toString() : "" };

			w++;
		}

		if (cbTer.getValue() != null) {
			array[n++] = new String[] { "Identificacion Tercero",
					cbTer.getDisplayValue() };
			w++;
		}

		if (cbAuxiliar.getValue() != null) {
			array[n++] = new String[] { "Auxiliar", cbAuxiliar.getDisplayValue() };
			w++;
		}

		// n and w grow together, so w counts the filled rows. Copying only those drops the unused
		// trailing nulls. For example, with only vigencia and third party set, w is 2 and arreglo
		// holds rows 0 and 1.
		final String[][] arreglo;
		arreglo = new String[w][1];

		for (int j = 0; j < w; j++) {
			arreglo[j] = array[j];
		}

		compHolder.setDetFields(arreglo);

		// Bold is applied to the cuenta column. Red negatives apply to the same four money fields
		// used in both grids above.
		compHolder.setUniqueBoldCells(new String[] { "cuenta" });
		compHolder.setNegativeRedCells(new String[] { "saldo_anterior",
				"mvto_debito", "mvto_credito", "nuevo_saldo"});

		compHolder.setChildTitle("Documentos");

		return compHolder;
	}

	/**
	 * Habilita el auxiliar solo cuando ambas subcuentas son la misma subcuenta de 6 digitos.
	 */
	private void activeAux(final ComboBoxItem cbsubcuentini,
			final ComboBoxItem cbsubcuentfin, final FormItem cbAuxiliar) {
		// For example, "110505" in both combos enables the auxiliar. "110505" against "110510"
		// disables it, and so do "1105" and "1105", because their length is 4. A null on either
		// side disables it before getValueAsString is reached.
		if (cbsubcuentini.getValue() != null
				&& cbsubcuentfin.getValue() != null
				&& cbsubcuentini.getValueAsString().length() == 6
				&& cbsubcuentfin.getValueAsString().length() == 6
				&& cbsubcuentini.getValue()
						.equals(cbsubcuentfin.getValue())) {
			cbAuxiliar.setDisabled(false);
		} else {
			cbAuxiliar.setDisabled(true);
		}

	}

	/**
	 * Arma la URL del reporte con los valores del formulario y la abre en una ventana nueva.
	 * @param format formato de salida del reporte
	 * @param modulo nombre del reporte
	 * @param form formulario con los filtros
	 * @param detail campos cuyo valor mostrado se envia como parametro
	 */
	public void buttonFormat(final String format, final String modulo,
			final DynamicForm form, final Collection<String> detail) {

		System.out.println("entro al metodo button");

		// The report name is appended directly to the configured Jasper base, and each parameter
		// that follows is joined with "&".
		String url = ServicesPropertiesHandler.getInstance().getJasper_url()
				+ modulo;

		Map<String, Object> formValues = form.getValues();

		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet()
				.iterator();

		// Every form value is sent as PARAM_<name>, including the hidden id values set by showId.
		// A null value is sent as the text "null", because String.valueOf turns null into that
		// string.
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
		}

		Iterator<String> iter1 = detail.iterator();

		// For each named field, the display field name and the shown text are sent, rather than
		// the stored value, so the report can print readable labels.
		while (iter1.hasNext()) {
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			url += "&PARAM_" + item.getDisplayFieldName() + "="
					+ URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}

		// The company id and output format always come last. For example, a PDF click ends the URL
		// with "&format=PDF".
		url += "&PARAM_id_cia="
				+ ServicesPropertiesHandler.getInstance().getCompanyId()
				+ "&format=" + format;

		Window.open(url, "", "");

	}

	/**
	 * Copia al formulario los identificadores de clase, grupo, cuenta mayor y catalogo
	 * de las subcuentas inicial y final seleccionadas, o los limpia si no hay seleccion.
	 * @param cbsubcuentini
	 * @param cbsubcuentfin
	 * @param fConsulta
	 */
	public void showId(final ComboBoxItem cbsubcuentini,
			final ComboBoxItem cbsubcuentfin, final DynamicForm fConsulta) {


		// Each of the eight blocks pairs one attribute with one end of the range. A missing
		// selection or attribute clears the matching form value, so ids from an earlier selection
		// cannot linger in the criteria or in the URL. validate is called again in every block,
		// and that also runs validation on the end subaccount for the export buttons.
		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_clase_cuenta") != null) {
			fConsulta.setValue(
					"id_clase_cuenta_ini",
					cbsubcuentini.getSelectedRecord().getAttribute(
							"id_clase_cuenta"));
		} else {
			fConsulta.clearValue("id_clase_cuenta_ini");
		}

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_clase_cuenta") != null) {
			fConsulta.setValue(
					"id_clase_cuenta_fin",
					cbsubcuentfin.getSelectedRecord().getAttribute(
							"id_clase_cuenta"));
		} else {
			fConsulta.clearValue("id_clase_cuenta_fin");
		}

		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_grupo_cuenta") != null) {
			fConsulta.setValue(
					"id_grupo_cuenta_ini",
					cbsubcuentini.getSelectedRecord().getAttribute(
							"id_grupo_cuenta"));
		} else {
			fConsulta.clearValue("id_grupo_cuenta_ini");
		}

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_grupo_cuenta") != null) {
			fConsulta.setValue(
					"id_grupo_cuenta_fin",
					cbsubcuentfin.getSelectedRecord().getAttribute(
							"id_grupo_cuenta"));
		} else {
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}

		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_cuenta_mayor") != null) {
			fConsulta.setValue(
					"id_cuenta_mayor_ini",
					cbsubcuentini.getSelectedRecord().getAttribute(
							"id_cuenta_mayor"));
		} else {
			fConsulta.clearValue("id_cuenta_mayor_ini");
		}

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_cuenta_mayor") != null) {
			fConsulta.setValue(
					"id_cuenta_mayor_fin",
					cbsubcuentfin.getSelectedRecord().getAttribute(
							"id_cuenta_mayor"));
		} else {
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}

		if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null
				&& cbsubcuentini.getSelectedRecord().getAttribute(
						"id_catalogo") != null) {
			fConsulta.setValue(
					"id_catalogo_ini",
					cbsubcuentini.getSelectedRecord().getAttribute(
							"id_catalogo"));

		} else {
			fConsulta.clearValue("id_catalogo_ini");
		}

		if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null
				&& cbsubcuentfin.getSelectedRecord().getAttribute(
						"id_catalogo") != null) {
			fConsulta.setValue(
					"id_catalogo_fin",
					cbsubcuentfin.getSelectedRecord().getAttribute(
							"id_catalogo"));

		} else {
			fConsulta.clearValue("id_catalogo_fin");
		}
	}
}
