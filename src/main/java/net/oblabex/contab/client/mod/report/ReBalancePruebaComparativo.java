/*
 * Builds the comparative trial balance screen: a filter form holding a base year and period pair,
 * a comparison pair, an account range and two checkboxes, with buttons above the results. Changed
 * handlers on all four year and period combos keep the comparison pair from falling before the
 * base pair. Before any query, showId copies the classification ids of the chosen start and end
 * subaccounts into extra form values, so the criteria read from fConsulta afterwards include them.
 * Filtrar then builds a DetailHolder and shows it in a DetailWindowVisualizer. The PDF, Excel and
 * CSV buttons instead open a server URL built by lanzarBoton from the same form values.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.Alignment;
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

import net.oblabex.contab.client.ds.BalancePruebaCompDS;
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
 * A vertical layout that holds the title, the filter form and the button row, and also hosts the
 * result windows as children.
 */
public class ReBalancePruebaComparativo extends VLayout {

	/**
	 * The year and period below are copied from the ServicesPropertiesHandler singleton by
	 * initDefault.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReBalancePruebaComparativo() {
		final VLayout layout = this;
		HLayout h1 = new HLayout();
		h1.setWidth(400);

		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini","Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin","Fecha final");

		initDefault();
		final FormItem cbVig = new CbVig();
		if (vig != -1) {
			cbVig.setValue(vig);
		}
		cbVig.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia());
		final FormItem cbPer = new CbPer();
		if (per != -1) {
			cbPer.setValue(per);
		}

		cbPer.setDefaultValue(ServicesPropertiesHandler.getInstance().getPeriodo());

		//comparativo
		final FormItem cbVigComp = new CbVig();
		cbVigComp.setName("vig_compar");
		cbVigComp.setTitle("Vigencia Comparativo");
		cbVigComp.setRequired(true);
		cbVigComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia());

		final FormItem cbPerComp = new CbPer();
		cbPerComp.setName("per_compar");
		cbPerComp.setTitle("Periodo Comparativo");
		cbPerComp.setRequired(true);
		cbPerComp.setDefaultValue(ServicesPropertiesHandler.getInstance().getPeriodo());
		// Runs when the comparison period changes. Every parse needs all four combos to hold a
		// value, because an empty one becomes the string "null" and parseInt throws. Only within
		// the same year, a comparison period before the base period is raised to match it: base
		// 2023/6 with comparison 2023/3 becomes 2023/6.
		ChangedHandler periodComHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = 0;
				vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2= Integer.parseInt(""+cbVigComp.getValue());
				if (vig1 == vig2) {
					int per1 = 0;
					per1 = Integer.parseInt(""+cbPer.getValue());
					int per2 = Integer.parseInt(""+cbPerComp.getValue());
					if (per2 < per1) {
						cbPerComp.setValue(cbPer.getValue());
					}
				}
			}
		};

		// If the comparison year is earlier than the base year, both comparison values are reset
		// to the base pair. For example, base 2023/6 with comparison 2022/9 becomes 2023/6.
		ChangedHandler vigComHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = 0;
				vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2= Integer.parseInt(""+cbVigComp.getValue());
				if (vig2 < vig1) {
						cbVigComp.setValue(cbVig.getValue());
						cbPerComp.setValue(cbPer.getValue());
				}
			}
		};
		// The comparison combos carry the handlers above, and the base combos get the same pair of
		// rules further down. A change on either side therefore re-checks the ordering.
		cbPerComp.addChangedHandler(periodComHandler);
		cbVigComp.addChangedHandler(vigComHandler);

		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();

		CheckboxItem cbtercero = new CbTercero();
		cbtercero.setValue(false);

		CheckboxItem cbauxiliar = new CbAuxiliar();
		cbauxiliar.setValue(false);

		ChangedHandler fechasHandler = new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
			}
		};

		// Same rule as periodComHandler, but it fires when the base period changes. Raising the
		// base period can leave the comparison behind, so the comparison period is pulled up to
		// match.
		ChangedHandler periodHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = 0;
				vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2= Integer.parseInt(""+cbVigComp.getValue());
				if (vig1 == vig2) {
					int per1 = 0;
					per1 = Integer.parseInt(""+cbPer.getValue());
					int per2 = Integer.parseInt(""+cbPerComp.getValue());
					if (per2 < per1) {
						cbPerComp.setValue(cbPer.getValue());
					}
				}
			}
		};

		// Same rule as vigComHandler, fired from the base year. Moving the base year past the
		// comparison year resets the whole comparison pair.
		ChangedHandler vigHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				int vig1 = 0;
				vig1 = Integer.parseInt(""+cbVig.getValue());
				int vig2= Integer.parseInt(""+cbVigComp.getValue());
				if (vig2 < vig1) {
						cbVigComp.setValue(cbVig.getValue());
						cbPerComp.setValue(cbPer.getValue());
				}
			}
		};

		cbPer.addChangedHandler(periodHandler);
		cbVig.addChangedHandler(vigHandler);

		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);

		// Fills the day combos for the session's current year and period before the user changes
		// anything.
		populateComboBoxDates(""+ServicesPropertiesHandler.getInstance().getVigencia(),""+ServicesPropertiesHandler.getInstance().getPeriodo(), cbDiIni, cbDiFin);

		// With four columns and each title beside its field, the form places two items per row.
		fConsulta.setNumCols(4);
		fConsulta.setItems(cbVig, cbPer, cbVigComp, cbPerComp, cbsubcuentini, cbsubcuentfin, cbtercero, cbauxiliar);

		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance de Prueba Comparativo</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);

		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());

		// validate() marks empty required combos in the form, but it does not stop the handler.
		// The null check below is what gates the query.
		IButton filtrar = new IButton("Filtrar", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbVigComp.validate();
				cbPerComp.validate();

				// Must run before generarCompHolder, which snapshots fConsulta's criteria. Without
				// it, the subaccount classification ids would be missing or stale.
				showId(cbsubcuentini, cbsubcuentfin,fConsulta);
				if ( (cbVig.getValue() != null) && (cbPer.getValue() !=null) && (cbVigComp.getValue() != null) && (cbPerComp.getValue() !=null) ) {
					DetailHolder compHolder = generarCompHolder(cbVig, cbPer, cbVigComp, cbPerComp,fConsulta,"balprucom",BalancePruebaCompDS.getInstance());
					DetailWindowVisualizer win = new DetailWindowVisualizer("Balance de Prueba Comparativo", 170, compHolder);
					layout.addChild(win);
				}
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

				showId(cbsubcuentini, cbsubcuentfin,fConsulta);
				if ( (cbVig.getValue() != null) && (cbPer.getValue() !=null) && (cbVigComp.getValue() != null) && (cbPerComp.getValue() !=null) ) {
					// The extra query parameters start with "&" because lanzarBoton appends them
					// directly after its own "type" parameter. The period display names label the
					// two balance columns on the server side.
					String adicionales = "";
					adicionales += "&namePeriodoIni="+cbPer.getDisplayValue();
					adicionales += "&namePeriodoFin="+cbPerComp.getDisplayValue();
					adicionales += "&username="+ ServicesPropertiesHandler.getInstance().getUsername();
					adicionales += "&id_username="+ ServicesPropertiesHandler.getInstance().getUserId();
					adicionales += "&comando="+ ServicesPropertiesHandler.getInstance().getComando();
					adicionales += "&id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId();

					// The type argument ("pdf", "excel" or "csv") selects the output format in the
					// URL. The Excel and CSV handlers below differ from this one only in that
					// value.
					lanzarBoton(fConsulta,"pdf","balprucom",adicionales);
				}
			}
		});

		IButton xlsButton = new IButton("Excel");
		xlsButton.setIcon("silk/excel.png");
		xlsButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbVigComp.validate();
				cbPerComp.validate();

				showId(cbsubcuentini, cbsubcuentfin,fConsulta);
				if ( (cbVig.getValue() != null) && (cbPer.getValue() !=null) && (cbVigComp.getValue() != null) && (cbPerComp.getValue() !=null) ) {
					String adicionales = "";
					adicionales += "&namePeriodoIni="+cbPer.getDisplayValue();
					adicionales += "&namePeriodoFin="+cbPerComp.getDisplayValue();
					adicionales += "&username="+ ServicesPropertiesHandler.getInstance().getUsername();
					adicionales += "&id_username="+ ServicesPropertiesHandler.getInstance().getUserId();
					adicionales += "&comando="+ ServicesPropertiesHandler.getInstance().getComando();
					adicionales += "&id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId();

					lanzarBoton(fConsulta,"excel","balprucom",adicionales);
				}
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

				showId(cbsubcuentini, cbsubcuentfin,fConsulta);
				if ( (cbVig.getValue() != null) && (cbPer.getValue() !=null) && (cbVigComp.getValue() != null) && (cbPerComp.getValue() !=null) ) {
					String adicionales = "";
					adicionales += "&namePeriodoIni="+cbPer.getDisplayValue();
					adicionales += "&namePeriodoFin="+cbPerComp.getDisplayValue();
					adicionales += "&username="+ ServicesPropertiesHandler.getInstance().getUsername();
					adicionales += "&id_username="+ ServicesPropertiesHandler.getInstance().getUserId();
					adicionales += "&comando="+ ServicesPropertiesHandler.getInstance().getComando();
					adicionales += "&id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId();

					lanzarBoton(fConsulta,"csv","balprucom",adicionales);
				}
			}
		});

		IButton jasperButton = new IButton("Ver en visor");
		jasperButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbPerComp.validate();
				cbVigComp.validate();
				if ( (cbVig.getValue() != null) && (cbPer.getValue() !=null) && (cbVigComp.getValue() != null) && (cbPerComp.getValue() !=null)) {
					String adicionales = "";
					adicionales += "&namePeriodoIni="+cbPer.getDisplayValue();
					adicionales += "&namePeriodoFin="+cbPerComp.getDisplayValue();
					lanzarBoton(fConsulta,"NOC","balprucom",adicionales);
				}
			}
		});

		// The button row is added after the form, so it renders beneath the filter.
		h1.addMember(filtrar);
		h1.addMember(csvButton);
		h1.addMember(pdfButton);
		h1.addMember(xlsButton);

		layout.addMember(h1);
	}

	/**
	 * Precondition: all four year and period items hold values, since the detail rows call
	 * toString() on them. Callers check this before calling.
	 */
	private DetailHolder generarCompHolder(FormItem cbVig, FormItem cbPer, FormItem cbVigComp, FormItem cbPerComp, DynamicForm fConsulta, String service, CompanyDS datasource) {
		DetailHolder compHolder = null;
		int i = 0;
		ListGridField[] fields = new ListGridField[9];
		fields[i++] = new ListGridField("cuenta","Cuenta",50);
		fields[i++] = new ListGridField("auxiliar","Aux",40);
		fields[i++] = new ListGridField("tercero","Doc. Terc",66);
		fields[i++] = new ListGridField("nombre_cuenta","Nombre cuenta",190);
		// Column titles use the display values, so base period "Junio" in year 2024 gives the
		// heading "Saldo Junio 2024". A missing part is left out.
		String title = "";
		if (cbPer.getValue() != null) {
			title = title + ""+ cbPer.getDisplayValue();
		}
		if (cbVig.getValue() != null) {
			title = title + " "+ cbVig.getDisplayValue();
		}
		fields[i] = new ListGridField("saldo_actual","Saldo " + title,160);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		fields[i].setAlign(Alignment.RIGHT);
		i++;
		title = "";
		if (cbPerComp.getValue() != null) {
			title = title + ""+ cbPerComp.getDisplayValue();
		}
		if (cbVigComp.getValue() != null) {
			title = title + " "+ cbVigComp.getDisplayValue();
		}
		fields[i] = new ListGridField("saldo_actual2","Saldo " + title,160);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		fields[i].setAlign(Alignment.RIGHT);
		i++;
		// Percentage column between the two balances, rendered by porcentFormat instead of the
		// money formatter.
		ListGridField porc = new ListGridField("porcentaje","Comparativo %",85);
		porc.setCellFormatter(porcentFormat());
		fields[i++] = porc;
		// The criteria are copied from the form at this moment. Later edits to the filter do not
		// change a window that is already open.
		compHolder = new DetailHolder(datasource, null, fields);
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// Two header rows, each with label/value pairs for year and period. The years show raw
		// values and the periods show display names.
		compHolder.setDetFields(new String[][]{
				{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},{"Vigencia Comparativo",cbVigComp.getValue().toString(),"Periodo Comparativo",cbPerComp.getDisplayValue().toString()}});
		// Account numbers are shown in bold, and negative balances or percentages in red.
		compHolder.setUniqueBoldCells(new String[]{"cuenta"});
		compHolder.setNegativeRedCells(new String[]{"saldo_actual","saldo_actual2","porcentaje"});
		return compHolder;
	}

