/*
 * Builds a trial-balance-with-movements report screen. A filter form picks a start and end
 * vigencia and period, an optional subaccount range and tercero/auxiliar flags, and change
 * handlers keep the end from falling before the start. Filtrar counts the periods in the range and
 * extends a BalancePruebaMov data source with an initial-balance column, a debit and a credit
 * column per period, and a final-balance column. generarCompHolder then builds grid columns with
 * the same names and shows them in a DetailWindowVisualizer. The PDF, CSV and viewer handlers
 * instead pack the form values into a URL through lanzarBoton and open it in a browser window, and
 * each of these actions first runs showId so the chosen subaccounts' ids travel as form values.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.BalancePruebaMov;
import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.mod.cc.CbAuxiliar;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbTercero;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Report panel that lays out its title, filter form and buttons into itself in the constructor,
 * and keeps the form widgets as locals captured by the click and change handlers.
 */
public class ReBalancePruebaMovimientos extends VLayout {

    /**
     * Session defaults loaded by initDefault; vig and per are compared against -1, which the
     * constructor treats as "no value".
     */
    private int idCenOp;
    private int vig;
    private int per;

    /**
     * Builds the whole screen. initDefault must run before the vig/per checks below, otherwise
     * both fields are still 0 and the -1 tests see stale values.
     */
    public ReBalancePruebaMovimientos() {
        final VLayout layout = this;
        HLayout buttonLayout = new HLayout();
        buttonLayout.setWidth(400);
        final DynamicForm fConsulta = new DynamicForm();
        final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
        final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
        
        initDefault();
        final FormItem cbVig = new CbVig();
        cbVig.setTitle("Vigencia Inicial");
        if (vig != -1) {
            cbVig.setValue(vig);
        }
        // The default applies only when the item has no value, so the session vigencia from
        // initDefault wins when it was set above.
        cbVig.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia());
        
