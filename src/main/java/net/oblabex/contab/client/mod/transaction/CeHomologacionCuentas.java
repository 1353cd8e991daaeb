/*
 * Builds a screen that pairs an origin subaccount, picked in the filter form together with fiscal
 * year, period and operations centre, with a destination subaccount and voucher data typed into a
 * modal window. The modal's values and the filter values are merged into one record and sent as an
 * add to the HomologacionCuentasDSLineaSH data source. The filter fields are created in
 * generarFilterItems and then read by the constructor and by the modal's handlers, so they must
 * exist before either runs. After a successful add the modal closes, the user is told to
 * regenerate the period's balances, and the result grid is refreshed.
 */
package net.oblabex.contab.client.mod.transaction;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.contab.client.ds.LineaSH.HomologacionCuentasDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTer;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.mod.cc.CbTD;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.AlertMessagePanel;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.WinModalError;
import net.oblabex.contab.client.util.gwtLine.DateToolSH;
import net.oblabex.contab.client.util.tools.interfaces.LineItem;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;
import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.WinModalAcciones;

/**
 * The filter combos are shared state: the modal's date checks compare every chosen date against
 * whatever cbVig and cbPer hold at that moment, not against a copy taken when the window opened.
 */
public class CeHomologacionCuentas extends FiltroGeneralTR 
{
    // ----------------------- CLASS -------------------------

    //OTROS
    private CbVig cbVig;
    private CbPer cbPer;
    private CbCenOp cbCenOp;
    // CB SUBCUENTA
    private CbSubcuentaDigitos cbSubcuenta;
    
    /**
     * Defaults loaded by initDefaults; a value of -1 means nothing is configured, and the
     * constructor then falls back to fixed values.
     */
    private int idCenOp;
    private int vig;
    private int per;
    
    // ------------------- CONSTRUCTOR -----------------------

    public CeHomologacionCuentas()
    {
        super(HomologacionCuentasDSLineaSH.getInstance());
        initDefaults();
        
        setTitulo("Homologación de Cuentas");        
        getButton1().setTitle("Generar Comprobante");
        getButton1().setWidth(220);
        getButton1().setIcon("./icon/run.png");
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        getExcelButton().setVisible(false);
        getPdfButton().setVisible(false);
        getJasperButton().setVisible(false);
        
        // Example: a configured year of 2015 is shown as is, while -1 shows 2011; the period falls
        // back to 1 in the same way.
        cbVig.setValue(vig != -1 ? vig : 2011);
        cbPer.setValue(per != -1 ? per : 1);
        
        // Se cambia el value dependiendo de si hay o no valor para el centro
        if (idCenOp != -1) {
            cbCenOp.setValue(idCenOp);
        } else {
            cbCenOp.setValue(16);
        }
        // The result area stays hidden until the first refresh, which shows it again in
        // eventoFiltrarTransaction.
        hideResultadosLayout(null);
}
    
