/*
 * Builds the "Comprobantes descuadrados" screen: a grouped filter form for vigencia, periodo,
 * operations center and voucher type, a Filtrar button and three report buttons. The constructor
 * first loads stored defaults through initDefault and uses them to preset the form. A shared
 * change handler keeps the start and end day lists in step with vigencia and periodo. Pressing
 * Filtrar builds a three-level drill-down of vouchers, their documents and their movements,
 * filtered by the current form values, and opens it in a child window. The report buttons are
 * built over the same form instance.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCADDocuDescrDS;
import net.oblabex.contab.client.ds.QCADDocumentoDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReConsultaComprobantes extends VLayout {
    
    /**
     * Stored defaults filled by initDefault, where -1 means no stored value. On -1 the matching
     * form item is left unset, and for vig and per the day lists fall back to the hardcoded year
     * and month instead.
     */
    private int idCenOp;
    private int vig;
    private int per;
    
    public ReConsultaComprobantes(){
        super();


        HLayout buttonLayout = new HLayout();
        buttonLayout.setWidth(400);
        //Crear dinamic Form con filtros
        final DynamicForm fConsulta = new DynamicForm();

        final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
        final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");

        // Must run before the -1 checks below. Until then the three fields still hold Java's
        // default 0, which is not the sentinel and would be applied as a real value.
        initDefault();

        final FormItem cbVig = new CbVig();
        if(vig!=-1)
            cbVig.setValue(vig);
            // Only the preceding line is under the if, so this default is set in every case. It
            // matches the "2011" fallback passed to populateComboBoxDates below.
            cbVig.setDefaultValue("2011");
        final FormItem cbPer = new CbPer();
        if(per!=-1)
            cbPer.setValue(per);
            // Set in every case, like the vigencia default. "1" matches the month fallback used
            // for the initial day lists.
            cbPer.setDefaultValue("1");
        
        // Shared by vigencia and periodo, so changing either one rebuilds both day lists. If
        // either field has no value, the day lists are left as they are.
        ChangedHandler fHandler = new ChangedHandler() {
            public void onChanged(ChangedEvent event) {
                if (cbVig.getValue() == null || cbPer.getValue() == null)
                    return;
                populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
            }
        };

        cbPer.addChangedHandler(fHandler);
        cbVig.addChangedHandler(fHandler);
        
        cbDiIni.setRequired(true);
        cbDiIni.setWidth(100);
        cbDiFin.setRequired(true);
        cbDiFin.setWidth(100);
        // The day lists start from the stored year and month, or the default values above, so
        // they match the initial vigencia and periodo.
        populateComboBoxDates(vig != -1 ? String.valueOf(vig) : "2011", per != -1 ? String.valueOf(per) : "1", cbDiIni, cbDiFin);

        final FormItem  cbCenOp = new CbCenOp();
        if(idCenOp!=-1)
            cbCenOp.setValue(idCenOp);
            // Runs whatever the stored center is, so the operations center is never required in
            // the filter.
            cbCenOp.setRequired(false);
        // Each click on the field empties it, so the user starts again from no center, which also
        // lets the center filter be dropped entirely.
        cbCenOp.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                cbCenOp.clearValue();
            }
        });
        final FormItem cbTipoCom = new CbTipCom();
        // Same click-to-clear behaviour as the center field, letting the voucher type filter be
        // removed.
        cbTipoCom.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                cbTipoCom.clearValue();
            }
        });

        Label tit = new Label();
        tit.setWrap(false);
        tit.setContents("<h2>Comprobantes descuadrados</h2>");
        tit.setHeight(35);
        this.addMember(tit);

        // These four items are what getValuesAsCriteria later turns into the voucher-level filter.
        fConsulta.setItems(cbVig, cbPer, cbCenOp, cbTipoCom);
        fConsulta.setDataSource(QCADDocuDescrDS.getInstance());
        fConsulta.setNumCols(4);
        fConsulta.setIsGroup(true);
        fConsulta.setGroupTitle("Filtro");
        fConsulta.setWidth("600px");
        fConsulta.setWrapItemTitles(false);
 

        Collection<String> detail = new ArrayList<String>();
        detail.add("id_periodo_contable");
        detail.add("id_cen_op");
        // The report button is given this same form instance, so the buttons spawned from it below
        // are built over the filter the user edits, with id_periodo_contable and id_cen_op as its
        // detail field names.
        JasperButton jasper = new JasperButton("comprobantes_descuadrados", fConsulta, detail);
        this.addMember(fConsulta);

        final ListGrid grid = new ListGrid();
        grid.setDataSource(QCADDocuDescrDS.getInstance());

        IButton filtrar = new IButton("Filtrar", new com.smartgwt.client.widgets.events.ClickHandler() {
            public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
                // validate() flags items in the form, but only the null check below on vigencia
                // and periodo decides whether the drill-down is built. An empty center does not
                // stop it.
                cbVig.validate();
                cbPer.validate();
                cbCenOp.validate();

            if (cbVig.getValue() != null && cbPer.getValue() != null) {
                DetailHolder compHolder= null;
                int x=0;
                // Nine slots, one per column, so x ends at 9. The index is advanced only after
                // setCellFormatter, so the money formatter lands on the column just created; for
                // example tot_debito sits at index 6.
                ListGridField[] compFields = new ListGridField[9];
                    compFields[x++] = new ListGridField("nom_tipo_comprobante", "Tipo de comprobante");
                    compFields[x++] = new ListGridField("id_vigencia", "Vigencia",50);
                    compFields[x++] = new ListGridField("nom_periodo", "Periodo",60);
                    compFields[x++] = new ListGridField("nom_cen_op", "Centro de Operación");
                    compFields[x++] = new ListGridField("id_cad", "CAD",60);
                    compFields[x++] = new ListGridField("fecha_cad", "Fecha CAD",80);
                    compFields[x] = new ListGridField("tot_debito", "Débito CAD");
                    compFields[x].setCellFormatter(MoneyFormatter.getInstance());
                    x++;
                    compFields[x] = new ListGridField("tot_credito", "Crédito CAD");
                    compFields[x].setCellFormatter(MoneyFormatter.getInstance());
                    x++;
                    compFields[x] = new ListGridField("diferencia", "Diferencia");
                    compFields[x].setCellFormatter(MoneyFormatter.getInstance());
                    x++;

                    compHolder = new DetailHolder(QCADDocuDescrDS.getInstance(), null, compFields);
                    // Criteria are read at the moment Filtrar is pressed, so each window reflects
                    // the form as it was then, not later edits.
                    compHolder.setCriteria(fConsulta.getValuesAsCriteria());

                    DetailHolder docuHolder = null;
                    int y=0;

                    // Six document columns; y is advanced after each formatter exactly as x is
                    // above.
                    ListGridField[] docuFields = new ListGridField[6];
                    docuFields[y++] = new ListGridField("id_documento", "Nº Documento",100);
                    docuFields[y++] = new ListGridField("nom_td", "Tipo Doc.");
                    docuFields[y++] = new ListGridField("descr_mto", "Descripción");
                    docuFields[y] = new ListGridField("tot_debito", "Débito DOC");
                    docuFields[y].setCellFormatter(MoneyFormatter.getInstance());
                    y++;
                    docuFields[y] = new ListGridField("tot_credito", "Crédito DOC");
                    docuFields[y].setCellFormatter(MoneyFormatter.getInstance());
                    y++;
                    docuFields[y] = new ListGridField("diferencia", "Diferencia" , 80);
                    docuFields[y].setCellFormatter(MoneyFormatter.getInstance());
                    y++;
                    docuHolder = new DetailHolder(QCADDocumentoDS.getInstance(), null, docuFields);

                    Collection<String> docuQueryFields = new ArrayList<String>();
                    docuQueryFields.add("id_cad");
                    docuQueryFields.add("id_vigencia");
                    docuQueryFields.add("id_documento");
                    docuQueryFields.add("id_periodo_contable");
                    docuQueryFields.add("id_cen_op");
                    docuQueryFields.add("id_cia");
                    docuQueryFields.add("diferencia_tot");
                    // Makes documents the second level under vouchers, passing these field names
                    // as the link between the two levels. diferencia_tot is used only at this
                    // level.
                    compHolder.setChild(docuQueryFields, docuHolder);
                    
                    DetailHolder moviHolder = null;
                    int z=0;
                    // Six movement columns, filled with the same post-formatter increment pattern.
                    ListGridField[] moviFields = new ListGridField[6];
                    moviFields[z++] = new ListGridField("digitos", "Subcuenta",70);
                    moviFields[z++] = new ListGridField("cod_aux", "Auxiliar",50);
                    moviFields[z++] = new ListGridField("nombre", "Nombre");
                    moviFields[z] = new ListGridField("debito", "Débito");
                    moviFields[z].setCellFormatter(MoneyFormatter.getInstance());
                    z++;
                    moviFields[z] = new ListGridField("credito", "Crédito");
                    moviFields[z].setCellFormatter(MoneyFormatter.getInstance());
                    z++;
                    moviFields[z] = new ListGridField("valor_base", "Valor Base",80);
                    moviFields[z].setCellFormatter(MoneyFormatter.getInstance());
                    z++;
                    moviHolder = new DetailHolder(QCADMovimientoDS.getInstance(), null, moviFields);

                    Collection<String> moviQueryFields = new ArrayList<String>();
                    moviQueryFields.add("id_cad");
                    moviQueryFields.add("id_documento");
                    moviQueryFields.add("id_vigencia");
                    moviQueryFields.add("id_periodo_contable");
                    moviQueryFields.add("id_cen_op");
                    moviQueryFields.add("id_cia");
                    // Movements become the third level under documents, linked by the document
                    // keys without diferencia_tot.
                    docuHolder.setChild(moviQueryFields, moviHolder);
                    DetailWindowVisualizer win = new DetailWindowVisualizer("Comprobantes descuadrados", 170, compHolder);
                    // A new window is created and added on every press, so filtering again adds
                    // another window rather than reusing the previous one.
                    ReConsultaComprobantes.this.addChild(win);
                }

            }
        });
        filtrar.setWidth(150);
        this.setHeight(150);
        buttonLayout.addMember(filtrar);
    	// Each format gets its own spawned button layout from the same report button, sharing its
    	// form and detail fields.
    	buttonLayout.addMember(jasper.spawnButtonLayout("JRPRINT")); //Vista Previa
    	buttonLayout.addMember(jasper.spawnButtonLayout("PDF")); //PDF
    	buttonLayout.addMember(jasper.spawnButtonLayout("XLS")); //Excell
    	this.addMember(buttonLayout);
    }
    /**
     * Rebuilds both day lists for the given year and month and preselects the whole month: the
     * first day as start and the last as end. Integer.valueOf throws NumberFormatException on
     * non-numeric text, so both arguments must be plain digits. The handler's toString values and
     * the constructor's fallbacks are passed straight in.
     */
    private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
        int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
        String [] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
        cbDiIni.setValueMap(dias);
        // Overwrites any day the user had picked, so changing vigencia or periodo always resets
        // the range to the full month.
        cbDiIni.setValue(dias[0]);
        cbDiFin.setValueMap(dias);
        // Relies on dias holding at least numdias entries. If getNumDaysMonth returns 31, the end
        // value is dias[30], the last entry of a 31-entry array.
        cbDiFin.setValue(dias[numdias-1]);
    }

    //Valores por defecto
    public void initDefault() {
        // Public, but calling it after construction only refreshes these three fields. The form
        // items built in the constructor keep the values they were given then.
        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();

    }

}
