/*
 * Builds a filter screen for a daily auxiliary movement report and turns the form's values into
 * report requests. The constructor seeds the range combos from configuration through initDefault.
 * It then wires change handlers that keep the CAD date and the day lists in step with the chosen
 * year and period. Each button validates, calls showId to copy attributes of the selected period
 * and subaccount records into fConsulta, checks that the start year/period does not come after the
 * end, and then acts. It either builds a listopt query URL (HTML in a window, CSV or PDF in a
 * browser window), builds a chain of detail levels for DetailWindowVisualizer, or calls
 * JasperButton.buttonFormat. fConsulta is the shared state: the buttons write vig_perIni,
 * vig_perFin and id_vigencia into it, the drill-down criteria are taken from it, and it is the
 * form handed to JasperButton.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.types.ContentsType;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.CustomValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import net.oblabex.contab.client.ds.MovimientoConsolidadoDS;
import net.oblabex.contab.client.ds.QCATAnalisisDiaDS;
import net.oblabex.contab.client.ds.QCATAnalisisVigPerMovimientoContableDS;
import net.oblabex.contab.client.ds.QCATMesDiaDS;
import net.oblabex.contab.client.ds.SumAnalisisDiaDS;
import net.oblabex.contab.client.mod.cc.CbAuxDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerDep;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbValor;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExpandedAuxDetailHolder;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * The layout is itself the report screen. The constructor does all the building and wiring, and
 * every handler it creates captures the local form items as final locals instead of keeping them
 * in fields.
 */
public class ReMovimientoDiarioAuxiliar extends VLayout {

  /**
   * These are the default operating center and year/period range that initDefault loads from
   * ServicesPropertiesHandler. In each of the five, -1 means no default: the constructor then
   * leaves the matching combo empty, or seeds it with a fixed start value.
   */
  private int idCenOp;
  private int vigIni;
  private int vigFin;
  private int perIni;
  private int perFin;

  /**
   * Builds everything in one pass. initDefault must run before the combos read the default fields.
   * Each item must also be declared before any anonymous handler that captures it, so the order of
   * declarations below is part of the wiring.
   */
  public ReMovimientoDiarioAuxiliar() {

    // The row of report buttons. It is filled and added to the screen at the very end of the
    // constructor.
    final HLayout buttonLayout = new HLayout();
    buttonLayout.setWidth(400);

    // layout is this object, so the title, the form, the button row and any detail window are all
    // attached to the screen itself.
    final VLayout layout = this;
    final DynamicForm fConsulta = new DynamicForm();
    // These are the start and end day pickers. fHandler fills their lists. The HTML, CSV and PDF
    // URL builders send di_ini and di_fin only when both hold a value.
    final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
    final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
    // Must run before the default fields are read below. Until it runs they hold Java's default 0,
    // and 0 is not -1, so the combos would be seeded with 0.
    initDefault();
    // The day format is shared by dateCellFormatter, so grid dates render as year-month-day
    // whatever the browser locale.
    final DateTimeFormat dateFormatter = DateTimeFormat.getFormat("yyyy-MM-dd");
    // Renders the fecha_cad column of the level-2 grid in both detail trees. A null cell becomes
    // an empty string.
    CellFormatter dateCellFormatter = new CellFormatter() {
      @Override
      public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
        if (value != null) {
          try {
            // The cast assumes the data source delivers a Date. Any other type throws here and is
            // caught below.
            Date dateValue = (Date) value;
            return dateFormatter.format(dateValue);
          } catch (Exception e) {
            // A non-Date value is shown with its own toString, so a date that arrives as the text
            // 2012-03-05 is shown unchanged instead of breaking the grid.
            return value.toString();
          }
        }
        return "";
      }
    };

    final CbVigIni cbVigIni = new CbVigIni();
    // With no configured start year (-1) the combo starts at 2011, otherwise at the configured
    // year. The start year is therefore never empty when the form is first shown.
    cbVigIni.setValue(vigIni != -1 ? vigIni : 2011);
    if (vigIni != -1) {
      cbVigIni.setValue(vigIni);
    }

    final CbVigFin cbVigFin = new CbVigFin();
    // With no configured end year the combo stays empty. fHandler then returns early, and every
    // button does nothing until the user picks an end year.
    if (vigFin != -1) {
      cbVigFin.setValue(vigFin);
    }

    final CbPerIni cbPerIni = new CbPerIni();
    // With no configured start period the combo starts at 1, so the start period, like the start
    // year, has a value from the start.
    cbPerIni.setValue(perIni != -1 ? perIni : 1);
    if (perIni != -1) {
      cbPerIni.setValue(perIni);
    }

    final CbPerFin cbPerFin = new CbPerFin();
    // An empty end period, like an empty end year, blocks fHandler and every button until the user
    // fills it.
    if (perFin != -1) {
      cbPerFin.setValue(perFin);
    }

