/*
 * Builds the header form for an accounting document. Year, period, operation centre and voucher
 * type are picked from combo boxes backed by JSON fetch data sources, with a date field and
 * read-only debit/credit totals below. The button toggles between opening the detail editor (after
 * validation, saving a new header) and closing it (refetching the saved header). The asynchronous
 * callback in saveCAD stores the header id and key values in detailAttribs and passes them to the
 * detail editor, so the detail knows its header only after the server answers. When the year or
 * period selector loses focus, the date is rewritten to the first day of that month.
 */
package net.oblabex.contab.client.util;

import static com.smartgwt.client.types.DSOperationType.FETCH;
import static net.oblabex.contab.client.ds.IDS.Size.NO_SIZE;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.SimpleDS;

public class EditorMovimientoCad extends VLayout{

	private ComboBoxItem cbVig;
	private ComboBoxItem cbPer;
	private ComboBoxItem cbCenOp;
	private ComboBoxItem cbTipoComp;
	private TextItem diFecCAD;
	private TextItem tiDebito;
	private TextItem tiCredito;
	private IButton btnAgreg;
	/**
	 * Detail editor added below the button and hidden until the header is opened; it receives the
	 * header attributes and a reference to the button.
	 */
	private EditorMovimientoDocu detail;

	/**
	 * Header values handed to the detail editor; whether the id_cad key is present decides if
	 * saveCAD inserts a new header or fetches the existing one.
	 */
	private Map<String, String> detailAttribs;

	/**
	 * Editor de movimiento cabecera-detalle
	 */

	public EditorMovimientoCad(){
		HTMLFlow titulo = new HTMLFlow("<h1> Registro de Documentos </h1>");
		addMember(titulo);

		detailAttribs = new LinkedHashMap<String, String>();

		setWidth("800px");
		setHeight100();

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		detail = new EditorMovimientoDocu();

		DynamicForm initForm = new DynamicForm();
		initForm.setAutoFocus(true);
		initForm.setNumCols(2);
		initForm.setTitleOrientation(TitleOrientation.TOP);
		initForm.setIsGroup(true);
		initForm.setGroupTitle("Comprobante");
		initForm.setColWidths("50%","50%");

		// One handler shared by the year and period selectors: when either loses focus, the date
		// is recomputed from both current values.
		BlurHandler fCadHandler = new BlurHandler() {
			
			@Override
			public void onBlur(BlurEvent event) {
				updateDateValue(cbVig,  cbPer, diFecCAD);
				
			}
		};

		// SELECTOR DE VIGENCIA
 
		cbVig = new ComboBoxItem("id_vigencia","Vigencia");

		SimpleDS vigDS = new SimpleDS();
		vigDS.init();
		vigDS.addAnIntegerField("id_vigencia", "Vigencia", false, true, true, 4);
		vigDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(FETCH, "vigencia"));
		vigDS.setAll();

		ListGridField fId = new ListGridField("id_vigencia");

		cbVig.setPickListFields(fId);
		cbVig.setOptionDataSource(vigDS);
		cbVig.setValueField("id_vigencia");
		cbVig.setDisplayField("id_vigencia");
		cbVig.setSortField("id_vigencia");
		cbVig.setDefaultValue("2011");
		cbVig.addBlurHandler(fCadHandler);

		// SELECTOR DE PERIODO

		cbPer = new ComboBoxItem("id_periodo_contable", "Periodo");

