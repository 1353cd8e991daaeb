/*
 * Builds a report screen where a user filters accounting documents by vigencia, periodo, a day
 * range, an optional operation center and an optional voucher type, then views or exports a
 * per-voucher-type summary. The constructor first loads stored defaults into three fields, then
 * builds the combos, the form, and the buttons. Changing vigencia or periodo rebuilds the start
 * and end day lists. "Filtrar" builds a two-level holder: summary rows from QCADTipComFecDS, each
 * linked to a document-level holder over QCADDocumentoDS. It shows that holder in a new window, or
 * shows the document level directly when a voucher type is chosen.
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
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCADDocumentoDS;
import net.oblabex.contab.client.ds.QCADTipComFecDS;
import net.oblabex.contab.client.ds.SumQCADDocuPorDocuDS;
import net.oblabex.contab.client.ds.SumQCADDocumentoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocuSopor;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExternalDetailHolder;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReDocumentosPorTipo extends VLayout {

    /**
     * Stored defaults for operation center, vigencia and periodo, filled by initDefault; the
     * constructor treats -1 as "no stored value" and leaves the combo unset in that case.
     */
    private int idCenOp;
    private int vig;
    private int per;

    public ReDocumentosPorTipo()  {

        final VLayout layout = this;
        final HLayout buttonLayout = new HLayout();
        buttonLayout.setWidth(400);

        final DynamicForm fConsulta = new DynamicForm();

        final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
        final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");

        // Must run before the combos below read idCenOp, vig and per; otherwise they would still
        // hold Java's default 0, which passes the -1 checks and would be written into the combos
        // as a value.
        initDefault();

        final FormItem cbVig = new CbVig();
        if(vig != -1) {
            cbVig.setValue(vig);
        }
        // The default only applies when no value was set above, so a stored vigencia wins over
        // "2011"; the periodo combo follows the same pattern with "1".
        cbVig.setDefaultValue("2011");

        final FormItem cbPer = new CbPer();
        if(per != -1) {
            cbPer.setValue(per);
        }
        cbPer.setDefaultValue("1");

        // One handler is shared by both combos, because the valid days depend on the pair
        // (vigencia, periodo).
        ChangedHandler fHandler = new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Returns early while either combo is empty, since populateComboBoxDates would
                // otherwise call toString on null.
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

        // The stored vigencia and periodo, else the defaults: the combos hold no default value
        // until the form is built.
        populateComboBoxDates(vig != -1 ? "" + vig : "2011", per != -1 ? "" + per : "1", cbDiIni, cbDiFin);

        final FormItem cbCenOp = new CbCenOp();
        cbCenOp.setRequired(false);
        if(idCenOp != -1 ) {
            cbCenOp.setValue(idCenOp);
        }
        cbCenOp.setColSpan(4);
        // Clicking the combo empties it, which lets the user go back to no center; Filtrar then
        // labels the report "Consolidado".
        cbCenOp.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                cbCenOp.clearValue();
            }
        });
        
        final FormItem cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer);
        cbTipoCom.setColSpan(4);
        
        final FormItem cbDocu = new CbDocuSopor(cbCenOp, cbVig, cbPer, cbTipoCom, fConsulta);
        cbDocu.setColSpan(4);
        
//=============== tit      

        Label tit = new Label();
	tit.setWrap(false);
	tit.setContents("<h2>Resumen de documentos por tipo de comprobante</h2>");
	tit.setHeight(35);
	layout.addMember(tit);

//=====================  fConsulta

	fConsulta.setItems(new FormItem[]{cbVig,
					  cbPer,
					  cbDiIni,
					  cbDiFin,
                      cbCenOp,
                      cbTipoCom});

        // getValuesAsCriteria on this form is the filter passed to every holder built below, so
        // the item names here become the query fields.
        fConsulta.setDataSource(QCADTipComFecDS.getInstance());
        fConsulta.setNumCols(4);
	fConsulta.setIsGroup(true);
	fConsulta.setGroupTitle("Filtro");
	fConsulta.setWidth("600px");
	fConsulta.setWrapItemTitles(false);

        // The Jasper export buttons are built from report name qcad_tip_com_fec, this form and
        // these two field names.
        Collection<String> detail = new ArrayList<String>();
        detail.add("id_periodo_contable");
        detail.add("id_cen_op");
        final JasperButton jasper = new JasperButton("qcad_tip_com_fec", fConsulta, detail );
	layout.addMember(fConsulta);

//========================= printPreviewButton

	IButton printPreviewButton = new IButton("Ver todo");
	printPreviewButton.setIcon("silk/printer.png");
	printPreviewButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
		public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

            // Unlike Filtrar, this path requires an operation center, because newDetailholder
            // calls getDisplayValue().toString() on the center combo without a null check.
            cbVig.validate();
            cbPer.validate();
            cbCenOp.validate();
            if( cbCenOp.getValue() != null && cbVig.getValue() != null && cbPer.getValue() != null ) {
                DetailHolder compHolder = newDetailholder(fConsulta, cbVig, cbPer, cbCenOp);
                compHolder.generateReport("html", "contab", "Resumen de documentos por tipo de comprobante");
            }
		}
	});

