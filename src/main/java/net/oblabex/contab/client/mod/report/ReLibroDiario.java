/*
 * Builds the official journal report screen, where the user picks a fiscal year, a period and an
 * optional operation center, then views or exports the journal. The per-center or consolidated
 * data sources and report modules are chosen by whether the center combo holds a value. Filtrar
 * opens two detail windows, one with journal lines and one summarising totals by voucher type. The
 * PDF, Excel and viewer buttons first ask for a starting page number, store it in a hidden form
 * item, and then call buttonFormat. buttonFormat turns the form values into query parameters on
 * the Jasper URL and opens that URL in a new browser window.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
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
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.QCADLibroDiarioConsolDS;
import net.oblabex.contab.client.ds.QCADLibroDiarioDS;
import net.oblabex.contab.client.ds.QCADTipComConsolDS;
import net.oblabex.contab.client.ds.QCADTipComDS;
import net.oblabex.contab.client.ds.SumLibroDiarioConsolDS;
import net.oblabex.contab.client.ds.SumLibroDiarioDS;
import net.oblabex.contab.client.ds.SumQCADCompPorDocuConsolDS;
import net.oblabex.contab.client.ds.SumQCADCompPorDocuDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.modales.ModalSolicitaEntero;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExpandedDetailHolder;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Each instance is a self-contained screen, and all of its widgets are created and wired in the
 * constructor.
 */