    final FormItem cbvalor = new CbValor();
    // The hint shows the amount format the user is expected to type: a dot as the decimal
    // separator and no thousands separator.
    cbvalor.setHint("<nobr>Ej: 4535895.03</nobr>");
    cbvalor.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        // Any click in the amount field empties it, so the user always types a fresh value. An
        // empty amount leaves valor out of every URL.
        cbvalor.clearValue();
      }

    });

    // Item fecha CAD
    final DateItem diFecCAD = new DateItem("fecha_cad", "Fecha CAD");

    // Cuando cambie VigIni actualizar la fecha CAD
    cbVigIni.addChangedHandler(new ChangedHandler() {
      // Moves an existing CAD date into the newly chosen start year, keeping its day and switching
      // its month to the current start period. With 2012-05-17 in the item, start year 2013 and
      // start period 3, the text 2013-3-17 is parsed and set. The handler is attached to the start
      // year only; a change of start period alone does not move the date.
      public void onChanged(ChangedEvent event) {
        Date date = (Date) diFecCAD.getValue();
        DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
        if (date == null) {
          return;
        }

        // The day is read before the combo null check, so this handler does nothing while
        // diFecCAD is empty.
        int day = Integer.parseInt(dayFormat.format(date));
        // Both start combos must hold a value, because their strings become the year and month of
        // the rebuilt date.
        if (cbVigIni.getValue() != null && cbPerIni.getValue() != null) {
          try {
            DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
            // The period text is used as it stands, without the zero padding the buttons add, so
            // period 3 gives 2013-3-17 rather than 2013-03-17.
            date = allFormat.parse(cbVigIni.getValueAsString() + "-" + cbPerIni.getValueAsString() + "-" + day);
            diFecCAD.setValue(date);
          } catch (NumberFormatException ex) {
          }
        }
      }

    });

    // Spanning four columns gives the date its own full row in the four-column form.
    diFecCAD.setColSpan(4);
    diFecCAD.setDateFormatter(DateDisplayFormat.TOJAPANSHORTDATE);
    // Pulls a date the user picks back into the start year and period when its year lies outside
    // the start-to-end years. The day is kept and the message text is used. An empty date is
    // ignored.
    diFecCAD.addChangedHandler(new ChangedHandler() {
      public void onChanged(ChangedEvent event) {
        Date date = (Date) event.getValue();
        if (date == null) {
          return;
        }
        DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
        DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
        // Year, month and day are obtained by formatting the date to text and parsing the text
        // back to int. Each of the three formats yields digits only.
        int year = Integer.parseInt(yearFormat.format(date));
        DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
        int month = Integer.parseInt(monthFormat.format(date));
        DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
        int day = Integer.parseInt(dayFormat.format(date));
        try {
          // The month test is reached only when the year is already out of range, so the year
          // alone decides whether the date is reset. Worked case, range 2012 periods 1 to 6:
          // 2013-08-10 is reset to 2012-1-10, while 2012-08-10 is kept, because its year is in
          // range.
          if (year < Integer.valueOf(cbVigIni.getValue().toString()) || year > Integer.valueOf(cbVigFin.getValue().toString())) {
            if (month < Integer.valueOf(cbPerIni.getValue().toString()) || month > Integer.valueOf(cbPerFin.getValue().toString())) {
              SC.say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
              // Inner reset, when both year and month are outside their ranges. The outer reset
              // just after runs as well, producing the same date a second time.
              date = allFormat.parse(cbVigIni.getValueAsString() + "-" + cbPerIni.getValueAsString() + "-" + day);
              diFecCAD.setValue(date);
            }
            // Runs for every date whose year is outside the range, whatever its month.
            SC.say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
            date = allFormat.parse(cbVigIni.getValueAsString() + "-" + cbPerIni.getValueAsString() + "-" + day);
            diFecCAD.setValue(date);
          }
        } catch (NumberFormatException ex) {
        }
      }

    });
    // prevalidator
    diFecCAD.setValidators(new Validator[] { new CustomValidator() {
                                             // Form-level validation for the CAD date, stricter
                                             // than the change handler above. It accepts a date
                                             // only when its year equals the start year and its
                                             // month equals the start period. Any other date is
                                             // moved to the start year and period on the same day,
                                             // and the check fails.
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
                                               try {
                                                 // Worked case, with start year 2012 and start period
                                                 // 3: 2012-03-15 passes. 2012-04-15 fails and the
                                                 // item becomes 2012-3-15, even if the end period is
                                                 // 4 or later.
                                                 if (year == Integer.valueOf(cbVigIni.getValue().toString()) && month == Integer.valueOf(cbPerIni.getValue().toString())) {
                                                   res = true;
                                                 } else {
                                                   SC.say("No puede seleccionar fechas por fuera del periodo y vigencia establecidos.");
                                                   // Rebuilding the date from the combos' text keeps
                                                   // the chosen day, so only the month and year change.
                                                   date = allFormat.parse(cbVigIni.getValueAsString() + "-" + cbPerIni.getValueAsString() + "-" + day);
                                                   diFecCAD.setValue(date);
                                                   res = false;
                                                 }
                                               } catch (NumberFormatException ex) {
                                                 // A combo whose text is not a number makes the check
                                                 // fail, without a reset.
                                                 res = false;
                                               }
                                               return res;
                                             }

                                           } });

    // Switches the CAD date filter on and off. It gates the date's visibility, the fecha_cad URL
    // parameter and the range check done by validarFecha.
    final CheckboxItem fechaCB = new CheckboxItem();
    fechaCB.setName("fecha");
    fechaCB.setTitle("Activar Fecha");
    // Redrawing the form when the box changes makes SmartGWT evaluate diFecCAD's showIf condition
    // again, so the date appears and disappears as the box is ticked.
    fechaCB.setRedrawOnChange(true);
    fechaCB.setWidth(50);
    // The explicit false keeps the date hidden at first, and gives the Boolean cast in the showIf
    // condition a value to unbox from the first draw.
    fechaCB.setValue(false);
    // The date is shown only while the form's fecha value is true.
    diFecCAD.setShowIfCondition(new FormItemIfFunction() {

      @Override
      public boolean execute(FormItem item, Object value, DynamicForm form) {
        return (Boolean) form.getValue("fecha");

      }

    });

    // Rebuilds the day lists for cbDiIni and cbDiFin from the first month (start year/period) and
    // the last month (end year/period). It reads all four combos, so it skips the rebuild while the
    // end year or end period is empty.
    ChangedHandler fHandler = new ChangedHandler() {

      public void onChanged(ChangedEvent event) {
        if (cbVigFin.getValue() == null || cbPerFin.getValue() == null) {
          return;
        }
        // The start combos are read without a null check. Their values are passed as text to
        // populateComboBoxDatesTwo, where Integer.valueOf throws NumberFormatException on any
        // value that is not a number.
        populateComboBoxDatesTwo(cbVigIni.getValue().toString(), cbPerIni.getValue().toString(), cbVigFin.getValue().toString(), cbPerFin.getValue().toString(), cbDiIni, cbDiFin);
      }

    };

    // Only changes to the start period and start year rebuild the day lists. The end combos are
    // not wired to fHandler, so the end-day list reflects the end range as it stood at the last
    // start change.
    cbPerIni.addChangedHandler(fHandler);
    cbVigIni.addChangedHandler(fHandler);

    // Neither day picker is required. Leaving either empty simply drops di_ini and di_fin from the
    // URLs.
    cbDiIni.setRequired(false);
    cbDiIni.setWidth(100);
    cbDiFin.setRequired(false);
    cbDiFin.setWidth(100);

    final FormItem cbCenOp = new CbCenOp();
    // The operating center is seeded only when one is configured. Without it, every button stops
    // at its null check until one is chosen.
    if (idCenOp != -1) {
      cbCenOp.setValue(idCenOp);
    }
    // A four-column span puts the center on its own row of the form.
    cbCenOp.setColSpan(4);

    // Start and end of the subaccount range. Besides their values, their selected records supply
    // id_clase_cuenta, id_grupo_cuenta, id_cuenta_mayor and id_catalogo to showId and to the URLs.
    final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
    final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();

    // The third-party item receives the center, the year/period items and the subaccount items as
    // constructor arguments. A click clears its value, like the amount field.
    final FormItem cbtercero = new CbMaeTerDep(cbCenOp, cbVigIni, cbVigFin, cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin);
    cbtercero.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        cbtercero.clearValue();
      }
    });

    // The auxiliary item receives the same items plus the third-party item. It starts disabled,
    // and only activeAux turns it on.
    final FormItem cbAuxiliar = new CbAuxDep(cbCenOp, cbVigIni, cbVigFin, cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, cbtercero);
    cbAuxiliar.setDisabled(true);

    // Either end of the subaccount range changing re-runs activeAux. The auxiliary is thus enabled
    // or cleared as soon as the range stops being one six-character subaccount.
    cbsubcuentini.addChangedHandler(new ChangedHandler() {

      @Override
      public void onChanged(ChangedEvent event) {
        activeAux(cbsubcuentini, cbsubcuentfin, cbAuxiliar);

      }

    });

    cbsubcuentfin.addChangedHandler(new ChangedHandler() {

      @Override
      public void onChanged(ChangedEvent event) {
        activeAux(cbsubcuentini, cbsubcuentfin, cbAuxiliar);
      }

    });

    // Field names handed to JasperButton along with the report name and the form: the year range,
    // the period range and the operating center.
    Collection<String> detail = new ArrayList<String>();
    detail.add("vig_ini");
    detail.add("vig_fin");
    detail.add("per_ini");
    detail.add("per_fin");
    detail.add("id_cen_op");

    // The jasper button is not put on screen itself. The PDF, Excel and viewer buttons call its
    // buttonFormat with their format after their own checks.
    final JasperButton jasper = new JasperButton("mov_dia_aux", fConsulta, detail);

    //Filtro movimiento diario auxiliar
    Label tit = new Label();
    // No wrapping and a fixed 35-pixel height keep the h2 title on one line above the form.
    tit.setWrap(false);
    tit.setContents("<h2>Movimiento diario auxiliar</h2>");
    tit.setHeight(35);

    layout.addMember(tit);

    // The order fixes the layout in four columns: start year and start period on one row, end year
    // and end period on the next, then the remaining filters. The checkbox comes just before the
    // date it controls.
    fConsulta.setItems(cbVigIni, cbPerIni, cbVigFin, cbPerFin, cbCenOp, cbsubcuentini, cbsubcuentfin, cbtercero, cbAuxiliar, cbvalor, fechaCB, diFecCAD);

    // Grouping with a title draws a framed box labelled Filtro around the items.
    fConsulta.setNumCols(4);
    fConsulta.setIsGroup(true);
    fConsulta.setGroupTitle("Filtro");
    fConsulta.setWidth("600px");
    fConsulta.setWrapItemTitles(false);

    layout.addMember(fConsulta);

    // Opens the report as HTML inside a movable, resizable window. The URL carries every filter
    // that has a value.
    IButton resumido = new IButton("Resumido", new com.smartgwt.client.widgets.events.ClickHandler() {

      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        // The results of these validate calls are not used. What stops the request is the null
        // check below, plus validarFecha when the date filter is on.
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        // Must run before the request so fConsulta holds current period names and the account
        // hierarchy keys of the selected subaccounts. Stale keys from an earlier selection are
        // cleared.
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        // With the checkbox off this always passes. With it on, an empty or out-of-range CAD date
        // ends the click with the range message, and no request is made.
        if (validarFecha(diFecCAD, fechaCB, cbVigIni, cbPerIni, cbVigFin, cbPerFin)) {
          // Only the center, end year and end period are checked here. The start combos are read
          // directly, because they are seeded with defaults when the screen is built.
          if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
            String vigIni = cbVigIni.getValue().toString();
            String vigFin = cbVigFin.getValue().toString();
            String perIni = cbPerIni.getValue().toString();
            String perFin = cbPerFin.getValue().toString();
            // Single-digit periods get a leading zero so year and period join into a fixed
            // six-digit key: year 2012 with period 3 becomes 201203, and period 11 becomes 201211.
            if (perIni.length() == 1) {
              perIni = "0" + perIni;
            }
            if (perFin.length() == 1) {
              perFin = "0" + perFin;
            }
            // Storing the keys in the form as well as in the URL makes them part of the form
            // values the other paths use.
            fConsulta.setValue("vig_perIni", vigIni + perIni);
            fConsulta.setValue("vig_perFin", vigFin + perFin);
            //Vigencia inicial y final
            int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
            int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
            //Periodo inicial y final
            int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
            int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

            // Same year: the periods must be in order. A start period after the end period yields
            // the period-order message and no request.
            if (vig_Ini == vig_Fin) {
              if (per_Ini <= per_Fin) {
                HTMLPane htmlPane = new HTMLPane();
                htmlPane.setWidth(802);
                htmlPane.setHeight(450);
                htmlPane.setCanDragReposition(true);
                htmlPane.setCanDragResize(true);
                htmlPane.setContentsType(ContentsType.PAGE);
                // acc is placed directly after the listopt path and before &type=html, so it has
                // to open the query string itself. The other URL paths write ?id_cia=1 at that
                // point instead.
                String acc = ServicesPropertiesHandler.getInstance().getAdicionalesSF();
                String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                    "mov_dia_aux/listopt" + acc + "&type=html" + //
                    "&id_cen_op=" + cbCenOp.getValue() + //
                    "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                    "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                    "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;
                // Subaccount filters are sent only when both ends are set. The class keys of both
                // selected records always go along; a record without the attribute adds the text
                // null, since Java string concatenation turns null into that text.
                if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {
                  url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                      "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                      cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
                  // Only the end subaccount's record decides whether each deeper level (group,
                  // major account, catalog) is sent. When it is sent, the start record's attribute
                  // is appended as it stands.
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
                    url += "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
                    url += "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
                    url += "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
                  }
                }
                // Third party and auxiliary are added only when chosen. The auxiliary can hold a
                // value only while activeAux keeps it enabled.
                if (cbtercero.getValue() != null) {
                  url += "&id_mae_ter=" + cbtercero.getValue();
                }
                if (cbAuxiliar.getValue() != null) {

                  url += "&id_auxiliar=" + cbAuxiliar.getValue();
                }

                // The day range is sent only as a pair. One day alone is ignored.
                if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                  url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
                }

                // The amount goes into the URL exactly as typed, for example valor=4535895.03.
                if (cbvalor.getValue() != null) {

                  url += "&valor=" + cbvalor.getValue();
                }

                // validarFecha has already rejected an empty date while the box is ticked, so the
                // date formatted here is not null.
                if (fechaCB.getValueAsBoolean()) {
                  DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                  url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
                }
                // The pane loads the URL as a full page. It is then wrapped in a window placed 300
                // pixels from the top, which the user can drag, resize and minimise.
                htmlPane.setContentsURL(url);

                final Window window = new Window();
                window.setTitle("Movimiento diario auxiliar");
                window.setShowMinimizeButton(true);
                window.setCanDragReposition(true);
                window.setCanDragResize(true);
                window.setWidth(800);
                window.setHeight(500);
                window.setTop(300);
                window.addItem(htmlPane);
                window.draw();
              } else {
                SC.say("El período inicial debe ser menor o igual al período final");
              }
            }
            // A start year after the end year yields the year-order message, and no request is
            // made.
            if (vig_Ini > vig_Fin) {
              SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
            }
            // Different years: no period comparison is made, so 2012 period 11 to 2013 period 2 is
            // accepted. Any later start period is allowed as long as the start year is earlier.
            if (vig_Ini < vig_Fin) {
              HTMLPane htmlPane = new HTMLPane();
              htmlPane.setWidth(802);
              htmlPane.setHeight(450);
              htmlPane.setCanDragReposition(true);
              htmlPane.setCanDragResize(true);
              htmlPane.setContentsType(ContentsType.PAGE);
              // Unlike the same-year branch, this URL starts its query with ?id_cia=1 rather than
              // the configured acc text.
              String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                  "mov_dia_aux/listopt?id_cia=1" + "&type=html" + //
                  "&id_cen_op=" + cbCenOp.getValue() + //
                  "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                  "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                  "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;
              // In the multi-year branch all four hierarchy levels are appended together whenever
              // both subaccounts are set, with no per-level check. Missing attributes appear as
              // the text null.
              if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {
                url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                    "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")+//
                    "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")+//
                    "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")+//
                    "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
              }
              if (cbtercero.getValue() != null) {
                url += "&id_mae_ter=" + cbtercero.getValue();
              }
              if (cbAuxiliar.getValue() != null) {

                url += "&id_auxiliar=" + cbAuxiliar.getValue();
              }

              if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
              }

              if (cbvalor.getValue() != null) {

                url += "&valor=" + cbvalor.getValue();
              }

              if (fechaCB.getValueAsBoolean()) {
                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
              }
              htmlPane.setContentsURL(url);

              final Window window = new Window();
              window.setTitle("Movimiento diario auxiliar");
              window.setShowMinimizeButton(true);
              window.setCanDragReposition(true);
              window.setCanDragResize(true);
              window.setWidth(800);
              window.setHeight(500);
              window.setTop(300);
              window.addItem(htmlPane);
              window.draw();
            }
          }
        } else {
          SC.say("La fecha CAD debe estar entre los rangos de "
              + "vigencia/periodo inicial y vigencia/periodo final.");
        }
      }

    });
    // Same checks and URL as the HTML report, with type=csv. The result is opened in a new browser
    // window with GWT's Window.open instead of the in-app window.
    IButton CSV = new IButton("CSV", new com.smartgwt.client.widgets.events.ClickHandler() {

      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        // The CAD date gate works as in the HTML report. An out-of-range date yields the range
        // message instead of a download.
        if (validarFecha(diFecCAD, fechaCB, cbVigIni, cbPerIni, cbVigFin, cbPerFin)) {
          if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
            String vigIni = cbVigIni.getValue().toString();
            String vigFin = cbVigFin.getValue().toString();
            String perIni = cbPerIni.getValue().toString();
            String perFin = cbPerFin.getValue().toString();
            if (perIni.length() == 1) {
              perIni = "0" + perIni;
            }
            if (perFin.length() == 1) {
              perFin = "0" + perFin;
            }
            fConsulta.setValue("vig_perIni", vigIni + perIni);
            fConsulta.setValue("vig_perFin", vigFin + perFin);
            //Vigencia inicial y final
            int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
            int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
            //Periodo inicial y final
            int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
            int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

            if (vig_Ini == vig_Fin) {
              if (per_Ini <= per_Fin) {
                HTMLPane htmlPane = new HTMLPane();
                htmlPane.setWidth(802);
                htmlPane.setHeight(450);
                htmlPane.setCanDragReposition(true);
                htmlPane.setCanDragResize(true);
                htmlPane.setContentsType(ContentsType.PAGE);
                // Same-year CSV request. Like every CSV and PDF path, it writes ?id_cia=1 at the
                // start of the query string.
                String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                    "mov_dia_aux/listopt?id_cia=1" + "&type=csv" + //
                    "&id_cen_op=" + cbCenOp.getValue() + //
                    "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                    "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                    "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;

                if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {

                  url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                      "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                      cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
                    url += "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
                    url += "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
                    url += "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
                  }
                }
                if (cbtercero.getValue() != null) {
                  url += "&id_mae_ter=" + cbtercero.getValue();
                }
                if (cbAuxiliar.getValue() != null) {

                  url += "&id_auxiliar=" + cbAuxiliar.getValue();
                }

                if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                  url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
                }

                if (cbvalor.getValue() != null) {

                  url += "&valor=" + cbvalor.getValue();
                }

                if (fechaCB.getValueAsBoolean()) {
                  DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                  url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
                }

                htmlPane.setContentsURL(url);

                // Window.open hands the URL to the browser, so the CSV response goes to a new
                // window or tab.
                com.google.gwt.user.client.Window.open(url, "", "");

              } else {
                SC.say("El período inicial debe ser menor o igual al período final");
              }
            }
            if (vig_Ini > vig_Fin) {
              SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
            }
            if (vig_Ini < vig_Fin) {
              HTMLPane htmlPane = new HTMLPane();
              htmlPane.setWidth(802);
              htmlPane.setHeight(450);
              htmlPane.setCanDragReposition(true);
              htmlPane.setCanDragResize(true);
              htmlPane.setContentsType(ContentsType.PAGE);
              // Multi-year CSV request. The subaccount keys are added with no per-level check, as
              // in the multi-year HTML branch.
              String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                  "mov_dia_aux/listopt?id_cia=1" + "&type=csv" + //
                  "&id_cen_op=" + cbCenOp.getValue() + //
                  "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                  "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                  "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;
              if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {

                url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                    "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")+//
                    "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")+//
                    "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")+//
                    "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
              }
              if (cbtercero.getValue() != null) {
                url += "&id_mae_ter=" + cbtercero.getValue();
              }
              if (cbAuxiliar.getValue() != null) {

                url += "&id_auxiliar=" + cbAuxiliar.getValue();
              }

              if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
              }

              if (cbvalor.getValue() != null) {

                url += "&valor=" + cbvalor.getValue();
              }

              if (fechaCB.getValueAsBoolean()) {
                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
              }

              htmlPane.setContentsURL(url);

              com.google.gwt.user.client.Window.open(url, "", "");
            }
          }
        } else {
          SC.say("La fecha CAD debe estar entre los rangos de vigencia/periodo inicial y vigencia/periodo final.");
        }
      }
    });
    // The icon is the only visual difference from the other buttons.
    CSV.setIcon("silk/csv.png");

    // Same flow as the CSV button, but with type=pdf, so the browser receives the report as a PDF
    // in a new window.
    IButton pdf = new IButton("PDF", new com.smartgwt.client.widgets.events.ClickHandler() {

      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        if (validarFecha(diFecCAD, fechaCB, cbVigIni, cbPerIni, cbVigFin, cbPerFin)) {
          if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
            String vigIni = cbVigIni.getValue().toString();
            String vigFin = cbVigFin.getValue().toString();
            String perIni = cbPerIni.getValue().toString();
            String perFin = cbPerFin.getValue().toString();
            if (perIni.length() == 1) {
              perIni = "0" + perIni;
            }
            if (perFin.length() == 1) {
              perFin = "0" + perFin;
            }
            fConsulta.setValue("vig_perIni", vigIni + perIni);
            fConsulta.setValue("vig_perFin", vigFin + perFin);
            //Vigencia inicial y final
            int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
            int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
            //Periodo inicial y final
            int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
            int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

            if (vig_Ini == vig_Fin) {
              if (per_Ini <= per_Fin) {
                HTMLPane htmlPane = new HTMLPane();
                htmlPane.setWidth(802);
                htmlPane.setHeight(450);
                htmlPane.setCanDragReposition(true);
                htmlPane.setCanDragResize(true);
                htmlPane.setContentsType(ContentsType.PAGE);
                // Same-year PDF request. Deeper subaccount levels are sent only when the end
                // subaccount's record has them.
                String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                    "mov_dia_aux/listopt?id_cia=1" + "&type=pdf" + //
                    "&id_cen_op=" + cbCenOp.getValue() + //
                    "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                    "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                    "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;

                if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {

                  url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                      "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                      cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta");
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {
                    url += "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {
                    url += "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor");
                  }
                  if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {
                    url += "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                        cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
                  }
                }
                if (cbtercero.getValue() != null) {
                  url += "&id_mae_ter=" + cbtercero.getValue();
                }
                if (cbAuxiliar.getValue() != null) {

                  url += "&id_auxiliar=" + cbAuxiliar.getValue();
                }

                if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                  url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
                }

                if (cbvalor.getValue() != null) {

                  url += "&valor=" + cbvalor.getValue();
                }

                if (fechaCB.getValueAsBoolean()) {
                  DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                  url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
                }

                htmlPane.setContentsURL(url);

                // The browser opens the PDF URL directly.
                com.google.gwt.user.client.Window.open(url, "", "");

              } else {
                SC.say("El período inicial debe ser menor o igual al período final");
              }
            }
            if (vig_Ini > vig_Fin) {
              SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
            }
            if (vig_Ini < vig_Fin) {
              HTMLPane htmlPane = new HTMLPane();
              htmlPane.setWidth(802);
              htmlPane.setHeight(450);
              htmlPane.setCanDragReposition(true);
              htmlPane.setCanDragResize(true);
              htmlPane.setContentsType(ContentsType.PAGE);
              // Multi-year PDF request, with all subaccount levels appended unconditionally.
              String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url() + //
                  "mov_dia_aux/listopt?id_cia=1" + "&type=pdf" + //
                  "&id_cen_op=" + cbCenOp.getValue() + //
                  "&vig_ini=" + cbVigIni.getValue() + "&per_ini=" + cbPerIni.getValue() + //
                  "&vig_fin=" + cbVigFin.getValue() + "&per_fin=" + cbPerFin.getValue() + //
                  "&vig_perIni=" + vigIni + perIni + "&vig_perFin=" + vigFin + perFin;

              if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null) {

                url += "&subc_ini=" + cbsubcuentini.getValue() + "&subc_fin=" + cbsubcuentfin.getValue() + //
                    "&id_clase_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") + "&id_clase_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")+//
                    "&id_grupo_cuenta_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") + "&id_grupo_cuenta_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")+//
                    "&id_cuenta_mayor_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") + "&id_cuenta_mayor_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")+//
                    "&id_catalogo_ini=" + cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") + "&id_catalogo_fin=" + //
                    cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo");
              }
              if (cbtercero.getValue() != null) {
                url += "&id_mae_ter=" + cbtercero.getValue();
              }
              if (cbAuxiliar.getValue() != null) {

                url += "&id_auxiliar=" + cbAuxiliar.getValue();
              }

              if (cbDiIni.getValue() != null && cbDiFin.getValue() != null) {

                url += "&di_ini=" + cbDiIni.getValue() + "&di_fin=" + cbDiFin.getValue();
              }

              if (cbvalor.getValue() != null) {

                url += "&valor=" + cbvalor.getValue();
              }

              if (fechaCB.getValueAsBoolean()) {
                DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
                url += "&fecha_cad=" + allFormat.format(diFecCAD.getValueAsDate());
              }

              htmlPane.setContentsURL(url);

              com.google.gwt.user.client.Window.open(url, "", "");
            }
          }
        } else {
          SC.say("La fecha CAD debe estar entre los rangos de "
              + "vigencia/periodo inicial y vigencia/periodo final.");
        }
      }
    });
    // Icon for the URL-based PDF button. The JasperButton-based PDF button further down sets the
    // same icon.
    pdf.setIcon("silk/pdf.jpg");

    // Opens a drill-down window instead of a download. The component level's records come from
    // MovimientoConsolidadoDS; level 1 shows totals per year and period, level 2 the CAD dates,
    // and level 3 the individual movements with a sum source. This button does not call
    // validarFecha, so a ticked CAD date is not range-checked here.
    IButton detallado = new IButton("Detallado", new com.smartgwt.client.widgets.events.ClickHandler() {

      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        // Nothing happens without a center, an end year and an end period. The year and period
        // checks below work the same way as in the other buttons.
        if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
          String vigIni = cbVigIni.getValue().toString();
          String vigFin = cbVigFin.getValue().toString();
          String perIni = cbPerIni.getValue().toString();
          String perFin = cbPerFin.getValue().toString();
          if (perIni.length() == 1) {
            perIni = "0" + perIni;
          }
          if (perFin.length() == 1) {
            perFin = "0" + perFin;
          }
          fConsulta.setValue("vig_perIni", vigIni + perIni);
          fConsulta.setValue("vig_perFin", vigFin + perFin);
          //Vigencia inicial y final
          int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
          int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
          //Periodo inicial y final
          int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

          if (vig_Ini == vig_Fin) {
            if (per_Ini <= per_Fin) {
              // Componente
              DetailHolder compHolder = null;
              {
                int i2 = 0;
                ListGridField[] moviFields = new ListGridField[4];
                moviFields[i2++] = new ListGridField("boton", "boton", 1);
                moviFields[i2++] = new ListGridField("cuenta", "Cuenta", 100);
                moviFields[i2++] = new ListGridField("auxiliar", "Auxiliar", 80);
                moviFields[i2++] = new ListGridField("nombre_cuenta", "Nombre Cuenta", 539);

                compHolder = new ExpandedAuxDetailHolder(MovimientoConsolidadoDS.getInstance(), null, moviFields);

              }
              // The top level's criteria are a snapshot of all form values at this moment. That is
              // why showId and the vig_perIni/vig_perFin writes must come first.
              compHolder.setCriteria(fConsulta.getValuesAsCriteria());
              // Header rows as label/value pairs: the year pair, the period pair and a single
              // center pair. getDisplayValue supplies the periods and center as the combos display
              // them rather than their stored values.
              compHolder.setDetFields(new String[][] { { "Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString() },
                  { "Periodo Inicial", cbPerIni.getDisplayValue().toString(), "Periodo Final", cbPerFin.getDisplayValue().toString() },
                  { "Centro de operación", cbCenOp.getDisplayValue().toString() } });
              // nivel 1: totales por mes en la vigencias/período seleccionados
              DetailHolder moviHolder = null;
              {
                int i = 0;
                // Level 1 columns. Indices run 0 to 5, filling all six slots.
                ListGridField[] moviFields = new ListGridField[6];
                moviFields[i++] = new ListGridField("id_vigencia", "Vigencia", 60);
                moviFields[i++] = new ListGridField("id_periodo_contable", "Periodo", 50);
                moviFields[i++] = new ListGridField("nom_periodo", "Nombre Periodo", 100);
                // The money columns assign slot i and then call setCellFormatter on
                // moviFields[i++]. The increment in the second statement makes both touch the same
                // slot before moving on.
                moviFields[i] = new ListGridField("mvto_debito", "Débito", 150);
                moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());
                moviFields[i] = new ListGridField("mvto_credito", "Crédito", 150);
                moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());
                moviFields[i] = new ListGridField("nuevo_saldo", "Saldo", 150);
                moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());

                // Level 1 reads QCATAnalisisVigPerMovimientoContableDS. Null is passed where level
                // 3 passes its sum source.
                moviHolder = new DetailHolder(QCATAnalisisVigPerMovimientoContableDS.getInstance(), null, moviFields);
              }
              // Field names passed to setChild together with the level-1 holder. They combine the
              // range keys written into the form (vig_perIni, vig_perFin, vig_ini, per_ini,
              // vig_fin, per_fin) with per-row keys such as id_vigencia and id_periodo_contable,
              // account levels, nitocc, fecha_cad, center and company.
              Collection<String> moviQueryFields = new ArrayList<String>();
              moviQueryFields.add("id_vigencia");
              moviQueryFields.add("id_periodo_contable");
              moviQueryFields.add("vig_perIni");
              moviQueryFields.add("vig_perFin");
              moviQueryFields.add("vig_ini");
              moviQueryFields.add("per_ini");
              moviQueryFields.add("vig_fin");
              moviQueryFields.add("per_fin");
              moviQueryFields.add("id_clase_cuenta");
              moviQueryFields.add("id_cuenta_mayor");
              moviQueryFields.add("id_grupo_cuenta");
              moviQueryFields.add("id_catalogo");
              moviQueryFields.add("id_auxiliar");
              moviQueryFields.add("nitocc");
              moviQueryFields.add("fecha_cad");
              moviQueryFields.add("id_cen_op");
              moviQueryFields.add("id_cia");

              // Attaching the level-1 holder to the component level forms the first link of the
              // chain that DetailWindowVisualizer receives at the end.
              compHolder.setChild(moviQueryFields, moviHolder);
              // nivel 2: movimientos por fecha CAD
              DetailHolder fechaHolder = null;
              {
                // Level 2 has a single column. i1 is raised only after the formatter is set, so
                // slot 0 is used for both steps.
                int i1 = 0;
                ListGridField[] fecha = new ListGridField[1];
                fecha[i1] = new ListGridField("fecha_cad", "Fecha CAD", 595);
                // The level-2 date column uses dateCellFormatter, so CAD dates show as yyyy-MM-dd.
                fecha[i1].setCellFormatter(dateCellFormatter);
                i1++;

                // Level 2 reads QCATMesDiaDS and has no sum source.
                fechaHolder = new DetailHolder(QCATMesDiaDS.getInstance(), null, fecha);
              }
              // Names given to setChild for level 2. They swap nitocc and fecha_cad from the
              // level-1 list for id_mae_ter, because the date is what this level lists.
              Collection<String> fechaQueryFields = new ArrayList<String>();
              fechaQueryFields.add("vig_perIni");
              fechaQueryFields.add("vig_perFin");
              fechaQueryFields.add("vig_ini");
              fechaQueryFields.add("per_ini");
              fechaQueryFields.add("vig_fin");
              fechaQueryFields.add("per_fin");
              fechaQueryFields.add("id_vigencia");
              fechaQueryFields.add("id_periodo_contable");
              fechaQueryFields.add("id_clase_cuenta");
              fechaQueryFields.add("id_cuenta_mayor");
              fechaQueryFields.add("id_grupo_cuenta");
              fechaQueryFields.add("id_catalogo");
              fechaQueryFields.add("id_mae_ter");
              fechaQueryFields.add("id_auxiliar");
              fechaQueryFields.add("id_cen_op");
              fechaQueryFields.add("id_cia");

              // Links level 2 under level 1.
              moviHolder.setChild(fechaQueryFields, fechaHolder);
              // nivel 3: movimientos completos para una fecha CAD
              DetailHolder movHolder = null;
              {
                int i3 = 0;
                // Level 3 has eight columns: voucher type, document type, supporting document,
                // description, third party and three money columns. The same two-statement pattern
                // keeps each formatter on its own column.
                ListGridField[] movFields = new ListGridField[8];
                movFields[i3++] = new ListGridField("id_tipo_comprobante", "Tipo Comprobante", 100);
                movFields[i3++] = new ListGridField("tipo_doc", "Tipo Documento", 100);
                movFields[i3++] = new ListGridField("doc_soporte", "Doc. Soporte", 100);
                movFields[i3++] = new ListGridField("descr_mto", "Descripción", 450);
                movFields[i3++] = new ListGridField("nitocc", "Tercero", 100);
                movFields[i3] = new ListGridField("debito", "Débito", 150);
                movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());
                movFields[i3] = new ListGridField("credito", "Crédito", 150);
                movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());
                movFields[i3] = new ListGridField("saldo", "Saldo", 150);
                movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());

                // Level 3 is the only level given a second data source, SumAnalisisDiaDS,
                // alongside QCATAnalisisDiaDS.
                movHolder = new DetailHolder(QCATAnalisisDiaDS.getInstance(), SumAnalisisDiaDS.getInstance(), movFields);
              }
              // Names given to setChild for level 3. fecha_cad is included here, so the movements
              // can be narrowed to the CAD date of the chosen level-2 row.
              Collection<String> movimientoQueryFields = new ArrayList<String>();
              movimientoQueryFields.add("vig_perIni");
              movimientoQueryFields.add("vig_perFin");
              movimientoQueryFields.add("vig_ini");
              movimientoQueryFields.add("per_ini");
              movimientoQueryFields.add("fecha_cad");
              movimientoQueryFields.add("vig_fin");
              movimientoQueryFields.add("per_fin");
              movimientoQueryFields.add("id_vigencia");
              movimientoQueryFields.add("id_periodo_contable");
              movimientoQueryFields.add("id_clase_cuenta");
              movimientoQueryFields.add("id_cuenta_mayor");
              movimientoQueryFields.add("id_grupo_cuenta");
              movimientoQueryFields.add("id_catalogo");
              movimientoQueryFields.add("id_auxiliar");
              movimientoQueryFields.add("id_mae_ter");
              movimientoQueryFields.add("id_cen_op");
              movimientoQueryFields.add("id_cia");

              // Links level 3 under level 2, completing the chain from the component level.
              fechaHolder.setChild(movimientoQueryFields, movHolder);

              // The window is added with addChild rather than addMember, so the VLayout does not
              // stack it with the title, form and buttons. Every click adds another one.
              DetailWindowVisualizer win = new DetailWindowVisualizer("Movimiento diario auxiliar", 170, compHolder);
              layout.addChild(win);
            } else {
              // In the same year, periods out of order produce no window.
              SC.say("El período inicial debe ser menor o igual al período final");
            }
          }
          if (vig_Ini > vig_Fin) {
            SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          }
          // Multi-year drill-down. It is built like the same-year one, except that the component
          // level is a plain DetailHolder with three columns, and the level-2 date column is 600
          // pixels wide instead of 595.
          if (vig_Ini < vig_Fin) {
            // Componente
            DetailHolder compHolder = null;
            {
              int i1 = 0;
              ListGridField[] moviFields = new ListGridField[3];
              moviFields[i1++] = new ListGridField("cuenta", "Cuenta", 100);
              moviFields[i1++] = new ListGridField("auxiliar", "Auxiliar", 80);
              moviFields[i1++] = new ListGridField("nombre_cuenta", "Nombre Cuenta", 540);

              compHolder = new DetailHolder(MovimientoConsolidadoDS.getInstance(), null, moviFields);
            }
            // Same criteria snapshot as the same-year branch, taken from the form after showId has
            // run.
            compHolder.setCriteria(fConsulta.getValuesAsCriteria());
            compHolder.setDetFields(new String[][] { { "Vigencia Inicial", cbVigIni.getValue().toString(), "Vigencia Final", cbVigFin.getValue().toString() },
                { "Periodo Inicial", cbPerIni.getDisplayValue().toString(), "Periodo Final", cbPerFin.getDisplayValue().toString() },
                { "Centro de operación", cbCenOp.getDisplayValue().toString() } });
            // nivel 1: totales por mes en la vigencias/período seleccionados
            DetailHolder moviHolder = null;
            {
              int i = 0;
              ListGridField[] moviFields = new ListGridField[6];
              moviFields[i++] = new ListGridField("id_vigencia", "Vigencia", 60);
              moviFields[i++] = new ListGridField("id_periodo_contable", "Periodo", 50);
              moviFields[i++] = new ListGridField("nom_periodo", "Nombre Periodo", 100);
              moviFields[i] = new ListGridField("mvto_debito", "Débito", 150);
              moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());
              moviFields[i] = new ListGridField("mvto_credito", "Crédito", 150);
              moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());
              moviFields[i] = new ListGridField("nuevo_saldo", "Saldo", 150);
              moviFields[i++].setCellFormatter(MoneyFormatter.getInstance());
              moviHolder = new DetailHolder(QCATAnalisisVigPerMovimientoContableDS.getInstance(), null, moviFields);
            }
            Collection<String> moviQueryFields = new ArrayList<String>();
            moviQueryFields.add("id_vigencia");
            moviQueryFields.add("id_periodo_contable");
            moviQueryFields.add("vig_perIni");
            moviQueryFields.add("vig_perFin");
            moviQueryFields.add("vig_ini");
            moviQueryFields.add("per_ini");
            moviQueryFields.add("vig_fin");
            moviQueryFields.add("per_fin");
            moviQueryFields.add("id_clase_cuenta");
            moviQueryFields.add("id_cuenta_mayor");
            moviQueryFields.add("id_grupo_cuenta");
            moviQueryFields.add("id_catalogo");
            moviQueryFields.add("id_auxiliar");
            moviQueryFields.add("nitocc");
            moviQueryFields.add("fecha_cad");
            moviQueryFields.add("id_cen_op");
            moviQueryFields.add("id_cia");

            // Level names and chaining are the same as in the same-year branch, so a change to one
            // branch's field lists usually needs the same change in the other.
            compHolder.setChild(moviQueryFields, moviHolder);
            // nivel 2: movimientos por fecha CAD
            DetailHolder fechaHolder = null;
            {
              int i2 = 0;
              ListGridField[] fecha = new ListGridField[1];
              fecha[i2] = new ListGridField("fecha_cad", "Fecha CAD", 600);
              fecha[i2].setCellFormatter(dateCellFormatter);
              i2++;

              fechaHolder = new DetailHolder(QCATMesDiaDS.getInstance(), null, fecha);
            }
            Collection<String> fechaQueryFields = new ArrayList<String>();
            fechaQueryFields.add("vig_perIni");
            fechaQueryFields.add("vig_perFin");
            fechaQueryFields.add("vig_ini");
            fechaQueryFields.add("per_ini");
            fechaQueryFields.add("vig_fin");
            fechaQueryFields.add("per_fin");
            fechaQueryFields.add("id_vigencia");
            fechaQueryFields.add("id_periodo_contable");
            fechaQueryFields.add("id_clase_cuenta");
            fechaQueryFields.add("id_cuenta_mayor");
            fechaQueryFields.add("id_grupo_cuenta");
            fechaQueryFields.add("id_catalogo");
            fechaQueryFields.add("id_mae_ter");
            fechaQueryFields.add("id_auxiliar");
            fechaQueryFields.add("id_cen_op");
            fechaQueryFields.add("id_cia");

            moviHolder.setChild(fechaQueryFields, fechaHolder);
            // nivel 3: movimientos completos para una fecha CAD
            DetailHolder movHolder = null;
            {
              int i3 = 0;
              ListGridField[] movFields = new ListGridField[8];
              movFields[i3++] = new ListGridField("id_tipo_comprobante", "Tipo Comprobante", 100);
              movFields[i3++] = new ListGridField("tipo_doc", "Tipo Documento", 100);
              movFields[i3++] = new ListGridField("doc_soporte", "Doc. Soporte", 100);
              movFields[i3++] = new ListGridField("descr_mto", "Descripción", 450);
              movFields[i3++] = new ListGridField("nitocc", "Tercero", 100);
              movFields[i3] = new ListGridField("debito", "Débito", 150);
              movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());
              movFields[i3] = new ListGridField("credito", "Crédito", 150);
              movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());
              movFields[i3] = new ListGridField("saldo", "Saldo", 150);
              movFields[i3++].setCellFormatter(MoneyFormatter.getInstance());

              movHolder = new DetailHolder(QCATAnalisisDiaDS.getInstance(), SumAnalisisDiaDS.getInstance(), movFields);
            }
            Collection<String> movimientoQueryFields = new ArrayList<String>();
            movimientoQueryFields.add("vig_perIni");
            movimientoQueryFields.add("vig_perFin");
            movimientoQueryFields.add("vig_ini");
            movimientoQueryFields.add("per_ini");
            movimientoQueryFields.add("fecha_cad");
            movimientoQueryFields.add("vig_fin");
            movimientoQueryFields.add("per_fin");
            movimientoQueryFields.add("id_vigencia");
            movimientoQueryFields.add("id_periodo_contable");
            movimientoQueryFields.add("id_clase_cuenta");
            movimientoQueryFields.add("id_cuenta_mayor");
            movimientoQueryFields.add("id_grupo_cuenta");
            movimientoQueryFields.add("id_catalogo");
            movimientoQueryFields.add("id_auxiliar");
            movimientoQueryFields.add("id_mae_ter");
            movimientoQueryFields.add("id_cen_op");
            movimientoQueryFields.add("id_cia");

            fechaHolder.setChild(movimientoQueryFields, movHolder);

            // The title and 170 are the same as in the same-year branch.
            DetailWindowVisualizer win = new DetailWindowVisualizer("Movimiento diario auxiliar", 170, compHolder);
            layout.addChild(win);
          }
        }
      }

    });
    // Produces the report through JasperButton in PDF format. Like the other JasperButton-based
    // buttons, it skips validarFecha and the URL filters; the form values alone travel with it.
    IButton pdfButton = new IButton("PDF");
    pdfButton.setIcon("silk/pdf.jpg");
    pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
      @Override
      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        // Refreshes the subaccount hierarchy keys in fConsulta, which is the form JasperButton was
        // built with.
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        // No center, end year or end period means no request, and no message is shown to the user.
        if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
          String vigIni = cbVigIni.getValue().toString();
          String vigFin = cbVigFin.getValue().toString();
          String perIni = cbPerIni.getValue().toString();
          String perFin = cbPerFin.getValue().toString();
          if (perIni.length() == 1) {
            perIni = "0" + perIni;
          }
          if (perFin.length() == 1) {
            perFin = "0" + perFin;
          }
          // The padded range keys are written to the form before buttonFormat runs, since this
          // form, not a URL, carries them.
          fConsulta.setValue("vig_perIni", vigIni + perIni);
          fConsulta.setValue("vig_perFin", vigFin + perFin);
          //Vigencia inicial y final
          int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
          int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
          //Periodo inicial y final
          int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

          if (vig_Ini == vig_Fin) {
            // id_vigencia is written only when both years are equal. In the multi-year branch the
            // form keeps whatever id_vigencia an earlier same-year click left, because nothing
            // here clears it.
            fConsulta.setValue("id_vigencia", vigIni);
            if (per_Ini <= per_Fin) {
              // Hands the PDF format to JasperButton, built with mov_dia_aux, the form and the
              // detail field names.
              jasper.buttonFormat("PDF");
            } else {
              SC.say("El período inicial debe ser menor o igual al período final");
            }
          }
          if (vig_Ini > vig_Fin) {
            SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          }
          if (vig_Ini < vig_Fin) {
            // Multi-year: no period comparison, and the request goes ahead without setting
            // id_vigencia.
            jasper.buttonFormat("PDF");
          }
        }

      }
    });
    // Same flow as the PDF button, with XLS as the format passed to JasperButton.
    IButton excelButton = new IButton("Excel");
    excelButton.setIcon("silk/excel.png");
    excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
      @Override
      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
          String vigIni = cbVigIni.getValue().toString();
          String vigFin = cbVigFin.getValue().toString();
          String perIni = cbPerIni.getValue().toString();
          String perFin = cbPerFin.getValue().toString();

          if (perIni.length() == 1) {
            perIni = "0" + perIni;
          }
          if (perFin.length() == 1) {
            perFin = "0" + perFin;
          }
          fConsulta.setValue("vig_perIni", vigIni + perIni);
          fConsulta.setValue("vig_perFin", vigFin + perFin);
          //Vigencia inicial y final
          int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
          int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
          //Periodo inicial y final
          int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

          if (vig_Ini == vig_Fin) {
            fConsulta.setValue("id_vigencia", vigIni);
            if (per_Ini <= per_Fin) {
              // In the same year and with periods in order, the report is requested as XLS.
              jasper.buttonFormat("XLS");
            } else {
              SC.say("El período inicial debe ser menor o igual al período final");
            }
          }
          if (vig_Ini > vig_Fin) {
            SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          }
          if (vig_Ini < vig_Fin) {
            jasper.buttonFormat("XLS");
          }
        }

      }
    });
    // Same flow again with JRPRINT, the format passed for viewing the report.
    IButton jasperButton = new IButton("Ver en visor");
    jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
      @Override
      public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
        cbVigIni.validate();
        cbPerIni.validate();
        cbVigFin.validate();
        cbPerFin.validate();
        cbCenOp.validate();
        showId(cbPerIni, cbPerFin, cbsubcuentini, cbsubcuentfin, fConsulta);
        if (cbCenOp.getValue() != null && cbVigFin.getValue() != null && cbPerFin.getValue() != null) {
          String vigIni = cbVigIni.getValue().toString();
          String vigFin = cbVigFin.getValue().toString();
          String perIni = cbPerIni.getValue().toString();
          String perFin = cbPerFin.getValue().toString();
          if (perIni.length() == 1) {
            perIni = "0" + perIni;
          }
          if (perFin.length() == 1) {
            perFin = "0" + perFin;
          }
          fConsulta.setValue("vig_perIni", vigIni + perIni);
          fConsulta.setValue("vig_perFin", vigFin + perFin);
          //Vigencia inicial y final
          int vig_Ini = Integer.parseInt(cbVigIni.getValue().toString());
          int vig_Fin = Integer.parseInt(cbVigFin.getValue().toString());
          //Periodo inicial y final
          int per_Ini = Integer.parseInt(cbPerIni.getValue().toString());
          int per_Fin = Integer.parseInt(cbPerFin.getValue().toString());

          if (vig_Ini == vig_Fin) {
            fConsulta.setValue("id_vigencia", vigIni);
            if (per_Ini <= per_Fin) {
              // In the same year and with periods in order, the viewer format is requested.
              jasper.buttonFormat("JRPRINT");
            } else {
              SC.say("El período inicial debe ser menor o igual al período final");
            }
          }
          if (vig_Ini > vig_Fin) {
            SC.say("La vigencia inicial debe ser menor o igual a la vigencia final");
          }
          if (vig_Ini < vig_Fin) {
            jasper.buttonFormat("JRPRINT");
          }
        }
      }
    });

    // The row holds, in order, the HTML report, the viewer, the JasperButton PDF and the Excel
    // button.
    buttonLayout.addMember(resumido);
    buttonLayout.addMember(jasperButton);
    buttonLayout.addMember(pdfButton);
    buttonLayout.addMember(excelButton);

    layout.addMember(buttonLayout);

  }

  /**
   * Fills one day picker with the day strings OblabexDateUtil returns for the given year and
   * month, and selects the first. The array needs at least one entry, or dias2[0] throws.
   */
  private void populateComboBoxDates(int vigFin2, int perFin2, FormItem cbDiIni) {
    OblabexDateUtil.getNumDaysMonth(Integer.valueOf(vigFin2), Integer.valueOf(perFin2));
    String[] dias2 = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(vigFin2), Integer.valueOf(perFin2));
    cbDiIni.setValueMap(dias2);
    cbDiIni.setValue(dias2[0]);
  }

  /**
   * The start-day list comes from the first month of the range, the end-day list from the last
   * month. For 2012 period 2 to 2012 period 4, the start list follows February and the end list
   * April. No value is preselected, so until the user picks both days no day range is sent.
   */
  private void populateComboBoxDatesTwo(String year1, String month1, String year2, String month2, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
    OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year1), Integer.valueOf(month1));
    // Integer.valueOf throws NumberFormatException for any argument that is not numeric text, and
    // fHandler does not catch it.
    String[] dias1String = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year1), Integer.valueOf(month1));

    String[] dias2String = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year2), Integer.valueOf(month2));
    // Setting the value maps replaces the previous lists. A day chosen earlier stays as the item's
    // value even if the new month has no such day.
    cbDiIni.setValueMap(dias1String);
    cbDiFin.setValueMap(dias2String);

  }

  /**
   * Loads the five defaults from ServicesPropertiesHandler's singleton. Called from the
   * constructor before any combo is built; calling it later changes only these fields, not items
   * already created.
   */
  public void initDefault() {
    idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
    vigIni = ServicesPropertiesHandler.getInstance().getVigIni();
    vigFin = ServicesPropertiesHandler.getInstance().getVigFin();
    perIni = ServicesPropertiesHandler.getInstance().getPerIni();
    perFin = ServicesPropertiesHandler.getInstance().getPerFin();
  }

  /**
   * Enables the auxiliary filter only when the range is exactly one subaccount, with both values
   * set, both six characters long and equal. Otherwise it disables and clears the filter. For
   * example, 110505 to 110505 enables it, while 110505 to 110510, or a four-character 1105 on both
   * ends, disables it.
   */
  private void activeAux(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, FormItem cbAuxiliar) {

    if (cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null && cbsubcuentini.getValueAsString().length() == 6 && cbsubcuentfin.getValueAsString().length() == 6 && cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())) {
      cbAuxiliar.setDisabled(false);
    } else {
      cbAuxiliar.setDisabled(true);
      // Clearing as well as disabling keeps an old auxiliary from slipping into id_auxiliar in the
      // URLs once the range widens.
      cbAuxiliar.clearValue();
    }
  }

  /**
   * Copies attributes of the selected records into fConsulta under their own keys. The period
   * names (nom_periodo_ini, nom_periodo_fin) are only ever set here, never cleared. The four
   * subaccount levels are set or cleared for both ends, so each key always reflects the current
   * selection.
   */
  public void showId(FormItem cbPerIni, FormItem cbPerFin, ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {

    // The name is copied only when the period passes validation, has a selected record, and that
    // record carries id_periodo_contable. Otherwise the earlier value stays in the form.
    if (cbPerIni.validate()) {
      if (cbPerIni.getSelectedRecord() != null) {
        if (cbPerIni.getSelectedRecord().getAttribute("id_periodo_contable") != null) {
          fConsulta.setValue("nom_periodo_ini", cbPerIni.getSelectedRecord().getAttribute("nom_periodo"));
        }
      }
    }

    if (cbPerFin.validate()) {
      if (cbPerFin.getSelectedRecord() != null) {
        if (cbPerFin.getSelectedRecord().getAttribute("id_periodo_contable") != null) {
          fConsulta.setValue("nom_periodo_fin", cbPerFin.getSelectedRecord().getAttribute("nom_periodo"));
        }
      }
    }
    // Each subaccount key runs the same three tests: the item validates, a record is selected, and
    // the attribute is present. Any failure clears the key instead of leaving a value from an
    // earlier selection.
    if (cbsubcuentini.validate()) {
      if (cbsubcuentini.getSelectedRecord() != null) {
        if (cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {
          fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
        } else {

          fConsulta.clearValue("id_clase_cuenta_ini");
        }

      } else {
        fConsulta.clearValue("id_clase_cuenta_ini");
      }
    } else {
      fConsulta.clearValue("id_clase_cuenta_ini");
    }
    if (cbsubcuentfin.validate()) {
      if (cbsubcuentfin.getSelectedRecord() != null) {
        if (cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta") != null) {
          fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
        } else {
          fConsulta.clearValue("id_clase_cuenta_fin");
        }

      } else {
        fConsulta.clearValue("id_clase_cuenta_fin");
      }
    } else {
      fConsulta.clearValue("id_clase_cuenta_fin");
    }

    // validate is called again for every level, so each subaccount item is validated four times
    // per showId call.
    if (cbsubcuentini.validate()) {
      if (cbsubcuentini.getSelectedRecord() != null) {

        if (cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {

          fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
        } else {

          fConsulta.clearValue("id_grupo_cuenta_ini");
        }
      } else {
        fConsulta.clearValue("id_grupo_cuenta_ini");
      }
    } else {
      fConsulta.clearValue("id_grupo_cuenta_ini");
    }
    if (cbsubcuentfin.validate()) {
      if (cbsubcuentfin.getSelectedRecord() != null) {
        if (cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta") != null) {

          fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
        } else {

          fConsulta.clearValue("id_grupo_cuenta_fin");
        }
      } else {
        fConsulta.clearValue("id_grupo_cuenta_fin");
      }
    } else {
      fConsulta.clearValue("id_grupo_cuenta_fin");
    }
    if (cbsubcuentini.validate()) {
      if (cbsubcuentini.getSelectedRecord() != null) {

        if (cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {

          fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
        } else {
          fConsulta.clearValue("id_cuenta_mayor_ini");
        }
      } else {
        fConsulta.clearValue("id_cuenta_mayor_ini");
      }
    } else {
      fConsulta.clearValue("id_cuenta_mayor_ini");
    }

    if (cbsubcuentfin.validate()) {
      if (cbsubcuentfin.getSelectedRecord() != null) {
        if (cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor") != null) {

          fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
        } else {
          fConsulta.clearValue("id_cuenta_mayor_fin");
        }
      } else {
        fConsulta.clearValue("id_cuenta_mayor_fin");
      }
    } else {
      fConsulta.clearValue("id_cuenta_mayor_fin");
    }
    if (cbsubcuentini.validate()) {
      if (cbsubcuentini.getSelectedRecord() != null) {

        if (cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo") != null) {

          fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
        } else {
          fConsulta.clearValue("id_catalogo_ini");
        }
      } else {
        fConsulta.clearValue("id_catalogo_ini");
      }
    } else {
      fConsulta.clearValue("id_catalogo_ini");
    }

    if (cbsubcuentfin.validate()) {
      if (cbsubcuentfin.getSelectedRecord() != null) {
        if (cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo") != null) {

          fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
        } else {
          fConsulta.clearValue("id_catalogo_fin");
        }
      } else {
        fConsulta.clearValue("id_catalogo_fin");
      }
    } else {
      fConsulta.clearValue("id_catalogo_fin");
    }
  }

  /**
   * Gates the URL buttons on the CAD date. With the checkbox off it returns true at once. With it
   * on, the date must be present, its year must lie between the start and end years, and its
   * year-month must lie between the padded start and end keys. Only the last failure also moves
   * the date back into the start year and period.
   */
  public boolean validarFecha(DateItem diFecCAD, CheckboxItem fechaCB, CbVigIni cbVigIni, CbPerIni cbPerIni, CbVigFin cbVigFin, CbPerFin cbPerFin) {
    // The checkbox value is unboxed here. The constructor sets it to false before any button can
    // run, so it is never empty when checked.
    if ((Boolean) fechaCB.getValue() == true) {
      // With the checkbox on, an empty diFecCAD counts as out of range, because the formatting
      // below needs a date.
      Date date = (Date) diFecCAD.getValue();
      if (date == null) {
        return false;
      }
      DateTimeFormat allFormat = DateTimeFormat.getFormat("yyyy-MM-dd");
      DateTimeFormat yearFormat = DateTimeFormat.getFormat("yyyy");
      // Year, month and day are pulled out as ints by formatting to text and parsing back, as in
      // the date handlers.
      int year = Integer.parseInt(yearFormat.format(date));
      DateTimeFormat monthFormat = DateTimeFormat.getFormat("MM");
      int month = Integer.parseInt(monthFormat.format(date));
      DateTimeFormat dayFormat = DateTimeFormat.getFormat("dd");
      int day = Integer.parseInt(dayFormat.format(date));
      try {
        // A year outside the range fails at once, leaving the date as it is. Only a year-month
        // outside the range, checked next, resets it.
        if (year < Integer.valueOf(cbVigIni.getValue().toString()) || year > Integer.valueOf(cbVigFin.getValue().toString())) {
          return false;
        } else {
          // The same zero padding as in the buttons builds comparable keys: end year 2013 with
          // period 2 gives 201302.
          String vigIni = cbVigIni.getValue().toString();
          String vigFin = cbVigFin.getValue().toString();
          String perIni = cbPerIni.getValue().toString();
          String perFin = cbPerFin.getValue().toString();
          if (perIni.length() == 1) {
            perIni = "0" + perIni;
          }
          if (perFin.length() == 1) {
            perFin = "0" + perFin;
          }
          // Keys are compared as ints so that year-month order is numeric order: 201211 is less
          // than 201302.
          int vig_perIni = Integer.parseInt(vigIni + perIni);
          int vig_perFin = Integer.parseInt(vigFin + perFin);

          // fecha en formato yyyyMM para comparar con vigencia/periodo
          int fecha = year * 100 + month;
          // Worked case, range 2012 period 11 to 2013 period 2: a date of 2013-01-05 gives 201301,
          // which is in range, so it passes. A date of 2013-03-05 gives 201303, above 201302, so
          // it fails.
          if (fecha < vig_perIni || fecha > vig_perFin) {
            // A failing date is moved to the start year and period on the same day, so 2013-03-05
            // with start 2012/11 becomes 2012-11-05 before false is returned.
            date = allFormat.parse(cbVigIni.getValueAsString() + "-" + cbPerIni.getValueAsString() + "-" + day);
            diFecCAD.setValue(date);
            return false;
          }
        }
      } catch (NumberFormatException ex) {
        // Combo text that is not a number makes the check fail instead of throwing out of the
        // click handler.
        return false;
      }
    }
    // Reached when the checkbox is off, or when the date passed both range checks.
    return true;
  }
}
