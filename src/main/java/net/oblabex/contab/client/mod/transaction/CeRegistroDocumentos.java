/*
 * Builds a three-level editor for accounting vouchers (comprobantes). The top level has a filter
 * header (year, period, operation center, voucher type and an optional date) and a grid of
 * vouchers. Under each voucher sits a child editor of documents, and under each document a
 * grandchild editor of movements. Date items are held inside the header's year and period by
 * changed handlers and validators, which rebuild a date from the header year, the header period
 * and the picked day. Whenever the year, period or center changes, validateFilter asks a
 * period-control service whether the period is open, and it re-enables the filter and add buttons
 * only on a "true" answer. In the movements form the chosen subaccount decides, through
 * verificarSubcuenta, whether the third-party and auxiliary combos are enabled and required. Each
 * child editor finishes its setup before it is attached to its parent, and the root calls
 * setupHeadAsFilter and endSetup last.
 */
package net.oblabex.contab.client.mod.transaction;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADDocumentoDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerActivo;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitosActivo;
import net.oblabex.contab.client.mod.cc.CbTD;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CascadeEditor;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Combos and date items that anonymous handlers and the helper methods must reach after the
 * constructor returns are kept as fields rather than locals.
 */
public class CeRegistroDocumentos extends CascadeEditor {

    /**
     * Session defaults filled by initDefaults; the constructor treats -1 as "no default".
     */
    private int idCenOp;
    private int vig;
    private int per;

    /**
     * Movement-form combos. They are assigned in the constructor after the movements editor is
     * created; its editEvent reads them only when a row is edited, so they are set by then.
     */
    final CbSubcuentaDigitosActivo cbSubcuenta;
    final ComboBoxItem cbAux;
    final CbMaeTerActivo cbMaeTer2;
    boolean retorno;
    /**
     * diFecCAD is the voucher form's date (fecha_cad) that is saved with the record, while
     * diFecCAD2 is the header copy (fecha_cad2); registerEvent copies the header value into the
     * form.
     */
    DateItem diFecCAD;
    DateItem diFecCAD2;

    /**
     * Grid used only to run fetches on the subaccount data source when the subaccount combo holds
     * typed digits but no selected pick-list record.
     */
    private com.smartgwt.client.widgets.grid.ListGrid fantasma;