    @Override
    protected void eventoBoton1() 
    {
        // Both the filter form's validation and an actual selection in the origin subaccount combo
        // are needed; typed text that matches no record fails the second check and leads to the
        // message at the end.
        if(getFilterForm().validate() && cbSubcuenta.getSelectedRecord() != null)
        {
//            Crea la ventana modal de la transacción        
                final WinModal win = new WinModal();
    //          Clase permite la composición de la ventana
    //          Se implementan los metodos que definen :
    //              eventoCancelar()   : Evento que ocure al cancelar SC.YES
    //              defineCuerpoWinModal() : Se define el cuerpo de la ventana
                WinModalAcciones acc = new WinModalAcciones(){

                    // These fields are assigned in defineCuerpoWinModal and read in eventoAceptar,
                    // so the body must be built before accept can be pressed; otherwise dyn and
                    // the date items are null.
                    DynamicForm dyn;
                    DateItem diFecCAD, diFecSopor;
                    CanvasItem line, line2, line3, line4;            
                    CbSubcuentaDigitos cbSubcuenta_mov;

                    @Override
                    public void postDraw() 
                    {

                    }

                    @Override
                    public boolean permiteCancelar() 
                    {
                        return true;
                    }

                    @Override
                    public void eventoCancelar() 
                    {
                        // Cancelling only destroys the window; nothing is sent and the grid is
                        // left unchanged.
                        win.getWindow().destroy();
                    }

                    @Override
                    public void eventoAceptar(final WinModal winModal) 
                    {
                        // If validation fails, nothing is sent and the window stays open with the
                        // field errors shown.
                        if(dyn.validate())
                        {
                            // The record holds the modal's fields (voucher type, document type,
                            // third party, description, support document, destination subaccount
                            // as digitos_fin); the lines below add the filter values, with the
                            // origin subaccount sent as digitos.
                            Record record = dyn.getValuesAsRecord();
                            record.setAttribute("id_vigencia", cbVig.getValue());
                            record.setAttribute("id_periodo_contable", cbPer.getValue());
                            record.setAttribute("id_cen_op", cbCenOp.getValue());
                            record.setAttribute("digitos", cbSubcuenta.getValue());
                            // These keys are the same names as the DateItems, so the formatted
                            // strings from DateToolSH replace the raw Date values copied by
                            // getValuesAsRecord.
                            record.setAttribute("fecha_cad", DateToolSH.formatDate(diFecCAD.getValueAsDate()));
                            record.setAttribute("fecha_soporte", DateToolSH.formatDate(diFecSopor.getValueAsDate()));                                                
                            HomologacionCuentasDSLineaSH.getInstance().addData(record,
                            new DSCallback() {

                                @Override
                                public void execute(DSResponse response, Object rawData, DSRequest request) {
                                    // The response is handed to WinModalError first, whatever its
                                    // status, so any server message is shown before the status
                                    // check.
                                    WinModalError.mostrarMensaje(response, rawData, request);
                                    // On any non-success status the modal stays open, so the user
                                    // can correct the data and accept again.
                                    if (response.getStatus() != DSResponse.STATUS_SUCCESS) {
                                        return;
                                    }
                                    win.getWindow().destroy();
                                    AlertMessagePanel.getInstance().successfulMessage("Homologación de Cuentas.");
                                    
                                    SC.say("Homologación de Cuentas", "Se deben regenerar saldos del periodo.");
                                    // Refreshes the grid through this class's override, which also
                                    // shows the result area.
                                    eventoFiltrarTransaction();
                                }
                            });
                        }
                    }

                    @Override
                    public String defineTituloWinModal() 
                    {
                        return "Datos del Nuevo Comprobante";
                    }

                    @Override
                    public Canvas defineCuerpoWinModal() 
                    {

                        line = new LineItem("line1", "Datos CAD").getLine();
                        line.setVisible(true);
                        line.setWidth(80);

                        final CbTipCom cbTipCom = new CbTipCom();
                        cbTipCom.setRequired(true);
                        cbTipCom.addClickHandler(new ClickHandler() {

                            @Override
                            public void onClick(ClickEvent event) {
                                // Clicking the voucher type combo clears its current value, so the
                                // user always picks it again from the list.
                                cbTipCom.clearValue();
                            }
                        });

                        diFecCAD = new DateItem("fecha_cad", "Fecha CAD");
                        diFecCAD.setRequired(true);
                        diFecCAD.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
                        
                        // Keeps the CAD date inside the year and month selected in the filter: the
                        // date is split into year, month and day, and if year or month differ, the
                        // day is kept and moved into the filter's period.
                        diFecCAD.addChangedHandler(new ChangedHandler() {

                            @Override
                            public void onChanged(ChangedEvent event) {
                                Date date = (Date) event.getValue();
                                if (date == null) return;

                                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                                int year = Integer.parseInt(yearFormat.format(date));
                                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                                int month = Integer.parseInt(monthFormat.format(date));
                                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                                int day = Integer.parseInt(dayFormat.format(date));
                                try{
                                    // Example: filter 2011 and period 3, user picks 2012-05-17;
                                    // the year differs, so the string "2011-3-17" is parsed and
                                    // set. If either combo is empty or not numeric,
                                    // Integer.valueOf throws NumberFormatException and the date is
                                    // left as picked.
                                    if (year == Integer.valueOf(cbVig.getValueAsString()) && month == Integer.valueOf(cbPer.getValueAsString())) {

                                    } else {
                                        
                                        SC.say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
                                        date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                        diFecCAD.setValue(date);
                                    }
                                }catch(NumberFormatException e){
                                }
                            }

                        });
                        // Runs the same check at validation time and returns true only when year
                        // and month match the filter. On a mismatch it also shows the message and
                        // rewrites the field, so validation has side effects.
                        diFecCAD.setValidators(new CustomValidator(){

                            @Override
                            protected boolean condition(Object value) {
                                boolean res = false;
                                
                                Date date = (Date) value;
                                
                                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                                int year = Integer.parseInt(yearFormat.format(date));
                                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                                int month = Integer.parseInt(monthFormat.format(date));
                                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                                int day = Integer.parseInt(dayFormat.format(date));
                                try{
                                    if (year == Integer.valueOf(cbVig.getValueAsString()) && month == Integer.valueOf(cbPer.getValueAsString())) {
                                        res = true;
                                    } else {
                                        SC.say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");

                                        // The rewritten date is only set on the item here; res
                                        // stays false, so this validation pass still fails and
                                        // dyn.validate() blocks the submit.
                                        date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                        diFecCAD.setValue(date);
                                        res = false;
                                    }
                                }catch(NumberFormatException e){
                                    res = false;
                                }
                                return res;
                            }
                        }
                        );

                        Date date = (Date) diFecCAD.getValue();
                        // Presets the CAD date to the first day of the filter's period. For
                        // example, 2011 and 3 give the string "2011-3-01". If either combo is
                        // empty, the field starts empty.
                        if (cbVig.getValueAsString() != null && cbPer.getValueAsString() != null) {
                            try{
                                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                                date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-01");
                                diFecCAD.setValue(date);
                            }catch(NumberFormatException e){

                            }
                        }



                        line2 = new LineItem("line2", "Datos Documento").getLine();
                        line2.setVisible(true);
                        line2.setWidth(100);

                        final CbTD cbTD = new CbTD();                   
                        // Document type is required, while the third-party combo has no required
                        // flag set here and may be left empty.
                        cbTD.setRequired(true);
                        cbTD.setWidth(300);
                        CbMaeTer cbMaeTer = new CbMaeTer();
                        TextAreaItem tiDesMov = new TextAreaItem("descr_mto", "Descripción");     
                        // Limits input to 256 characters for the description; the support document
                        // below is limited to 32.
                        tiDesMov.setLength(256);
                        tiDesMov.setColSpan(4);
                        tiDesMov.setWidth(600);
                        tiDesMov.setHeight(60);

                        TextItem tiDocSopor = new TextItem("doc_soporte", "Documento de soporte");
                        tiDocSopor.setWidth(200);
                        tiDocSopor.setLength(32);

                        diFecSopor = new DateItem("fecha_soporte", "Fecha de soporte");
                        diFecSopor.setRequired(true);
                        // Allows the support date to be any date up to the end of the filter's
                        // period, but not later. Later years, and later months within the same
                        // year, are moved back into the filter period while keeping the day.
                        diFecSopor.addChangedHandler(new ChangedHandler() {

                            @Override
                            public void onChanged(ChangedEvent event) {
                                Date date = (Date) event.getValue();
                                if (date == null) return;

                                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                                int year = Integer.parseInt(yearFormat.format(date));
                                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                                int month = Integer.parseInt(monthFormat.format(date));
                                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                                int day = Integer.parseInt(dayFormat.format(date));

                                try{
                                // Example with filter 2011 and period 3: 2010-12-01 is left as
                                // picked, 2011-02-10 is left as picked, and 2011-04-10 is reset to
                                // "2011-3-10". The check uses cbVig and cbPer, not the value in
                                // the CAD date field.
                                if (year > Integer.valueOf(cbVig.getValueAsString())) {
                                    SC.say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                                    date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                    diFecSopor.setValue(date);
                                } else if (year == Integer.valueOf(cbVig.getValueAsString())) {
                                    if (month > Integer.valueOf(cbPer.getValueAsString())) {
                                        SC.say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                                        date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                        diFecSopor.setValue(date);
                                    }
                                }
                                }catch(NumberFormatException e){
                                }
                            }
                        });
                        // This is the validation counterpart of the handler above. It returns
                        // false for dates after the filter period, after resetting them, and false
                        // when the year or period is not numeric. Any earlier date is accepted.
                        diFecSopor.setValidators(new CustomValidator(){
                            @Override
                            protected boolean condition(Object value) {
                                boolean res = false;
                                Date date = (Date) value;
                                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                                int year = Integer.parseInt(yearFormat.format(date));
                                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                                int month = Integer.parseInt(monthFormat.format(date));
                                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                                int day = Integer.parseInt(dayFormat.format(date));
                                try{
                                    if (year > Integer.valueOf(cbVig.getValueAsString())) {
                                        SC.say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                                        date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                        diFecSopor.setValue(date);
                                        res = false;
                                    } else if (year == Integer.valueOf(cbVig.getValueAsString())) {
                                        if (month > Integer.valueOf(cbPer.getValueAsString())) {
                                            SC.say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                                            date = allFormat.parse(cbVig.getValueAsString()+"-"+cbPer.getValueAsString()+"-"+day);
                                            diFecSopor.setValue(date);
                                            res = false;
                                        } else {
                                            res = true;
                                        }
                                    } else {
                                        // Any year before the filter year passes without looking
                                        // at the month.
                                        res = true;
                                    }
                                }catch(NumberFormatException e){
                                    res = false;
                                }
                                return res;
                            }
                        } 
                        );


                        line3 = new LineItem("line3", "Datos Movimiento").getLine();
                        line3.setVisible(true);
                        line3.setWidth(100);
                        //cbSubcuenta_mov                        
                        cbSubcuenta_mov = new CbSubcuentaDigitos();
                        cbSubcuenta_mov.setWidth(120);
                        cbSubcuenta_mov.setTitle("SubCuenta Destino");
                        // This name becomes the record key for the destination subaccount, kept
                        // apart from the origin subaccount sent as digitos.
                        cbSubcuenta_mov.setName("digitos_fin");
                        cbSubcuenta_mov.setRequired(true);


                        line4 = new LineItem("line4", "").getLine();
                        line4.setVisible(true);
                        line4.setWidth(100);


                        dyn = new DynamicForm();
                        // Four columns give the 4-column span of the description room for a full
                        // row; the line items break the form into titled sections.
                        dyn.setNumCols(4);                
                        // Every item in this array is submitted through getValuesAsRecord,
                        // including cbMaeTer, which is not kept in a field and is reachable only
                        // through the form.
                        dyn.setFields(new FormItem[]
                        {
                          line, cbTipCom, diFecCAD,                        
                          line2, cbTD, cbMaeTer, tiDesMov, tiDocSopor, diFecSopor,
                          line3, cbSubcuenta_mov, line4

                        });

                        return dyn;
                    }
                };

                // The actions object must be attached before iniciarWinModal, which builds the
                // window from its title and body.
                win.setWinModalAcciones(acc);
                win.setWidth(850);
                win.setHeight(400);
                win.setEspacioTop("5%");
                win.iniciarWinModal();
        }
        else
        {
            SC.say("Debe seleccionar una subcuenta, correctamente.");
        }
    }
    
