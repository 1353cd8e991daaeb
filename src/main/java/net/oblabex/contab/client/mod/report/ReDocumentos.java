/*
 * Builds a SmartGWT filter screen for accounting vouchers and opens a three-level drill-down
 * window from it. The constructor first loads stored defaults through initDefault, then builds the
 * year, period, day, operation center and type combos. A handler shared by year and period refills
 * the day combos through populateComboBoxDates. The Filtrar button chains three DetailHolder
 * levels (vouchers, their documents, their movements) by join fields and passes the top level to a
 * DetailWindowVisualizer. The Jasper buttons use the same form for their exports.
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

import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADDocumentoDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.ds.SumQCADDS;
import net.oblabex.contab.client.ds.SumQCADDocumentoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocuSopor;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReDocumentos extends VLayout {
	
	/**
	 * Stored operation center, year and period, filled by initDefault; the constructor treats -1
	 * as "no stored value" and then leaves the combo on its default.
	 */
	private int idCenOp, vig, per;

	public ReDocumentos(){
		
		final VLayout layout = this;

		final HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		
		DynamicForm fConsulta = new DynamicForm();
		
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		
		// Must run before the combos below read vig, per and idCenOp; before it runs they are
		// still 0, not -1, so the combos would be set to 0.
		initDefault();
		
		// A stored year wins, and "2011" is only the fallback default; the period combo below
		// follows the same rule with "1".
		final CbVig cbVig = new CbVig(); if (vig!=-1) { cbVig.setValue(vig); }; cbVig.setDefaultValue("2011");
		final CbPer cbPer = new CbPer(); if (per!=-1) { cbPer.setValue(per); }; cbPer.setDefaultValue("1");
		// The one handler listens to both year and period. It returns while either is empty,
		// because populateComboBoxDates calls toString on both and then parses them as integers.
		ChangedHandler fHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if (cbVig.getValue() == null || cbPer.getValue() == null) {
					return;
				}
				populateComboBoxDates(cbVig.getValue().toString(), cbPer.getValue().toString(), cbDiIni, cbDiFin);
			}
		};
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
				
		cbDiIni.setRequired(true); cbDiIni.setWidth(100);
		cbDiFin.setRequired(true); cbDiFin.setWidth(100);
		
		// The stored year and period, else the defaults: the combos hold no default value until
		// the form is built.
		populateComboBoxDates(vig != -1 ? "" + vig : "2011", per != -1 ? "" + per : "1", cbDiIni, cbDiFin);
		
		final CbCenOp cbCenOp = new CbCenOp(); if (idCenOp!=-1) { cbCenOp.setValue(idCenOp); }; cbCenOp.setColSpan(4); cbCenOp.setRequired(false);
		// Clicking the center combo empties it, and an empty center is later shown as
		// "Consolidado".
		cbCenOp.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
				
			}
		});
		// The type combo receives the center, year and period combos, so its choices can depend on
		// them.
		final CbTipComDep cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer); cbTipoCom.setColSpan(4);
		final CbDocuSopor cbDocu = new CbDocuSopor(cbCenOp, cbVig, cbPer, cbTipoCom, fConsulta); cbDocu.setColSpan(4);
			
		// The form's data source is QCADDS, the same one the top grid level uses, so
		// getValuesAsCriteria yields criteria for that source.
		fConsulta.setItems(cbVig, cbPer, cbDiIni, cbDiFin, cbCenOp, cbTipoCom);
		fConsulta.setDataSource(QCADDS.getInstance());
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		// Field names handed to the report button together with the form.
		final Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		final JasperButton jasper = new JasperButton("qcad_cad", fConsulta, detail);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Documentos</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		layout.addMember(fConsulta);
		
		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());
		
		IButton filtrar = new IButton("Filtrar", new com.smartgwt.client.widgets.events.ClickHandler() {
			
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				
				// Only year and period decide whether the window opens; the center may stay empty.
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
								 
				if (cbVig.getValue()!=null && cbPer.getValue()!=null){

					String cenOpDisplay = (cbCenOp.getValue()==null) ? "Consolidado" : cbCenOp.getDisplayValue().toString();
					
					DetailHolder compHolder = null;
					
					// COMPROBANTES
					{
						int index = 0;
						// The array size must match the number of assignments. Adding a column
						// means raising 9, or the last assignment throws
						// ArrayIndexOutOfBoundsException.
						ListGridField[] fields = new ListGridField[9];
						fields[index++] = new ListGridField("completo", "Tipo de comprobante", 145);
						fields[index++] = new ListGridField("id_vigencia", "Vigencia", 50);
						fields[index++] = new ListGridField("nom_periodo", "Periodo", 50);
						fields[index++] = new ListGridField("nom_cen_op", "Centro de operación", 100);
						fields[index++] = new ListGridField("id_cad", "CAD", 30);
						fields[index++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
						fields[index] = new ListGridField("tot_debito", "Débito CAD", 92);
						fields[index].setCellFormatter(MoneyFormatter.getInstance()); index++;
						fields[index] = new ListGridField("tot_credito", "Crédito CAD", 92);
						fields[index].setCellFormatter(MoneyFormatter.getInstance()); index++;
						fields[index] = new ListGridField("diferencia", "Diferencia", 92);
						fields[index].setCellFormatter(MoneyFormatter.getInstance()); index++;
						
						compHolder = new DetailHolder(QCADDS.getInstance(), SumQCADDS.getInstance(), fields);
						// The criteria are a snapshot of the form taken at click time, so later
						// form edits do not change an open window.
						compHolder.setCriteria(fConsulta.getValuesAsCriteria());
						// Header rows shown above the grid, written as label/value pairs: year and
						// period on one row, the center on the next.
						compHolder.setDetFields(new String[][] {
							{"Vigencia", cbVig.getValue().toString(),
							"Periodo", cbPer.getDisplayValue().toString()},
							{"Centro de operación", cenOpDisplay}
						});
						// The three money columns of the top level are named for red display of
						// negative values.
						compHolder.setNegativeRedCells(new String[]{"tot_debito", "tot_credito", "diferencia"});
					}
					// DOCUMENTOS
					{
						DetailHolder docuHolder = null;
						
						int index = 0;
						ListGridField[] fields = new ListGridField[8];
						fields[index++] = new ListGridField("id_documento", "Nº DOC", 50);
						fields[index++] = new ListGridField("nitocc", "Nit", 70);
						fields[index++] = new ListGridField("tercero", "Tercero", 92);
						fields[index++] = new ListGridField("nom_td", "Tipo Documento", 70);
						fields[index++] = new ListGridField("descr_mto", "Descripción", 92);
						fields[index++] = new ListGridField("doc_soporte", "Doc. Soporte", 93);
						fields[index] = new ListGridField("tot_debito", "Débito DOC", 92);
						fields[index].setCellFormatter(MoneyFormatter.getInstance()); index++;
						fields[index] = new ListGridField("tot_credito", "Crédito DOC", 92);
						fields[index].setCellFormatter(MoneyFormatter.getInstance()); index++;
						
						docuHolder = new DetailHolder(QCADDocumentoDS.getInstance(), SumQCADDocumentoDS.getInstance(), fields);
						// COMPROBANTES --> DOCUMENTOS
						{
							// These fields link a voucher row to its documents. The movement level
							// below uses the same list plus id_documento, since movements belong
							// to one document.
							Collection<String> fieldsParentJoin = new ArrayList<String>();
							fieldsParentJoin.add("id_cad");
							fieldsParentJoin.add("id_vigencia");
							fieldsParentJoin.add("id_cen_op");
							fieldsParentJoin.add("id_cia");
							compHolder.setChild(fieldsParentJoin, docuHolder);
						}
						
						// MOVIMIENTOS
						{
							DetailHolder moviHolder = null;
							int i = 0;
							// Seven columns: three text, three money values with the formatter,
							// and the movement id.
							ListGridField[] flds = new ListGridField[7];
							flds[i++] = new ListGridField("digitos", "Subcuenta", 65);
							flds[i++] = new ListGridField("cod_aux", "Auxiliar", 60);
							flds[i++] = new ListGridField("nombre", "Nombre", 140);
							flds[i] = new ListGridField("debito", "Débito", 92);
							flds[i].setCellFormatter(MoneyFormatter.getInstance()); i++;
							flds[i] = new ListGridField("credito", "Crédito", 92);
							flds[i].setCellFormatter(MoneyFormatter.getInstance()); i++;
							flds[i] = new ListGridField("valor_base", "Valor Base", 92);
							flds[i].setCellFormatter(MoneyFormatter.getInstance()); i++;
							flds[i++] = new ListGridField("id_mov_cont", "Movimiento", 73);
							// This level passes null for the summary data source, unlike the two
							// upper levels.
							moviHolder = new DetailHolder(QCADMovimientoDS.getInstance(), null, flds);
							
							Collection<String> fieldsParentJoin = new ArrayList<String>();
							fieldsParentJoin.add("id_cad");
							fieldsParentJoin.add("id_documento");
							fieldsParentJoin.add("id_vigencia");
							fieldsParentJoin.add("id_cen_op");
							fieldsParentJoin.add("id_cia");
							docuHolder.setChild(fieldsParentJoin, moviHolder);
						}
					}
										
					// A new window is created and added as a child on every valid click, so
					// repeated clicks add more windows.
					DetailWindowVisualizer win = new DetailWindowVisualizer("Documentos", 170, compHolder);
					layout.addChild(win);
				}	
			}
		});
		buttonLayout.addMember(filtrar);
		// One button per export format, each built from the same JasperButton and therefore the
		// same form values.
		buttonLayout.addMember(jasper.spawnButtonLayout("JRPRINT"));
		buttonLayout.addMember(jasper.spawnButtonLayout("PDF"));
		buttonLayout.addMember(jasper.spawnButtonLayout("XLS"));
		
		layout.addMember(buttonLayout);
	}
	
	/**
	 * Parses year and month with Integer.valueOf, so a non-numeric value throws
	 * NumberFormatException. Both day combos get the same list; the start takes the first entry
	 * and the end takes entry numdias-1. For example, if getNumDaysMonth returns 28 for year 2011
	 * and month 2, the end combo gets dias[27]. The list must hold at least numdias entries.
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni, ComboBoxItem cbDiFin) {
		
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}
	
	/**
	 * Reads center, year and period from the ServicesPropertiesHandler singleton. It is public,
	 * but the constructor's choice of combo values depends on it running there before them.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}
}
