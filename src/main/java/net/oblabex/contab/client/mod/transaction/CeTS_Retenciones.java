/*
 * Builds the editing screen for retention entries: a compound editor over the retention CRUD data
 * source, with a grid fed by a separate detail data source. A chain of account selects (class,
 * group, major account, catalog, auxiliary) is wired so that clicking a higher level clears every
 * lower level and disables the auxiliary and third-party fields. Choosing a catalog re-enables
 * those two fields from its usa_tercero and usa_auxiliar flags. A separate subaccount combo drives
 * its own auxiliary combo, whose pick list is filtered by the company, the typed text and the
 * chosen subaccount digits. The third-party field is shared by both chains.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.ds.AuxiliarShortDS;
import net.oblabex.contab.client.ds.CatalogoShortDS;
import net.oblabex.contab.client.ds.ClaseCuentaShortDS;
import net.oblabex.contab.client.ds.CuentaMayorShortDS;
import net.oblabex.contab.client.ds.GrupoCuentaShortDS;
import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.dsInterf.TS_RetencionesDS;
import net.oblabex.contab.client.dsInterf.TS_RetencionesDetailDS;
import net.oblabex.contab.client.mod.cc.CbMaeTerShort;
import net.oblabex.contab.client.mod.cc.CbSubcuenta;
import net.oblabex.contab.client.mod.cc.CbTS_Im;
import net.oblabex.contab.client.util.CompoundEditorInterfaz;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CeTS_Retenciones extends CompoundEditorInterfaz {
    /**
     * Static, so every editor built by getInstance shares these data source objects; the detail
     * source feeds the grid and the CRUD source goes to the superclass.
     */
    private static DataSource ts_retenciones_detail = TS_RetencionesDetailDS.getInstance();
    private static DataSource ts_retenciones_crud = TS_RetencionesDS.getInstance();
    
    /**
     * One short lookup source per level of the account hierarchy, each handed to
     * generateSelectItem for its level.
     */
    private static DataSource clas_short = ClaseCuentaShortDS.getInstance();
    private static DataSource grup_short = GrupoCuentaShortDS.getInstance();
    private static DataSource cue_short = CuentaMayorShortDS.getInstance();
    private static DataSource cat_short = CatalogoShortDS.getInstance();
    private static DataSource aux_short = AuxiliarShortDS.getInstance();

    private static CeTS_Retenciones instance;

    /**
     * Each call constructs a new editor and overwrites instance, so a caller never gets back an
     * editor built by an earlier call.
     */
    public static CeTS_Retenciones getInstance() {
        instance = new CeTS_Retenciones();
        return instance;
    }

    private CeTS_Retenciones() {
        super(ts_retenciones_crud, "ts_im");
        init();
        setGridDS(ts_retenciones_detail);
        
        final int size = 350;

        final CbSubcuenta cbSubcuenta = new CbSubcuenta();
        cbSubcuenta.setName("digitos");
        cbSubcuenta.setWidth(300);
        
        // Each level receives the selects above it as the last argument: none for class, {itCla}
        // for group, up to all four for auxiliary. The second string array names the key of the
        // level below, and it is empty for catalog and auxiliary.
        final SelectItem itCla = generateSelectItem("id_clase_cuenta","nombre",clas_short, new String[] { "digito" , "nombre" } ,new String[] { "id_grupo_cuenta" }, getForm(), new SelectItem[] { });
        itCla.setWidth(size);
        final SelectItem itGru = generateSelectItem("id_grupo_cuenta","nombre",grup_short, new String[] { "digito" , "nombre" } ,new String[] { "id_cuenta_mayor" }, getForm(), new SelectItem[] { itCla });
        itGru.setWidth(size);
        final SelectItem itCmay = generateSelectItem("id_cuenta_mayor","nombre",cue_short, new String[] { "digitos" , "nombre" } ,new String[] { "id_catalogo" }, getForm(), new SelectItem[] { itCla, itGru });
        itCmay.setWidth(size);
        // The catalog also fetches usa_auxiliar and usa_tercero, the two attributes the catalog
        // handlers below read from the selected record.
        final SelectItem itCat = generateSelectItem("id_catalogo","nom_corto",cat_short, new String[] { "digitos" , "nom_corto", "usa_auxiliar" ,"usa_tercero"} ,new String[] { }, getForm(), new SelectItem[] { itCla, itGru, itCmay });
        itCat.setWidth(size);
        //El filtro para Auxiliar depende de la selección del Catalogo
        final SelectItem itAux = generateSelectItem("id_auxiliar","nombre",aux_short, new String[] { "cod_aux" , "nombre" } ,new String[] { }, getForm(), new SelectItem[] { itCla, itGru, itCmay, itCat });
        itAux.setWidth(size);
        final SelectItem natur = new SelectItem();
        natur.setTitle("Naturaleza");
        natur.setName("naturaleza");
        // The LinkedHashMap keeps the stored codes C and D in insertion order, so the list shows
        // Crédito before Débito.
        LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
        valueMap.put("C", "Crédito");
        valueMap.put("D", "Débito");
        natur.setValueMap(valueMap);
        final CbTS_Im ts_im = new CbTS_Im();
        ts_im.setName("id_ts_im");
        ts_im.setTitle("Retención");
        ts_im.setWidth(size);
        final CbMaeTerShort itTer = new CbMaeTerShort();
        itTer.setName("id_mae_ter");
        itTer.setTitle("Tercero");

        /*    ---------------------------------------------
         *    *** Clases y grupos definen las demás combos ***
         *    ---------------------------------------------
         */
        itCla.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Picking a new class invalidates everything beneath it, so all lower selections
                // are cleared; auxiliary and third party stay disabled until a catalog re-enables
                // them.
                itGru.clearValue();
                itCmay.clearValue();
                itCat.clearValue();
                itAux.clearValue();
                itTer.clearValue();
                itAux.disable();
                itTer.disable();
            }
        });
        
        itGru.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Same reset as for class, one level lower; the class value is kept.
                itCmay.clearValue();
                itCat.clearValue();
                itAux.clearValue();
                itTer.clearValue();
                itAux.disable();
                itTer.disable();
            }
        });

        itCmay.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Only the catalog and the fields it controls are reset here.
                itCat.clearValue();
                itAux.clearValue();
                itTer.clearValue();
                itAux.disable();
                itTer.disable();
            }
        });
        /*   --------------------------------------------------------------------------
         *    *** El tab out o el cambio de seleccion del combobox define si requiere ***
         *    ***  o si se salta el ingreso de Auxiliar o Tercero                     ***
         *    --------------------------------------------------------------------------
         */
        itCat.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // The click resets both dependent fields before the flags are read again. Only the
                // exact string "true" enables a field, so a missing or null attribute leaves it
                // disabled.
                itAux.clearValue();
                itTer.clearValue();
                if ( itCat.getValue() != null && itCat.getSelectedRecord() != null ) {
                    if ("true".equals(itCat.getSelectedRecord().getAttribute("usa_tercero"))) {
                        itTer.enable();
                    } else {
                        itTer.disable();
                    }
                    if ("true".equals(itCat.getSelectedRecord().getAttribute("usa_auxiliar"))) {
                        itAux.enable();
                    } else {
                        itAux.disable();
                    }
                } else {
                    itAux.disable();
                    itTer.disable();
                }
            }
        });

        itCat.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Same flag logic as the click handler, but the current auxiliary and third-party
                // values are kept rather than cleared.
                if ( itCat.getValue() != null && itCat.getSelectedRecord() != null ) {
                    if ("true".equals(itCat.getSelectedRecord().getAttribute("usa_tercero"))) {
                        itTer.enable();
                    } else {
                        itTer.disable();
                    }
                    if ("true".equals(itCat.getSelectedRecord().getAttribute("usa_auxiliar"))) {
                        itAux.enable();
                    } else {
                        itAux.disable();
                    }
                } else {
                    itAux.disable();
                    itTer.disable();
                }
            }
        });
        /*    ***-----------------------------------------------------------------
         *    *** Add ComboBox Aux. manualmente ya que cambia contenido según
         *    *** la subcuenta selecionada
         *    ***-----------------------------------------------------------------
         */
        final ComboBoxItem cbAux = new ComboBoxItem("id_auxiliar", "Auxiliar") {
            // Runs each time the pick list fetches, so the criteria always reflect the current
            // state. Example: company 5, typed text "12" and subaccount "110505" give id_cia "5",
            // input "12" and digitos "110505".
            public Criteria getPickListFilterCriteria() {
                Criteria crit = new Criteria("id_cia",
                        String.valueOf(ServicesPropertiesHandler.getInstance().getCompanyId()));
                String input = (String) this.getValue();
                crit.addCriteria(new Criteria("input", input));
                String digitos = cbSubcuenta.getValueAsString();
                crit.addCriteria(new Criteria("digitos", digitos));
                return crit;
            }
        };
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Client-side description of the auxiliary rows; FETCH is the only operation mapped, to
        // the module URL for "subcuenta_digitos_aux", and it is registered before setAll().
        final SimpleDS auxDS = new SimpleDS();
        auxDS.init();
        auxDS.addAnIntegerField("id_auxiliar", "id_auxiliar", false, true, true, IDS.Size.NO_SIZE.value);
        auxDS.addATextField("digitos", "digitos", false, true, true, 6);
        auxDS.addATextField("cod_aux", "Cod. Aux", false, true, true, 6);
        auxDS.addATextField("nombre", "nombre", false, true, false, 128);
        auxDS.addATextField("nom_aux", "Auxiliar", false, true, false, 128);
        auxDS.addABooleanField("activo", "activo", true, true, false, 1);
        auxDS.addABooleanField("corriente", "corriente", true, true, false, 1);
        auxDS.addABooleanField("usa_tercero", "usa_tercero", true, true, false, 1);
        auxDS.addABooleanField("usa_auxiliar", "usa_auxiliar", true, true, false, 1);
        auxDS.addABooleanField("usa_cen_cto", "usa_cen_cto", true, true, false, 1);
        auxDS.addABooleanField("usa_sub_cen_cto", "usa_cub_cen_cto", true, true, false, 1);
        
        auxDS.addOperation(DSOperationType.FETCH, sph.getJsonUrlModule(DSOperationType.FETCH, "subcuenta_digitos_aux"));
        auxDS.setAll();
        
        cbAux.setWidth(300);
        
        // The pick list shows cod_aux and nom_aux, but the stored value is id_auxiliar and the box
        // itself displays cod_aux.
        ListGridField fId = new ListGridField("cod_aux");
        ListGridField fNom = new ListGridField("nom_aux");

        cbAux.setPickListFields(new ListGridField[] { fId, fNom });
        cbAux.setOptionDataSource(auxDS);

        cbAux.setValueField("id_auxiliar");
        cbAux.setDisplayField("cod_aux");
        cbAux.setSortField("cod_aux");
        cbAux.setShowPickerIcon(true);
        cbAux.setPickListWidth(500);
        // Stays disabled until a subaccount whose record has usa_auxiliar set is chosen.
        cbAux.setDisabled(true);
        
        cbSubcuenta.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // The auxiliary test appears twice, so the net effect is decided by the second
                // block: with usa_auxiliar true, cbAux is enabled and required; otherwise it is
                // cleared, disabled and not required. The third-party field follows usa_tercero
                // the same way, so a disabled field is never left required.
                if (cbSubcuenta.getValue() != null &&  cbSubcuenta.getSelectedRecord() != null && cbSubcuenta.getSelectedRecord().getAttributeAsBoolean("usa_auxiliar")) {
                    cbAux.enable();
                } else {
                    cbAux.clearValue();
                    cbAux.disable();
                }
                if (cbSubcuenta.getValue() != null && cbSubcuenta.getSelectedRecord() != null && cbSubcuenta.getSelectedRecord().getAttributeAsBoolean("usa_tercero")) {
                    itTer.enable();
                    itTer.setRequired(true);
                } else {
                    itTer.clearValue();
                    itTer.disable();
                    itTer.setRequired(false);
                }
                if (cbSubcuenta.getValue() != null && cbSubcuenta.getSelectedRecord() != null && cbSubcuenta.getSelectedRecord().getAttributeAsBoolean("usa_auxiliar")) {
                    cbAux.setDisabled(false);
                    cbAux.setRequired(true);
                } else {
                    cbAux.clearValue();
                    cbAux.setDisabled(true);
                    cbAux.setRequired(false);
                }
            }
        });
        
        // Accepts only a subaccount whose string value has exactly 6 characters, so "110505"
        // passes and "1105" fails. Any exception thrown while reading or measuring the value also
        // makes it invalid.
        cbSubcuenta.setValidators(new Validator[] { new CustomValidator() {
            @Override
            protected boolean condition(Object value) {
                try {
                    String cuenta = cbSubcuenta.getValueAsString();
                    if (cuenta.length() != 6) {
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        } });
        
        cbSubcuenta.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Clicking the subaccount discards it and disables both dependent fields; only the
                // changed handler can enable them again.
                cbSubcuenta.clearValue();
                cbAux.clearValue();
                cbAux.disable();
                itTer.clearValue();
                itTer.disable();
            }
        });
        
        cbAux.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // Any earlier auxiliary choice is dropped as soon as the user clicks into the
                // combo.
                cbAux.clearValue();
            }
        });

        replaceFormItemsUnion(ts_im, cbAux, itTer, natur, cbSubcuenta);
    }
}