		SimpleDS perDS = new SimpleDS();
		perDS.init();
		perDS.addAnIntegerField("id_periodo_contable", "ID", false, true, false, 2);
		perDS.addATextField("nom_periodo", "Periodo", false, true, false, 16);
		perDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(FETCH, "periodo_contable"));


		perDS.setAll();

		ListGridField fId1 = new ListGridField("id_periodo_contable");
		ListGridField fNom = new ListGridField("nom_periodo");

		cbPer.setPickListFields(fId1, fNom);
		cbPer.setOptionDataSource(perDS);
		cbPer.setValueField("id_periodo_contable");
		cbPer.setDisplayField("nom_periodo");
		cbPer.addBlurHandler(fCadHandler);
		cbPer.setSortField("id_periodo_contable");
		cbPer.setDefaultValue("1");

		// SELECTOR DE CENTRO DE OPERACI\u00d3N

		cbCenOp = new ComboBoxItem("id_cen_op", "Centro operaci\u00f3n");

		SimpleDS coDS = new SimpleDS();
		coDS.init();
		coDS.addAnIntegerField("id_cen_op", "ID", false, false, false, NO_SIZE.value);
		coDS.addATextField("nom_cen_op", "Nombre", false, true, false, 128);
		coDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(FETCH, "cen_ope_short_activ"));
		coDS.setAll();

		ListGridField fId2 = new ListGridField("id_cen_op");
		ListGridField fNom1 = new ListGridField("nom_cen_op");

		cbCenOp.setPickListFields(fId2, fNom1);
		cbCenOp.setOptionDataSource(coDS);
		cbCenOp.setValueField("id_cen_op");
		cbCenOp.setDisplayField("nom_cen_op");
		// Restricts the operation centres offered to those of the current company.
		Criteria critCO = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
		cbCenOp.setOptionCriteria(critCO);

		cbCenOp.setSortField("id_cen_op");
		cbCenOp.setPickListWidth(500);
		cbCenOp.setWidth(300);

		// SELECTOR DE TIPO DE COMPROBANTE
		//TODO escoger tipo de comprobante segun el nit seleccionado

		cbTipoComp = new ComboBoxItem("id_tipo_comprobante", "Tipo de comprobante") {
			@Override
			protected Criteria getPickListFilterCriteria() {
				// Each pick list request filters by company id and sends this item's own current
				// value as nitocc.
				Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
				String nitocc = getValueAsString();
				crit.addCriteria(new Criteria("nitocc", nitocc));
				return crit;
			}
		};

		SimpleDS tcDS = new SimpleDS();
		tcDS.init();
		tcDS.addAnIntegerField("id_tipo_comprobante", "ID", false, false, false, NO_SIZE.value);
		tcDS.addATextField("nombre", "Nombre", false, true, false, 128);
		tcDS.addOperation(DSOperationType.FETCH,sph.getJsonUrlModule(FETCH, "tip_com_short"));
		tcDS.setAll();

		ListGridField fId3 = new ListGridField("id_tipo_comprobante");
		ListGridField fNom2 = new ListGridField("nombre");

		
		
		cbTipoComp.setPickListFields(fId3, fNom2);
		cbTipoComp.setOptionDataSource(tcDS);
		cbTipoComp.setValueField("id_tipo_comprobante");
		cbTipoComp.setDisplayField("nombre");
		cbTipoComp.setSortField("id_tipo_comprobante");
		cbTipoComp.setPickListWidth(500);
		cbTipoComp.setWidth(300);
		
		// SELECTOR DE FECHA DE CAD

		//TODO fecha de inicio y fin en base a vigencia y periodo
		diFecCAD = new TextItem("fecha_cad", "Fecha CAD");
		new PickerIcon(PickerIcon.DATE, new FormItemClickHandler() {
			public void onFormItemClick(FormItemIconClickEvent event) {

			}
		});

		// Only digits, slash and dot can be typed; saveCAD turns slashes into dashes before
		// sending the date.
		diFecCAD.setKeyPressFilter("[0-9/.]");
		diFecCAD.setHint("<nobr>a\u00f1o/mes/d\u00eda</nobr>");
		// Seeds the date from the current year and period values; if either is not a number,
		// updateDateValue leaves the field untouched.
		updateDateValue(cbVig, cbPer, diFecCAD);

		initForm.setFields(new FormItem[]{cbVig, cbPer, cbCenOp, cbTipoComp, diFecCAD});
		addMember(initForm);

		DynamicForm totForm = new DynamicForm();
		totForm.setNumCols(2);
		totForm.setTitleOrientation(TitleOrientation.TOP);
		totForm.setColWidths("50%","50%");
		// Totals are display-only and are filled from the header record returned in saveCAD's
		// callback.
		totForm.setDisabled(true);

		// D\u00c9BITO ORIGINAL

		tiDebito = new TextItem("debito", "D\u00e9bito");
		tiDebito.setTextBoxStyle(tiDebito.getTextBoxStyle() + "font-size:24px;");

		// CR\u00c9DITO ORIGINAL

		tiCredito = new TextItem("credito", "Cr\u00e9dito");
		tiCredito.setTextBoxStyle(tiCredito.getTextBoxStyle() + "; font-size:24px;");

		totForm.setFields(new FormItem[]{tiDebito, tiCredito});
		addMember(totForm);

		// BOT\u00d3N DE ACCION

		btnAgreg = new IButton("Agregar/ Editar documento"); //TODO vincular id_cad con el documento


		btnAgreg.setLayoutAlign(Alignment.CENTER);
		btnAgreg.setIcon("other/openbook.png");
		btnAgreg.setWidth("300px");
		btnAgreg.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

				// abre el detalle y guarda la cabecera si el formulario es valido; "Cerrar" lo oculta
				if ( btnAgreg.getTitle().equals("Agregar/ Editar documento") &&
						initForm.validate() ){
					
					detail.animateShow(AnimationEffect.FADE, null, 250);

					btnAgreg.setTitle("Cerrar");
					// Header fields stay locked while the detail is open and are unlocked again on
					// close.
					initForm.setDisabled(true);
					// Saves a new header on open; on close the saved header is fetched again to
					// refresh the totals.
					detailAttribs.remove("id_cad");
					saveCAD();
					detail.setParentButton(btnAgreg);
				} else if ( btnAgreg.getTitle().equals("Cerrar") ){
					detail.animateHide(AnimationEffect.FADE, null, 250);
					btnAgreg.setTitle("Agregar/ Editar documento");
					initForm.setDisabled(false);
					saveCAD();
				}
			}
		});

		addMember( btnAgreg );
		addMember( detail );
		// Hidden after being added so the detail takes no space until the first open fades it in.
		detail.hide();

		// These required flags are what initForm.validate() checks in the click handler before a
		// header is saved.
		cbVig.setRequired(true);
		cbPer.setRequired(true);
		cbCenOp.setRequired(true);
		cbTipoComp.setRequired(true);
		diFecCAD.setRequired(true);
	}

	/**
	 * Guarda los datos de la cabecera
	 *
	 */

	private void saveCAD() {

		// A new data source and an undrawn form are built on every call; the form only carries the
		// values for an ADD request, while the data source alone serves the FETCH by id.
		SimpleDS cadDS = new SimpleDS();
		cadDS.init();
		cadDS.addAnIntegerField("id_cad", "CAD", false, false, true, NO_SIZE.value); // ID CAD
		cadDS.addAnIntegerField("id_cen_op", "CENOP", false, true, true, NO_SIZE.value);
		cadDS.addAnIntegerField("id_vigencia", "Vigencia", false, true, true, NO_SIZE.value);
		cadDS.addAnIntegerField("id_cia", "CIA", true, true, true, NO_SIZE.value);
		cadDS.addAnIntegerField("id_periodo_contable", "Periodo", false, true, false, NO_SIZE.value);
		cadDS.addAnIntegerField("id_tipo_comprobante", "TC", false, false, true, NO_SIZE.value);
		cadDS.addATextField("fecha_cad", "FCAD", false, false, false, NO_SIZE.value);
		cadDS.addAFloatField("tot_debito", "D\u00e9bito", false, false, false, NO_SIZE.value);
		cadDS.addAFloatField("tot_credito", "Cr\u00e9dito", false, false, false, NO_SIZE.value);
		cadDS.addOperation(DSOperationType.ADD, ServicesPropertiesHandler.getInstance().getJsonUrlModule(DSOperationType.ADD, "movi_cad"));
		cadDS.addOperation(FETCH, ServicesPropertiesHandler.getInstance().getJsonUrlModule(FETCH, "movi_cad"));


		cadDS.setAll();

		DynamicForm saveForm = new DynamicForm();
		saveForm.setDataSource(cadDS);
		saveForm.setValue("id_vigencia", cbVig.getValueAsString());
		saveForm.setValue("id_cen_op", cbCenOp.getValueAsString());
		saveForm.setValue("id_cia", ServicesPropertiesHandler.getInstance().getCompanyId());
		saveForm.setValue("id_periodo_contable", cbPer.getValueAsString());
		saveForm.setValue("id_tipo_comprobante", cbTipoComp.getValueAsString());
		
		// A date such as 2011/03/01 is sent as 2011-03-01.
		saveForm.setValue("fecha_cad", diFecCAD.getValue().toString().replace('/', '-'));
		//TODO Generar formulario de cabecera
		DSCallback cb = new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Only the first returned record is read; it supplies the new or fetched id and
				// the totals.
				Record[] rs = response.getData();
				detailAttribs.put("id_cad",rs[0].getAttributeAsString("id_cad"));
				detailAttribs.put("id_vigencia",rs[0].getAttributeAsString("id_vigencia"));
				detailAttribs.put("id_cen_op",rs[0].getAttributeAsString("id_cen_op"));
				// The date is copied from the form field, still with slashes, not from the
				// response.
				detailAttribs.put("fecha_cad", diFecCAD.getValue().toString());

				// The same map object is passed to the detail on every call.
				detail.setHeadAttribs(detailAttribs);
				
				
				// Totals are reformatted for display, e.g. 1234.5 becomes 1,234.50.
				tiDebito.setValue(formatValue(rs[0].getAttribute("tot_debito")));
				tiCredito.setValue(formatValue(rs[0].getAttribute("tot_credito")));
			}
		};
		// On the opening path id_cad has just been removed, so a new header is added; on the
		// closing path the id saved by the earlier callback is still present, so that header is
		// fetched again by id.
		if (detailAttribs.containsKey("id_cad")) {
			cadDS.fetchData(new Criteria("id_cad", detailAttribs.get("id_cad")), cb);
		} else {
			saveForm.saveData(cb);
		}

	}


	/**
	 * Dependiendo de los valores seleccionados en cbVig y en cbPer
	 * actualiza la fecha de cbCAD
	 *
	 * @param cbVig ComboBoxItem que selecciona la vigencia
	 * @param cbPer ComboBoxItem que selecciona el periodo
	 * @param diFecCAD TextItem que muestra la fecha actualizada
	 */

	private void updateDateValue(ComboBoxItem cbVig, ComboBoxItem cbPer,
			TextItem diFecCAD) {
		// Example: year 2011 and period 3 give 2011/03/01; a period of 13 or more is capped to 12,
		// giving 2011/12/01. An empty or non-numeric selection throws NumberFormatException, which
		// is caught, and the date keeps its previous value.
		try {
			// obtener periodo contable
			int per = Integer.parseInt(cbPer.getValueAsString());
			per = per > 12 ? 12 : per;

			// obtener vigencia
			int vig = Integer.parseInt(cbVig.getValueAsString());

			// Periods below 10 are zero-padded to two digits, so 7 becomes 07.
			String date = vig + "/" + (per > 9 ? per : ("0"+per)) + "/01";
			diFecCAD.setValue(date);

		} catch (NumberFormatException nfe) {
			// suprimido
		}
	}

	/**
	 * Strips thousands separators, parses the rest as a double and reformats it with grouping and
	 * two decimals, e.g. "1,234.5" gives "1,234.50". On any failure the user is asked to enter a
	 * number and the value is returned with its commas already removed, or as null if it was null.
	 */
	private String formatValue(String val){
		try {
			val = val.replaceAll(",","");
			NumberFormat nf = NumberFormat.getFormat("#,##0.00");
			val = nf.format(Double.parseDouble(val));
		} catch (Exception e) {
			SC.say("Por favor introduzca un n\u00famero en este campo.");
		}
		return val;
	}
}
