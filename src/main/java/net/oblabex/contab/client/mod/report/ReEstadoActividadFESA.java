/*
 * Builds a report screen for the financial, economic, social and environmental activity statement.
 * It has a filter form with a main year and period, an optional comparison year and period, and
 * display options. Buttons either open the report in a grid window or open an export URL in a new
 * browser window. The constructor wires the items and keeps the comparison year and period from
 * running past the main ones. newDetailholder turns the form choices into grid columns and
 * criteria, using numberFormat and porcentFormat for cell text, and DocumentsUrl turns the form's
 * non-null values into the export URL.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.EstadoActividadFESADS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizerConfigurable;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ReEstadoActividadFESA extends VLayout {
	/**
	 * Session defaults loaded by initDefault; each is applied to its combo only when it is not -1.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReEstadoActividadFESA() {
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final VLayout layout = ReEstadoActividadFESA.this;
		final DynamicForm fConsulta = new DynamicForm();
		// Must run before the checks below: without it the int fields hold 0, which is not -1, so
		// the combos would be set to 0.
		initDefault();

		final FormItem cbVig = new CbVig();
		if (vig != -1) {
			cbVig.setValue(vig);
		}
		cbVig.setDefaultValue("2011");

		final FormItem cbPer = new CbPer();
		if (per != -1) {
			cbPer.setValue(per);
		}
		cbPer.setDefaultValue("" + ServicesPropertiesHandler.getInstance().getPeriodo());
		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}

		cbCenOp.setColSpan(4);

		// A second year combo renamed to vig_compar for both its value and its criteria, so it
		// does not collide with the main year's name in getValuesAsCriteria or in the export URL.
		final FormItem cbVigComp = new CbVig();
		cbVigComp.setName("vig_compar");
		cbVigComp.setCriteriaField("vig_compar");
		cbVigComp.setRequired(false);
		// Runs before the new value is committed, so event.getValue() is the proposed year; for
		// example, with main year 2012, choosing 2013 is put back to 2012.
		cbVigComp.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// Both values go through string concatenation and parseInt, so each combo must
				// hold a numeric value here.
				int vig1 = Integer.parseInt("" + cbVig.getValue());
				int vig2 = Integer.parseInt("" + event.getValue());
				if (vig2 > vig1) {
					cbVigComp.setValue(cbVig.getValue());
				}
			}
		});

		final CheckboxItem compara = new CheckboxItem();
		compara.setName("compara");
		compara.setRequired(true);
		compara.setValue(false);
		compara.setTitle("Activar Comparativo");
		// Redrawing on toggle makes the form re-run the show-if conditions of the comparison items
		// below.
		compara.setRedrawOnChange(true);

		final FormItem cbPerComp = new CbPer();
		cbPerComp.setName("per_compar");
		cbPerComp.setRequired(false);

		cbPerComp.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = Integer.parseInt("" + cbVig.getValue());
				int vig2 = 0;
				// An empty comparison year is filled with the main year and counted as equal to
				// it.
				if (cbVigComp.getValue() != null) {
					vig2 = Integer.parseInt("" + cbVigComp.getValue());
				} else {
					cbVigComp.setValue(cbVig.getValue());
					vig2 = vig1;
				}

				// The period is only capped within the same year: main 2012-6 with comparison
				// 2012-9 resets to 6, while 2011-9 is kept.
				if (vig1 == vig2) {
					int per1 = Integer.parseInt("" + cbPer.getValue());
					int per2 = Integer.parseInt("" + cbPerComp.getValue());
					if (per2 > per1) {
						cbPerComp.setValue(cbPer.getValue());
					}
				}
			}
		});

		cbPer.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// While comparing, a new main period is copied into the comparison period.
				if (compara.getValueAsBoolean()) {
					cbPerComp.setValue(cbPer.getValue());
				}
			}
		});

		cbVig.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Changing the main year resets both comparison fields to the main year and
				// period, so the comparison starts out equal to the main selection.
				if (compara.getValueAsBoolean()) {
					cbVigComp.setValue(cbVig.getValue());
					cbPerComp.setValue(cbPer.getValue());
				}
			}
		});

		cbVigComp.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = Integer.parseInt("" + cbVig.getValue());
				int vig2 = Integer.parseInt("" + cbVigComp.getValue());
				if (vig1 < vig2) {
					cbVigComp.setValue(cbVig.getValue());
				}
				// After any comparison year change the period goes back to the main period, even
				// when an earlier year is kept.
				cbPerComp.setValue(cbPer.getValue());
			}

		});

		final RadioGroupItem cuenta = new RadioGroupItem();
		cuenta.setName("cuenta");
		cuenta.setRequired(false);

		cuenta.setVertical(false);
		// "Si" adds the Codigo column in newDetailholder and takes its width away from the name
		// column.
		cuenta.setValueMap("Si", "No");
		cuenta.setRedrawOnChange(true);
		cuenta.setTitle("Mostrar Cuenta");
		cuenta.setValue("Si");

		final RadioGroupItem variacion = new RadioGroupItem();
		variacion.setName("variacion");
		variacion.setRequired(false);
		variacion.setVertical(false);
		// Chooses which variation columns newDetailholder adds while comparing: percentage only,
		// amount only, or both.
		variacion.setValueMap("%", "$", "Ambos");
		variacion.setRedrawOnChange(true);
		variacion.setTitle("Variacion");
		variacion.setValue("Ambos");

		final RadioGroupItem pesos = new RadioGroupItem();
		pesos.setName("pesos");
		pesos.setRequired(false);
		pesos.setVertical(false);
		// "Miles" makes numberFormat divide amounts by 1000 and drop decimals.
		pesos.setValueMap("Miles", "Pesos");
		pesos.setRedrawOnChange(true);
		pesos.setTitle("Formato");
		pesos.setValue("Pesos");

		// This runs on every form redraw, and the Activar Comparativo, Formato, Mostrar Cuenta and
		// Variacion items all redraw on change. So while comparing, a redraw fills an empty
		// comparative year with the main year. When not comparing it clears the value, so the
		// getValues loop in DocumentsUrl skips it.
		cbVigComp.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (compara.getValueAsBoolean()) {
					if (cbVigComp.getValue() == null) cbVigComp.setValue(cbVig.getValue());
				} else {
					cbVigComp.clearValue();
				}
				return compara.getValueAsBoolean();
			}
		});

		// Same rule as the comparative year: a redraw fills an empty period with the main one, or
		// clears the value when comparison is off.
		cbPerComp.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				if (compara.getValueAsBoolean()) {
					if (cbPerComp.getValue() == null) cbPerComp.setValue(cbPer.getValue());
				} else {
					cbPerComp.clearValue();
				}
				return compara.getValueAsBoolean();
			}
		});

		// Only shown while comparing, but unlike the comparison year and period its value is not
		// cleared, so it still goes into the criteria and the URL.
		variacion.setShowIfCondition(new FormItemIfFunction() {
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form) {
				return compara.getValueAsBoolean();
			}
		});

		// Four columns give two title/value pairs per row.
		fConsulta.setNumCols(4);
		fConsulta.setItems(cbVig, cbPer, pesos, compara, cbVigComp, cbPerComp, cuenta, variacion);

		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Estado de Actividad Financiera, Economica, Social y Ambiental</h2>");
		tit.setHeight(35);

		layout.addMember(tit);
		layout.addMember(fConsulta);

		IButton filtrar = new IButton("Filtrar");

		filtrar.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// validate() shows required-field errors; the null check below is what actually
				// blocks opening the window.
				cbVig.validate();
				cbPer.validate();
				if (!(cbVig.getValue() == null || cbPer.getValue() == null)) {

					// hacer grilla consulta
					DetailHolder compHolder = newDetailholder(fConsulta, cbVig, cbPer, cbCenOp, cuenta, pesos, compara,
							variacion, "est_act_fesa", cbVigComp, cbPerComp);

					DetailWindowVisualizerConfigurable win = new DetailWindowVisualizerConfigurable(
							"Estado de Actividad Financiera, Economica, Socual y Ambiental", 170, compHolder, null,
							true, true, 800, 500, 0);

					// The window is added as a child of this layout, so each click opens a new
					// one.
					layout.addChild(win);
				}
			}
		});

		IButton xls = new IButton("Excel");
		xls.setIcon("silk/excel.png");
		xls.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String valSub = "excel";
				// Same form values as the grid, but sent as URL parameters with type "excel".
				String url = DocumentsUrl("est_act_fesa/list", valSub, fConsulta);

				HTMLPane htmlPane = new HTMLPane();

				htmlPane.setWidth(802);
				htmlPane.setHeight(450);

				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				// The export is fetched by opening the URL in a new browser window.
				Window.open(url, "", "");
			}
		});

		IButton excel = new IButton("CSV");
		excel.setIcon("silk/csv.png");
		excel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String valSub = "csv";
				// Same flow as the Excel button, with type "csv".
				String url = DocumentsUrl("est_act_fesa/list", valSub, fConsulta);

				HTMLPane htmlPane = new HTMLPane();

				htmlPane.setWidth(802);
				htmlPane.setHeight(450);

				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				Window.open(url, "", "");

			}
		});

		IButton pdf = new IButton("PDF");
		pdf.setIcon("silk/pdf.jpg");
		pdf.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String valSub = "pdf";
				// Same flow as the Excel button, with type "pdf".
				String url = DocumentsUrl("est_act_fesa/list", valSub, fConsulta);

				HTMLPane htmlPane = new HTMLPane();

				htmlPane.setWidth(802);
				htmlPane.setHeight(450);

				htmlPane.setCanDragReposition(true);
				htmlPane.setCanDragResize(true);
				htmlPane.setContentsType(ContentsType.PAGE);
				htmlPane.setContentsURL(url);
				Window.open(url, "", "");
			}
		});

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(pdf);
		buttonLayout.addMember(xls);
		buttonLayout.addMember(excel);

		layout.addMember(buttonLayout);

		layout.draw();

	}

	public void initDefault() {
		// Reads the operating centre, year and period from the shared properties singleton.
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}

	/**
	 * Builds service?id_cia=1&type=<type>, then adds &name=value for each form item whose value is
	 * not null. For example, "est_act_fesa/list" with "pdf" yields
	 * ...est_act_fesa/list?id_cia=1&type=pdf&vig=2012&per=6... for company 1.
	 */
	public String DocumentsUrl(String service, String type, DynamicForm fConsulta) {

		String adicionales = "";
		// getFields() also returns hidden items, so values such as compara=false, cuenta=Si and
		// variacion=Ambos are always sent.
		FormItem[] fields = fConsulta.getFields();
		for (int i = 0; i < fields.length; i++) {
			FormItem temp = fields[i];

			if (temp.getValue() != null) {
				// Only the value is query-encoded; the item name is appended as it is.
				adicionales += "&" + temp.getName() + "=" + URL.encodeQueryString(String.valueOf(temp.getValue()));

			}

		}

		return ServicesPropertiesHandler.getInstance().getServiceHtml_url() + service + "?id_cia="
				+ ServicesPropertiesHandler.getInstance().getCompanyId()
				+ "&type=" + type + adicionales;
	}

	/**
	 * Builds a report URL from every form value as PARAM_key=value with no encoding, then for each
	 * name in detail adds that item's display field name and display value. For example, a form
	 * holding vig=2012 with format "pdf" gives jasper_url + modulo +
	 * "&PARAM_vig=2012&PARAM_id_cia=<company>&format=pdf".
	 */
	public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String> detail) {
		String url = ServicesPropertiesHandler.getInstance().getJasper_url() + modulo;
		// coger items form
		Map<String, Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_" + ent.getKey() + "=" + ent.getValue();
		}

		// coger items detail
		Iterator<String> iter1 = detail.iterator();
		while (iter1.hasNext()) {
			String fname = iter1.next();
			// Each name in detail must match a field of the form.
			FormItem item = form.getField(fname);
			url += "&PARAM_" + item.getDisplayFieldName() + "=" + item.getDisplayValue();
		}

		url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format;

		Window.open(url, "", "");
	}

	public DetailHolder newDetailholder(DynamicForm fConsulta, FormItem cbVig, FormItem cbPer, FormItem cbCenOp,
			FormItem cuenta, final FormItem formato, final CheckboxItem compara, final FormItem variacion,
			String mod_name, final FormItem cbVigComp, final FormItem cbPerComp) {

		DetailHolder compHolder = null;
		int i = 0;
		// Column widths are traded between columns so the grid keeps a similar total width
		// whichever columns are shown.
		int codeWidth = 50;
		int nameWidth = 300;
		int valueWidth = 120;
		int variationWidth = 100;
		int percentWidth = 60;

		// At most six slots are filled: code, name, value, comparison value, amount variation and
		// percentage.
		ListGridField[] fields = new ListGridField[9];
		if ("Si".equals(cuenta.getValue())) {
			fields[i++] = new ListGridField("cuenta", "Codigo", codeWidth);
		} else {
			nameWidth += codeWidth;
		}

		if (compara.getValueAsBoolean()) {
			// Width trace: with the code column shown and comparison off, the name column gets 300
			// + 80 = 380 and the value column 120 + 100 + 60 = 280; with no code column and
			// comparison on, the name gets 300 + 50 - 60 = 290 and the value stays 120.
			nameWidth -= percentWidth;
		} else {
			nameWidth += 80;
		}
		// The value column header is the main year and period, for example "2012-6".
		String nombre = cbVig.getValue() + "-" + cbPer.getValue();
		fields[i++] = new ListGridField("nombre_cuenta", "Actividades Ordinarias", nameWidth);

		if (!compara.getValueAsBoolean()) {
			valueWidth += variationWidth + percentWidth;
		}
		ListGridField valor = new ListGridField("saldo_actual", nombre, valueWidth);
		valor.setCellFormatter(numberFormat(formato));
		fields[i++] = valor;

		ListGridField varia, porc;
		if (compara.getValueAsBoolean()) {

			// Header for the comparison amounts, built the same way from the comparison year and
			// period.
			String name = cbVigComp.getValue() + "-" + cbPerComp.getValue();
			ListGridField val2 = new ListGridField("saldo_actual2", name, valueWidth);
			val2.setCellFormatter(numberFormat(formato));
			fields[i++] = val2;

			// Any variacion value other than these three adds no variation column.
			if ("%".equals(variacion.getValue())) {
				porc = new ListGridField("porcentaje", "%", percentWidth);
				porc.setCellFormatter(porcentFormat());
				fields[i++] = porc;
			} else if ("$".equals(variacion.getValue())) {
				varia = new ListGridField("variacion", "$", variationWidth);
				varia.setCellFormatter(numberFormat(formato));
				fields[i++] = varia;
			} else if ("Ambos".equals(variacion.getValue())) {
				varia = new ListGridField("variacion", "$", variationWidth);
				varia.setCellFormatter(numberFormat(formato));
				fields[i++] = varia;
				porc = new ListGridField("porcentaje", "%", percentWidth);
				porc.setCellFormatter(porcentFormat());
				fields[i++] = porc;

			}
		}
		compHolder = new DetailHolder(EstadoActividadFESADS.getInstance(mod_name), null, fields);
		// Criteria come from the whole form, so the comparison fields and display options go to
		// the data source too.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		compHolder.setUniqueBoldCells(new String[] { "cuenta" });
		// The percentage column is not listed here, so negative percentages keep the default
		// color.
		compHolder.setNegativeRedCells(new String[] { "saldo_actual", "saldo_actual2", "variacion" });
		return compHolder;

	}

	public CellFormatter porcentFormat() {
		CellFormatter forma = new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {

				// The cell value must be a Number; the percent format scales by 100, so 0.25 is
				// shown as 25%.
				double num = ((Number) value).doubleValue();
				NumberFormat nf = NumberFormat.getPercentFormat();

				return nf.format(num);
			}

		};
		return forma;

	}

	public CellFormatter numberFormat(final FormItem formato) {
		CellFormatter forma = new CellFormatter() {

			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				double val = ((Number) value).doubleValue();
				NumberFormat nf = null;

				// The "Miles" choice is read each time a cell is formatted, not when the grid is
				// built. For example, 1234567 gives "1,235" in Miles and "1,234,567.00" in Pesos.
				if ("Miles".equals(formato.getValue())) {
					val = val / 1000;
					nf = NumberFormat.getFormat("#,##0");
				} else
					nf = NumberFormat.getFormat("#,##0.00");

				try {
					// negative amounts are shown in parentheses
					if (val < 0) {
						// The sign is dropped and shown as parentheses instead, so -2500 in Pesos
						// is shown as "(2,500.00)".
						val = val < 0 ? -val : val;
						return "(" + nf.format(val) + ")";
					} else
						return nf.format(val);
				} catch (Exception e) {
					// If formatting throws, the raw value's text is shown instead.
					return value.toString();
				}

			}

		};
		return forma;

	}

}
