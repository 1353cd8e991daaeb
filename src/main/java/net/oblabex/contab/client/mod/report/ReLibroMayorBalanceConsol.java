/*
 * Builds a "Libro mayor y balance" report screen: a filter form with validity year, period, an
 * account or subaccount level choice and a hidden page number, plus four buttons. Filtrar builds a
 * DetailHolder through generarCompHolder and shows it in a DetailWindowVisualizer child window.
 * The viewer, PDF and Excel buttons first ask for a starting page number in a modal, then open a
 * report URL built by buttonFormat. On every path, the radio group's display text picks the
 * service: lib_may_consol for account level and lib_may_consol_cat for subaccount level. Year and
 * period defaults come from ServicesPropertiesHandler through initDefault, which the constructor
 * calls before building the combos.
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

import net.oblabex.contab.client.ds.LibroMayorBalanceConsolDS;
import net.oblabex.contab.client.ds.SumLibroMayorConsolDS;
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
 * Libro mayor y balance.
 */
public class ReLibroMayorBalanceConsol extends VLayout  {

    /**
     * All three fields are filled by initDefault from the ServicesPropertiesHandler singleton. The
     * constructor treats -1 in vig or per as no configured value and then leaves that combo unset.
     */
    private int idCenOp;
    private int vig;
    private int per;