public class ReLibroDiario extends VLayout{
	/**
	 * Default center, year and period come from ServicesPropertiesHandler, and -1 means no
	 * default, so the matching combo is left unset.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	public ReLibroDiario(){
		final VLayout layout = this;
		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		// Must run before the combos are built, because the checks just below read the fields it
		// fills.
		initDefault();
		final CbVig cbVig = new CbVig();
		if(vig != -1)
			cbVig.setValue(vig);
		cbVig.setDefaultValue("2011");
		final CbPer cbPer = new CbPer();
		if(per != -1)
			cbPer.setValue(per);
		cbPer.setDefaultValue("1");
		// One handler is shared by both combos, so changing either the year or the period rebuilds
		// both day lists from the current pair of values.
		ChangedHandler fHandler = new ChangedHandler(){
			@Override
			public void onChanged(ChangedEvent event) {
				//llenar de fechas los combobox al cambiar vigencia o periodo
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
		
		// Fills the day lists for year 2011, period 1, matching the combos' default values rather
		// than the values read in initDefault.
		populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);
		final CbCenOp cbCenOp = new CbCenOp();
		cbCenOp.setRequired(false);
		if(idCenOp!=-1){
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);
		
		// Clicking the center combo while it holds a value clears it, which switches every later
		// action to the consolidated sources and modules.
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(cbCenOp.getValue()!=null){
					cbCenOp.clearValue();
				}
			}
		});
		Label tit= new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Libro diario oficial</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		// Hidden page-number item: because it belongs to fConsulta, the number set by the export
		// dialogs reaches the report URL as PARAM_folio through form.getValues().
		CcTextItem numero = new CcTextItem("folio","Folio");
		numero.setVisible(false);
		fConsulta.setNumCols(4);
		fConsulta.setItems(cbVig,cbPer,cbCenOp,numero);
		fConsulta.setDataSource(QCADLibroDiarioDS.getInstance());
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		final Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		
		final IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				// The export only runs inside valorEntero, after the dialog returns an integer. If
				// the dialog yields no value, nothing is opened.
				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero(){
					@Override
					public void valorEntero(int valor) {
						// The number is set before buttonFormat reads the form, so the URL carries
						// the page number just entered.
						numero.setValue(valor);
						final Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op");
						// With a center chosen, the per-center module lib_dia_ofi is used.
						// Otherwise the consolidated lib_dia_ofi_consol is used.
						if(cbCenOp.getValue()!=null){
							buttonFormat("PDF", "lib_dia_ofi",fConsulta, detail);
						}else{
							buttonFormat("PDF", "lib_dia_ofi_consol",fConsulta, detail);
						}
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
				
			}
		});
		final IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero(){
					@Override
					public void valorEntero(int valor) {
						numero.setValue(valor);
						final Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op");
						if(cbCenOp.getValue()!=null){
							buttonFormat("XLS", "lib_dia_ofi",fConsulta, detail);
						}else{
							buttonFormat("XLS", "lib_dia_ofi_consol",fConsulta, detail);
						}
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});
		/*para visualizar en visor*/
		final IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero(){
					@Override
					public void valorEntero(int valor) {
						numero.setValue(valor);
						final Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op");
						if(cbCenOp.getValue()!=null){
							buttonFormat("JRPRINT", "lib_dia_ofi",fConsulta, detail);
						}else{
							buttonFormat("JRPRINT", "lib_dia_ofi_consol",fConsulta, detail);
						}
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});
		layout.addMember(fConsulta);
		// Opens the journal window and the voucher-type summary window, choosing both data sources
		// by the same center check.
		IButton filtrar = new IButton("Filtrar",new com.smartgwt.client.widgets.events.ClickHandler() {
			
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				// Only year and period are required here. The center is optional and decides
				// between per-center and consolidated data.
				if(cbVig.getValue()!=null && cbPer.getValue()!=null ){
					
					DetailHolder libroHolder = null;
					
					int i=0;
					// The array is sized for exactly the five columns added below, and i walks it.
					// The money columns use MoneyFormatter.
					ListGridField[] fields = new ListGridField[5];
					fields[i++] = new ListGridField("cuenta", "Código", 50);
					fields[i++] = new ListGridField("nombre_cuenta", "Comprobante", 302);
					fields[i++] = new ListGridField("fecha_cad", "Fecha", 100);
					fields[i] = new ListGridField("debito", "Débito", 150);
					fields[i].setCellFormatter(MoneyFormatter.getInstance());
					i++;
					fields[i] = new ListGridField("credito", "Crédito", 150);
					fields[i].setCellFormatter(MoneyFormatter.getInstance());
					i++;
					
					if(cbCenOp.getValue()!=null){
						libroHolder = new DetailHolder(QCADLibroDiarioDS.getInstance(), SumLibroDiarioDS.getInstance(), fields);
						libroHolder.setCriteria(fConsulta.getValuesAsCriteria());
						// The header rows show the year and the period's display text, plus a
						// center row only in per-center mode.
						libroHolder.setDetFields(new String[][]{
								new String[] {"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
								new String[] {"Centro de operación",cbCenOp.getDisplayValue().toString()}
						});
					}else{
						libroHolder = new DetailHolder(QCADLibroDiarioConsolDS.getInstance(), SumLibroDiarioConsolDS.getInstance(), fields);
						libroHolder.setCriteria(fConsulta.getValuesAsCriteria());
						libroHolder.setDetFields(new String[][]{
								new String[] {"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()}
						});
					}
					libroHolder.setUniqueBoldCells(new String[]{"cuenta"});
					DetailWindowVisualizer win = new DetailWindowVisualizer("Libro diario oficial", 170, libroHolder);
					// The window is added with addChild rather than addMember, so it is not part
					// of the vertical flow. Each click adds new windows without removing earlier
					// ones.
					layout.addChild(win);
					
					DetailHolder compHolder = null;
					int i1=0;
					ListGridField[] fields1 = new ListGridField[5];

					fields1[i1++] = new ListGridField("completo", "Tipo de comprobante");			
					fields1[i1] = new ListGridField("tot_debito", "Total Débito", 130);
					fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
					i1++;
					fields1[i1] = new ListGridField("tot_credito", " Total Crédito", 130);
					fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
					i1++;
					fields1[i1++] = new ListGridField("num_mov", "Movimientos", 90);			
					fields1[i1] = new ListGridField("diferencia", "Diferencia", 80);
					fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
					i1++;
					if(cbCenOp.getValue()!=null){
						// The summary uses ExpandedDetailHolder with the qcad_tip_com source, or
						// qcad_tip_com_consol when no center is chosen.
						compHolder = new ExpandedDetailHolder(QCADTipComDS.getInstance("qcad_tip_com"), SumQCADCompPorDocuDS.getInstance(), fields1);
						compHolder.setCriteria(fConsulta.getValuesAsCriteria());
						compHolder.setDetFields(new String[][]{
								new String[] {"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
								new String[] {"Centro de operación",cbCenOp.getDisplayValue().toString()}
						});
					}else{
						compHolder = new ExpandedDetailHolder(QCADTipComConsolDS.getInstance("qcad_tip_com_consol"), SumQCADCompPorDocuConsolDS.getInstance(), fields1);
						compHolder.setCriteria(fConsulta.getValuesAsCriteria());
						compHolder.setDetFields(new String[][]{
								new String[] {"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()}
						});
					}
					// Negative differences are flagged in red. The difference column is not
					// computed here but comes from the summary data source.
					compHolder.setNegativeRedCells(new String[]{"diferencia"});
					DetailWindowVisualizer win2 = new DetailWindowVisualizer("Resumen por tipo de comprobantes", 570, compHolder);
					layout.addChild(win2);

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
	 * Both combos receive the same list of days. The start combo is set to the first day and the
	 * end combo to the last, so a 31-day month gives dias[0] and dias[30]. year and month must be
	 * numeric strings, or Integer.valueOf throws NumberFormatException.
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin){
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias - 1]);		
	}
	/**
	 * Reads the three defaults once per call, and the constructor relies on it being called before
	 * the values are tested.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
		
	}
	/**
	 * Builds the report URL in three parts: every form value as PARAM_<name>, then the display
	 * values of the fields named in detail, then the company id and output format.
	 */
	public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String> detail){
		System.out.println("entro al metodo button");
		// The configured base is used as is, with the module name appended directly. Every later
		// parameter starts with &, so the base is expected to already open the query string.
		String url = ServicesPropertiesHandler.getInstance().getJasper_url() + modulo;
		Map<String, Object> formValues = form.getValues();
		
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		
		while (iter.hasNext()){
			Map.Entry<String, Object> ent = iter.next();
			// Values are converted with String.valueOf, so a null value is sent as the text null.
			// For example, folio 3 appends &PARAM_folio=3.
			url +="&PARAM_"+ent.getKey()+"="+URL.encodeQueryString(String.valueOf(ent.getValue()));
		}
		Iterator<String> iter1 = detail.iterator();
		while(iter1.hasNext()){
			String fname = iter1.next();
			// Every name in detail must match a field in the form. A missing one leaves item null,
			// and the next line throws.
			FormItem item = form.getField(fname);
			// The parameter name comes from the item's display field name and the value is its
			// visible text, so the report receives labels alongside the ids already sent above.
			url +="&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}
		// Company id and format come last, so a call with PDF ends the URL with &format=PDF.
		url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
		// Empty name and feature strings open the report in a new, unnamed browser window.
		Window.open(url, "", "");

	}
}
