/*
 * Builds a report-request panel for SIIF files: a grouped filter form of vigencia, period, start
 * and end day, voucher type, operating centre and a presentation choice, plus a Filtrar button and
 * an XLS export button. Defaults come from the properties singleton through initDefault, which
 * must run before the vigencia and period items are valued. Changing vigencia or period refills
 * both day combos through populateComboBoxDates. Filtrar turns the form values into criteria for a
 * detail grid shown in a new child window, and the export button is built over the same form.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADTipComFecDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocuSopor;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReArchivoSIIF extends VLayout {

	/**
	 * Configured defaults filled by initDefault; -1 means nothing was configured, and each item
	 * then gets a fallback or stays empty.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	/**
	 * Presentation radio; its changed handler writes a numeric code into filtro.
	 */
	private RadioGroupItem combo;
	/**
	 * Compared with the radio value in the changed handler, so the value map and these strings
	 * must stay identical.
	 */
	public final String CONSOLIDADO ="Consolidado";
	public final String DIARIO ="Diario";
	/**
	 * Hidden item whose numeric code (1 for Consolidado, 2 for Diario) goes out with the form
	 * criteria next to the radio label.
	 */
	private CcTextItem filtro;

	// Constructor
	public ReArchivoSIIF() {

		// Captured as final so the anonymous click handler can add the result window to this
		// panel.
		final VLayout layout = this;
		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);

		final DynamicForm fConsulta = new DynamicForm();

		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");

		// Obtener vigencia y periodo default del properties
		this.initDefault();

		// Campos vigencia y periodo
		final FormItem cbVig = new CbVig();
		// -1 from the properties means no configured vigencia. The item is then given its default
		// as its value.
		if (this.vig != -1)
			cbVig.setValue(this.vig);
		else
			cbVig.setValue("2011");
		cbVig.setDefaultValue("2011");

		final FormItem cbPer = new CbPer();
		if (this.per != -1)
			cbPer.setValue(this.per);
		else
			cbPer.setValue("1");
		cbPer.setDefaultValue("1");

		final ChangedHandler fHandler = new ChangedHandler() {

			public void onChanged(ChangedEvent event) {

				// Either item may be cleared by the user; returning early leaves the day lists as
				// they were instead of calling toString on null.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				ReArchivoSIIF.this.populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);

			}
		};

		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);


		// Cargar fechas en los combo box
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);

		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		// Fills the day combos once at construction; both values are non-null here because each
		// item was given a value above.
		this.populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);


		// Centro operativo
		final FormItem cbCenOp = new CbCenOp();
		// Unlike vigencia and period there is no fallback: with -1 the centre stays empty, which
		// is allowed because it is not required.
		if (this.idCenOp != -1)
			cbCenOp.setValue(this.idCenOp);
		cbCenOp.setColSpan(4);
		cbCenOp.setRequired(false);

		// Tipo de comprobante
		final FormItem cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer);
		// The voucher-type item receives the centre, vigencia and period items so its choices can
		// depend on them.
		cbTipoCom.setColSpan(4);
		cbTipoCom.setRequired(true);

		// Documentos de soporte
		final FormItem cbDocu = new CbDocuSopor(cbCenOp, cbVig, cbPer, cbTipoCom, fConsulta);
		cbDocu.setColSpan(4);

		this.filtro = new CcTextItem("filtro", "Filtro");
		// Default 1 matches the default radio value Consolidado, so the code is right before any
		// change event fires.
		this.filtro.setDefaultValue(1);

		this.combo = new RadioGroupItem("tipo", "Presentación");
		this.combo.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Any value other than the two labels falls back to code 1, the same as
				// Consolidado.
				if (event.getValue().equals(ReArchivoSIIF.this.CONSOLIDADO))
					ReArchivoSIIF.this.filtro.setValue(1);
				else if (event.getValue().equals(ReArchivoSIIF.this.DIARIO))
					ReArchivoSIIF.this.filtro.setValue(2);
				else
					ReArchivoSIIF.this.filtro.setValue(1);
			}
		});

		this.filtro.setVisible(false);

		// Campos para presentación
		this.combo.setValueMap(new String[] { this.CONSOLIDADO, this.DIARIO });
		this.combo.setDefaultValue("Consolidado");
		this.combo.setRedrawOnChange(true);
		this.combo.setVertical(true);
		this.combo.setColSpan(4);

		// Configuración título
		final Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Construir Archivos SIIF</h2>");
		tit.setHeight(35);

		// Adicionar a la ventana
		layout.addMember(tit);


		// filtro is added even though hidden, so getValuesAsCriteria includes its code.
		fConsulta.setItems(cbVig, cbPer, cbDiIni, cbDiFin, cbTipoCom, cbCenOp, this.combo, this.filtro);
		fConsulta.setDataSource(QCADTipComFecDS.getInstance());
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);

		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		// The export button is bound to the same form, so it uses whatever values the form holds
		// when pressed, together with the two detail field names listed above.
		final JasperButton jasper = new JasperButton("qcad_tip_com_fec",fConsulta,detail);

		layout.addMember(fConsulta);

		IButton filtrar = new IButton("Filtrar", new ClickHandler() {

			public void onClick(ClickEvent event) {

				// validate marks missing required items for the user but does not stop the
				// handler, which checks the three values below on its own.
				cbVig.validate();
				cbPer.validate();
				cbDiIni.validate();
				cbDiFin.validate();
				cbCenOp.validate();
				cbTipoCom.validate();

				// Only voucher type, vigencia and period are enforced here; empty day or centre
				// values still go into the criteria.
				if (cbTipoCom.getValue() == null || cbVig.getValue() == null
						|| cbPer.getValue() == null)
				{
					return;
				}
				DetailHolder compHolder = null;
				int i = 0;
				ListGridField[] fields = new ListGridField[9];
				// i is bumped after each field; for débito and crédito the increment sits on the
				// formatter line so the formatter lands on the field just created. Trace: rn at 0,
				// digitos 1, debito 2, credito 3, tipo 4.
				fields[i++] = new ListGridField("rn", "Consecutivo", 80);
				fields[i++] = new ListGridField("digitos", "Digitos", 200);
				fields[i] = new ListGridField("debito", "Débito", 200);
				fields[i++].setCellFormatter(MoneyFormatter.getInstance());
				fields[i] = new ListGridField("credito", "Crédito", 200);
				fields[i++].setCellFormatter(MoneyFormatter.getInstance());
				fields[i++] = new ListGridField("tipo", "TIPO D/C", 120);


				compHolder = new DetailHolder(QCADDS.getInstance(), null,
						fields);


					// Criteria come from the whole form, including the hidden filtro code and the
					// radio value.
					compHolder.setCriteria(fConsulta.getValuesAsCriteria());


				// Header rows above the grid; getDisplayValue gives the period and voucher labels
				// rather than their stored ids.
				compHolder.setDetFields(new String[][] { { "Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString() } , { "Tipo de Comprobante",cbTipoCom.getDisplayValue().toString() } });

				compHolder.setNegativeRedCells(new String[] {"debito","credito"});
				DetailWindowVisualizer w = null;
				w = new DetailWindowVisualizer("SIIF", 170, compHolder);

				// Each click adds another child window, so repeated filtering stacks windows.
				layout.addChild(w);
			}
		});

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasper.spawnButtonLayout("XLS"));


		layout.addMember(buttonLayout);
	}

	/**
	 * Metodo para llenar los comboBoxItem fecha inicial y final
	 *
	 * @param year, month, cbDiIni, cbDiFin
	 *
	 */
	private void populateComboBoxDates(String year, String month,
			ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {

		// Integer.valueOf throws NumberFormatException if year or month is not numeric text.
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year),
				Integer.valueOf(month));

		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer
				.valueOf(year), Integer.valueOf(month));

		cbDiIni.setValueMap(dias);
		// The first entry becomes the start day and the entry at numdias - 1 the end day, so the
		// default range spans the month; with numdias 30 that is dias[0] to dias[29]. dias must
		// hold at least numdias entries.
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}


	/**
	 * Public, but calling it again only refreshes the three fields; items already built keep their
	 * values.
	 */
	public void initDefault() {
		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		this.vig = ServicesPropertiesHandler.getInstance().getVigencia();
		this.per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}


}