    public ReLibroMayorBalanceConsol() {

        final VLayout layout = this;
        HLayout buttonLayout = new HLayout();
        buttonLayout.setWidth(400);

        final DynamicForm fConsulta = new DynamicForm();
        final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
        final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
        
        // Must run before the combos are built, because vig and per are read right below; before
        // this call both fields hold 0.
        initDefault();

        final FormItem cbVig = new CbVig();
        if (vig != -1) {
            cbVig.setValue(vig);
        }
        // Fallback year for when the item holds no value, which is the case when vig was -1.
        cbVig.setDefaultValue("2011");

        final FormItem cbPer = new CbPer();
        if (per != -1) {
            cbPer.setValue(per);
        }
        cbPer.setDefaultValue("1");

        ChangedHandler fHandler = new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // While either combo is empty the lists are left as they are; a non-numeric text
                // makes Integer.valueOf throw in populateComboBoxDates.
                if (cbVig.getValue() == null || cbPer.getValue() == null) return;
                populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
            }
        };

        // One handler serves both combos, so changing either the year or the period rebuilds both
        // day lists from the current pair.
        cbPer.addChangedHandler(fHandler);
        cbVig.addChangedHandler(fHandler);
        cbDiIni.setRequired(true);
        cbDiIni.setWidth(100);
        cbDiFin.setRequired(true);
        cbDiFin.setWidth(100);

        // Fills the day lists once at construction, using the same year and period as the fallback
        // defaults above, since no change event has fired yet.
        populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);

        LinkedHashMap<String, String> cuenta = new LinkedHashMap<String, String>();
        cuenta.put("cuenta", "Nivel cuenta");
        cuenta.put("subcuenta", "Nivel subcuenta");
        // Its stored values are cuenta and subcuenta, but every handler below compares
        // getDisplayValue against the titles Nivel cuenta and Nivel subcuenta. Renaming a title in
        // this map must therefore be matched in each comparison.
        final RadioGroupItem radiobutton = new RadioGroupItem();
        radiobutton.setRequired(true);
        radiobutton.setDefaultValue("cuenta");
        radiobutton.setShowTitle(true);
        radiobutton.setValueMap(cuenta);
        // The item name becomes a key in form.getValues(), so buttonFormat sends the chosen level
        // as PARAM_Opción.
        radiobutton.setName("Opción");
        radiobutton.setColSpan(4);
        
        Label tit = new Label();
        tit.setWrap(false);
        tit.setContents("<h2>Libro mayor y balance</h2>");
        tit.setHeight(35);
        layout.addMember(tit);
        
        // Hidden item that carries the starting page number. Each export callback stores the
        // modal's integer here, so that form.getValues() in buttonFormat includes it as
        // PARAM_folio.
        final CcTextItem numero = new CcTextItem("folio", "Folio");
        numero.setVisible(false);
        
        fConsulta.setNumCols(6);
        fConsulta.setItems(cbVig, cbPer, radiobutton, numero);
        fConsulta.setDataSource(LibroMayorBalanceConsolDS.getInstance());
        fConsulta.setIsGroup(true);
        fConsulta.setGroupTitle("Filtro");
        fConsulta.setWidth("600px");
        fConsulta.setWrapItemTitles(false);

        // Names of form fields whose display text is sent as extra parameters; see buttonFormat
        // for how each name is used.
        Collection<String> detail = new ArrayList<String>();
        detail.add("id_periodo_contable");

        new JasperButton("lib_may_consol", fConsulta, detail);
        layout.addMember(fConsulta);


        IButton filtrar = new IButton("Filtrar", new  ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {

                // Only year and period are validated here, whereas the export buttons validate the
                // whole form. Both validate calls run before the check, so each item shows its own
                // error.
                boolean vigOk = cbVig.validate();
                boolean perOk = cbPer.validate();
                if (!vigOk || !perOk) {
                    return;
                }
                // The two checks exclude each other through the radio titles; if neither title
                // matches, no window opens. Each click adds a new child window to this layout
                // rather than reusing one.
                if (radiobutton.getDisplayValue().equals("Nivel cuenta")) {
                    DetailHolder compHolder = generarCompHolder(cbVig, cbPer, fConsulta, "lib_may_consol");
                    DetailWindowVisualizer win = new DetailWindowVisualizer("Libro mayor y balance", 170, compHolder);
                    layout.addChild(win);
                }
                if (radiobutton.getDisplayValue().equals("Nivel subcuenta")) {
                    DetailHolder compHolder = generarCompHolder(cbVig, cbPer, fConsulta, "lib_may_consol_cat");
                    DetailWindowVisualizer win = new DetailWindowVisualizer("Libro mayor y balance", 170, compHolder);
                    layout.addChild(win);
                }

            }
        });


        IButton pdfButton = new IButton("PDF");

        pdfButton.setIcon("silk/pdf.jpg");
        pdfButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
                // Validation happens before the modal opens, so an invalid form never asks for a
                // page number.
                if (!fConsulta.validate()) {
                    return;
                }

                // The export runs only in valorEntero, after the user enters a number; onClick
                // returns as soon as the modal is started.
                ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {

                    @Override
                    public void valorEntero(int valueOf) {
                        // Must be set before buttonFormat reads the form values, or the folio
                        // parameter would carry the previous number.
                        numero.setValue(valueOf);
                        if (radiobutton.getDisplayValue().equals("Nivel cuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            // Example: at account level this opens the jasper URL plus
                            // lib_may_consol, with the form parameters, PARAM_id_cia and finally
                            // &format=PDF.
                            buttonFormat("PDF","lib_may_consol", fConsulta,detail);  
                        }
                        if (radiobutton.getDisplayValue().equals("Nivel subcuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            buttonFormat("PDF","lib_may_consol_cat", fConsulta,detail);
                          }
                    }
                };
                numeroEntero.setTitulo("Numerar Pagina");
                numeroEntero.setItemName("folio");
                numeroEntero.setItemTitle("Numerar Libro desde pagina");
                numeroEntero.iniciarWinModal();	
			}
		});

        // Same flow as the PDF button, differing only in the format XLS passed to buttonFormat.
        IButton excelButton = new IButton("Excel");

        excelButton.setIcon("silk/excel.png");
        excelButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
                if (!fConsulta.validate()) {
                    return;
                }

                ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {

                    @Override
                    public void valorEntero(int valueOf) {
                        numero.setValue(valueOf);
                        if (radiobutton.getDisplayValue().equals("Nivel cuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            buttonFormat("XLS","lib_may_consol", fConsulta,detail);  
                        }
                        if (radiobutton.getDisplayValue().equals("Nivel subcuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            buttonFormat("XLS","lib_may_consol_cat", fConsulta,detail);  
                        }
                    }
                };
                numeroEntero.setTitulo("Numerar Pagina");
                numeroEntero.setItemName("folio");
                numeroEntero.setItemTitle("Numerar Libro desde pagina");
                numeroEntero.iniciarWinModal();	
			}
		});

        // Same flow as the PDF button, with format JRPRINT for the report viewer.
        IButton jasperButton = new IButton("Ver en visor");
        jasperButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
                if (!fConsulta.validate()) {
                    return;
                }

                ModalSolicitaEntero numeroEntero = new ModalSolicitaEntero() {

                    @Override
                    public void valorEntero(int valueOf) {
                        numero.setValue(valueOf);
                        if (radiobutton.getDisplayValue().equals("Nivel cuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            buttonFormat("JRPRINT","lib_may_consol", fConsulta,detail);  
                        }
                        if (radiobutton.getDisplayValue().equals("Nivel subcuenta")) {
                        	Collection<String> detail = new ArrayList<String>();                        
                        	detail.add("id_periodo_contable");  
                            buttonFormat("JRPRINT","lib_may_consol_cat", fConsulta,detail);  
                        }
                    }
                };
                numeroEntero.setTitulo("Numerar Pagina");
                numeroEntero.setItemName("folio");
                numeroEntero.setItemTitle("Numerar Libro desde pagina");
                numeroEntero.iniciarWinModal();	
			}
		});

        buttonLayout.addMember(filtrar);
        buttonLayout.addMember(jasperButton);
        buttonLayout.addMember(pdfButton);
        buttonLayout.addMember(excelButton);

        layout.addMember(buttonLayout);

    }

    /**
     * Returns a holder that pairs the service's LibroMayorBalanceConsolDS with
     * SumLibroMayorConsolDS over eight fixed columns, filtered by the current form values. The
     * service argument is the only thing that differs between account and subaccount level.
     */
    protected DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer, DynamicForm fConsulta, String service) {
        DetailHolder compHolder = null;
        int i = 0;
        // The array is sized for exactly eight columns, and i reaches 8 after the last one, so
        // adding a column needs the size raised too.
        ListGridField[] fields = new ListGridField[8];
        fields[i++] = new ListGridField("cuenta", "Cuenta", 50);
        fields[i++] = new ListGridField("nombre", "Nombre cuenta", 150);
        // The six amount columns from here on share the MoneyFormatter instance; only cuenta and
        // nombre stay unformatted.
        fields[i] = new ListGridField("sal_ant_deb", "Sal. Ant. Déb", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("sal_ant_cre", "Sal. Ant. Cré.", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("mov_debito", "Mvto. Déb", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("mov_credito", "Mvto. Cré", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("sal_act_deb", "Sal. Act. Déb.", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("sal_act_cre", "Sal. Act. Cré.", 92);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;

        compHolder = new DetailHolder(
                LibroMayorBalanceConsolDS.getInstance(service),
                SumLibroMayorConsolDS.getInstance(), fields);

        // One header row, pairing the year's raw value with the period's display text. On an empty
        // year combo, getValue returns null and toString throws.
        compHolder.setDetFields(new String[][]{
                    {"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()}
                });
        // All form values, including the level choice and folio, become the query criteria.
        compHolder.setCriteria(fConsulta.getValuesAsCriteria());
        compHolder.setUniqueBoldCells(new String[]{"cuenta"});
        // Lists the same six amount columns that get the money formatter above.
        compHolder.setNegativeRedCells(new String[]{"sal_ant_deb", "sal_ant_cre", "mov_debito", "mov_credito", "sal_act_deb", "sal_act_cre"});

        return compHolder;
    }

    /**
     * Popula el combobox de las fechas
     * 
     * @param year año seleccionado
     * @param month mes seleccionado
     * @param cbDiIni combo de fecha inicial
     * @param cbDiFin combo de fecha final
     */
    private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
        // Both helpers get the same parsed year and month; a non-numeric string throws
        // NumberFormatException before either list changes. Example: for a month of 31 days,
        // numdias is 31.
        int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
        String[] dias = OblabexDateUtil.getStringNumDaysMonth(
                Integer.valueOf(year),
                Integer.valueOf(month));
        // Both combos share one list. The start defaults to its first entry and the end to entry
        // numdias - 1, which is dias[30] in the 31-day example, so dias must hold at least numdias
        // entries.
        cbDiIni.setValueMap(dias);
        cbDiIni.setValue(dias[0]);
        cbDiFin.setValueMap(dias);
        cbDiFin.setValue(dias[numdias - 1]);
    }

    /**
     * Public so it can be called again, but new values only reach the combos when they are next
     * built, since the constructor reads vig and per just once.
     */
    public void initDefault() {
        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();

    }

    public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String>detail){

    	// Parameters are appended with & directly after modulo and never with ?, so the configured
    	// base URL must already contain the query separator.
    	String url = ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;

    	Map<String,Object> formValues = form.getValues();
    	Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
    	while(iter.hasNext()){
    		Map.Entry<String, Object> entry = iter.next();   		
    		// String.valueOf turns a null value into the text null. Only values are URL-encoded;
    		// keys go in as they are. Example: folio 5 appends &PARAM_folio=5.
    		url = url+"&PARAM_"+entry.getKey()+"="+URL.encodeQueryString(String.valueOf(entry.getValue()));
    	}

    	Iterator<String>detailIter = detail.iterator();
    	while(detailIter.hasNext()){
    		String fname = detailIter.next();
    		// Each name in detail must match an item of the form, because the item returned here
    		// is dereferenced straight away.
    		FormItem item = form.getField(fname);
    		url = url + "&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
    	}
    	//Agregar a la url los parametros que no estan incluidos en el form

    	url = url+ "&PARAM_id_cia="+ ServicesPropertiesHandler.getInstance().getCompanyId() +"&format="+format;

    	// Opens the report in a new browser window, with an empty window name and no feature
    	// string.
    	Window.open(url, "", "");
    }
}
