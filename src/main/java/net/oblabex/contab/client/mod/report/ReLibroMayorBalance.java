/*
 * Builds the ledger and balance report screen for an operations center. It has a filter form for
 * vigencia, periodo, operations center and account level, and a row of buttons. Stored defaults
 * come from ServicesPropertiesHandler through initDefault, which runs before the combos are built.
 * Filtrar passes the combos to generarCompHolder and shows the resulting DetailHolder in a
 * DetailWindowVisualizer. The viewer, PDF and Excel buttons first ask for a starting page, store
 * it in the hidden folio item and call buttonFormat, which turns the form values into a report
 * URL. In both paths the radio item picks the lib_may or lib_may_cat service.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.LibroMayorBalanceDS;
import net.oblabex.contab.client.ds.SumLibroMayorDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.modales.ModalSolicitaEntero;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Stacks the title label, the filter form and the button row vertically, in the order they are
 * added at the end of the constructor.
 */
public class ReLibroMayorBalance extends VLayout {

	/**
	 * Stored operations center, vigencia and periodo loaded by initDefault; the constructor copies
	 * each to its combo only when it is not -1.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReLibroMayorBalance() {

		final VLayout layout = this;
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);

		final DynamicForm fConsulta = new DynamicForm();

		// combos fecha inicial
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini","Fecha inicial");
		
		// combos fecha final
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin","Fecha final");
		

		// Must run before the combos are built, because the checks below read the fields it sets.
		initDefault();
		final FormItem cbVig = new CbVig();
		if (vig != -1 )
		cbVig.setValue(vig);
		// The literal default applies only while no value was set above, that is when the stored
		// vigencia is -1.
		cbVig.setDefaultValue("2011");
		final FormItem cbPer = new CbPer();
		if (per != -1 )
			cbPer.setValue(per);
		cbPer.setDefaultValue("1");

		// Event listener para cambiar las fechas cuando se seleccione un dato diferente del combo
		ChangedHandler fHandler = new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Both combos must hold numeric text, because populateComboBoxDates parses them
				// with Integer.valueOf. While either is empty the lists are left as they are.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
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

		// Llenar fechas cuando se inicia el formulario
		populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);

		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp != -1 )
			cbCenOp.setValue(idCenOp);
		cbCenOp.setColSpan(4);
		
		// Radiogroup con 2 opciones
		final LinkedHashMap<String, String> cuenta = new LinkedHashMap<String, String>();
		cuenta.put("cuenta", "Nivel cuenta");
		cuenta.put("subcuenta", "Nivel subcuenta");

		final RadioGroupItem radiobutton = new RadioGroupItem();
		radiobutton.setRequired(true);
		radiobutton.setDefaultValue("cuenta");
		radiobutton.setShowTitle(true);
		radiobutton.setValueMap(cuenta);
		radiobutton.setName("Opción");
		
		// formitem para colocarle el folio
		final CcTextItem numero = new CcTextItem("folio","Folio");
		numero.setVisible(false);

		// With four columns, the colSpan of 4 on cbCenOp gives it a row of its own.
		fConsulta.setNumCols(4);
		fConsulta.setItems(cbVig, cbPer, cbCenOp, radiobutton,numero);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		// Fields whose display text, not stored value, is added as extra report parameters.
		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		
		new JasperButton("lib_may", fConsulta, detail);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Libro mayor y balance por centro de operación</h2>");
		tit.setHeight(35);
		layout.addMember(tit);

		layout.addMember(fConsulta);
		IButton filtrar = new IButton("Filtrar", new ClickHandler() {

			public void onClick(ClickEvent event) {

				// These calls show field errors; whether a window opens depends only on the null
				// checks that follow.
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				// getDisplayValue returns the label, so renaming a label in the cuenta map means
				// changing this comparison too.
				if (radiobutton.getDisplayValue().equals("Nivel cuenta")) {
					if (cbCenOp.getValue() != null && cbVig.getValue() != null
							&& cbPer.getValue() != null) {
						DetailHolder compHolder = generarCompHolder(cbVig,
								cbPer, cbCenOp, fConsulta, "lib_may");

						
						DetailWindowVisualizer win = new DetailWindowVisualizer(
								 "Libro mayor y balance por centro de operación",
								170, compHolder);
						// addChild, not addMember, so the window floats over the layout instead of
						// taking a slot in the vertical stack.
						layout.addChild(win);
					}

				}

				// Same flow as above, but the lib_may_cat service gives the subaccount level.
				if (radiobutton.getDisplayValue().equals("Nivel subcuenta")) {
					if (cbCenOp.getValue() != null && cbVig.getValue() != null
							&& cbPer.getValue() != null) {
						DetailHolder compHolder = generarCompHolder(cbVig,
								cbPer, cbCenOp, fConsulta, "lib_may_cat");
						DetailWindowVisualizer win = new DetailWindowVisualizer(
								 "Libro mayor y balance por centro de operación",
								170, compHolder);
						layout.addChild(win);
					}
				}

			}
		});

		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// Validates the whole form, including the required radio item, so the page prompt
				// never opens on an incomplete filter.
				if (!fConsulta.validate())
					return;
				
				// The callback runs once the user enters a number; the folio is set first so that
				// buttonFormat reads it from the form values.
				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {
					
					@Override
					public void valorEntero(int valueOf) {
						numero.setValue(valueOf);

						if (radiobutton.getDisplayValue().equals(
						"Nivel cuenta")) {
							// A fresh list per call, built the same way for both levels; only the
							// module name differs.
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("PDF", "lib_may", fConsulta, detail);
						}
						if (radiobutton.getDisplayValue().equals(
								"Nivel subcuenta")) {
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("PDF", "lib_may_cat", fConsulta, detail);
							
						}
					}
				};
				// The modal is configured before iniciarWinModal opens it.
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});

		// Same page-number flow as the PDF button, with the XLS format.
		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (!fConsulta.validate())
					return;

				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {
					
					@Override
					public void valorEntero(int valueOf) {
						numero.setValue(valueOf);
						
						if (radiobutton.getDisplayValue().equals(
						"Nivel cuenta")) {
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("XLS", "lib_may", fConsulta, detail);
						}
						if (radiobutton.getDisplayValue().equals(
								"Nivel subcuenta")) {
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("XLS", "lib_may_cat", fConsulta, detail);
						}
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();

				
			}
		});
		
		// Same flow again, with the JRPRINT format for the report viewer.
		IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				if (!fConsulta.validate())
					return;
				
				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {
					
					@Override
					public void valorEntero(int valueOf) {
						numero.setValue(valueOf);
						
						if (radiobutton.getDisplayValue().equals(
						"Nivel cuenta")) {
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("JRPRINT", "lib_may", fConsulta, detail);
						}
						if (radiobutton.getDisplayValue().equals(
								"Nivel subcuenta")) {
							Collection<String> detail = new ArrayList<String>();
							detail.add("id_periodo_contable");
							detail.add("id_cen_op");
							buttonFormat("JRPRINT", "lib_may_cat", fConsulta, detail);
						}
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();

				
			}
		});
		// Left to right: filter, viewer, PDF, Excel.
		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);

		layout.addMember(buttonLayout);
	}

	/**
	 * Builds the grid description for one report run: eight columns, a data source chosen by
	 * servicio, header rows from the combos and criteria from the whole form.
	 */
	protected DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer,
			FormItem cbCenOp, DynamicForm fConsulta, String servicio) {

		DetailHolder compHolder = null;

		int i = 0;
		// Sized for the eight fields set below; adding a column means enlarging the array.
		ListGridField[] fields = new ListGridField[8];

		// aca representa las columnas y lo que llena
		fields[i++] = new ListGridField("cuenta", "Cuenta", 50);
		fields[i++] = new ListGridField("nombre", "Nombre cuenta", 150);

		fields[i] = new ListGridField("sal_ant_deb", "Saldo anterior débito",
				92);
		// The six amount columns share the MoneyFormatter instance; the first two columns are
		// plain text.
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("sal_ant_cre", "Saldo anterior crédito",
				92);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mov_debito", "Mvto. Débito", 92);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mov_credito", "Mvto. Crédito", 92);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("sal_act_deb", "Saldo actual débito", 92);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("sal_act_cre", "Saldo actual crédito", 92);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		// Rows come from the data source for the service name and totals from SumLibroMayorDS.
		compHolder = new DetailHolder(LibroMayorBalanceDS
				.getInstance(servicio), SumLibroMayorDS.getInstance(), fields);
		// Two header rows. Vigencia uses the raw value, the others their display text. toString on
		// a null value throws, so callers must check all three combos, as Filtrar does.
		compHolder
				.setDetFields(new String[][] {
						{
								 "Vigencia",
								cbVig.getValue().toString(),
								"Periodo",
								cbPer.getDisplayValue().toString() },
						{
								"Centro de operación",
								cbCenOp.getDisplayValue().toString() } });
		// Criteria hold every form item, including the radio choice and the folio.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());

		// Account cells are bold, and negative amounts in the six money columns are drawn in red.
		compHolder.setUniqueBoldCells(new String[] { "cuenta" });
		compHolder.setNegativeRedCells(new String[] { "sal_ant_deb",
				"sal_ant_cre", "mov_debito", "mov_credito", "sal_act_deb",
				"sal_act_cre" });

		return compHolder;
	}

	/**
	 * Both arguments must be numeric text, or Integer.valueOf throws NumberFormatException. The
	 * start combo selects the first entry of the day list and the end combo the entry at numdias -
	 * 1; for a 30-day month that is dias[0] and dias[29].
	 */
	private void populateComboBoxDates(String year, String month,
			ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),
				Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));

		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias -1]);
	}
	
	/**
	 * Reads the stored center, vigencia and periodo; the constructor treats -1 in any of them as
	 * no default.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
		
	}
	
	/**
	 * Opens the report in a new browser window. Each form value becomes a PARAM_ pair, then each
	 * detail field adds its display text, then the company id and the format.
	 */
	public void buttonFormat(String format, String modulo,DynamicForm form,Collection<String> detail) {
		System.out.println("entro al metodo button");
		String url;
		// The module is appended with no separator, and every later parameter starts with "&".
		url = ServicesPropertiesHandler.getInstance().getJasper_url() + modulo;
		
		//Recorrido de elementos que contiene el dynamic form
		Map<String,?> form_values = form.getValues();
		Iterator iter = form_values.entrySet().iterator();
		
		while (iter.hasNext()) {			
			Map.Entry ent = (Map.Entry) iter.next();
			
			// Keys and values are query-encoded; String.valueOf turns a null value into the text
			// "null". For example, form values {id_cen_op: 4, folio: 12} add
			// "&PARAM_id_cen_op=4&PARAM_folio=12".
			url += "&PARAM_" + URL.encodeQueryString((String) ent.getKey()) + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
			
		}

		Iterator<String> iter1 = detail.iterator();
		while (iter1.hasNext()) {
			String fname = iter1.next();
			// Each name in detail must be an item of form, or item is null and the next line
			// throws.
			FormItem item = form.getField(fname);
			
			// The parameter name comes from the item's display field name and the value from its
			// visible text.
			url += "&PARAM_" + URL.encodeQueryString(String.valueOf(item.getDisplayFieldName())) + "=" + URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}
		
		//ingresamos el parametro de id_cia
		url +="&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId();
		
		//ingresamos el parametro de formato
		url += "&format=" + format;

		// Empty name and features leave the window options to the browser.
		Window.open(url, "", "");
	}

}