    @Override
    public void eventoFiltrarTransaction() {
        super.eventoFiltrarTransaction();
        // Shows the result area after the superclass refreshes, undoing the hide done in the
        // constructor.
        showResultadosLayout(null);    
    }

    /**
     * Left empty, so selecting a row in the result grid has no effect on this screen.
     */
    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

    }

    /**
     * Reads the operations centre, fiscal year and period from the shared
     * ServicesPropertiesHandler singleton; each may be -1.
     */
    private void initDefaults() {

        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();
    }

    @Override
    protected FormItem[] generarFilterItems()
    {
        //Se crean los items de busqueda
        cbVig = new CbVig();
        // These combos are kept in fields because the constructor sets their initial values and
        // the modal reads them when building the request.
        cbPer = new CbPer();
        cbCenOp = new CbCenOp();
                
        // CB SUBCUENTA
        cbSubcuenta = new CbSubcuentaDigitos();
        // The origin subaccount is required in practice, by the selected-record check in
        // eventoBoton1, although no required flag is set on it.
        cbSubcuenta.setWidth(120);
        cbSubcuenta.setTitle("SubCuenta Origen");

        Collection<FormItem> fieldsItems = new ArrayList<FormItem>();

        fieldsItems.add(cbVig);
        fieldsItems.add(cbPer);
        fieldsItems.add(cbCenOp);
        fieldsItems.add(cbSubcuenta);

        // The array order is the order in which the filter form shows year, period, centre and
        // origin subaccount.
        return fieldsItems.toArray(new FormItem[0]);
    }

    @Override
    protected FormItem[] filterFechas() {
        // Returning null means no date range items are added to the filter form.
        return null;
    }

    @Override
    protected String defineServicioJasper()
    {
        // The report name comes from the data source, which the hidden PDF, Excel and report
        // buttons would otherwise use.
        return HomologacionCuentasDSLineaSH.getInstance().JASPER_NAME;
    }
}
