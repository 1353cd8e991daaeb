/*
 * Builds a report form that summarises accounting vouchers by voucher type. It offers vigencia,
 * periodo, centro de operación and voucher-type filters, plus buttons that open a summary or a
 * detailed window, or export through JasperButton. The constructor first loads the default
 * vigencia, periodo and centro through initDefault and seeds the combos with them. The button
 * handlers read those combos when they are clicked. Each handler builds a parent holder for the
 * voucher-type rows, with a child holder for the documents, and shows it in a
 * DetailWindowVisualizer added as a child of this layout.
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

import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADTipComDS;
import net.oblabex.contab.client.ds.SumQCADCompPorDocuDS;
import net.oblabex.contab.client.ds.SumQCADDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocu;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExpandedDetailHolder;
import net.oblabex.contab.client.util.ExternalDetailHolder;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Clase que genera la forma para el reporte de resumen de comprobantes por tipo de comprobante
 *
 */
public class ReComprobantesPorTipo extends VLayout  {

	/**
	 * Defaults for centro, vigencia and periodo filled by initDefault; the constructor treats -1
	 * as "no stored value" and falls back to fixed values.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	
	/**
	 * Constructor de la forma
	 */
	public ReComprobantesPorTipo() {
		final VLayout layout = this;
		final HLayout btnCustomLayout = new HLayout();

		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		
		btnCustomLayout.setWidth(400);
		
		// Must run before the combos are built, because the following -1 checks read vig, per and
		// idCenOp, which are still 0 until this call.
		initDefault();
		final FormItem cbVig = new CbVig();
		if (vig!=-1){
			cbVig.setValue(vig);
		}
		// Fixed fallback year, matching the "2011" used in the initial date fill below.
		cbVig.setDefaultValue("2011");
		
		final FormItem cbPer = new CbPer();
		if (per!=-1){
			cbPer.setValue(per);
		}
		
		cbPer.setDefaultValue("1");
		// One handler is shared by both combos, so changing either the year or the period rebuilds
		// the day lists. It returns early while either combo is empty, because
		// populateComboBoxDates parses both values as integers.
		final ChangedHandler fHandler = new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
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
		
		
		// Initial day lists use the stored defaults or the same fallbacks as the combos; for
		// example, vig 2012 and per -1 give ("2012", "1").
		populateComboBoxDates(vig != -1 ? "" + vig : "2011", per != -1 ? "" + per : "1", cbDiIni, cbDiFin);
		
		
		final FormItem cbCenOp = new CbCenOp();
		cbCenOp.setRequired(false);
		
		if (idCenOp!=-1){
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);
		// Clicking the centro combo empties it. A null centro makes the report header show
		// "Consolidado" instead of a centre name.
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
			}
		});
		
		
		// The voucher-type combo receives the centro, vigencia and periodo items it depends on.
		final FormItem cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer);
		cbTipoCom.setColSpan(4);
		
		new CbDocu(fConsulta);
		
		final Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Resumen de comprobantes por tipo de comprobante</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		
		// Only these four items belong to the form, so getValuesAsCriteria in the handlers and
		// newDetailholder carries just their values.
		fConsulta.setItems(cbVig, cbPer, cbCenOp, cbTipoCom);
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro"); 
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		// Field names handed to JasperButton together with the "qcad_tip_com" name for the three
		// export buttons.
		final Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		
		final JasperButton jasper = new JasperButton("qcad_tip_com",fConsulta, detail);
		
		layout.addMember(fConsulta);
		final IButton printPreviewButton = new IButton("Ver todo");
		printPreviewButton.setIcon("silk/printer.png");
		
		printPreviewButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				
				if (cbCenOp.getValue() == null || cbVig.getValue() == null || cbPer.getValue() == null) {
					return;
				}
				
				DetailHolder compHolder = newDetailholder(fConsulta,cbVig,cbPer,cbCenOp);
				compHolder.generateReport("html","contab","Resumen de comprobantes por tipo de comprobante");
			}
		});
		
		// Summary view: it needs vigencia and periodo, while centro may be empty. The window gets
		// the plain DetailHolder tree from newDetailholder.
		final IButton resumido = new IButton("Resumido", new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				
				if (cbVig.getValue() == null || cbPer.getValue() == null) {
					return;
				}
				
				DetailHolder compHolder = newDetailholder(fConsulta,cbVig,cbPer,cbCenOp);
				
				DetailWindowVisualizer win = new DetailWindowVisualizer("Resumen de comprobantes por tipo de comprobante", 170, compHolder);
				layout.addChild(win);
			}
		});
		
		// Detailed view: it builds the same two-level tree as newDetailholder, but with
		// ExternalDetailHolder for voucher types and ExpandedDetailHolder for documents, and with
		// some different column widths.
		final IButton filtrar = new IButton("Detallado", new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				
				if (cbVig.getValue() == null || cbPer.getValue() == null) {
					return;
				}
				
				// Computed before building the holder. A null centro is shown as "Consolidado";
				// otherwise the combo's display text is used, not its id.
				final String cenOpDisplay = cbCenOp.getValue() == null?"Consolidado":cbCenOp.getDisplayValue().toString();
				
				int i; DetailHolder compHolder;
				
				compHolder = null;
				
				i=0;
				// The index i advances after each column, and after formatters are set on the
				// money columns, filling slots 0 through 4 of the five-slot array.
				ListGridField[] fields = new ListGridField[5];
				fields[i++] = new ListGridField("completo", "Tipo de comprobante");
				fields[i] =  new ListGridField("tot_debito","Total Débito", 125);
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				fields[i] =  new ListGridField("tot_credito"," Total Crédito", 125);
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				fields[i++] = new ListGridField("num_mov", "Movimientos",90);
				fields[i] =  new ListGridField("diferencia","Diferencia", 80 );
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				
				compHolder = new ExternalDetailHolder(QCADTipComDS.getInstance("qcad_tip_com"), SumQCADCompPorDocuDS.getInstance(), fields);
				compHolder.setCriteria(fConsulta.getValuesAsCriteria());
				// Header rows for the window: the first holds two label/value pairs, the second
				// one pair. Vigencia shows its raw value and periodo its display text.
				compHolder.setDetFields(new String[][]{
						
						{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
						{"Centro de operación", cenOpDisplay}
						
						
				});
				compHolder.setChildTitle("Documentos");
				
				
				// Columns for the document level under each voucher-type row.
				DetailHolder docuHolder = null;
				int i1;
				i1=0;
				ListGridField[] fields1 = new ListGridField[7];
				fields1[i1++] = new ListGridField("fecha_cad", "Fecha CAD", 140); 
				fields1[i1++] = new ListGridField("id_cad", "Nº CAD");
				fields1[i1] = new ListGridField("tot_debito", "Débito DOC", 160);
				fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
				i1++;
				fields1[i1] = new ListGridField("tot_credito", "Crédito DOC", 160);
				fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
				i1++;
				fields1[i1++] = new ListGridField("num_mov","Movimientos", 80);
				fields1[i1] = new ListGridField("diferencia", "Diferencia", 80);
				fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
				i1++;
				
				docuHolder = new ExpandedDetailHolder(QCADDS.getInstance(), SumQCADDS.getInstance(), fields1);
				
				// Key names passed with docuHolder to setChild for the document level.
				Collection<String> docuQueryFields = new ArrayList<String>();
				docuQueryFields.add("id_cad");
				docuQueryFields.add("id_vigencia");
				docuQueryFields.add("id_tipo_comprobante");
				docuQueryFields.add("id_periodo_contable");
				docuQueryFields.add("id_cen_op");
				docuQueryFields.add("id_cia");
				
				compHolder.setChild(docuQueryFields, docuHolder);
				
				final DetailWindowVisualizer win = new DetailWindowVisualizer("Resumen de comprobantes por tipo de comprobante", 170, compHolder);
				layout.addChild(win);
			}
		});

		// Buttons in display order: Detallado, Resumido, then the JRPRINT, PDF and XLS layouts
		// from the same JasperButton.
		btnCustomLayout.addMember(filtrar);
		btnCustomLayout.addMember(resumido);
		btnCustomLayout.addMember(jasper.spawnButtonLayout("JRPRINT"));
		btnCustomLayout.addMember(jasper.spawnButtonLayout("PDF"));
		btnCustomLayout.addMember(jasper.spawnButtonLayout("XLS"));
	
		layout.addMember(btnCustomLayout);
	}
	
	/**
	 * Metodo para actualizar las fechas
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		
		// Both values go through Integer.valueOf, so a non-numeric year or month throws
		// NumberFormatException. The handler and the constructor only pass combo values or numeric
		// fallbacks.
		final int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		final String [] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));

		// The start combo selects the first day and the end combo selects day numdias. For a
		// 30-day month that is dias[0] and dias[29], so dias needs at least numdias entries.
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}
	
	/**
	 * Metodo que inicializa los datos como vigencia, periodo y centro de operacion
	 */
	public void initDefault(){
		// Reads the stored centro, vigencia and periodo from the shared ServicesPropertiesHandler
		// instance into the fields the constructor checks.
		final ServicesPropertiesHandler s = ServicesPropertiesHandler.getInstance();
		
		this.idCenOp = s.getCentro_id() ;
		this.vig = s.getVigencia();
		this.per = s.getPeriodo();
	}
	
	/**
	 * Construye el resumen de comprobantes por tipo con el detalle de sus documentos
	 */
	public DetailHolder newDetailholder(final DynamicForm fConsulta,final FormItem cbVig,final FormItem cbPer,final FormItem cbCenOp ){
		// cbVig and cbPer must hold values, since their values are turned into strings for the
		// header. Both callers return early when either is null.
		int i; DetailHolder compHolder;
		
		compHolder = null;
		
		i=0;
		// Same five voucher-type columns as the detailed view, but with fixed widths of 330 for
		// the type and 50 for the difference.
		ListGridField[] fields = new ListGridField[5];
		fields[i++] = new ListGridField("completo", "Tipo de comprobante", 330);
		fields[i] =  new ListGridField("tot_debito","Total Débito", 125);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i] =  new ListGridField("tot_credito"," Total Crédito", 125);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		fields[i++] = new ListGridField("num_mov", "Movimientos",90);
		fields[i] =  new ListGridField("diferencia","Diferencia", 50);
		fields[i].setCellFormatter(MoneyFormatter.getInstance());
		i++;
		
		// Plain DetailHolder at both levels, unlike the External/Expanded pair in the detailed
		// view. The criteria come from the form's current values when this is called.
		compHolder = new DetailHolder(QCADTipComDS.getInstance("qcad_tip_com"), SumQCADCompPorDocuDS.getInstance(), fields);
		compHolder.setCriteria(fConsulta.getValuesAsCriteria());
		compHolder.setDetFields(new String[][]{
				
				{"Vigencia", cbVig.getValue().toString(), "Periodo", cbPer.getDisplayValue().toString()},
				{"Centro de operación", cbCenOp.getValue() == null?"Consolidado":cbCenOp.getDisplayValue().toString()}
				
				
		});
		compHolder.setChildTitle("Documentos");
		
		
		DetailHolder docuHolder = null;
		int i1;
		i1=0;

		// Document columns mirror the detailed view, with narrower CAD-number and difference
		// columns.
		ListGridField[] fields1 = new ListGridField[7];
		fields1[i1++] = new ListGridField("fecha_cad", "Fecha CAD", 137); 
		fields1[i1++] = new ListGridField("id_cad", "Nº CAD", 95);
		fields1[i1] = new ListGridField("tot_debito", "Débito DOC", 160);
		fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
		i1++;
		fields1[i1] = new ListGridField("tot_credito", "Crédito DOC", 160);
		fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
		i1++;
		fields1[i1++] = new ListGridField("num_mov","Movimientos",80);
		fields1[i1] = new ListGridField("diferencia", "Diferencia", 50);
		fields1[i1].setCellFormatter(MoneyFormatter.getInstance());
		i1++;

		docuHolder = new DetailHolder(QCADDS.getInstance(), SumQCADDS.getInstance(), fields1);
		
		Collection<String> docuQueryFields = new ArrayList<String>();
		docuQueryFields.add("id_cad");
		docuQueryFields.add("id_vigencia");
		docuQueryFields.add("id_tipo_comprobante");
		docuQueryFields.add("id_periodo_contable");
		docuQueryFields.add("id_cen_op");
		docuQueryFields.add("id_cia");
		
		// The document holder is attached under the voucher-type holder with the same six key
		// names as the detailed view, and only the parent is returned.
		compHolder.setChild(docuQueryFields, docuHolder);
		
		return compHolder;
	}

		
}
