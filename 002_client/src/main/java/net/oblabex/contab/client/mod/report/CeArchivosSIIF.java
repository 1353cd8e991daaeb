/*
 * Filter screen that collects a year, month, day range, voucher type, optional operating centre
 * and report mode, then opens a browser window on the archivo_siif/list service as XLS (button 1)
 * or TXT (button 2). The filter items are built in generarFilterItems, which the base constructor
 * must already have run, because the constructor here reads and seeds cbVig, cbPer, cbCenOp and
 * the day combos right after super(...). Changing the year or month rebuilds the day lists through
 * populateComboBoxDates. The radio group resets the dates and sets the hidden filtro value.
 * DocumentsUrl turns every non-null form value into a query parameter.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LineaSH.ArchivoSIIFDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeArchivosSIIF extends FiltroGeneralTR
{

	
	/**
	 * Session defaults filled by initDefaults after the base constructor; a value of -1 makes the
	 * constructor fall back to a fixed value instead.
	 */
	private int idCenOp;

	private int vig;

	private int per;

	private CbVig cbVig;

	private CbPer cbPer;
	
	private CbTipComDep cbTipoCom;
	
	private CbCenOp cbCenOp;
	
	private ComboBoxItem cbDiIni;
	
	private ComboBoxItem cbDiFin;
	
	private RadioGroupItem combo ;
	
	/**
	 * Labels of the radio options; the radio change handler compares the selected value against
	 * them to choose the filtro value and the date behaviour.
	 */
	public final String CONSOLIDADO = "Consolidado" ;
	public final String DIARIO = "Diario" ;
	public final String ANUAL = "Anual" ;
	
	/**
	 * Hidden item whose value (1 or 2) reaches the URL as filtro=...; its default of 1 matches the
	 * default Consolidado option.
	 */
	private CcTextItem filtro;

	public CeArchivosSIIF() {
		super(ArchivoSIIFDSLineaSH.getInstance(), true);
		initDefaults();
		setTitulo("Construir Archivos SIIF");
		getButton1().setTitle("Archivos SIIF");
		getButton1().setWidth(220);
		getButton1().setIcon("./buttons/xls.png");
		getButton2().setTitle("Archivos SIIF");
		getButton2().setWidth(220);
		getButton2().setIcon("./icon/text.png");
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);

		// Year falls back to 2011 and month to 1 when the properties return -1; for example, vig
		// -1 and per 3 give 2011 and 3.
		cbVig.setValue(vig != -1 ? vig : 2011);
		
		cbPer.setValue(per != -1 ? per : 1);

		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}else
			cbCenOp.setValue(16);
		
		// Whatever centre was set just above is cleared, so the optional centre starts empty. The
		// click handler empties it again each time the item is clicked.
		cbCenOp.clearValue();
		cbCenOp.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
				
			}
		});
		
		// Seeds the day combos for the starting year and month; both values are non-null here
		// because they were set a few lines earlier.
		populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);

		// Results stay hidden until a filter runs; eventoFiltrarTransaction shows them.
		hideResultadosLayout(null);
	}
	
	@Override
	public void eventoFiltrarTransaction() {
		super.eventoFiltrarTransaction();
		showResultadosLayout(null);
	}
	
	/**
	 * Must run after super(...) and before the constructor reads idCenOp, vig and per.
	 */
	private void initDefaults() {
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}
	

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {
		Collection<FormItem> fieldsItems = new ArrayList<FormItem>();
		cbVig = new CbVig();
		cbPer = new CbPer();
		cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		cbCenOp = new CbCenOp();
		cbCenOp.setRequired(false);
		// The voucher-type combo receives the centre, year and month items, so those three must be
		// created before it.
		cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer) ;
		cbTipoCom.setColSpan(4);
		cbTipoCom.setRequired(true);
		
		ChangedHandler fHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// A cleared year or month would make toString fail (the radio handler clears
				// cbPer), so the day lists are rebuilt only when both hold a value.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
			}
		};
		 cbPer.addChangedHandler(fHandler);
		 cbVig.addChangedHandler(fHandler);
		 
		 cbDiIni.setRequired(true);
		 cbDiIni.setWidth(100);
		 cbDiFin.setRequired(true);
		 cbDiFin.setWidth(100);
		 
		 filtro = new CcTextItem("filtro", "Filtro");
		 filtro.setDefaultValue(1);
		 
		 combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		 combo.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Every mode switch re-enables and empties the dates and period. For every mode
				// except Anual, the required date combos stay blank, so validation blocks the
				// buttons until the user picks again.
				cbDiIni.setDisabled(false);
				cbDiFin.setDisabled(false);
				cbPer.clearValue();
				cbDiIni.clearValue();
				cbDiFin.clearValue();
				// "Diario" sends filtro 2, every other option sends 1
				if(event.getValue().equals(CONSOLIDADO)) filtro.setValue(1);
				else if(event.getValue().equals(DIARIO)) filtro.setValue(2);
				else if(event.getValue().equals(ANUAL)) {
					
					// Anual covers the whole year. With year 2011 the range becomes 2011-01-01 to
					// 2011-12-31 and the period becomes 12. The date combos are then locked.
					String anho = cbVig.getValueAsString();
					cbPer.setValue(12);
					cbDiIni.setValue(anho + "-01-01");
					cbDiFin.setValue(anho + "-12-31");
					cbDiIni.setDisabled(true);
					cbDiFin.setDisabled(true);
					filtro.setValue(1);
				}else filtro.setValue(1);
			}
		});
		 
		filtro.setVisible(false);
		combo.setValueMap(CONSOLIDADO,DIARIO,ANUAL);
		combo.setDefaultValue(CONSOLIDADO);
		combo.setRedrawOnChange(true);
		combo.setVertical(true);
		combo.setColSpan(4);
		
		fieldsItems.add(cbVig);
		fieldsItems.add(cbPer);
		fieldsItems.add(cbDiIni);
		fieldsItems.add(cbDiFin);
		fieldsItems.add(cbTipoCom);
		fieldsItems.add(cbCenOp);
		fieldsItems.add(combo);
		fieldsItems.add(filtro);

		return fieldsItems.toArray(new FormItem[0]);
	}

	@Override
	protected void eventoBoton1() {
		// Returns without opening anything when the form is invalid, for example when the required
		// dates or voucher type are empty.
		if (getFilterForm().validate() == false) {
			return;
		}

		String url = DocumentsUrl("archivo_siif/list", "xls", getFilterForm());
		HTMLPane htmlPane = new HTMLPane();
		
		htmlPane.setWidth(802);
		htmlPane.setHeight(450);
		htmlPane.setCanDragReposition(true);
		htmlPane.setCanDragResize(true);
		htmlPane.setContentsType(ContentsType.PAGE);
		
		htmlPane.setContentsURL(url);
		
		
		// mes_texto, the month's display text, is appended after the pane received its URL, so
		// only the opened window gets it.
		if(cbPer.getValue() != null) url += "&mes_texto=" + cbPer.getDisplayValue() ;
		Window.open(url, "", "");
	}
	@Override
	protected void eventoBoton2() {
		if (getFilterForm().validate() == false) {
			return;
		}

		// Same steps as eventoBoton1, but it requests type=txt.
		String url = DocumentsUrl("archivo_siif/list", "txt", getFilterForm());
		HTMLPane htmlPane = new HTMLPane();
		
		htmlPane.setWidth(802);
		htmlPane.setHeight(450);
		htmlPane.setCanDragReposition(true);
		htmlPane.setCanDragResize(true);
		htmlPane.setContentsType(ContentsType.PAGE);
		
		htmlPane.setContentsURL(url);
		
		if(cbPer.getValue() != null) url += "&mes_texto=" + cbPer.getDisplayValue() ;
		Window.open(url, "", "");
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}
	
	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	private void populateComboBoxDates(String year, String month,ComboBoxItem cbDiIni, ComboBoxItem cbDiFin)
	{
		// Integer.valueOf throws NumberFormatException for a non-numeric year or month. The start
		// day is dias[0] and the end day is dias[numdias-1], so dias must hold at least numdias
		// entries; with numdias 31 the end is dias[30].
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));
		String [] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}
	/**
	 * Builds the base service URL, then the service name, then ?id_cia=..&type=.., then one
	 * &name=value per form field whose value is non-null, in form order. For example:
	 * ...archivo_siif/list?id_cia=7&type=xls&di_ini=2011-01-01&...&tipo=Consolidado&filtro=1.
	 */
	public String DocumentsUrl(String service, String type, DynamicForm fConsulta) {
		String adicionales = "";
		FormItem[] fields =  fConsulta.getFields();
		for (int i = 0; i < fields.length; i++) {
			FormItem temp = fields[i];
			if (temp.getValue() != null) {
					adicionales += "&" + temp.getName() + "=" + temp.getValue();
			}
		}
		int id_cia = ServicesPropertiesHandler.getInstance().getCompanyId();
		String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + service
				+ "?id_cia=" + id_cia + "&type=" + type
				+ adicionales;
		
		return url;
	}
	
	
}