        final FormItem cbPer = new CbPer();
        cbPer.setTitle("Periodo Inicial");
        if (per != -1) {
            cbPer.setValue(per);
        }
        // Runs after the conditional above, so the start period always opens at 1, the first
        // period of the vigencia.
        cbPer.setValue(1);
        // The end vigencia and period are separate CbVig/CbPer instances renamed to vig_compar and
        // per_compar, so the form values and criteria carry both ends of the range under distinct
        // keys.
        final FormItem cbVigComp = new CbVig();
        cbVigComp.setName("vig_compar");
        cbVigComp.setTitle("Vigencia Final");
        cbVigComp.setRequired(true);
        cbVigComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia());
        final FormItem cbPerComp = new CbPer();
        cbPerComp.setName("per_compar");
        cbPerComp.setTitle("Periodo Final");
        cbPerComp.setRequired(true);
        cbPerComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getPeriodo());

        // Dentro de la misma vigencia, el periodo final no puede
        // quedar antes del periodo inicial
        cbPerComp.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                // Values are read as text and parsed, so both vigencia combos are expected to hold
                // a value when the end period changes.
                int vig1 = Integer.parseInt("" + cbVig.getValue());
                int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                if (vig1 == vig2) {
                    int per1 = Integer.parseInt("" + cbPer.getValue());
                    int per2 = Integer.parseInt("" + cbPerComp.getValue());
                    // Example: start 2021/5, end changed to 2021/3, so the end period is pulled
                    // back to 5. When the end vigencia is later, any period is allowed.
                    if (per2 < per1) {
                        cbPerComp.setValue(cbPer.getValue());
                    }
                }
            }
        });

        // La idea es que si se empieza en una vigencia alta, no se
        // pueda escoger luego una vigencia menor en la final
        cbVigComp.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                int vig1 = Integer.parseInt("" + cbVig.getValue());
                int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                // A lower end vigencia resets both end fields to the start pair. Example: start
                // 2021/5 and end vigencia set to 2020 gives end 2021/5. With equal vigencias only
                // the period is clamped.
                if (vig2 < vig1) {
                    cbVigComp.setValue(cbVig.getValue());
                    cbPerComp.setValue(cbPer.getValue());
                } else if (vig2 == vig1 && Integer.parseInt("" + cbPerComp.getValue()) < Integer.parseInt("" + cbPer.getValue())) {
                    cbPerComp.setValue(cbPer.getValue());
                }
            }
        });


        final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
        final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();
        CheckboxItem cbtercero = new CbTercero();
        cbtercero.setValue(false);
        CheckboxItem cbauxiliar = new CbAuxiliar();
        cbauxiliar.setValue(false);
        ChangedHandler changedSubcuentaHandler = new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (cbVig.getValue() == null || cbPer.getValue() == null) return;
                populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
            }


        };

        // Same clamp as the end-period handler, applied when the start period moves past an end
        // period in the same vigencia.
        cbPer.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                int vig1 = Integer.parseInt("" + cbVig.getValue());
                int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                if (vig1 == vig2) {
                    int per1 = Integer.parseInt("" + cbPer.getValue());
                    int per2 = Integer.parseInt("" + cbPerComp.getValue());
                    if (per2 < per1) {
                        cbPerComp.setValue(cbPer.getValue());
                    }
                }
            }
        });

        // Mirrors the end-vigencia handler: raising the start vigencia above the end drags the end
        // vigencia and period up to the start.
        cbVig.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                int vig1 = Integer.parseInt("" + cbVig.getValue());
                int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                if (vig2 < vig1) {
                    cbVigComp.setValue(cbVig.getValue());
                    cbPerComp.setValue(cbPer.getValue());
                } else if (vig2 == vig1 && Integer.parseInt("" + cbPerComp.getValue()) < Integer.parseInt("" + cbPer.getValue())) {
                    cbPerComp.setValue(cbPer.getValue());
                }
            }
        });



        cbDiIni.setRequired(true);
        cbDiIni.setWidth(100);
        cbDiFin.setRequired(true);
        cbDiFin.setWidth(100);
        // Fills the day pickers for the session vigencia and period, selecting the first and last
        // day of that month.
        populateComboBoxDates(ServicesPropertiesHandler.getInstance().getVigencia() + "", ServicesPropertiesHandler.getInstance().getPeriodo() + "", cbDiIni, cbDiFin);

        fConsulta.setNumCols(4);
        // Eight items in four columns. Only these items' values, plus the hidden values set later
        // by showId and the period handlers, become criteria and URL parameters.
        fConsulta.setItems(cbVig, cbPer, cbVigComp, cbPerComp,cbsubcuentini, cbsubcuentfin, cbtercero, cbauxiliar);
        fConsulta.setIsGroup(true);
        fConsulta.setGroupTitle("Filtro");
        fConsulta.setWidth("600px");
        fConsulta.setWrapItemTitles(false);

        Label tit = new Label();
        tit.setWrap(false);
        tit.setContents("<h2>Balance de Prueba Con Movimientos</h2>");
        tit.setHeight(35);
        layout.addMember(tit);
        layout.addMember(fConsulta);
        final ListGrid grid = new ListGrid();
        grid.setDataSource(QCADDS.getInstance());
        // Builds the on-screen report. The column layout depends on how many periods the range
        // covers, so the data source fields are rebuilt on every click.
        IButton filtrar = new IButton("Filtrar", new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                // validate marks empty required items in the form. The null check below is what
                // actually stops the action, and it returns without a message.
                cbVig.validate();
                cbPer.validate();
                cbVigComp.validate();
                cbPerComp.validate();
                showId(cbsubcuentini, cbsubcuentfin, fConsulta);
                if (cbVig.getValue() == null || cbPer.getValue() == null || cbVigComp.getValue() == null || cbPerComp.getValue() == null)
                    return;
                int vig1 = Integer.parseInt("" + cbVig.getValue());
                int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                int per1 = Integer.parseInt("" + cbPer.getValue());
                int per2 = Integer.parseInt("" + cbPerComp.getValue());
                // Each vigencia has 13 periods, the 13th being the fiscal close. Example: 2020/12
                // to 2021/2 gives 1*13 + (2-12+1) = 4 periods: 12, 13, 1 and 2.
                int meses = (vig2 - vig1) * 13 + (per2 - per1 + 1);
                int cont = per1;
                int veg = vig1;
                BalancePruebaMov nu = new BalancePruebaMov("1");
                DataSourceField[] temp = nu.fields;
                // Room for the base fields, one initial-balance column, a debit and a credit
                // column per period, and one final-balance column.
                DataSourceField[] nuevo = new DataSourceField[temp.length + meses *2+2 ];
                int i;
                for (i = 0; i < temp.length; i++) {
                    nuevo[i] = temp[i];
                }
                int lasvi,laspe;
                lasvi=laspe=0;
                // Column keys follow period_vigencia plus a suffix, e.g. 12_2020ini, 12_2020deb,
                // 12_2020cred. The result rows must use the same keys.
                nuevo[i++] = new DataSourceFloatField((""+cont + "_" + veg+"ini"), (""+cont + "_" + veg+"ini"));
                for (int j = 0; j < meses; j++) {
                    nuevo[i++] = new DataSourceFloatField((""+cont + "_" + veg+"deb"), (""+cont + "_" + veg+"deb"));
                    nuevo[i++] = new DataSourceFloatField((""+cont + "_" + veg+"cred"), (""+cont + "_" + veg+"cred"));
                    // Records the last period written so the final-balance column can be named
                    // after it once the loop has already stepped past.
                    lasvi=veg;
                    laspe=cont;
                    // Periods run 1 to 13. After 13 the counter wraps to 1 and the vigencia
                    // advances, matching the 13-per-vigencia count used for meses.
                    if (cont < 13) {
                        cont++;
                    } else {
                        cont = 1;
                        veg++;
                    }
                }
                // The final-balance key comes from the last period visited, e.g. 2_2021fin in the
                // example above, which matches the name generarCompHolder gives that column.
                nuevo[i++] = new DataSourceFloatField((""+laspe + "_" + lasvi+"fin"), (""+cont + "_" + veg+"fin"));

                // Both the public array and setFields receive the extended list, so code reading
                // either one sees the per-period columns.
                nu.fields = nuevo;
                nu.setFields(nuevo);


                // meses is passed along so the grid allocates exactly the columns added to the
                // data source here.
                final DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbVigComp, cbPerComp, fConsulta, "balprumov", nu, meses);
                DetailWindowVisualizer win = new DetailWindowVisualizer("Balance de Prueba Con Movimientos", 170, compHolder);
                // Added as a child rather than a member, so the window floats over the panel
                // instead of taking a slot in the vertical layout.
                layout.addChild(win);

            }
        });
        IButton pdfButton = new IButton("PDF");
        pdfButton.setIcon("silk/pdf.jpg");
        pdfButton.addClickHandler(new ClickHandler() {
            @Override


            public void onClick(ClickEvent event) {
                cbVig.validate();
                cbPer.validate();
                cbVigComp.validate();
                cbPerComp.validate();
                showId(cbsubcuentini, cbsubcuentfin, fConsulta);
                if (cbVig.getValue() == null || cbPer.getValue() == null || cbVigComp.getValue() == null || cbPerComp.getValue() == null) {
                    return;
                }
                // adicionales must begin with "&" because lanzarBoton appends it directly after
                // its own query parameters.
                String adicionales = "";
                String perIni = cbPer.getValue()+"";
                String perFin = cbPerComp.getValue()+"";
                // Periods are zero-padded to two digits so vigencia plus period forms a six-digit
                // key. Example: vigencia 2021, period 3 gives 202103, and period 13 gives 202113.
                if(perIni.length() == 1) perIni = '0' + perIni;
                if(perFin.length() == 1) perFin = '0' + perFin;
                // These hidden values are not items of the form, but getValuesAsCriteria still
                // includes them, so lanzarBoton sends them as parameters.
                fConsulta.setValue("vig_perIni", cbVig.getValue() + perIni);
                fConsulta.setValue("vig_perFin", cbVigComp.getValue() + perFin);
                // Display values carry the period names, e.g. a month name, so the generated
                // document can print them.
                adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
                adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
                adicionales += "&username=" + ServicesPropertiesHandler.getInstance().getUsername();
                adicionales += "&id_username=" + ServicesPropertiesHandler.getInstance().getUserId();
                adicionales += "&comando=" + ServicesPropertiesHandler.getInstance().getComando();
                adicionales += "&id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId();
                // Type pdf makes the listopt service return a PDF, while the CSV handler below
                // sends csv with the same parameters.
                lanzarBoton(fConsulta, "pdf", "balprumov", adicionales);

            }
        });


        IButton csvButton = new IButton("CSV");
        csvButton.setIcon("silk/csv.png");
        csvButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                cbVig.validate();
                cbPer.validate();
                cbVigComp.validate();
                cbPerComp.validate();
                showId(cbsubcuentini, cbsubcuentfin, fConsulta);
                if (cbVig.getValue() == null || cbPer.getValue() == null || cbVigComp.getValue() == null || cbPerComp.getValue() == null) {
                    return;
                }
                 String adicionales = "";
                String perIni = cbPer.getValue()+"";
                String perFin = cbPerComp.getValue()+"";
                if(perIni.length() == 1) perIni = '0' + perIni;
                if(perFin.length() == 1) perFin = '0' + perFin;
                fConsulta.setValue("vig_perIni", cbVig.getValue() + perIni);
                fConsulta.setValue("vig_perFin", cbVigComp.getValue() + perFin);
                adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
                adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
                adicionales += "&username=" + ServicesPropertiesHandler.getInstance().getUsername();
                adicionales += "&id_username=" + ServicesPropertiesHandler.getInstance().getUserId();
                adicionales += "&comando=" + ServicesPropertiesHandler.getInstance().getComando();
                adicionales += "&id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId();
                lanzarBoton(fConsulta, "csv", "balprumov", adicionales);
      
            }
        });
        
        
        // Sends type NOC and only the period names as extra parameters, without the user, command
        // and company extras that the PDF and CSV handlers add.
        IButton jasperButton = new IButton("Ver en visor");
        jasperButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                cbVig.validate();
                cbPer.validate();
                cbVigComp.validate();
                cbPerComp.validate();
                showId(cbsubcuentini, cbsubcuentfin, fConsulta);
                if (cbVig.getValue() == null || cbPer.getValue() == null || cbVigComp.getValue() == null || cbPerComp.getValue() == null) {
                    return;
                }
                 String adicionales = "";
                String perIni = cbPer.getValue()+"";
                String perFin = cbPerComp.getValue()+"";
                if(perIni.length() == 1) perIni = '0' + perIni;
                if(perFin.length() == 1) perFin = '0' + perFin;
                fConsulta.setValue("vig_perIni", cbVig.getValue() + perIni);
                fConsulta.setValue("vig_perFin", cbVigComp.getValue() + perFin);
                adicionales += "&namePeriodoIni=" + cbPer.getDisplayValue();
                adicionales += "&namePeriodoFin=" + cbPerComp.getDisplayValue();
                
                lanzarBoton(fConsulta, "NOC", "balprumov", adicionales);
      
            }
        });
        // Only Filtrar, CSV and PDF are placed in the button row.
        buttonLayout.addMember(filtrar);
        buttonLayout.addMember(csvButton);
        buttonLayout.addMember(pdfButton);
        layout.addMember(buttonLayout);
    }

    /**
     * Builds the grid columns for the detail window and attaches the filter criteria. Column names
     * are generated the same way as in the Filtrar handler, so the two must change together.
     */
    private DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer, FormItem cbVigComp, FormItem cbPerComp, DynamicForm fConsulta, String service, CompanyDS datasource,int meses) {
        DetailHolder compHolder = null;
        int i = 0;
                    // Four fixed columns, the initial balance, two per period and the final
                    // balance: 6 + 2*meses slots.
                    ListGridField[] fields = new ListGridField[6+meses*2];
                    fields[i++] = new ListGridField("cuenta", "Cuenta", 50);
                    fields[i++] = new ListGridField("auxiliar", "Aux", 40);
                    fields[i++] = new ListGridField("tercero", "Doc. Terc", 66);
                    fields[i++] = new ListGridField("nombre_cuenta", "Nombre cuenta", 200);
                    // The title is the display names of the start period and vigencia, e.g. "Enero
                    // 2021", and it is used in the initial-balance header.
                    String title = "";
                    if (cbPer.getValue() != null)
                        title += "" + cbPer.getDisplayValue();
                    if (cbVig.getValue() != null)
                        title += " " + cbVig.getDisplayValue();
                    int vig1 = Integer.parseInt("" + cbVig.getValue());
                    int vig2 = Integer.parseInt("" + cbVigComp.getValue());
                    int per1 = Integer.parseInt("" + cbPer.getValue());
                    int per2 = Integer.parseInt("" + cbPerComp.getValue());
                    int cont = per1;
                    int veg = vig1;
                    fields[i] = new ListGridField((""+cont + "_" + veg+"ini"), "Saldo Inicial "+ title, 160);
                    fields[i].setCellFormatter(MoneyFormatter.getInstance());
                    i++;
                    int lasvig,lasper;
                    lasvig=lasper=0;
                    for (int j = 0; j < meses; j++) {
                    // Header shows the month name and vigencia, e.g. "Debito Cierre Fiscal-2020"
                    // for period 13.
                    fields[i] = new ListGridField((""+cont + "_" + veg+"deb"), "Debito "+MesesATexto(cont)+"-"+ veg, 140);
                    fields[i].setCellFormatter(MoneyFormatter.getInstance());
                    i++;
                    fields[i] = new ListGridField((""+cont + "_" + veg+"cred"), "Credito "+MesesATexto(cont)+"-"+ veg, 140);
                    fields[i].setCellFormatter(MoneyFormatter.getInstance());
                    i++;
                    lasvig=veg;lasper=cont;
                    if(cont<13){
                        cont++;
                    }else{
                        cont=1;
                                veg++;
                    }
                    }

                    // The title is reset and rebuilt from the end period and vigencia for the
                    // final-balance header.
                    title="";
                    
                     if (cbPerComp.getValue() != null)
                        title += "" + cbPerComp.getDisplayValue();
                    if (cbVigComp.getValue() != null)
                        title += " " + cbVigComp.getDisplayValue();

                    fields[i] = new ListGridField((""+lasper + "_" + lasvig+"fin"), "Saldo Final "+ title, 160);
                    fields[i].setCellFormatter(MoneyFormatter.getInstance());
                    i++;

                    // Recomputes the padded vigencia-period keys, as the export handlers do, so
                    // the criteria sent to the data source carry the range.
                    String perIni = per1+"";
                    String perFin = per2+"";
                    if(perIni.length() == 1) perIni = '0' + perIni;
                    if(perFin.length() == 1) perFin = '0' + perFin;
                    fConsulta.setValue("vig_perIni", vig1 + perIni);
                    fConsulta.setValue("vig_perFin", vig2 + perFin);
                    compHolder = new DetailHolder(datasource, null, fields);
                    // Criteria are taken after vig_perIni and vig_perFin are set, so they include
                    // the range and the subaccount ids that showId stored.
                    compHolder.setCriteria(fConsulta.getValuesAsCriteria());
                    // Two header rows for the detail window: the start vigencia and period name,
                    // then the end vigencia and period name.
                    compHolder.setDetFields(new String[][]{{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()}, {"Vigencia Comparativo", cbVigComp.getValue().toString(), "Periodo Comparativo", cbPerComp.getDisplayValue().toString()}});
                    compHolder.setUniqueBoldCells(new String[]{"cuenta"});
                    compHolder.setNegativeRedCells(new String[]{"saldo_actual", "saldo_actual_2", "porcentaje"});
       
        return compHolder;
    }

    /**
     * Formats numeric cell values as percentages through GWT's percent format. A value that is not
     * a Number falls into the catch and shows as plain text, and null shows as empty.
     */
    public CellFormatter porcentFormat() {
        CellFormatter forma = new CellFormatter() {
            public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
                if (value != null) {
                    try {
                        double num = ((Number) value).doubleValue();
                        NumberFormat nf = NumberFormat.getPercentFormat();
                        return nf.format(num);
                    } catch (Exception e) {
                        return value + "";
                    }
                } else {
                    return "";
                }
            }
        };
        return forma;
    }

    /**
     * Loads both day pickers with the days of the given month and preselects the first and last
     * day. Year and month must be numeric text, and the day list must hold at least numdias
     * entries.
     */
    private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
        int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
        String dias[] = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
        cbDiIni.setValueMap(dias);
        cbDiIni.setValue(dias[0]);
        cbDiFin.setValueMap(dias);
        cbDiFin.setValue(dias[numdias - 1]);
    }

    /**
     * Reads the session's operation center, vigencia and period into the instance fields used when
     * the constructor sets its initial values.
     */
    public void initDefault() {
        idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        per = ServicesPropertiesHandler.getInstance().getPeriodo();
    }

    /**
     * Opens a report URL built from the Jasper base URL and module. Each form value is sent as
     * PARAM_name=value, each name in detail adds its item's display value, and the company id and
     * format come last. Each name in detail must name an item of form.
     */
    public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String> detail) {
        System.out.println("entro al metodo button");


        String url = ServicesPropertiesHandler.getInstance().getJasper_url() + modulo;

        Map<String, Object> formValues = form.getValues();
        Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> ent = iter.next();
            url += "&PARAM_" + ent.getKey() + "=" + String.valueOf(ent.getValue());
        }
        Iterator<String> iter1 = detail.iterator();
        while (iter1.hasNext()) {
            String fname = iter1.next();
            FormItem item = form.getField(fname);
            url += "&PARAM_" + item.getDisplayFieldName() + "=" + String.valueOf(item.getDisplayValue());
        }
        url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format;

        Window.open(url, "", "");
    }
    
    /**
     * Turns a period number into its Spanish month name. Period 13 is the fiscal close, and any
     * other value outside 1 to 13 gives an empty string.
     */
    public String MesesATexto(int mes){
        
        switch(mes){
            case 1:
                
                return "Enero";
                
            case 2:
                
                return "Febrero";
                
            case 3:
                
                return "Marzo";
                
            case 4:
                
                return "Abril";
                
            case 5:
                
                return "Mayo";
                
            case 6:
                
                return "Junio";
                
            case 7:
                
                return "Julio";
                
            case 8:
                
                return "Agosto";
                
            case 9:
                
                return "Septiembre";
                
            case 10:
                
                return "Octubre";
                
            case 11:
                
                return "Noviembre";
                
            case 12:
                
                return "Diciembre";
                
            case 13:
                
                return "Cierre Fiscal";
                
                
            default:
                return "";
        }
        
    }

    /**
     * Opens the listopt service for the module in a new window. The base query carries the company
     * and the output type, the caller's extras are appended as given, and then every form value is
     * added as name=value.
     */
    public void lanzarBoton(DynamicForm fConsulta, String tipo, String modulo, String adicionales) {
        String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + modulo + "/listopt" + "?id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&type=" + tipo;

        if (adicionales != null) {
            url += adicionales;
        }
        Criteria tmp = fConsulta.getValuesAsCriteria();

        // Attribute names come from the form's criteria, so hidden values set with setValue are
        // sent too, not only visible items.
        String[] array = tmp.getAttributes();
        for (int i = 0; i < array.length; i++) {
            url += "&" + array[i] + "=" + fConsulta.getValue(array[i]);
        }

        Window.open(url, "", "");
    }

    /**
     * For each end of the subaccount range, copies four ids from the selected record into hidden
     * form values: class, group, major account and catalog, giving eight values in all. When no
     * record is selected or an attribute is missing, the value is cleared so ids from an earlier
     * query are not sent again.
     */
    public void showId(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {

        if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {
            fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
        } else {
            fConsulta.clearValue("id_clase_cuenta_ini");
        }

        if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {
            fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
        } else {
            fConsulta.clearValue("id_clase_cuenta_fin");
        }

        if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
            fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
        } else {
            fConsulta.clearValue("id_grupo_cuenta_ini");
        }

        if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
            fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
        } else {
            fConsulta.clearValue("id_grupo_cuenta_fin");
        }

        if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
            fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
        } else {
            fConsulta.clearValue("id_cuenta_mayor_ini");
        }

        if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
            fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
        } else {
            fConsulta.clearValue("id_cuenta_mayor_fin");
        }

        if (cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord() != null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null) {
            fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
        } else {
            fConsulta.clearValue("id_catalogo_ini");
        }

        if (cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord() != null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
            fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
        } else {
            fConsulta.clearValue("id_catalogo_fin");
        }
    }
}
