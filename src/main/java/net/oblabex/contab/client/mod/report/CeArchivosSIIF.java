/*
 * Lets the user choose a year, a period, a start and end day, a voucher type, an optional
 * operations centre and a consolidated or daily mode, then request the SIIF files. Both buttons
 * validate the filter form and open, in a new browser window, a server URL built from every
 * non-null form value; one asks for type xls and the other for txt. The day combos are refilled
 * whenever the year or period changes. Start-up defaults for year, period and centre come from
 * ServicesPropertiesHandler. The combos are created in generarFilterItems, so they must already
 * exist when the constructor sets their values.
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

public class CeArchivosSIIF extends FiltroGeneralTR {

	/**
	 * Defaults from ServicesPropertiesHandler; -1 means unset, and the constructor then falls back
	 * to fixed values.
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
	private RadioGroupItem combo;
	/**
	 * The two radio labels; the radio's change handler maps them to filtro values 1 and 2.
	 */
	public final String CONSOLIDADO = "Consolidado";
	public final String DIARIO = "Diario";
	/**
	 * Hidden field that carries the chosen mode to the server as a number.
	 */
	private CcTextItem filtro;

	public CeArchivosSIIF() {
		super(ArchivoSIIFDSLineaSH.getInstance());

		// Must run before the -1 checks below, which read these fields.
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

		// For example, vig -1 gives year 2011, and per -1 gives period 1.
		cbVig.setValue(vig != -1 ? vig : 2011);
		cbPer.setValue(per != -1 ? per : 1);

		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		} else {
			cbCenOp.setValue(16);
		}

		cbCenOp.clearValue();
		// Each click on the centre combo empties it, so the centre stays optional and starts
		// blank.
		cbCenOp.addClickHandler(
		  	  new ClickHandler() {
					
					@Override
					public void onClick(ClickEvent event) {
						cbCenOp.clearValue();						
					}
				}	
		);	  
		
		// Fills both day lists for the initial year and period, with the first day as the start
		// and the last day as the end.
		populateComboBoxDates(cbVig.getValue().toString(),
		  cbPer.getValue().toString(), cbDiIni, cbDiFin);
		// Results stay hidden until a filter runs; eventoFiltrarTransaction shows them.
		hideResultadosLayout(null);
	}

   @Override
   public void eventoFiltrarTransaction() {
	        super.eventoFiltrarTransaction();
            showResultadosLayout(null);
   }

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
		cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer);
		cbTipoCom.setColSpan(4);
		cbTipoCom.setRequired(true);
		
		ChangedHandler fHandler = new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Either combo can be emptied, and calling toString on a null value would throw.
				if (cbVig.getValue() != null && cbPer.getValue() != null) {
					populateComboBoxDates(cbVig.getValue().toString(), 
	                 cbPer.getValue().toString(),cbDiIni, cbDiFin);
				}
			}
			
		} ;
		
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);


		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);

		filtro = new CcTextItem("filtro", "Filtro");
		// Default 1 matches the radio's default, Consolidado.
		filtro.setDefaultValue(Integer.valueOf(1));

		combo = new RadioGroupItem("tipo", "Mostrar reporte PDF/XLS");
		combo.addChangedHandler(new ChangedHandler() {		
			public void onChanged(ChangedEvent event) {
				if(event.getValue().equals(CONSOLIDADO)){
					CeArchivosSIIF.this.filtro.setValue(1);
				}else if(event.getValue().equals(DIARIO)){
					CeArchivosSIIF.this.filtro.setValue(2);
				}else{
					// Any other value falls back to 1, the consolidated mode.
					filtro.setValue(1);
				}
			}
		});
		// Hidden but still in the form, so DocumentsUrl still adds &filtro= to the URL.
		filtro.setVisible(false);
		combo.setValueMap(new String[]{CONSOLIDADO, DIARIO});
		combo.setDefaultValue(CONSOLIDADO);
		combo.setRedrawOnChange(true);
		combo.setVertical(true);
		combo.setColSpan(4);


		// This order sets the form's field order and therefore the order of the parameters in the
		// URL.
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


		// Fails, doing nothing, unless the voucher type, start day and end day are filled in.
		if(getFilterForm().validate()	){

			String url = DocumentsUrl("archivo_siif/list", "xls", getFilterForm());

			HTMLPane htmlPane = new HTMLPane();
			htmlPane.setWidth(802);
			htmlPane.setHeight(450);
			htmlPane.setCanDragReposition(true);
			htmlPane.setCanDragResize(true);
			htmlPane.setContentsType(ContentsType.PAGE);
			htmlPane.setContentsURL(url);
			// Adds the period's display text as mes_texto to the URL opened in the new window.
			if (this.cbPer.getValue() != null) {
				url += "&mes_texto=" + this.cbPer.getDisplayValue();
			}
			Window.open(url, "", "");

		}

	}

	@Override
	protected void eventoBoton2() {

	   
		if(getFilterForm().validate()	){

			// Same flow as eventoBoton1, but it asks for type txt.
			String url = DocumentsUrl("archivo_siif/list", "txt", getFilterForm());

			HTMLPane htmlPane = new HTMLPane();
			htmlPane.setWidth(802);
			htmlPane.setHeight(450);
			htmlPane.setCanDragReposition(true);
			htmlPane.setCanDragResize(true);
			htmlPane.setContentsType(ContentsType.PAGE);
			htmlPane.setContentsURL(url);
			if (this.cbPer.getValue() != null) {
				url += "&mes_texto=" + this.cbPer.getDisplayValue();
			}
			Window.open(url, "", "");

		}

	
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	private void populateComboBoxDates(String year, String month,
	  ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		// The last day of the list is taken at index numdias - 1, so dias must hold at least
		// numdias entries; for a 28-day month the end day is dias[27].
		int numdias = OblabexDateUtil.getNumDaysMonth(
		  Integer.valueOf(year), Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(
		  Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias - 1]);
	}

	
	 /**
	  * Joins the base URL, the service path, id_cia, type and one &name=value pair for each form
	  * field whose value is not null, in field order. For example, service archivo_siif/list, type
	  * xls, company 3, di_ini 1 and filtro 1 give base +
	  * "archivo_siif/list?id_cia=3&type=xls&di_ini=1&filtro=1".
	  */
	 public  String DocumentsUrl(String service, String type,
			  DynamicForm fConsulta) {

			 String adicionales = "";
			 for (FormItem temp : fConsulta.getFields()) {

				if (temp.getValue() != null) {
					adicionales += "&" + temp.getName() + "="
					  + temp.getValue();
				}
			}

			int id_cia = ServicesPropertiesHandler.getInstance()
			  .getCompanyId();

			String url = ServicesPropertiesHandler.getInstance()
			  .getServiceHtml_url();
			url += service + "?" + "id_cia=" + id_cia + "&type=" + type
			  + adicionales;

			return url;

		}

	
}