	/**
	 * Returns a new formatter on each call. Numeric cells use GWT's locale percent format, which
	 * scales by 100, so 0.25 shows as 25%.
	 */
	public CellFormatter porcentFormat() {
		CellFormatter forma = new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				// Null cells render empty. Any non-Number value fails the cast, is caught, and is
				// shown as its plain string.
				if (value != null) {
					try {
						double num = ((Number) value).doubleValue();
						NumberFormat nf = NumberFormat.getPercentFormat();
						return nf.format(num);
					} catch (Exception e) {
						return "" + value;
					}
				} else {
					return "";
				}

			}
		};

		return forma;
	}

	/**
	 * Both strings must parse as integers, or Integer.valueOf throws. The same day list feeds both
	 * combos.
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin)
	{
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String dias[] = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		// The start combo gets the first entry and the end combo the entry at index numdias-1. For
		// month 2 of 2024, if numdias is 29, that is dias[28].
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}

	/**
	 * Must run before the base combos are built in the constructor, which read vig and per to
	 * preselect them.
	 */
	public void initDefault() {
		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		this.vig = ServicesPropertiesHandler.getInstance().getVigencia();
		this.per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}

	/**
	 * Builds a report URL from the service base URL plus modulo and opens it in a new browser
	 * window.
	 */
	public void buttonFormat(String format,String modulo, DynamicForm form, Collection<String> detail) {
		System.out.println("entro al metodo button");
		String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url()+modulo;
		Map<String, Object> formValues = form.getValues();
		// Every form value is appended as PARAM_<name>=<value>. Null values become the text "null"
		// through String.valueOf.
		Iterator<Map.Entry<String, Object>> iter = formValues .entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, Object> ent = iter.next();
			url += "&PARAM_"+ ent.getKey() + "=" + String.valueOf(ent.getValue());
		}
		// Each name in detail must name a field of the form, or getField returns nothing to read.
		// Its display value is sent under the item's display field name.
		Iterator<String> iter1 = detail.iterator();
		while (iter1.hasNext()) {
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			url += "&PARAM_"+ item.getDisplayFieldName() + "=" + String.valueOf(item.getDisplayValue());
		}
		url += "&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format=" + format;
		Window.open(url, "", "");
	}

	/**
	 * Starts the URL at modulo's "/listopt" path with the company id and the output type, then
	 * appends the extra parameters.
	 */
	public void lanzarBoton(DynamicForm fConsulta,String tipo,String modulo, String adicionales) {
		String url = ServicesPropertiesHandler.getInstance().getServiceHtml_url()+modulo+"/listopt"+"?id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&type="+tipo;
		// Null means no extras. Otherwise the string is appended as is, so it must start with "&".
		if (adicionales != null) {
			url += adicionales;
		}
		// Only attributes present in the form's criteria are added, each with its raw value read
		// back from the form.
		Criteria tmp = fConsulta.getValuesAsCriteria();
		String array [] = tmp.getAttributes();
		for (int i = 0; i < array.length; i++) {
			url += "&"+array[i]+"="+fConsulta.getValue(array[i]);
		}
		Window.open(url, "", "");
	}

	/**
	 * For each of four classification attributes (clase, grupo, cuenta mayor, catálogo), copies
	 * the value from the start subaccount's selected record into <attr>_ini and from the end
	 * subaccount's into <attr>_fin.
	 */
	public void showId(ComboBoxItem cbsubcuentini,ComboBoxItem cbsubcuentfin,DynamicForm fConsulta){
		// A value is copied only when the combo validates, has a selected record and that record
		// holds the attribute.
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}
		else{
			// Clearing instead of keeping the old value stops a previous subaccount's ids from
			// leaking into the next query when the selection is removed.
			fConsulta.clearValue("id_clase_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}
		else{
			fConsulta.clearValue("id_clase_cuenta_fin");
		}
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}
		else{
			fConsulta.clearValue("id_grupo_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}
		else{
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}

		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}
		else{
			fConsulta.clearValue("id_cuenta_mayor_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}
		else{
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}

		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
		}
		else{
			fConsulta.clearValue("id_catalogo_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
		}
		else{
			fConsulta.clearValue("id_catalogo_fin");
		}
	}
}
