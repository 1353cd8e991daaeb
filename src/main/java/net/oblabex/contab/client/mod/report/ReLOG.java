/*
 * Builds a report screen with a filter form (Vigencia, start and end day, operations center), a
 * Filtrar button and three export buttons. The constructor calls initDefault first, so the stored
 * center, Vigencia and period can preselect the selectors and fill the day lists. Filtrar
 * validates the form, then chains three DetailHolder levels (CAD rows, their documents, their
 * movements) by key field names. It shows the chain in a new DetailWindowVisualizer added to this
 * layout. The export buttons come from a JasperButton bound to the same form.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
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
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReLOG extends VLayout {
	/**
	 * Filled by initDefault. The constructor treats -1 in idCenOp and vig as unset, and per as
	 * unset unless it is above zero.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReLOG() {
		VLayout thisLayout = this;
		
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		
		// Comprobantes
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin", "Fecha final");
		
		// Must run before vig, per and idCenOp are read below. Otherwise they would still hold 0,
		// which passes the -1 checks and would preselect 0.
		initDefault();
		
		final FormItem cbVig = new CbVig();
		if (vig!=-1) cbVig.setValue(vig);
			// Despite the indentation, only the line above depends on the if. These lines always
			// run, so the default "2011" is set even when vig was loaded.
			cbVig.setDefaultValue("2011");
			cbDiIni.setRequired(true);
			cbDiIni.setWidth(100);
			cbDiFin.setRequired(true);
			cbDiFin.setWidth(100);
			// The day lists come from vig and per, falling back to January 2011 when they are not set.
			populateComboBoxDates(vig!=-1 ? String.valueOf(vig) : "2011", per>0 ? String.valueOf(per) : "1", cbDiIni, cbDiFin);
		final FormItem cbCenOp = new CbCenOp();
		if (idCenOp!=-1) cbCenOp.setValue(idCenOp);
			cbCenOp.setColSpan(4);

		fConsulta.setItems(cbVig, cbDiIni, cbDiFin, cbCenOp);
		fConsulta.setDataSource(QCADDS.getInstance());
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		// Gets the report name "qcad_cad", the filter form and the key fields. Each
		// spawnButtonLayout call below makes one export format's button from this single instance.
		final JasperButton jasper = new JasperButton("qcad_cad",fConsulta,detail);
		
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Documentos</h2>");
		tit.setHeight(35);
		
	    thisLayout.addMember(tit); 
	    thisLayout.addMember(fConsulta);

	    ListGrid grid = new ListGrid();
	    grid.setDataSource(QCADDS.getInstance());

	    IButton filtrar = new IButton("Filtrar", new ClickHandler(){
			public void onClick(ClickEvent event) {
				boolean vigOk = cbVig.validate();
				boolean cenOk = cbCenOp.validate();
				// Both results are stored first, so each item runs its own validation and shows
				// its error, even when the first one fails.
				if (!vigOk || !cenOk || cbVig.getValue() == null || cbCenOp.getDisplayValue() == null) return;
				
				DetailHolder h = null;
				int i = 0;
				// The array is sized to exactly nine columns, so adding a column means raising
				// this size. fields2 (8) and fields3 (7) follow the same rule.
				ListGridField[] fields = new ListGridField[9];
				fields[i++] = new ListGridField("completo", "Tipo de comprobante", 145);
				fields[i++] = new ListGridField("id_vigencia", "Vigencia", 50);
				fields[i++] = new ListGridField("nom_periodo", "Periodo",50);
				fields[i++] = new ListGridField("nom_cen_op", "Centro de operación", 100);
				fields[i++] = new ListGridField("id_cad", "CAD" ,30);
				fields[i++] = new ListGridField("fecha_cad", "Fecha CAD", 70);
				
				fields[i] = new ListGridField("tot_debito", "Débito CAD" , 92);
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				fields[i] = new ListGridField("tot_credito", "Crédito CAD" , 92);
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				fields[i] = new ListGridField("diferencia", "Diferencia" , 92);
				fields[i].setCellFormatter(MoneyFormatter.getInstance());
				i++;
				h = new DetailHolder(QCADDS.getInstance(), SumQCADDS.getInstance(), fields);				
				// Criteria come from every form value at click time, including the selected day
				// range. The pairs below are the label and value shown for the filter used.
				h.setCriteria(fConsulta.getValuesAsCriteria());
				h.setDetFields(new String[][]{ 
						{"Vigencia", cbVig.getValue().toString()}, 
						{"Centro de operación", cbCenOp.getDisplayValue().toString()}
				});
				
				
				DetailHolder h2 = null;
				int j = 0;
				ListGridField[] fields2 = new ListGridField[8];
				fields2[j++] = new ListGridField("id_documento", "Nº DOC", 50);
				fields2[j++] = new ListGridField("nitocc", "Nit", 70);
				fields2[j++] = new ListGridField("tercero", "Tercero", 92);
				fields2[j++] = new ListGridField("nom_td", "Tipo Documento", 70);
				fields2[j++] = new ListGridField("descr_mto", "Descripción", 92);
				fields2[j++] = new ListGridField("doc_soporte", "Doc. Soporte", 93);
				
				fields2[j] = new ListGridField("tot_debito", "Débito DOC", 92);
				fields2[j].setCellFormatter(MoneyFormatter.getInstance());
				j++;
				fields2[j] = new ListGridField("tot_credito", "Crédito DOC", 92);
				fields2[j].setCellFormatter(MoneyFormatter.getInstance());
				j++;
				h2 = new DetailHolder(QCADDocumentoDS.getInstance(), SumQCADDocumentoDS.getInstance(), fields2);
				
				// Key names that setChild uses to tie a row of the first level to its rows in h2.
				Collection<String> llaves = new ArrayList<String>();
				llaves.add("id_cad");
				llaves.add("id_vigencia");
				llaves.add("id_cen_op");
				llaves.add("id_cia");
				
				h.setChild(llaves, h2);

				DetailHolder h3 = null;
				int k = 0;
			    ListGridField[] fields3 = new ListGridField[7];
			    fields3[k++] = new ListGridField("digitos", "Subcuenta", 65);
			    fields3[k++] = new ListGridField("cod_aux", "Auxiliar", 60);
				fields3[k++] = new ListGridField("nombre", "Nombre", 140);
			    fields3[k] = new ListGridField("debito", "Débito", 92);
			    fields3[k].setCellFormatter(MoneyFormatter.getInstance());
			    k++;
			    fields3[k] = new ListGridField("credito", "Crédito", 92);
			    fields3[k].setCellFormatter(MoneyFormatter.getInstance());
			    k++;
			    fields3[k] = new ListGridField("valor_base", "Valor Base", 92);
			    fields3[k].setCellFormatter(MoneyFormatter.getInstance());
			    k++;
			    
				fields3[k++] = new ListGridField("id_mov_cont", "Movimiento", 73);
				// Movements have no summary data source, so null is passed where the other levels
				// pass a Sum DS.
				h3 = new DetailHolder(QCADMovimientoDS.getInstance(), null, fields3);
				
				// Same keys as the first link, plus id_documento, to narrow the movements to a
				// single document.
				Collection<String> llaves2 = new ArrayList<String>();
				llaves2.add("id_cad");
				llaves2.add("id_documento");
				llaves2.add("id_vigencia");
				llaves2.add("id_cen_op");
				llaves2.add("id_cia");
				
				h2.setChild(llaves2, h3);
				
				// Each click creates and adds a new window. Earlier windows are not removed here.
				DetailWindowVisualizer detwin = new DetailWindowVisualizer("Documentos", 170, h);
				thisLayout.addChild(detwin);
			}
	    });
	    
	    
	    // Generar reportes
	    buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasper.spawnButtonLayout("JRPRINT"));
		buttonLayout.addMember(jasper.spawnButtonLayout("PDF"));
		buttonLayout.addMember(jasper.spawnButtonLayout("XLS"));
	    thisLayout.addMember(buttonLayout);

	}
	
	/**
	 * Both combos share one day list: di starts at the first entry and df at entry numdias-1.
	 * Example: if getNumDaysMonth(2011, 1) returns 31, df is set to dias[30]. The lookup assumes
	 * dias holds at least numdias entries. annio and mes must be numeric strings, or
	 * Integer.valueOf throws NumberFormatException.
	 */
	private void populateComboBoxDates(String annio, String mes, ComboBoxItem di, ComboBoxItem df){
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(annio)
				, Integer.valueOf(mes));
		final String[] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(annio)
				, Integer.valueOf(mes));
		
		di.setValueMap(dias);
		di.setValue(dias[0]);
		df.setValueMap(dias);
		df.setValue(dias[numdias-1]);
	}
	
	/**
	 * Reads the stored center, Vigencia and period from the ServicesPropertiesHandler singleton
	 * into the three fields, overwriting any previous values.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per =  ServicesPropertiesHandler.getInstance().getPeriodo();
	}
}
