/*
 * Builds a filter screen for a detailed balance report by operation center and cost center, then
 * shows the result either in a window inside the page or as a PDF or Excel export in a new browser
 * window. The constructor wires the combos together. initDefault supplies starting values from
 * ServicesPropertiesHandler, subaccount changes turn the auxiliary combo on or off through
 * activeAux, and year or period changes refill the day combos. Each of the three buttons accepts a
 * subaccount range only when it is complete or fully empty, and calls showId to copy account
 * hierarchy ids into the form before the form values are read. Filtrar then passes those values to
 * newDetailholder, while PDF and Excel pass them to buttonFormat.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.util.SC;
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
import com.smartgwt.client.widgets.grid.HeaderSpan;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.BalanceAllCenCostoDS;
import net.oblabex.contab.client.ds.BalanceDS;
import net.oblabex.contab.client.ds.SaldosBalancesDS;
import net.oblabex.contab.client.ds.SumBalanceCenCostoDS;
import net.oblabex.contab.client.mod.cc.CbAuxVigPerDep;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbMaeTerVigPerDep;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.mod.cc.CbSubcuentaIni;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.cc.LineaSH.CbCenCostoLineaSH;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReBalanceDetalladoPorCentroOpCosto extends VLayout {
	/**
	 * Center, year and period read by initDefault; a value of -1 leaves the matching combo without
	 * a starting value.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	/**
	 * Cost center combo; setOnClickClear(true) is applied to it in the constructor.
	 */
	private CbCenCostoLineaSH id_centro_costo;

	public ReBalanceDetalladoPorCentroOpCosto() {
		HLayout buttonLayout = new HLayout();

		buttonLayout.setWidth(400);

		// Alias of this layout so the anonymous click handlers can add members and child windows
		// to it.
		final VLayout layout = this;

		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini","Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin","Fecha final");
		// Must run before the -1 checks below; until then the three int fields are still 0.
		initDefault();
		final FormItem cbVig = new CbVig();

		if(vig != -1){
			cbVig.setValue(vig);
		}
		// "2011" matches the year used for the first fill of the day combos further down.
		cbVig.setDefaultValue("2011");

		final FormItem cbPer = new CbPer();

		if(per != -1){
			cbPer.setValue(per);
		}
		cbPer.setDefaultValue("1");

		final ComboBoxItem cbsubcuentini = new CbSubcuentaIni();
		final ComboBoxItem cbsubcuentfin = new CbSubcuentaFin();

		//combo centro de operacion
		final FormItem cbCenOp = new CbCenOp();

		if(idCenOp!=-1){
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);

		id_centro_costo = new CbCenCostoLineaSH();
		id_centro_costo.setOnClickClear(true);

		// Its name, valor_cero, becomes a form value, so it reaches the grid criteria and the
		// export URL as PARAM_valor_cero.
		CheckboxItem cbCeros = new CheckboxItem();
		cbCeros.setName("valor_cero");
		cbCeros.setTitle("No mostrar registros con valores cero");

		// The third-party combo receives the center, year, period and both subaccount items; the
		// auxiliary combo below also receives this one.
		final FormItem cbTer = new CbMaeTerVigPerDep(cbCenOp, cbVig, cbPer, cbsubcuentini, cbsubcuentfin);

		final FormItem cbAuxiliar = new CbAuxVigPerDep(cbCenOp, cbVig, cbPer, cbsubcuentini, cbsubcuentfin, cbTer);
		// Starts disabled; only activeAux can enable it, once both subaccounts are chosen.
		cbAuxiliar.setDisabled(true);

		// Both subaccount combos rerun activeAux, so the auxiliary state follows whichever of the
		// two changed last.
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

		ChangedHandler fHandler = new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// Nothing is rebuilt while either combo is empty, since getValue().toString() is
				// called on each. Changing either one resets both day combos to the full month.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(),
						cbPer.getValue().toString(), cbDiIni, cbDiFin);
			}
		};

		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);

		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		// The first fill uses fixed year 2011 and month 1, not the values from initDefault;
		// fHandler refills the day combos once year or period changes.
		populateComboBoxDates("2011","1", cbDiIni, cbDiFin);

		fConsulta.setNumCols(4);
		// Nine items laid out in four columns; the *_ini and *_fin ids that showId writes are set
		// on this form by name and are not among these items.
		fConsulta.setItems(cbVig,cbPer,cbCenOp,cbsubcuentini,cbsubcuentfin,cbTer,cbAuxiliar,id_centro_costo,cbCeros);
		fConsulta.setDataSource(BalanceDS.getInstance());
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		final Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Balance Detallado por Centro de Operación y Costo</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);

		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");

		IButton filtrar = new IButton("Filtrar", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Only the null checks below decide whether the window opens; these validate()
				// results are not used.
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				// valida ends true when both subaccounts are filled or both are empty; with only
				// one filled, the message is shown and nothing opens.
				Boolean valida = false;
				if(cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()!=null && cbsubcuentini.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()==null && cbsubcuentini.getValue()==null){
					valida = true;
				}
				if(valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				// Runs before the holder is built so the criteria carry the current hierarchy ids;
				// it also runs when the subaccount check fails, which refreshes or clears those
				// ids.
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);
				if(cbCenOp.getValue() != null && cbVig.getValue()!= null && cbPer.getValue()!= null && valida==true){
					DetailHolder compHolder = newDetailholder(fConsulta, cbVig, cbPer, cbCenOp, cbsubcuentini, cbsubcuentfin, cbTer, cbAuxiliar);
					final DetailWindowVisualizer win = new DetailWindowVisualizer("Balance detallado por centro de operación y costo", 170, compHolder);
					// Each click adds a new result window as a child of this layout.
					layout.addChild(win);
				}
			}
		});


		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Unlike Filtrar, the center combo is not validated here, yet a center is still
				// required by the check below.
				cbVig.validate();
				cbPer.validate();
				Boolean valida = false;
				if(cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()!=null && cbsubcuentini.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()==null && cbsubcuentini.getValue()==null){
					valida = true;
				}
				if(valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);
				if(cbCenOp.getValue() != null && cbVig.getValue()!= null && cbPer.getValue()!= null  && valida==true){
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					detail.add("id_cen_op");
					// The module name is appended to the Jasper base URL, and the fields listed in
					// detail also send their display text.
					buttonFormat("PDF", "cb_baldet_centro_costo", fConsulta, detail);
				}
			}
		});


		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		excelButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				Boolean valida = false;
				if(cbsubcuentini.getValue()!=null && cbsubcuentfin.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()!=null && cbsubcuentini.getValue()!=null){
					valida = true;
				}
				if(cbsubcuentfin.getValue()==null && cbsubcuentini.getValue()==null){
					valida = true;
				}
				if(valida==false){
					SC.say("Por favor verifique las subcuentas");
				}
				showId(cbsubcuentini, cbsubcuentfin, fConsulta);
				if(cbCenOp.getValue() != null && cbVig.getValue()!= null && cbPer.getValue()!= null && valida==true){
					Collection<String> detail = new ArrayList<String>();
					detail.add("id_periodo_contable");
					detail.add("id_cen_op");
					// Same request as the PDF button, differing only in the format value XLS.
					buttonFormat("XLS", "cb_baldet_centro_costo", fConsulta, detail);			
				}
			}
		});


		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);

		layout.addMember(buttonLayout);
	}

	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin){
		// Integer.valueOf throws NumberFormatException for non-numeric text, which is why fHandler
		// only calls this with values present.
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));
		String dias[] = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year),Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		// Start is the first entry and end the last: if getNumDaysMonth returns 28, the end value
		// is dias[27].
		cbDiFin.setValue(dias[numdias-1]);
	}


	public void initDefault(){
		// Each handler call is made fresh, so the defaults reflect the properties at construction
		// time.
		idCenOp=ServicesPropertiesHandler.getInstance().getCentro_id();
		vig=ServicesPropertiesHandler.getInstance().getVigencia();
		per=ServicesPropertiesHandler.getInstance().getPeriodo();
	}

	public DetailHolder newDetailholder(final DynamicForm fConsulta, FormItem cbVig, FormItem cbPer, FormItem cbCenOp, FormItem cbsubcuentini, FormItem cbsubcuentfin, FormItem cbTer, FormItem cbAuxiliar) {
		DetailHolder compHolder = null;

		int i=0;
		//ListGridFields para el DS principal
		ListGridField[] fields = new ListGridField[9];
		fields[i++] = new ListGridField("cuenta","Cuenta", 50);
		fields[i++] = new ListGridField("auxiliar", "Aux",40);
		fields[i++] = new ListGridField("centrocosto", "Cen-Costo",45);
		fields[i++] = new ListGridField("tercero", "Doc. Terc",66);
		fields[i++] = new ListGridField("nombre_cuenta", "Nombre cuenta",111);
		fields[i] = new ListGridField("saldo_anterior", "Saldo anterior",110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mvto_debito", "Mvto. Débito",110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("mvto_credito", "Mvto. Crédito",110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] = new ListGridField("nuevo_saldo", "Nuevo saldo",110);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		i=0;
		//ListGridFields para el totalizador
		ListGridField[] total = new ListGridField[5];

		total[i++] = new ListGridField("naturaleza","Naturaleza", 105);
		total[i] = new ListGridField("saldo_anterior", "Saldo anterior",170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("mvto_debito", "Mvto. Débito",170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("mvto_credito", "Mvto. Crédito",170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		total[i] = new ListGridField("nuevo_saldo", "Nuevo saldo",170);
		total[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;

		// Rows come from BalanceAllCenCostoDS and sums from SumBalanceCenCostoDS, shown with the
		// nine columns above.
		compHolder = new DetailHolder(BalanceAllCenCostoDS.getInstance(), SumBalanceCenCostoDS.getInstance(), fields);

		// Adds a totals grid below the main one, fed by SaldosBalancesDS with key balance_all and
		// no header spans.
		compHolder.addPostGrid(SaldosBalancesDS.getInstance("balance_all"), total, new HeaderSpan[0]);
		// Criteria are taken at click time, so they include the ids showId just set on the form.
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		// Room for at most four header rows: vigencia/period, subaccount range, third party and
		// auxiliary.
		String[][] array = new String[4][1];

		int n = 0;
		int w = 0;
		// n is the next free slot and w the row count; both advance together, so they stay equal.
		array[n++] = new String[] { "Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()}; w++;
		if(cbsubcuentini.getValue() != null){
			// Assumes the end subaccount is set whenever the start one is; the Filtrar check
			// guarantees both or neither.
			array[n++] = new String[] { "Subcuenta ini", cbsubcuentini.getValue().toString(), "Subcuenta fin", cbsubcuentfin.getValue().toString()}; w++;
		}
		if(cbTer.getValue() != null){
			array[n++] = new String[] { "Identificacion Tercero", cbTer.getDisplayValue()}; w++;
		}
		if(cbAuxiliar.getValue() != null){
			array[n++] = new String[] { "Auxiliar", cbAuxiliar.getDisplayValue()}; w++;
		}
		// Copies only the filled rows; for example, vigencia plus third party gives w = 2 and a
		// two-row header.
		String[][] arreglo = new String[w][1];

		for(int j = 0 ; j<w; j++){
			arreglo[j] = array[j];
		}

		compHolder.setDetFields(arreglo);
		// The cuenta column is shown bold, and negative amounts in the four money columns are
		// shown in red.
		compHolder.setUniqueBoldCells(new String[] { "cuenta" });
		compHolder.setNegativeRedCells(new String[] { "saldo_anterior", "mvto_debito", "mvto_credito", "nuevo_saldo" });
		return compHolder;
	}

	private void activeAux(ComboBoxItem cbsubcuentini, ComboBoxItem cbsubcuentfin, FormItem cbAuxiliar) {
		// The auxiliary is enabled only for one six-character subaccount chosen at both ends:
		// "110505" with "110505" enables it, while "1105" or two different codes disable it.
		if(cbsubcuentini.getValue() != null && cbsubcuentfin.getValue() != null){
			//validando que la longitud de las subcuentas sea de seis  que se requiere para la comparacion
			// y que la variable cbSubCuentaIni sea igual a la variable cbSubCuentaFin para habilitar el auxiliar
			if(cbsubcuentini.getValueAsString().length() ==6 && cbsubcuentfin.getValueAsString().length() ==6 && cbsubcuentini.getValue().equals(cbsubcuentfin.getValue())){
				//se habilita el auxiliar
				cbAuxiliar.setDisabled(false);
			}else{
				//se inhabilita el auxiliar
				cbAuxiliar.setDisabled(true);
			}
		}else{
			cbAuxiliar.setDisabled(true);
		}
	}

	public void buttonFormat(String format, String modulo, DynamicForm form, Collection<String> detail){
		// Each form value is added as &PARAM_name=value, then the detail fields, the company id
		// and the format; for example, a checked box adds &PARAM_valor_cero=true.
		String url = ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;
		Map<String, Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String,Object> ent = iter.next();
			// String.valueOf turns a null value into the text "null" before encoding.
			url += "&PARAM_"+ent.getKey()+"="+URL.encodeQueryString(String.valueOf(ent.getValue()));
		}
		Iterator<String> iter1 = detail.iterator();
		while(iter1.hasNext()){
			String fname = iter1.next();
			FormItem item = form.getField(fname);
			// Detail fields send their display text under the item's display field name, not under
			// their stored value.
			url += "&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
		}
		// Window.open with an empty name opens the URL in a new browser window.
		url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
		Window.open(url, "", "");
	}


	public void showId(ComboBoxItem cbsubcuentini,
			ComboBoxItem cbsubcuentfin, DynamicForm fConsulta) {
		// For each of id_clase_cuenta, id_grupo_cuenta, id_cuenta_mayor and id_catalogo, the value
		// is copied from the start and end subaccount records into *_ini and *_fin. If a combo
		// fails validation, has no selected record or lacks the attribute, the form value is
		// cleared so an earlier selection cannot carry over.
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta")!=null){
			fConsulta.setValue("id_clase_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_clase_cuenta"));
		}else{
			fConsulta.clearValue("id_clase_cuenta_fin");
		}
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta")!=null){
			fConsulta.setValue("id_grupo_cuenta_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_grupo_cuenta"));
		}else{
			fConsulta.clearValue("id_grupo_cuenta_fin");
		}
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor")!=null){
			fConsulta.setValue("id_cuenta_mayor_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_cuenta_mayor"));
		}else{
			fConsulta.clearValue("id_cuenta_mayor_fin");
		}
		if(cbsubcuentini.validate() && cbsubcuentini.getSelectedRecord()!=null && cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_ini", cbsubcuentini.getSelectedRecord().getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_ini");
		}
		if(cbsubcuentfin.validate() && cbsubcuentfin.getSelectedRecord()!=null && cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo")!=null){
			fConsulta.setValue("id_catalogo_fin", cbsubcuentfin.getSelectedRecord().getAttribute("id_catalogo"));
		}else{
			fConsulta.clearValue("id_catalogo_fin");
		}
	}

}