    public CeRegistroDocumentos() {
        super("Comprobantes");
        // Must run before the header combos below, because their initial values come from vig, per
        // and idCenOp.
        initDefaults();

        com.smartgwt.client.widgets.HTMLFlow title = new com.smartgwt.client.widgets.HTMLFlow(
                "<h1> Registro de documentos </h1>");
        com.smartgwt.client.widgets.layout.VLayout titulos = new com.smartgwt.client.widgets.layout.VLayout();
        titulos.addMember(title);
        this.addMember(titulos);

        final DateTimeFormat dateFormatter = DateTimeFormat
                .getFormat("yyyy-MM-dd");

        // Renders Date cells as yyyy-MM-dd, so 5 March 2012 shows "2012-03-05". A value that is
        // not a Date fails the cast, and its toString is shown instead; null shows as an empty
        // string.
        CellFormatter dateCellFormatter = new CellFormatter() {
            @Override
            public String format(Object value, ListGridRecord record,
                    int rowNum, int colNum) {
                if (value != null) {
                    try {
                        Date dateValue = (Date) value;
                        return dateFormatter.format(dateValue);
                    } catch (Exception e) {
                        return value.toString();
                    }
                } else {
                    return "";
                }
            }
        };

        /**
         * Controles de la cabecera
         */
        final CbVig cbVig = new CbVig();
        // With no session year (-1) the combo starts at 2011.
        cbVig.setValue(vig != -1 ? vig : 2011);

        final CbPer cbPer = new CbPer();
        // With no session period (-1) the combo starts at period 1.
        cbPer.setValue(per != -1 ? per : 1);

        final CbTipCom cbTipCom1 = new CbTipCom();
        // A click clears any chosen voucher type, so a new choice starts from an empty field.
        cbTipCom1.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                if (cbTipCom1.getValueAsString() != null) {
                    cbTipCom1.clearValue();
                }
            }
        });

        diFecCAD = new DateItem("fecha_cad", "Fecha CAD");
        diFecCAD2 = new DateItem("fecha_cad2", "Fecha CAD");

        diFecCAD2.setColSpan(4);
        diFecCAD2.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
        // Keeps only the picked day and takes the year and month from the header, writing the
        // result to both date items. Example: the header is at 2011 and period 3, and the user
        // picks 2012-07-15; the string "2011-3-15" is parsed and both items become 15 March 2011.
        // A NumberFormatException during parsing leaves the values as picked.
        diFecCAD2.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                Date date = (Date) diFecCAD2.getValue();
                if (date == null) {
                    return;
                }
                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                // The day is read back through a "dd" format and parsed as an int, so the 9th
                // gives 9.
                int day = Integer.parseInt(dayFormat.format(date));
                if (cbVig.getValueAsString() != null
                        && cbPer.getValueAsString() != null) {
                    try {
                        DateTimeFormat allFormat = DateTimeFormat
                                .getFormat("yyyy-MM-dd");
                        date = allFormat.parse(cbVig.getValueAsString() + "-"
                                + cbPer.getValueAsString() + "-" + day);
                        diFecCAD2.setValue(date);
                        diFecCAD.setValue(date);
                    } catch (NumberFormatException e) {

                    }
                }
            }
        });

        diFecCAD2.setColSpan(4);
        diFecCAD2.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
        // The starting header and form date is the first day of the header period, for example
        // 2011-01-01 for year 2011 and period 1.
        Date date = (Date) diFecCAD2.getValue();
        if (cbVig.getValueAsString() != null
                && cbPer.getValueAsString() != null) {
            try {
                DateTimeFormat allFormat = DateTimeFormat
                        .getFormat("yyyy-MM-dd");
                date = allFormat.parse(cbVig.getValueAsString() + "-"
                        + cbPer.getValueAsString() + "-01");
                diFecCAD2.setValue(date);
                diFecCAD.setValue(date);
            } catch (NumberFormatException e) {

            }
        }

        // Starts checked, so the header date item is shown at first; its changed handler further
        // down shows or hides diFecCAD2.
        final CheckboxItem check = new CheckboxItem();
        check.setTitle("Activar Fecha");
        check.setName("cheka");
        check.setValue(true);
        // A year change first disables the filter and add buttons until the period check answers.
        // It then moves both dates to the new year and keeps each one's day and the current
        // period. Example: with period 3 and dates on days 10 and 20, choosing 2012 gives
        // 2012-03-10 and 2012-03-20. Nothing moves if either date is empty.
        cbVig.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                Canvas[] formItem = { filterBtn, addBtn };
                validateFilter(formItem);

                Date date = (Date) diFecCAD.getValue();
                Date date2 = (Date) diFecCAD2.getValue();

                if (date != null && date2 != null) {
                    DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                    int day = Integer.parseInt(dayFormat.format(date));
                    int day2 = Integer.parseInt(dayFormat.format(date2));
                    if (cbVig.getValueAsString() != null
                            && cbPer.getValueAsString() != null) {
                        try {
                            DateTimeFormat allFormat = DateTimeFormat
                                    .getFormat("yyyy-MM-dd");
                            date = allFormat.parse(cbVig.getValueAsString() + "-"
                                    + cbPer.getValueAsString() + "-" + day);
                            date2 = allFormat.parse(cbVig.getValueAsString() + "-"
                                    + cbPer.getValueAsString() + "-" + day2);
                            diFecCAD.setValue(date);
                            diFecCAD2.setValue(date2);
                        } catch (NumberFormatException e) {
                            System.out.println("Errore!");
                        }
                    }
                }
            }
        });

        // The form cannot be saved without a voucher date.
        diFecCAD.setRequired(true);
        // This mirrors the year handler for a period change: it re-runs the period check and then
        // moves both dates into the new month with their days kept. Example: year 2011, days 10
        // and 20, new period 5 give 2011-05-10 and 2011-05-20.
        cbPer.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                Canvas[] formItem = { filterBtn, addBtn };
                validateFilter(formItem);

                Date date = (Date) diFecCAD.getValue();
                Date date2 = (Date) diFecCAD2.getValue();

                if (date != null && date2 != null) {
                    DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                    int day = Integer.parseInt(dayFormat.format(date));
                    int day2 = Integer.parseInt(dayFormat.format(date2));

                    if (cbVig.getValueAsString() != null
                            && cbPer.getValueAsString() != null) {
                        try {
                            DateTimeFormat allFormat = DateTimeFormat
                                    .getFormat("yyyy-MM-dd");
                            date = allFormat.parse(cbVig.getValueAsString()
                                    + "-" + cbPer.getValueAsString() + "-" + day);
                            date2 = allFormat.parse(cbVig.getValueAsString()
                                    + "-" + cbPer.getValueAsString() + "-"
                                    + day2);
                            diFecCAD.setValue(date);
                            diFecCAD2.setValue(date2);
                        } catch (NumberFormatException e) {
                            System.out.println("Errore!");
                        }
                    }
                }
            }
        });
        diFecCAD.setColSpan(4);
        diFecCAD.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
        // A date outside the header year or month raises a message and is replaced by the same day
        // inside the header period. Example: with the header at 2011/3, picking 2011-04-10 becomes
        // 2011-03-10. When the header year or period is empty, Integer.valueOf throws
        // NumberFormatException, which is caught, and the date stays as picked.
        diFecCAD.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                Date date = (Date) event.getValue();
                if (date == null) {
                    return;
                }
                DateTimeFormat allFormat = DateTimeFormat
                        .getFormat("yyyy-MM-dd");
                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                int year = Integer.parseInt(yearFormat.format(date));
                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                int month = Integer.parseInt(monthFormat.format(date));
                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                int day = Integer.parseInt(dayFormat.format(date));
                try {
                    if (year != Integer.valueOf(cbVig.getValueAsString())
                            .intValue()
                            || month != Integer
                                    .valueOf(cbPer.getValueAsString())
                                    .intValue()) {
                        com.smartgwt.client.util.SC
                                .say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
                        date = allFormat.parse(cbVig.getValueAsString() + "-"
                                + cbPer.getValueAsString() + "-" + day);
                        diFecCAD.setValue(date);
                    }
                } catch (NumberFormatException e) {

                }
            }
        });
        // Valid only when the date's year and month equal the header's. Otherwise the validator
        // shows the message, moves the value to the same day in the header period and still
        // returns false, so the current save is refused. An empty header year or period also gives
        // false.
        diFecCAD.setValidators(new Validator[] { new CustomValidator() {
            protected boolean condition(Object value) {
                boolean res = false;
                Date date = (Date) value;
                DateTimeFormat allFormat = DateTimeFormat
                        .getFormat("yyyy-MM-dd");
                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                int year = Integer.parseInt(yearFormat.format(date));
                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                int month = Integer.parseInt(monthFormat.format(date));
                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                int day = Integer.parseInt(dayFormat.format(date));
                try {
                    if (year == Integer.valueOf(cbVig.getValueAsString())
                            .intValue()
                            && month == Integer.valueOf(
                                    cbPer.getValueAsString()).intValue()) {
                        res = true;
                    } else {
                        com.smartgwt.client.util.SC
                                .say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
                        date = allFormat.parse(cbVig.getValueAsString() + "-"
                                + cbPer.getValueAsString() + "-" + day);
                        diFecCAD.setValue(date);
                        res = false;
                    }
                } catch (NumberFormatException e) {
                    res = false;
                }
                return res;
            }
        } });

        final CbCenOp cbCenOp = new CbCenOp();
        cbCenOp.setColSpan(4);
        // A change of operation center re-runs the open-period check, because the check depends on
        // the center too.
        cbCenOp.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                Canvas[] formItem = { filterBtn, addBtn };
                validateFilter(formItem);
            }
        });
        // Preselects the session's center only when one is set (not -1).
        if (idCenOp != -1) {
            cbCenOp.setValue(idCenOp);
        }

        // The voucher-type combo of the form. It is required, and a click clears its value.
        final CbTipCom cbTipCom = new CbTipCom();
        cbTipCom.setColSpan(4);
        cbTipCom.setRequired(true);
        cbTipCom.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                cbTipCom.clearValue();
            }
        });
        // Redrawing on change lets the show/hide of diFecCAD2 take effect at once.
        check.setRedrawOnChange(true);
        setupHead("Periodo contable", cbVig, cbPer, cbCenOp, cbTipCom1, check,
                diFecCAD2);

        // Checking the box resets diFecCAD2 to the first day of the header period and shows it as
        // a picker without a text field. Unchecking clears it and hides it, so registerEvent then
        // has no header date to copy. Only the header item is touched here; the form's diFecCAD
        // keeps its value.
        check.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if ((Boolean) event.getValue()) {
                    Date date = new Date();
                    DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                    int day = Integer.parseInt(dayFormat.format(date));

                    if (cbVig.getValueAsString() != null
                            && cbPer.getValueAsString() != null) {
                        try {
                            DateTimeFormat allFormat = DateTimeFormat
                                    .getFormat("yyyy-MM-dd");
                            date = allFormat.parse(cbVig.getValueAsString()
                                    + "-" + cbPer.getValueAsString() + "-01");
                            diFecCAD2.setValue(date);
                        } catch (NumberFormatException e) {

                        }
                    }

                    diFecCAD2.setUseTextField(false);
                    diFecCAD2.show();
                } else {
                    diFecCAD2.clearValue();
                    diFecCAD2.setUseTextField(true);
                    diFecCAD2.hide();
                }
            }
        });

        /**
         * Definicion de grilla de CAD
         */

        int i = 0;
        // Six voucher columns filled through a running index i; the last column, diferencia, gets
        // no formatter.
        ListGridField[] cad_fields = new ListGridField[6];
        cad_fields[i] = new ListGridField("id_cad", "CAD", 70);
        i++;
        cad_fields[i] = new ListGridField("completo", "Tipo de comprobante");
        i++;
        cad_fields[i] = new ListGridField("fecha_cad", "Fecha CAD", 100);
        cad_fields[i].setCellFormatter(dateCellFormatter);
        cad_fields[i].setAlign(Alignment.CENTER);
        i++;
        cad_fields[i] = new ListGridField("tot_debito", "Débito", 150);
        cad_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        cad_fields[i] = new ListGridField("tot_credito", "Crédito", 150);
        cad_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        cad_fields[i] = new ListGridField("diferencia", "Diferencia", 100);
        setupDataGrid(false, QCADDS.getInstance(), cad_fields);

        // Definiendo los datos que se mostraran en el formulario, excepto el
        // id_cad
        setupForm(diFecCAD, cbTipCom);

        // Aqui empezamos a configurar el submodulo
        CascadeEditor docuEditor = new CascadeEditor("Documentos") {

            // Documents need no extra behaviour on edit, register or post-validation, so these
            // hooks are empty.
            @Override
            public void editEvent(ListGridRecord rec) {
            }

            @Override
            public void registerEvent() {
            }

            @Override
            protected void executePostValidations() {
            }
        };

        // Controles TD, tercero y descripcion
        final CbTD cbTD = new CbTD();
        // A document type must be chosen before a document is saved.
        cbTD.setRequired(true);
        cbTD.setWidth(350);
        cbTD.setColSpan(5);

        final CbMaeTerActivo cbMaeTer = new CbMaeTerActivo();
        cbMaeTer.setWidth(500);
        cbMaeTer.setColSpan(5);

        // The description is capped at 256 characters.
        TextAreaItem tiDesMov = new TextAreaItem("descr_mto", "Descripción");
        tiDesMov.setLength(256);
        tiDesMov.setColSpan(6);
        tiDesMov.setWidth("*");
        tiDesMov.setHeight(60);

        TextItem tiDocSopor = new TextItem("doc_soporte",
                "Documento de soporte");
        tiDocSopor.setWidth(200);
        tiDocSopor.setColSpan(3);

        final DateItem diFecSopor = new DateItem("fecha_soporte",
                "Fecha de soporte");
        diFecSopor.setRequired(true);
        // A support date may not fall after the header period, while earlier dates are accepted.
        // Example: with the header at 2011/3, picking 2011-05-20 raises a message and becomes
        // 2011-03-20, whereas 2010-12-01 or 2011-02-28 stay. A later year is handled first, and
        // the same year with a later month second.
        diFecSopor.addChangedHandler(new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                Date date = (Date) event.getValue();
                if (date == null) {
                    return;
                }
                DateTimeFormat allFormat = DateTimeFormat
                        .getFormat("yyyy-MM-dd");
                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                int year = Integer.parseInt(yearFormat.format(date));
                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                int month = Integer.parseInt(monthFormat.format(date));
                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                int day = Integer.parseInt(dayFormat.format(date));

                if (year > Integer.valueOf(cbVig.getValueAsString()).intValue()) {
                    com.smartgwt.client.util.SC
                            .say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                    date = allFormat.parse(cbVig.getValueAsString() + "-"
                            + cbPer.getValueAsString() + "-" + day);
                    diFecSopor.setValue(date);
                } else if (year == Integer.valueOf(cbVig.getValueAsString())
                        .intValue()
                        && month > Integer
                                .valueOf(cbPer.getValueAsString()).intValue()) {
                    com.smartgwt.client.util.SC
                            .say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                    date = allFormat.parse(cbVig.getValueAsString() + "-"
                            + cbPer.getValueAsString() + "-" + day);
                    diFecSopor.setValue(date);
                }
            }
        });

        // Applies the same "not after the header period" rule at save time. A later date is moved
        // to the same day in the header period and false is returned, so the save is refused until
        // the user confirms the corrected value. An empty header value gives false through the
        // NumberFormatException catch.
        diFecSopor.setValidators(new Validator[] { new CustomValidator() {
            protected boolean condition(Object value) {
                boolean res = false;
                Date date = (Date) value;
                DateTimeFormat allFormat = DateTimeFormat
                        .getFormat("yyyy-MM-dd");
                DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
                int year = Integer.parseInt(yearFormat.format(date));
                DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
                int month = Integer.parseInt(monthFormat.format(date));
                DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
                int day = Integer.parseInt(dayFormat.format(date));

                try {
                    if (year > Integer.valueOf(cbVig.getValueAsString())
                            .intValue()) {
                        com.smartgwt.client.util.SC
                                .say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                        date = allFormat.parse(cbVig.getValueAsString() + "-"
                                + cbPer.getValueAsString() + "-" + day);
                        diFecSopor.setValue(date);
                        res = false;
                    } else if (year == Integer.valueOf(
                            cbVig.getValueAsString()).intValue()
                            && month > Integer.valueOf(
                                    cbPer.getValueAsString()).intValue()) {
                        com.smartgwt.client.util.SC
                                .say("No puede seleccionar un periodo mayor a la Fecha CAD.");
                        date = allFormat.parse(cbVig.getValueAsString() + "-"
                                + cbPer.getValueAsString() + "-" + day);
                        diFecSopor.setValue(date);
                        res = false;
                    } else {
                        res = true;
                    }
                } catch (NumberFormatException e) {
                    res = false;
                }
                return res;
            }
        } });

        // Header con informacion de datos del padre
        docuEditor.setupHeadAsRecord();

        // Aqui se forma la grilla
        i = 0;
        // Eleven document columns. The empty defaults on id_cad, fecha_cad and doc_soporte keep
        // new rows from showing undefined values.
        ListGridField[] docu_fields = new ListGridField[11];
        docu_fields[i] = new ListGridField("id_cad", "CAD", 70);
        docu_fields[i].setDefaultValue("");
        i++;
        docu_fields[i] = new ListGridField("fecha_cad", "Fecha CAD", 70);
        docu_fields[i].setDefaultValue("");
        docu_fields[i].setAlign(Alignment.CENTER);
        i++;
        docu_fields[i] = new ListGridField("id_documento", "Nº Documento", 80);
        docu_fields[i].setShowGridSummary(false); // para que no aparezca la
                                                  // sumatoria en esta columna
        i++;
        docu_fields[i] = new ListGridField("nom_td", "Tipo de documento", 140);
        i++;
        docu_fields[i] = new ListGridField("doc_soporte", "Doc Soporte", 70);
        docu_fields[i].setDefaultValue("");
        i++;
        docu_fields[i] = new ListGridField("fecha_soporte", "Fecha Sop.", 75);
        docu_fields[i].setCellFormatter(dateCellFormatter);
        docu_fields[i].setAlign(Alignment.CENTER);
        i++;
        docu_fields[i] = new ListGridField("nitocc", "Nº Doc. Tercero", 90);
        docu_fields[i].setShowGridSummary(false); // para que no aparezca la
                                                  // sumatoria en esta columna
        i++;
        docu_fields[i] = new ListGridField("tercero", "Tercero");
        i++;
        docu_fields[i] = new ListGridField("tot_debito", "Débito", 100);
        docu_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        docu_fields[i] = new ListGridField("tot_credito", "Crédito", 100);
        docu_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        docu_fields[i] = new ListGridField("diferencia", "Diferencia", 80);
        // Binds the document grid and its column layout to the document data source.
        docuEditor.setupDataGrid(true, QCADDocumentoDS.getInstance(),
                docu_fields);

        // Aqui se coloca elementos en el formulario para registro y edicion en
        // sub modulo documentos
        docuEditor.setupForm(cbTD, tiDocSopor, diFecSopor, cbMaeTer, tiDesMov);

        // Alias de los campos de autocompletamiento: el valor es el nombre del
        // campo que se mostrara en el combo
        Map<String, String> itemAliases = new LinkedHashMap<String, String>();
        // The map's value is the grid column shown for each combo field, so tercero is shown for
        // id_mae_ter and nom_td for id_td. The LinkedHashMap keeps this insertion order.
        itemAliases.put("id_mae_ter", "tercero");
        itemAliases.put("id_td", "nom_td");
        docuEditor.setItemNombreAliases(itemAliases);

        // Submodulo de movimientos
        CascadeEditor moviEditor = new CascadeEditor("Movimientos") {

            // Loads the row's subaccount into the combo and fetches its list. It then enables and
            // requires the auxiliary and third-party combos according to whether the row itself
            // carries a cod_aux and a nitocc, not according to the subaccount flags. When the
            // combo is left with no value, neither combo changes.
            @Override
            public void editEvent(ListGridRecord rec) {
                String value = rec.getAttributeAsString("digitos");
                cbSubcuenta.setValue(value);
                cbSubcuenta.fetchData();
                if (cbSubcuenta.getValue() != null) {
                    System.out.println("Verificando subcuenta.");
                    String aux = rec.getAttributeAsString("cod_aux");
                    String ter = rec.getAttributeAsString("nitocc");
                    if (aux != null) {
                        cbAux.setDisabled(false);
                        cbAux.setRequired(true);
                    } else {
                        cbAux.setDisabled(true);
                        cbAux.setRequired(false);
                    }
                    if (ter != null) {
                        cbMaeTer2.setDisabled(false);
                        cbMaeTer2.setRequired(true);
                    } else {
                        cbMaeTer2.setDisabled(true);
                        cbMaeTer2.setRequired(false);
                    }
                }
            }

            @Override
            public void registerEvent() {

            }

            @Override
            protected void executePostValidations() {
            }
        };
        // The final fields are assigned here, after the movements editor above, whose overrides
        // read them only when events fire.
        cbSubcuenta = new CbSubcuentaDigitosActivo();
        // Filters the auxiliary pick list by the current company, the typed text when there is
        // any, and the chosen subaccount digits. Example: company 7, subaccount 110505 and typed
        // "01" give the criteria id_cia=7, input=01, digitos=110505. The digitos criterion is
        // added even when no subaccount is set.
        cbAux = new ComboBoxItem("id_auxiliar", "Auxiliar") {

			@Override
			public Criteria getPickListFilterCriteria() {
				Criteria crit = new Criteria("id_cia", String.valueOf(ServicesPropertiesHandler
						.getInstance().getCompanyId()));
				if (getValue() != null) {
					String input = getValue().toString();
					crit.addCriteria(new Criteria("input", input));
				}
				String digitos = cbSubcuenta.getValueAsString();
				crit.addCriteria(new Criteria("digitos", digitos));
				return crit;
			}
        };
        cbAux.setWidth(120);
        // The third-party combo starts disabled and optional until a subaccount with usa_tercero
        // enables it.
        cbMaeTer2 = new CbMaeTerActivo();
        cbMaeTer2.setWidth(240);
        cbMaeTer2.setColSpan(2);
        cbMaeTer2.setDisabled(true);
        cbMaeTer2.setRequired(false);

        cbSubcuenta.setWidth(120);
        // A fetch-only source on the subcuenta_digitos service. Its usa_tercero and usa_auxiliar
        // flags are what verificarSubcuenta reads when the combo has no selected record.
        SimpleDS subcDS = new SimpleDS();
        subcDS.init();
        subcDS.addATextField("id_cia", "id_cia", true, true, true, IDS.Size.NO_SIZE.value);
        subcDS.addATextField("digitos", "Digitos", false, true, true, 6);
        subcDS.addABooleanField("usa_tercero", "Tercero", true, true, false, 1);
        subcDS.addABooleanField("usa_auxiliar", "Auxiliar", true, true, false, 1);
        subcDS.addOperation(
                DSOperationType.FETCH,
                ServicesPropertiesHandler.getInstance().getJsonUrlModule(
                        DSOperationType.FETCH, "subcuenta_digitos"));
        subcDS.setAll();

        fantasma = new com.smartgwt.client.widgets.grid.ListGrid();
        fantasma.setDataSource(subcDS);

        // On leaving the subaccount combo with exactly six typed characters but no pick-list
        // record, the ghost grid fetches that subaccount for the current company, and the first
        // returned record sets the dependent combos. In every other case the combo's own selected
        // record, or none, is used. Example: typing "110505" without picking runs the fetch, while
        // "1105" goes straight to verificarSubcuenta().
        cbSubcuenta.addBlurHandler(new BlurHandler() {

            public void onBlur(BlurEvent event) {
                StringBuffer sbf = new StringBuffer();
                if (cbSubcuenta.getValue() != null
                        && cbSubcuenta.getSelectedRecord() == null
                        && cbSubcuenta.getValue().toString().length() == 6) {
                    Criteria temp = new Criteria("digitos", cbSubcuenta.getValueAsString());
                    temp.addCriteria("id_cia", Integer.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
                    sbf.append("Creando Fantasma, ");
                    fantasma.fetchData(temp, new DSCallback() {

                        public void execute(DSResponse response, Object rawData,
                                DSRequest request) {
                            sbf.append("Ejecuto Fetch, ");
                            // In SmartGWT a status of 0 means success. Any other status leaves the
                            // auxiliary and third-party combos as they were.
                            if (response.getStatus() == 0) {
                                sbf.append("Respuesta 0, ");
                                RecordList lista = response
                                        .getDataAsRecordList();
                                if (lista != null && lista.get(0) != null) {
                                    sbf.append("Trajo un record, ");
                                    Record rec = lista.get(0);
                                    verificarSubcuenta(rec);
                                } else {
                                    verificarSubcuenta();
                                }
                            }
                        }
                    });

                } else {
                    verificarSubcuenta();
                }

            }
        });
        // Valid only when the subaccount text has exactly six characters, so "1105" fails. An
        // empty combo makes length() throw, and the catch turns that into false.
        cbSubcuenta.setValidators(new Validator[] { new CustomValidator() {
            protected boolean condition(Object value) {
                try {
                    String cuenta = cbSubcuenta.getValueAsString();
                    if (cuenta.length() != 6) {
                        return false;
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        } });

        // A click clears the subaccount together with the auxiliary and third-party combos and
        // disables both, since their meaning depends on the subaccount.
        cbSubcuenta.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                cbSubcuenta.clearValue();
                cbAux.clearValue();
                cbAux.disable();
                cbMaeTer2.clearValue();
                cbMaeTer2.disable();
            }

        });

        // Origen de datos del combo de auxiliar
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // The auxiliary options come from the subcuenta_digitos_aux service and are narrowed by
        // the criteria that cbAux builds above.
        SimpleDS auxDS = new SimpleDS();
        auxDS.init();

        auxDS.addAnIntegerField("id_auxiliar", "id_auxiliar", false, true, true, IDS.Size.NO_SIZE.value);
        auxDS.addATextField("digitos", "Digitos", false, true, true, 6);
        auxDS.addATextField("cod_aux", "Cod Aux", false, true, true, 6);
        auxDS.addATextField("nombre", "Nombre", false, true, false, 128);
        auxDS.addATextField("nom_aux", "Auxiliar", false, true, false, 128);
        auxDS.addABooleanField("activo", "Activo", true, true, false, 1);
        auxDS.addABooleanField("corriente", "Corriente", true, true, false, 1);
        auxDS.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
        auxDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
        auxDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
        auxDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);
        auxDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos_aux"));
        auxDS.setAll();

        // Definicion de los campos del combo
        ListGridField fId = new ListGridField("cod_aux");
        ListGridField fNom = new ListGridField("nom_aux");

        // Seteo de los parametros relacionados
        cbAux.setPickListFields(fId, fNom);
        // The id_auxiliar value is stored while the cod_aux code is shown and sorted on; the combo
        // stays disabled until a subaccount with usa_auxiliar enables it.
        cbAux.setOptionDataSource(auxDS);
        cbAux.setValueField("id_auxiliar");
        cbAux.setDisplayField("cod_aux");
        cbAux.setSortField("cod_aux");
        cbAux.setShowPickerIcon(true);
        cbAux.setPickListWidth(500);
        cbAux.setDisabled(true);

        final TextItem cbDebito = new TextItem("debito", "Débito");
        final TextItem cbCredito = new TextItem("credito", "Crédito");
        cbDebito.setWidth(120);
        // Keys are limited to digits and the dot, so "1,5" cannot be typed but "1.5" can.
        cbDebito.setKeyPressFilter("[0-9.]");
        // A movement holds a debit or a credit, not both. If both parse as positive when the debit
        // field is left, the debit is reset to 0. Example: debit 100 and credit 50 give debit 0
        // and a message. Text that cannot be parsed is ignored.
        cbDebito.addBlurHandler(new BlurHandler() {

            public void onBlur(BlurEvent event) {
                if (cbDebito.getValue() != null
                        && cbCredito.getValue() != null) {
                    try {
                        float debito = Float.parseFloat(cbDebito
                                .getValueAsString());
                        float credito = Float.parseFloat(cbCredito
                                .getValueAsString());
                        if (debito > 0 && credito > 0) {
                            cbDebito.setValue(0);
                            com.smartgwt.client.util.SC
                                    .say("Solo puede ingresar valor débito cuando el valor crédito sea 0.");
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }
        });
        // At least one of debit and credit must be filled. The one left empty is set to 0, so a
        // credit of 200 with no debit saves as debit 0 and credit 200. When both are empty the
        // user sees a message and validation fails.
        cbDebito.setValidators(new Validator[] { new CustomValidator() {

            protected boolean condition(Object value) {
                if (cbCredito.getValue() == null && cbDebito.getValue() == null) {
                    com.smartgwt.client.util.SC
                            .say("Error, debe tener valor Credito o Debito");
                    return false;
                } else if (cbCredito.getValue() == null) {
                    cbCredito.setValue(0);
                    return true;
                } else if (cbDebito.getValue() == null) {
                    cbDebito.setValue(0);
                    return true;
                }
                return true;
            }
        } });

        cbCredito.setWidth(120);
        cbCredito.setKeyPressFilter("[0-9.]");
        // This mirrors the debit blur: when both are positive as the credit field is left, the
        // credit is reset to 0 instead.
        cbCredito.addBlurHandler(new BlurHandler() {

            public void onBlur(BlurEvent event) {
                if (cbDebito.getValue() != null
                        && cbCredito.getValue() != null) {
                    try {
                        float debito = Float.parseFloat(cbDebito
                                .getValueAsString());
                        float credito = Float.parseFloat(cbCredito
                                .getValueAsString());
                        if (debito > 0 && credito > 0) {
                            cbCredito.setValue(0);
                            com.smartgwt.client.util.SC
                                    .say("Solo puede ingresar valor crédito cuando el valor débito sea 0.");
                        }
                    } catch (NumberFormatException e) {

                    }
                }
            }
        });

        TextItem cbValorBase = new TextItem("valor_base", "Valor base");
        cbValorBase.setWidth(120);
        cbValorBase.setKeyPressFilter("[0-9.]");

        // Header con informacion de datos del padre
        moviEditor.setupHeadAsRecord();

        // Aqui se forma la grilla
        i = 0;
        // Ten movement columns. Only the debit, credit and valor_base money columns keep the grid
        // summary; the other seven turn it off.
        ListGridField[] movi_fields = new ListGridField[10];
        movi_fields[i] = new ListGridField("id_mov_cont", "Movimiento", 80);
        movi_fields[i].setShowGridSummary(false);
        i++;
        movi_fields[i] = new ListGridField("digitos", "Subcuenta", 80);
        movi_fields[i].setShowGridSummary(false);
        movi_fields[i].setAlign(Alignment.CENTER);
        i++;
        movi_fields[i] = new ListGridField("nombre", "Nombre");
        movi_fields[i].setShowGridSummary(false);
        i++;
        movi_fields[i] = new ListGridField("cod_aux", "Auxiliar", 60);
        movi_fields[i].setShowGridSummary(false);
        movi_fields[i].setAlign(Alignment.CENTER);
        i++;
        movi_fields[i] = new ListGridField("nombre_auxiliar", "Nombre Auxiliar");
        movi_fields[i].setShowGridSummary(false);
        i++;
        movi_fields[i] = new ListGridField("nitocc", "Doc. Tercero");
        movi_fields[i].setShowGridSummary(false);
        i++;
        movi_fields[i] = new ListGridField("nombre_tercero", "Tercero");
        movi_fields[i].setShowGridSummary(false);
        i++;
        movi_fields[i] = new ListGridField("debito", "Débito");
        movi_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        movi_fields[i] = new ListGridField("credito", "Crédito");
        movi_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        movi_fields[i] = new ListGridField("valor_base", "Valor Base");
        movi_fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        moviEditor.setupDataGrid(true, QCADMovimientoDS.getInstance(),
                movi_fields);

        // Aqui se coloca elementos en el formulario
        moviEditor.setupForm(cbSubcuenta, cbAux, cbMaeTer2, cbDebito,
                cbCredito, cbValorBase);
        // Titles above the fields keep the six narrow movement inputs on fewer rows.
        moviEditor.setFormTitleOrientation(TitleOrientation.TOP);

        // The movements editor finishes its own setup before it is attached as a child of the
        // documents editor.
        moviEditor.endSetup();

        // Adds the movements editor under the documents editor, with its tab title and icon.
        docuEditor.setupChild(moviEditor, "Movimientos", "silk/coins.png");

        // Links the documents editor back to this root editor as its grandparent.
        docuEditor.setGrandParent(this);

        // The documents editor ends its setup only after its own child is attached.
        docuEditor.endSetup();

        // Adds the documents editor under the root voucher editor, with its tab title and icon.
        this.setupChild(docuEditor, "Documentos", "other/openbook.png");

        // Habilitar el formulario de filtrado
        setupHeadAsFilter();
        this.endSetup();// Finalizar la ejecucion del setup
    }

    /**
     * Reads the session's operation center, year and period; the constructor treats -1 from any of
     * them as "not set".
     */
    private void initDefaults() {
        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();
    }

    /**
     * The root editor needs no extra behaviour when a voucher row is edited.
     */
    @Override
    public void editEvent(ListGridRecord rec) {
    }

    /**
     * Disables the given controls, then POSTs the header filter to the control_periodo service and
     * re-enables them only when the reply is 200 with a body of "true" (trimmed, case ignored). A
     * 200 with any other body also hides the grid and form and disables edit and remove. A non-200
     * reply, a failed send or a connection error leaves the controls disabled.
     */
    public void validateFilter(Canvas[] formItems){
        for (int i = 0; i < formItems.length; i++) {
            formItems[i].setDisabled(true);
        }
        // filterForm is the inherited header form; its current values become the query parameters.
        Criteria temp = filterForm.getValuesAsCriteria();
        String[] array = temp.getAttributes();
        String directory = "";
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String service = "control_periodo";
        // Se usa el id_cia de la compañia actual
        directory = sph.getJsonFwdUrl()+sph.getServiceUrl()+service+"/dato.json?id_cia="+sph.getCompanyId();
        for (int i = 0; i < array.length; i++) {
            // Attributes with "fecha" in their name, such as fecha_cad2, are left out, so only
            // year, period, center and voucher type reach the check.
            if (!array[i].contains("fecha")) {
                System.out.println("Metiendo:" + array[i]);
                directory += ";" + array[i] + "="
                        + temp.getAttribute(array[i]);
            }
        }
        
        RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
                directory);
        try {
            // The request is asynchronous, so the controls stay disabled from the call until the
            // reply arrives.
            builder.sendRequest(null, new RequestCallback() {
                public void onError(Request request, Throwable exception) {
                    Window.alert("Ocurrio un error al intentar conectar");
                }

                public void onResponseReceived(Request request,
                        Response response) {
                    if (200 == response.getStatusCode()) {
                        String respuesta = response.getText();
                        if (respuesta != null) {
                            respuesta = respuesta.trim();
                            if (respuesta.equalsIgnoreCase("true")) {
                                for (int i = 0; i < formItems.length; i++) {
                                    formItems[i].setDisabled(false);
                                }
                            } else {
                                hideDataElements();
                                hideFormElements();
                                editBtn.disable();
                                remBtn.disable();
                                com.smartgwt.client.util.SC.say("Alerta",
                                        "El periodo, vigencia y centro de operación seleccionado se encuentra CERRADO.");
                            }
                        } else {
                            com.smartgwt.client.util.SC.say("Alerta",
                                    "El periodo, vigencia y centro de operación seleccionado se encuentra CERRADO.");
                        }
                    } else {
                        com.smartgwt.client.util.SC.say("Alerta",
                                "El periodo, vigencia y centro de operación seleccionado se encuentra CERRADO.");
                    }
                }
            });
        } catch (RequestException e) {
            com.smartgwt.client.util.SC.say("Alerta",
                    "El periodo, vigencia y centro de operación seleccionado se encuentra CERRADO.");
        }
    }

    /**
     * Does nothing when the subaccount combo is empty. Otherwise it passes the combo's selected
     * record, which may be null and then disables both dependent combos.
     */
    public void verificarSubcuenta() {
        if (cbSubcuenta.getValue() != null) {
            System.out
                    .println("Record logro ser seleccionado? "
                            + (cbSubcuenta.getSelectedRecord() != null ? "Si"
                                    : "No"));
            verificarSubcuenta(cbSubcuenta.getSelectedRecord());
        }
    }

    /**
     * A record with usa_tercero enables the third-party combo and makes it required; without the
     * flag the combo is disabled, made optional and cleared. usa_auxiliar does the same for the
     * auxiliary combo, but that combo keeps its value when disabled. A null record disables both
     * combos and makes them optional without clearing them.
     */
    public void verificarSubcuenta(Record rec) {

        if (rec != null) {
            if (rec.getAttributeAsBoolean("usa_tercero")) {
                cbMaeTer2.setDisabled(false);
                cbMaeTer2.setRequired(true);
            } else {
                cbMaeTer2.setDisabled(true);
                cbMaeTer2.setRequired(false);
                cbMaeTer2.clearValue();
            }
            if (rec.getAttributeAsBoolean("usa_auxiliar")) {
                cbAux.setDisabled(false);
                cbAux.setRequired(true);
            } else {
                cbAux.setDisabled(true);
                cbAux.setRequired(false);
            }
        } else {
            cbMaeTer2.setDisabled(true);
            cbAux.setDisabled(true);
            cbMaeTer2.setRequired(false);
            cbAux.setRequired(false);
        }

    }

    /**
     * For a new voucher the form date takes the header date when the header has one; otherwise the
     * form keeps the value it had.
     */
    @Override
    public void registerEvent() {
        if (diFecCAD2.getValue() != null) {
            diFecCAD.setValue(diFecCAD2.getValue());
        }
    }

    /**
     * The open-period check runs again after validation, so the filter and add buttons come back
     * only if the period is still open.
     */
    @Override
    protected void executePostValidations() {

        // Validacion si se encuentra cerrado la vigencia
        Canvas[] formItem = { filterBtn, addBtn };
        validateFilter(formItem);
    }
}