//========================= filtrar

	IButton filtrar = new IButton("Filtrar", new com.smartgwt.client.widgets.events.ClickHandler() {
		public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

        cbVig.validate();
        cbPer.validate();
        cbDiIni.validate();
        cbDiFin.validate();
        cbCenOp.validate();
            if( cbVig.getValue() != null && cbPer.getValue() != null ) {

                // An empty center means all centers, shown as "Consolidado" in the window headers.
                String cenOpDisplay = cbCenOp.getValue() == null ? "Consolidado" : cbCenOp.getDisplayValue().toString();


                DetailHolder compHolder = null;
                int i = 0;
                // The array size must equal the number of columns assigned below (five here, index
                // 0 to 4); adding a column without resizing throws ArrayIndexOutOfBoundsException.
                ListGridField[] fields = new ListGridField[5];
                fields[i++] = new ListGridField("completo", "Tipo de comprobante", 287);
                fields[i++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
                fields[i] = new ListGridField("tot_debito", "Total D\u00e9bito", 120);
                fields[i].setCellFormatter(MoneyFormatter.getInstance());
                i++;
                fields[i] = new ListGridField("tot_credito", "Total Cr\u00e9dito", 120);
                fields[i].setCellFormatter(MoneyFormatter.getInstance());
                i++;
                fields[i] = new ListGridField("diferencia", "Diferencia", 80);
                fields[i].setCellFormatter(MoneyFormatter.getInstance());
                i++;
                // Summary level: the five columns over QCADTipComFecDS and SumQCADDocuPorDocuDS,
                // filtered by the form values as they are at the moment of the click.
                compHolder = new ExternalDetailHolder(QCADTipComFecDS.getInstance(), SumQCADDocuPorDocuDS.getInstance(), fields);
                compHolder.setCriteria(fConsulta.getValuesAsCriteria());
                ((ExternalDetailHolder)compHolder).setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
                        {"Centro de operaci\u00f3n", cenOpDisplay}
                    });
                ((ExternalDetailHolder)compHolder).setChildTitle("Documentos");

                DetailHolder docuHolder = null;
                int i1 = 0;
                // Document level: eight columns, again sized to the number of assignments (index 0
                // to 7), with the three amounts money-formatted.
                ListGridField[] fields1 = new ListGridField[8];
                fields1[i1++] = new ListGridField("id_documento", "N\u00ba Doc", 50);
                fields1[i1++] = new ListGridField("nom_td", "Tipo Documento", 100);
                fields1[i1++] = new ListGridField("doc_soporte", "Doc.Soporte", 80);
                fields1[i1++] = new ListGridField("descr_mto", "Descripci\u00f3n Mvto.", 200);
                fields1[i1++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
                fields1[i1] = new ListGridField("tot_debito", "D\u00e9bito DOC", 100);
                fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
                i1++;
                fields1[i1] = new ListGridField("tot_credito", "Cr\u00e9dito DOC", 100);
                fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
                i1++;
                fields1[i1] = new ListGridField("diferencia", "Diferencia", 55);
                fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
                i1++;

                docuHolder = new DetailHolder(QCADDocumentoDS.getInstance(), SumQCADDocumentoDS.getInstance(), fields1);

                // Field names handed to setChild together with the document holder; they include
                // the form's day-range items di_ini and di_fin as well as row keys such as id_cad.
                Collection<String> docuQueryFields = new ArrayList<String>();
                docuQueryFields.add("id_cad");
                docuQueryFields.add("id_vigencia");
                docuQueryFields.add("id_tipo_comprobante");
                docuQueryFields.add("id_periodo_contable");
                docuQueryFields.add("id_cen_op");
                docuQueryFields.add("fecha_cad");
                docuQueryFields.add("id_cia");
                docuQueryFields.add("di_ini");
                docuQueryFields.add("di_fin");



                // The third header row carries the literal "completo", the summary column name,
                // because no single voucher type is known when browsing from the summary.
                docuHolder.setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
                                                     {"Centro de operaci\u00f3n", cenOpDisplay},
                                                     {"Tipo de Comprobante", "completo"}
                                                    });

                compHolder.setChild(docuQueryFields, docuHolder);

                DetailWindowVisualizer win = null;
                // validate runs first, and the short-circuit means getValue is read only after it.
                // With a voucher type chosen, the document holder is shown directly, filtered by
                // the form and headed with that type's display text. Otherwise the summary holder
                // opens, and its rows lead to documents.
                if( cbTipoCom.validate() && cbTipoCom.getValue() != null ) {

                    docuHolder.setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
                                                     {"Centro de operaci\u00f3n", cenOpDisplay},
                                                     {"Tipo de Comprobante", cbTipoCom.getDisplayValue().toString()}
                                                    });
                    docuHolder.setCriteria(fConsulta.getValuesAsCriteria());

                    win = new DetailWindowVisualizer("Documentos", 200, docuHolder);
                }
                else {
                    win = new DetailWindowVisualizer("Resumen de documentos por tipo de comprobante", 200, compHolder);
                }

                if(win != null ) {
                    // Each click creates and adds a new window as a child of this layout; earlier
                    // windows are not removed here.
                    layout.addChild(win);
                }
            }
    }
});

