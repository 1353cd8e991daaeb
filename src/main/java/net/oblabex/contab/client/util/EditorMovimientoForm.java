/*
 * Builds a vertical editor of accounting movement rows, with a Totalizer at the top showing
 * running debit and credit sums. Each row is a one-line DynamicForm with subaccount, auxiliary,
 * third-party, cost-center, debit, credit and base-amount fields. Rows come from the "Nuevo"
 * button or from setHeadAttribs, which fetches existing movements for the header values and shows
 * each one as a disabled row with an edit button. Four lists (forms, formLayouts, debValues,
 * creValues) stay index-aligned: every row add appends to all four, every removal deletes the same
 * index from all four, and updateTotals reads the two amount lists. guardarTodo reads headAttribs,
 * so setHeadAttribs is expected to run before it; it validates all rows, sends saves and queued
 * deletions, then empties the editor.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.form.fields.events.FocusEvent;
import com.smartgwt.client.widgets.form.fields.events.FocusHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.MoviCuentaDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.ds.RemMoviCuentaDS;
import net.oblabex.contab.client.ds.SimpleDS;

public class EditorMovimientoForm extends VLayout {
    /**
     * Shows the debit and credit sums; updateTotals rebuilds both from debValues and creValues, so
     * these lists are the source of the totals, not the text in the fields.
     */
    private Totalizer tot = new Totalizer("Movimientos");
    /**
     * One form per row, in display order; a form's index here is also its row's index in
     * formLayouts, debValues and creValues.
     */
    private ArrayList<DynamicForm> forms;
    /**
     * The HLayout that wraps each row's form and its buttons; removing a row takes this layout out
     * of the editor.
     */
    private ArrayList<HLayout> formLayouts;
    /**
     * Header values shared by every row: they become fetch criteria, the initial values of each
     * new row, and the base map under each row's values when saving or deleting.
     */
    private Map<String, String> headAttribs;
    /**
     * Parsed debit per row, 0.0 until a valid debit blur or a loaded record sets it; kept
     * index-aligned with forms.
     */
    private ArrayList<Double> debValues;
    private ArrayList<Double> creValues;
    /**
     * Holds the id_mov_cont of every record loaded by setHeadAttribs; it is emptied after
     * guardarTodo.
     */
    private ArrayList<Integer> loadedIds;
    /**
     * id_mov_cont of rows removed by the user that came from stored records; each is deleted on
     * the next guardarTodo.
     */
    private ArrayList<Integer> toRemove;

    public EditorMovimientoForm() {
        super();

        // The keys "debito" and "credito" must match the keys passed to updateValuesFromArray in
        // updateTotals.
        this.tot.addATotal("debito", "Débito");
        this.tot.addATotal("credito", "Crédito");
        this.addMember(this.tot.getView());

        this.forms = new ArrayList<DynamicForm>();
        this.formLayouts = new ArrayList<HLayout>();
        this.loadedIds = new ArrayList<Integer>();
        this.toRemove = new ArrayList<Integer>();
        this.debValues = new ArrayList<Double>();
        this.creValues = new ArrayList<Double>();

        // The totalizer view is member 0 and this button follows it; rows are later inserted
        // between them, so the button always stays below the last row.
        IButton button = new IButton("Nuevo");
        button.setTop(250);
        button.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    agregarNuevaFila();
                }
            });

        this.addMember(button);
    }

    /**
     * Builds one row's widgets and appends its entries to all four lists in the same call, so
     * indexes stay aligned; setHeadAttribs relies on the new row being the last element of forms
     * and formLayouts.
     */
    private void agregarNuevaFila() {
        final DynamicForm form = new DynamicForm();
        final VLayout editor = this;
        // Zero slots are added before any handler exists, so a blur, a loaded record or
        // updateTotals always finds an entry at this row's index.
        this.creValues.add(new Double(0.00));
        this.debValues.add(new Double(0.00));

        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Only the first row shows field titles, placed on top; later rows line up under them
        // untitled, and the first row's remove button is taller to match.
        boolean showTitle = this.forms.size() == 0;

        // The pick list is filtered on the server: the criteria send the company id and the typed
        // text as "input" instead of matching locally.
        final ComboBoxItem cbSubcuenta = new ComboBoxItem("digitos", "Subcuenta") {
                public Criteria getPickListFilterCriteria() {
                    Criteria crit = new Criteria("id_cia",
                            String.valueOf(ServicesPropertiesHandler.getInstance()
                                                                    .getCompanyId()));
                    String input = (String) this.getValue();
                    crit.addCriteria(new Criteria("input", input));

                    return crit;
                }
            };

        // Describes the subaccount lookup records; only FETCH is wired, to the "subcuenta_digitos"
        // service URL.
        SimpleDS subcDS = new SimpleDS();
        subcDS.init();
        subcDS.addATextField("id_cia", "id_cia", true, true, true,
            IDS.Size.NO_SIZE.value);
        subcDS.addATextField("digitos", "digitos", false, true, true, 6);
        subcDS.addATextField("nombre", "nombre", false, true, false, 128);
        subcDS.addABooleanField("activo", "activo", true, true, false, 1);
        subcDS.addABooleanField("corriente", "corriente", true, true, false, 1);
        subcDS.addABooleanField("usa_tercero", "usa_tercero", true, true,
            false, 1);
        subcDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true,
            false, 1);
        subcDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true,
            false, 1);
        subcDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true,
            true, false, 1);
        subcDS.addOperation(DSOperationType.FETCH,
            sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos"));
        subcDS.setAll();

        // Pick list columns: digits, name and the uses-auxiliary flag.
        ListGridField fId = new ListGridField("digitos");
        ListGridField fNom = new ListGridField("nombre");
        ListGridField fAux = new ListGridField("usa_auxiliar");

        cbSubcuenta.setPickListFields(fId, fNom, fAux);
        cbSubcuenta.setOptionDataSource(subcDS);
        // Stored and displayed value are both the digits, so a row saves the subaccount as its
        // digit string.
        cbSubcuenta.setValueField("digitos");
        cbSubcuenta.setDisplayField("digitos");
        cbSubcuenta.addChangeHandler(new ChangeHandler() {
                public void onChange(ChangeEvent event) {
                    Object value = event.getValue();
                    if (value != null) {
                        String digitos = value.toString();
                    }
                }
            });

        cbSubcuenta.setShowPickerIcon(false);
        cbSubcuenta.setPickListWidth(500);
        cbSubcuenta.setShowTitle(showTitle);

        // Besides company and typed text, the auxiliary filter sends the subaccount digits
        // currently chosen in the same row, so the offered auxiliaries follow the subaccount
        // choice.
        final ComboBoxItem cbAux = new ComboBoxItem("id_auxiliar",
                "Auxiliar") {
                public Criteria getPickListFilterCriteria() {
                    Criteria crit = new Criteria("id_cia",
                            String.valueOf(ServicesPropertiesHandler.getInstance()
                                                                    .getCompanyId()));
                    String input = (String) this.getValue();
                    crit.addCriteria(new Criteria("input", input));

                    String digitos = cbSubcuenta.getValueAsString();
                    crit.addCriteria(new Criteria("digitos", digitos));

                    return crit;
                }
            };

        // Auxiliary lookup records, fetched from the "subcuenta_digitos_aux" service URL.
        SimpleDS subcDS1 = new SimpleDS();
        subcDS1.init();
        subcDS1.addATextField("id_auxiliar", "id_auxiliar", false, true, true,
            IDS.Size.NO_SIZE.value);
        subcDS1.addATextField("digitos", "digitos", false, true, true, 6);
        subcDS1.addATextField("cod_aux", "cod_aux", false, true, true, 6);
        subcDS1.addATextField("nombre", "nombre", false, true, false, 128);
        subcDS1.addATextField("nom_aux", "nom_aux", false, true, false, 128);
        subcDS1.addABooleanField("activo", "activo", true, true, false, 1);
        subcDS1.addABooleanField("corriente", "corriente", true, true, false, 1);
        subcDS1.addABooleanField("usa_tercero", "usa_tercero", true, true,
            false, 1);
        subcDS1.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true,
            false, 1);
        subcDS1.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true,
            false, 1);
        subcDS1.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true,
            true, false, 1);
        subcDS1.addOperation(DSOperationType.FETCH,
            sph.getJsonUrlModule(DSOperationType.FETCH,
                "subcuenta_digitos_aux"));
        subcDS1.setAll();

        ListGridField fId1 = new ListGridField("cod_aux");
        ListGridField fNom1 = new ListGridField("nom_aux");

        cbAux.setPickListFields(fId1, fNom1);
        cbAux.setOptionDataSource(subcDS1);
        // The chosen cod_aux is stored in the form under this item's name, id_auxiliar.
        cbAux.setValueField("cod_aux");
        cbAux.setDisplayField("cod_aux");
        cbAux.addChangeHandler(new ChangeHandler() {
                public void onChange(ChangeEvent event) {
                    Object value = event.getValue();
                    if (value != null) {
                        String cod_aux = (String) value;
                    }
                }
            });

        cbAux.setShowPickerIcon(false);
        cbAux.setPickListWidth(500);
        cbAux.setShowTitle(showTitle);

        // Sub-auxiliary, cost center and sub cost center have no option data source and start
        // disabled, so they only display values set by code, such as those loaded from records.
        final ComboBoxItem cbSubAux = new ComboBoxItem("id_sub_aux",
                "Subauxiliar");
        cbSubAux.setShowTitle(showTitle);
        cbSubAux.setDisabled(true);

        // Third-party lookup filtered by company and typed text; it reads the sph captured from
        // the enclosing method.
        final ComboBoxItem cbIfMaeTer = new ComboBoxItem("id_mae_ter", "Tercero") {
                protected Criteria getPickListFilterCriteria() {
                    Criteria crit = new Criteria("id_cia",
                            String.valueOf(sph.getCompanyId()));
                    String input = (String) this.getValue();
                    crit.addCriteria(new Criteria("input", input));

                    return crit;
                }
            };

        SimpleDS mtDS = new SimpleDS();

        mtDS.init();
        mtDS.addAnIntegerField("id_mae_ter", "ID", true, true, false,
            IDS.Size.NO_SIZE.value);
        mtDS.addATextField("nitocc", "Identificación", false, true, false, 32);
        mtDS.addATextField("nombre", "Nombre", false, true, false,
            IDS.Size.NO_SIZE.value);
        mtDS.addATextField("completo", "Completo", false, true, false,
            IDS.Size.NO_SIZE.value);
        mtDS.addOperation(DSOperationType.FETCH,
            sph.getJsonUrlModule(DSOperationType.FETCH, "mae_ter_short"));
        mtDS.setAll();

        ListGridField fId2 = new ListGridField("nitocc");
        ListGridField fNom2 = new ListGridField("nombre");
        cbIfMaeTer.setPickListFields(fId2, fNom2);
        cbIfMaeTer.setOptionDataSource(mtDS);
        // Stores the numeric id_mae_ter while showing the identification number nitocc.
        cbIfMaeTer.setValueField("id_mae_ter");
        cbIfMaeTer.setDisplayField("nitocc");
        // Clicking the item empties it, so the user starts a new search from blank text.
        cbIfMaeTer.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
                public void onClick(
                    com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
                    form.clearValue(cbIfMaeTer.getName());
                }
            });

        cbIfMaeTer.setSortField("nitocc");
        cbIfMaeTer.setWidth(350);
        cbIfMaeTer.setPickListWidth(500);
        cbIfMaeTer.setShowTitle(showTitle);

        final ComboBoxItem cbCenCo = new ComboBoxItem("id_centro_costo",
                "Centro costo");
        cbCenCo.setShowTitle(showTitle);
        cbCenCo.setDisabled(true);

        final ComboBoxItem cbSubCenCto = new ComboBoxItem("id_sub_centro_costo",
                "Subcentro costo");
        cbSubCenCto.setShowTitle(showTitle);
        cbSubCenCto.setDisabled(true);

        // Debit and credit are plain text items; their blur handlers parse the text, require that
        // only one of the pair is non-zero, store the parsed amount in the row's slot, reformat
        // the text and refresh the totals.
        final TextItem cbCredito = new TextItem("credito", "Crédito");
        final TextItem cbDebito = new TextItem("debito", "Débito");

        cbDebito.addBlurHandler(new BlurHandler() {
                // Example: credit empty and debit typed as "300" gives cre_val 0 and deb_val 300,
                // so 300.0 is stored and the field shows "300.00"; with credit "1,250.00" both are
                // non-zero, a message is shown and the stored debit stays as it was. Both zero
                // also fails the test and shows the message.
                public void onBlur(BlurEvent event) {
                    Object value = event.getItem().getValue();

                    if (value != null) {
                        if (value != null) {
                            String cre = cbCredito.getValueAsString();
                            String val = value.toString();
                            // The grouped pattern accepts input such as "1,250.5" as well as
                            // "1250.5".
                            NumberFormat nf = NumberFormat.getFormat(
                                    "#,##0.00");
                            double cre_val;
                            double deb_val;
                            // An empty or null field counts as "0.00"; unparseable text shows a
                            // message and leaves the stored amount and the totals unchanged.
                            try {
                                cre_val = nf.parse((((cre != null) &&
                                    !"".equals(cre))) ? cre : "0.00");
                                deb_val = nf.parse((((val != null) &&
                                    !"".equals(val))) ? val : "0.00");
                            } catch (NumberFormatException e) {
                                SC.say("Por favor introduzca un número en este campo.");
                                return;
                            }

                            if (((cre_val != 0.00) && (deb_val == 0.00)) ||
                                    (cre_val == 0.00) && (deb_val != 0.00)) {
                                // Rows may have shifted after removals, so look the row up now
                                EditorMovimientoForm.this.debValues.set(EditorMovimientoForm.this.forms.indexOf(
                                        form), new Double(nf.parse(val)));
                                // The list gets the parsed number before the field's text is
                                // replaced by its grouped form, so the totals never depend on
                                // formatted text.
                                event.getItem()
                                     .setValue(EditorMovimientoForm.this.formatValue(
                                        val));
                                EditorMovimientoForm.this.updateTotals();
                            } else {
                                SC.say(
                                    "El valor crédito debe ser 0.00 o vacío para poder ingresar el valor débito");
                            }
                        }
                    }
                }
            });

        // On focus the grouped text is replaced by the parsed number, e.g. "1,250.00" becomes
        // 1250.0, so the user edits a plain number.
        cbDebito.addFocusHandler(new FocusHandler() {
                public void onFocus(FocusEvent event) {
                    String val = cbDebito.getValueAsString();
                    NumberFormat nf = NumberFormat.getFormat("#,##0.00");

                    if ((val != null) && !"".equals(val)) {
                        cbDebito.setValue(nf.parse(val));
                    }
                }
            });

        cbDebito.setShowTitle(showTitle);

        // Same rule as the debit blur with the roles swapped; a valid value is stored in creValues
        // at the row's current index.
        cbCredito.addBlurHandler(new BlurHandler() {
                public void onBlur(BlurEvent event) {
                    Object value = event.getItem().getValue();

                    if (value != null) {
                        String deb = cbDebito.getValueAsString();
                        String val = value.toString();
                        NumberFormat nf = NumberFormat.getFormat(
                                "#,##0.00");
                        double deb_val;
                        double cre_val;
                        try {
                            deb_val = nf.parse((((deb != null) &&
                                !"".equals(deb))) ? deb : "0.00");
                            cre_val = nf.parse((((val != null) &&
                                !"".equals(val))) ? val : "0.00");
                        } catch (NumberFormatException e) {
                            SC.say("Por favor introduzca un número en este campo.");
                            return;
                        }

                        if (((cre_val != 0.00) && (deb_val == 0.00)) ||
                                (cre_val == 0.00) && (deb_val != 0.00)) {
                            EditorMovimientoForm.this.creValues.set(EditorMovimientoForm.this.forms.indexOf(
                                    form), new Double(nf.parse(val)));
                            event.getItem()
                                 .setValue(EditorMovimientoForm.this.formatValue(
                                    val));
                            EditorMovimientoForm.this.updateTotals();
                        } else {
                            SC.say(
                                "El valor débito debe ser 0.00 o vacío para poder ingresar el valor crédito");
                        }
                    }
                }
            });

        cbCredito.addFocusHandler(new FocusHandler() {
                public void onFocus(FocusEvent event) {
                    String val = cbCredito.getValueAsString();
                    NumberFormat nf = NumberFormat.getFormat("#,##0.00");

                    if ((val != null) && !"".equals(val)) {
                        cbCredito.setValue(nf.parse(val));
                    }
                }
            });

        cbCredito.setShowTitle(showTitle);

        // The base amount only gets formatted: it takes no part in the totals or in the
        // debit/credit rule.
        final TextItem cbValorBase = new TextItem("valor_base", "Valor base");
        cbValorBase.addBlurHandler(new BlurHandler() {
                public void onBlur(BlurEvent event) {
                    Object value = event.getItem().getValue();

                    if (value != null) {
                        String val = value.toString();
                        event.getItem().setValue(EditorMovimientoForm.this.formatValue(
                                val));
                    }
                }
            });

        // Unlike debit and credit, focus here strips the commas from the text instead of parsing
        // it, so "1,250.00" becomes "1250.00".
        cbValorBase.addFocusHandler(new FocusHandler() {
                public void onFocus(FocusEvent event) {
                    String val = cbValorBase.getValueAsString();

                    if ((val != null) && !"".equals(val)) {
                        cbValorBase.setValue(val.replaceAll(",", ""));
                    }
                }
            });

        cbValorBase.setShowTitle(showTitle);

        // Nine fields in nine columns keep each movement on a single line.
        form.setFields(cbSubcuenta, cbAux, cbSubAux, cbIfMaeTer, cbCenCo,
            cbSubCenCto, cbDebito, cbCredito, cbValorBase);
        // A new row starts as a new record preloaded with the header values.
        form.editNewRecord(this.headAttribs);

        form.setNumCols(9);
        form.setTitleOrientation(TitleOrientation.TOP);
        form.setWrapItemTitles(false);

        cbSubcuenta.setWidth(90);
        cbAux.setWidth(80);
        cbSubAux.setWidth(80);
        // This width of 100 replaces the 350 set earlier on the third-party combo.
        cbIfMaeTer.setWidth(100);
        cbCenCo.setWidth(90);
        cbSubCenCto.setWidth(90);
        cbDebito.setWidth(90);
        cbCredito.setWidth(90);
        cbValorBase.setWidth(90);

        ImgButton ibRemove = new ImgButton();
        // The taller image and height on the first row match the extra space its field titles
        // take.
        String height = (showTitle) ? "32" : "20";
        ibRemove.setSize("16", height);
        ibRemove.setShowRollOver(true);
        ibRemove.setShowDown(true);
        ibRemove.setSrc("buttons/remove" + (showTitle ? "Tall" : "") + ".png");
        ibRemove.setValign(VerticalAlignment.BOTTOM);

        // The row's index is looked up at click time because earlier removals shift later rows. A
        // row holding id_mov_cont came from a stored record, so its id is queued for deletion on
        // save; then the same index is removed from all four lists before the totals are
        // refreshed.
        ibRemove.addClickHandler(new ClickHandler() {
                public void onClick(ClickEvent event) {
                    int index = EditorMovimientoForm.this.forms.indexOf(form);
                    String strId = form.getValueAsString("id_mov_cont");

                    if (strId != null) {
                        EditorMovimientoForm.this.toRemove.add(Integer.parseInt(
                                strId));
                    }

                    editor.removeMember(EditorMovimientoForm.this.formLayouts.get(
                            index));
                    EditorMovimientoForm.this.formLayouts.remove(index);
                    EditorMovimientoForm.this.forms.remove(index);
                    EditorMovimientoForm.this.debValues.remove(index);
                    EditorMovimientoForm.this.creValues.remove(index);
                    EditorMovimientoForm.this.updateTotals();
                }
            });

        HLayout formLayout = new HLayout();
        formLayout.setHeight(16);
        formLayout.addMember(form);
        formLayout.addMember(ibRemove);
        // Member 0 is the totalizer, so row k sits at position k+1; e.g. with two rows the members
        // are totalizer, row0, row1, button, and the new row goes to position 3, pushing the
        // button to 4.
        this.addMember(formLayout, this.formLayouts.size() + 1);
        this.forms.add(form);
        this.formLayouts.add(formLayout);
    }

    /**
     * Returns false and sends nothing if any row fails validation. Because of the short-circuit
     * &&, rows after the first invalid one are not validated, so their errors are not shown.
     */
    public boolean guardarTodo() {
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        boolean valid_all = true;

        for (DynamicForm form : this.forms) {
            valid_all = valid_all && form.validate();
        }

        if (valid_all) {
            SimpleDS moviDS = new SimpleDS();
            moviDS.init();
            moviDS.addAnIntegerField("id_mov_cont", "Movimiento Contable",
                false, false, true, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_documento", "Documento", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_cad", "CAD", false, false, false,
                IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_vigencia", "Vigencia", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_cen_op", "Centro Operacion", false,
                false, false, IDS.Size.NO_SIZE.value);
            moviDS.addATextField("digitos", "Subcuenta", false, false, false, 6);
            moviDS.addAnIntegerField("id_mae_ter", "Tercero", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_auxiliar", "Auxiliar", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_sub_aux", "Sub auxiliar", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_centro_costo", "Centro costo", false,
                false, false, IDS.Size.NO_SIZE.value);
            moviDS.addAnIntegerField("id_sub_centro_costo", "Subcentro Costo",
                false, false, false, IDS.Size.NO_SIZE.value);
            moviDS.addAFloatField("debito", "Débito", false, false, false,
                IDS.Size.NO_SIZE.value);
            moviDS.addAFloatField("credito", "Crédito", false, false, false,
                IDS.Size.NO_SIZE.value);
            moviDS.addAFloatField("valor_base", "Valor Base", false, false,
                false, IDS.Size.NO_SIZE.value);
            moviDS.addOperation(DSOperationType.ADD,
                sph.getJsonUrlModule(DSOperationType.ADD, "movi_cuenta"));
            moviDS.addOperation(DSOperationType.UPDATE,
                sph.getJsonUrlModule(DSOperationType.ADD, "movi_cuenta"));
            moviDS.setAll();

            // A single form is reused for every row: each pass loads one row's values, sets the
            // company id and calls saveData, which sends its own request.
            DynamicForm saveForm = new DynamicForm();
            saveForm.setDataSource(MoviCuentaDS.getInstance());

            for (DynamicForm form : this.forms) {
                // Disabled rows, i.e. loaded rows whose edit button was not clicked, are skipped,
                // so only new or reopened rows are sent.
                if (!form.isDisabled()) {
                    Map<String, String> values = new LinkedHashMap<String, String>();
                    // Header values go in first and row values after, so a row value wins when
                    // both use the same key.
                    values.putAll(this.headAttribs);
                    values.putAll(form.getValues());

                    // Grouping commas are stripped before sending, e.g. "1,250.00" becomes
                    // "1250.00"; an amount with no value is sent as "0.00".
                    String[] antiFormatVals = { "debito", "credito", "valor_base" };

                    for (String fval : antiFormatVals) {
                        String val = ((form.getValueAsString(fval) != null)
                            ? form.getValueAsString(fval).replaceAll(",", "")
                            : "0.00");
                        values.put(fval, val);
                    }

                    // With no id_mov_cont in the row values the request starts as a new record.
                    // Otherwise the values are loaded as an edit of the existing record.
                    if (values.get("id_mov_cont") == null) {
                        saveForm.editNewRecord(values);
                    } else {
                        saveForm.editRecord(new Record(values));
                    }

                    // The company id is set after the record is loaded into the form, so loading
                    // cannot replace it.
                    saveForm.setValue("id_cia",
                        ServicesPropertiesHandler.getInstance().getCompanyId());
                    saveForm.saveData(new DSCallback() {
                            public void execute(DSResponse response,
                                Object rawData, DSRequest request) {
                                Record[] rec = response.getData();
                            }
                        });
                }
            }

            // Each queued id is sent through the removal data source with the header values plus
            // id_mov_cont, one request per id and with no callback.
            DynamicForm deleteForm = new DynamicForm();
            deleteForm.setDataSource(RemMoviCuentaDS.getInstance());

            for (Integer id_mov_cont : this.toRemove) {
                Map<String, String> values = new LinkedHashMap<String, String>();
                values.putAll(this.headAttribs);
                deleteForm.setValues(values);
                deleteForm.setValue("id_mov_cont", id_mov_cont.intValue());
                deleteForm.saveData();
            }

            // The editor is emptied right after the requests are issued, not when their responses
            // arrive, and the totals drop to zero.
            for (HLayout form : this.formLayouts) {
                this.removeMember(form);
            }

            this.forms.clear();
            this.formLayouts.clear();
            this.debValues.clear();
            this.creValues.clear();
            this.toRemove.clear();
            this.loadedIds.clear();
            this.updateTotals();
        }

        return valid_all;
    }

    /**
     * Keeps the given map itself as the header, then fetches the matching stored movements and
     * adds them as rows once the response arrives.
     */
    public void setHeadAttribs(Map<String, String> detailAttribs) {
        this.headAttribs = detailAttribs;

        ArrayList<String> toFormat = new ArrayList<String>();
        toFormat.add("debito");
        toFormat.add("credito");
        toFormat.add("valor_base");

        DynamicForm queryForm = new DynamicForm();
        queryForm.setDataSource(QCADMovimientoDS.getInstance());

        // Every header entry becomes one criterion of the fetch.
        Criteria crit = new Criteria();
        Iterator<Map.Entry<String, String>> it = this.headAttribs.entrySet()
                                                                 .iterator();

        while (it.hasNext()) {
            Map.Entry<String, String> ent = it.next();
            crit.addCriteria(ent.getKey(), ent.getValue());
        }

        Map<String, String> values = new LinkedHashMap<String, String>();
        values.putAll(this.headAttribs);
        queryForm.setValue("id_cia", ServicesPropertiesHandler.getInstance()
                                                              .getCompanyId());

        final VLayout editor = this;

        queryForm.fetchData(crit, new DSCallback() {
                public void execute(DSResponse response, Object rawData,
                    DSRequest request) {
                    Record[] rec = response.getData();

                    // Each record first gets a fresh row from agregarNuevaFila, which is then the
                    // last row; it shows titles only when it is the first row in the editor.
                    for (Record record : rec) {
                        EditorMovimientoForm.this.agregarNuevaFila();
                        final int index = EditorMovimientoForm.this.forms.size() - 1;
                        boolean showTitle = (index == 0);
                        final DynamicForm form = EditorMovimientoForm.this.forms.get(index);
                        HLayout formLayout = EditorMovimientoForm.this.formLayouts.get(index);
                        // Attributes that are null in a record leave the row's field with the
                        // value it got from editNewRecord.
                        String[] attribs = {
                                "id_mov_cont", "id_documento", "id_cad",
                                "id_vigencia", "id_cen_op", "digitos",
                                "id_mae_ter", "id_auxiliar", "id_auxiliar",
                                "id_sub_aux", "id_centro_costo",
                                "id_sub_centro_costo", "debito", "credito",
                                "valor_base"
                            };

                        for (String attrib : attribs) {
                            String val = record.getAttribute(attrib);

                            if (val != null) {
                                // Amounts arrive as plain numbers and are shown grouped, e.g.
                                // "1250.5" becomes "1,250.50"; debit and credit also store the raw
                                // double in their list slot so the totals match the loaded data.
                                if (toFormat.contains(attrib)) {
                                    NumberFormat nf = NumberFormat.getFormat(
                                            "#,##0.00");
                                    double dval = Double.parseDouble(val);
                                    val = nf.format(dval);

                                    if ("debito".equals(attrib)) {
                                        EditorMovimientoForm.this.debValues.set(index,
                                            new Double(dval));
                                    } else if ("credito".equals(attrib)) {
                                        EditorMovimientoForm.this.creValues.set(index,
                                            new Double(dval));
                                    }
                                }

                                form.setValue(attrib, val);
                            }
                        }

                        // Each fetched record must carry a numeric id_mov_cont, otherwise
                        // Integer.parseInt throws.
                        EditorMovimientoForm.this.loadedIds.add(Integer.parseInt(
                                record.getAttribute("id_mov_cont")));
                        // Disabled rows are skipped by guardarTodo until the user clicks their
                        // edit button.
                        form.setDisabled(true);

                        // Clicking edit hides the button and enables the row; the row still holds
                        // its id_mov_cont, so guardarTodo sends it as an edit of the stored
                        // record.
                        final ImgButton ibEdit = new ImgButton();
                        String height = (showTitle) ? "32" : "20";
                        ibEdit.setSize("16", height);
                        ibEdit.setShowRollOver(true);
                        ibEdit.setShowDown(true);
                        ibEdit.setSrc("buttons/edit" + (showTitle ? "Tall" : "") +
                            ".png");
                        ibEdit.setValign(VerticalAlignment.BOTTOM);

                        ibEdit.addClickHandler(new ClickHandler() {
                                public void onClick(ClickEvent event) {
                                    ibEdit.hide();
                                    form.setDisabled(false);
                                }
                            });

                        formLayout.addMember(ibEdit);
                    }

                    // The totals are refreshed once, after all fetched rows are in place.
                    EditorMovimientoForm.this.updateTotals();
                }
            });
    }

    /**
     * Parses and reformats with grouping, e.g. "1250.5" becomes "1,250.50"; on failure it shows a
     * message and returns the input unchanged, e.g. "abc" stays "abc".
     */
    private String formatValue(String val) {
        try {
            NumberFormat nf = NumberFormat.getFormat("#,##0.00");

            val = nf.format(nf.parse(val));
        } catch (Exception e) {
            SC.say("Por favor introduzca un número en este campo.");
        }

        return val;
    }

    /**
     * Resets and rebuilds both totals from the full lists, so it must run after any change to a
     * row's amounts or to the set of rows.
     */
    private void updateTotals() {
        this.tot.reset();
        this.tot.updateValuesFromArray("debito", this.debValues);
        this.tot.updateValuesFromArray("credito", this.creValues);
    }
}