//=========================== Colocar en el layout

        buttonLayout.addMember(filtrar);

// boton para imprimir
        buttonLayout.addMember(jasper.spawnButtonLayout("JRPRINT"));
        buttonLayout.addMember(jasper.spawnButtonLayout("PDF"));
        buttonLayout.addMember(jasper.spawnButtonLayout("XLS"));


	// The button row is added after the form, so it sits below the filter group.
	layout.addMember(buttonLayout);

}

    /**
     * Parses year and month with Integer.valueOf, so both must be numeric strings or a
     * NumberFormatException is thrown. Both combos get the same day list; the start is set to the
     * first entry and the end to entry numdias-1. For example, if the util reports 30 days, the
     * end is dias[29]. The returned array must therefore have at least numdias entries.
     */
    private void populateComboBoxDates(String year, String month, ComboBoxItem di, ComboBoxItem df) {
// obteniendo fechas validas de acuerdo a vigencia y periodo
            int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
            String dias[] = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
            di.setValueMap(dias);
            di.setValue(dias[0]);
            df.setValueMap(dias);
            df.setValue(dias[numdias-1]);
    }


    /**
     * Reads the three defaults from the shared ServicesPropertiesHandler instance. Calling it
     * after construction changes only these fields, not combos that were already built.
     */
    public void initDefault() {

        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();

    }
    /**
     * Builds the same two-level holder as Filtrar's summary branch, except that it has no
     * voucher-type branch and takes the center label straight from the combo. The caller must
     * ensure vigencia, periodo and center are non-null, as the print-preview button does. Changes
     * to columns or query fields need to be made in both places to keep the two views alike.
     */
    public DetailHolder newDetailholder(DynamicForm fConsulta, FormItem cbVig, FormItem cbPer, FormItem cbCenOp) {

        DetailHolder compHolder = null;
        int i = 0;
        ListGridField[] fields = new ListGridField[5];
        fields[i++] = new ListGridField("completo", "Tipo de comprobante", 287);
        fields[i++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
        fields[i] = new ListGridField("tot_debito", "Total D\u00e9bito", 120);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("tot_credito", "Total Cr\u00e9dito", 120);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        fields[i] = new ListGridField("diferencia", "Diferencia", 80);
        fields[i].setCellFormatter(MoneyFormatter.getInstance());
        i++;
        compHolder = new ExternalDetailHolder(QCADTipComFecDS.getInstance(), SumQCADDocuPorDocuDS.getInstance(), fields);
        // The criteria are a snapshot of the form when this method runs; later edits to the form
        // do not reach this holder.
        compHolder.setCriteria(fConsulta.getValuesAsCriteria());
        ((ExternalDetailHolder)compHolder).setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
                {"Centro de operaci\u00f3n", cbCenOp.getDisplayValue().toString()}
            });
        ((ExternalDetailHolder)compHolder).setChildTitle("Documentos");

        DetailHolder docuHolder = null;
        int i1 = 0;
        ListGridField[] fields1 = new ListGridField[8];
        fields1[i1++] = new ListGridField("id_documento", "N\u00ba Doc", 50);
        fields1[i1++] = new ListGridField("nom_td", "Tipo Documento", 100);
        fields1[i1++] = new ListGridField("doc_soporte", "Doc.Soporte", 80);
        fields1[i1++] = new ListGridField("descr_mto", "Descripci\u00f3n Mvto.", 200);
        fields1[i1++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
        fields1[i1] = new ListGridField("tot_debito", "D\u00e9bito DOC", 100);
        fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
        i1++;
        fields1[i1] = new ListGridField("tot_credito", "Cr\u00e9dito DOC", 100);
        fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
        i1++;
        fields1[i1] = new ListGridField("diferencia", "Diferencia", 55);
        fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
        i1++;

        docuHolder = new DetailHolder(QCADDocumentoDS.getInstance(), SumQCADDocumentoDS.getInstance(), fields1);

        Collection<String> docuQueryFields = new ArrayList<String>();
        docuQueryFields.add("id_cad");
        docuQueryFields.add("id_vigencia");
        docuQueryFields.add("id_tipo_comprobante");
        docuQueryFields.add("id_periodo_contable");
        docuQueryFields.add("id_cen_op");
        docuQueryFields.add("fecha_cad");
        docuQueryFields.add("id_cia");
        docuQueryFields.add("di_ini");
        docuQueryFields.add("di_fin");



        docuHolder.setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
                                             {"Centro de operaci\u00f3n", cbCenOp.getDisplayValue().toString()},
                                             {"Tipo de Comprobante", "completo"}
                                            });


        // Only the summary holder is returned; the document holder is reachable solely as its
        // child, linked through the listed query fields.
        compHolder.setChild(docuQueryFields, docuHolder);

        return compHolder;

    }

}
