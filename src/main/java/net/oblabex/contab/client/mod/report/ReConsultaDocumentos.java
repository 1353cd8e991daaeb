/*
 * Builds a Smart GWT screen for querying accounting documents: a filter form (year, period, day
 * range, operation centre, voucher type, support document) and a row of buttons for filtering and
 * exporting reports. The constructor wires everything. It first calls initDefault so that stored
 * defaults are in the fields before the form items are built. Changing year or period refills the
 * two day lists through populateComboBoxDates. "Filtrar" builds a three-level drill-down chain of
 * holders (vouchers, then documents, then movements) and opens a window at the deepest level the
 * selections allow. "PDF. Resumido" turns the form values into a report URL and opens it in a new
 * browser window.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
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

import net.oblabex.contab.client.ds.HoverQCADMovimientoDS;
import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADDocumentosConsulDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.ds.SumQCADDS;
import net.oblabex.contab.client.ds.SumQCADDocumentoDS;
import net.oblabex.contab.client.ds.SumQCADMovimientoDS;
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

public class ReConsultaDocumentos extends VLayout{
	
	/**
	 * Defaults loaded by initDefault. The constructor treats -1 in any of them as "no stored
	 * default" and leaves the matching item without a value.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReConsultaDocumentos()
	{
		// Kept as a final local so the anonymous click handler below can add the result window as
		// a child of this layout.
		final VLayout layout = this;
		
		HLayout buttonLayout = new HLayout();
		buttonLayout.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini", "Fecha inicial");
		final ComboBoxItem cbDiFin =new ComboBoxItem("di_fin", "Fecha final");
		
		//valores por defecto
		initDefault();
		
		final FormItem cbVig = new CbVig();
		// A stored year, if any, becomes the value; "2011" is also registered as the item default,
		// matching the fallback used for the day lists.
		if(vig != -1)
			cbVig.setValue(vig);
		cbVig.setDefaultValue("2011");
		final FormItem cbPer = new CbPer();
		if(per != -1)
			cbPer.setValue(per);
		cbPer.setDefaultValue("1");
		
		// One handler is shared by the year and period items. It returns early when either is
		// empty, because the String overload of populateComboBoxDates needs both to parse.
		ChangedHandler fHandler = new ChangedHandler()
		{
			public void onChanged(ChangedEvent event)
			{
				// Refill the day lists for the selected year and period
				if(cbVig.getValue() == null || cbPer.getValue() == null)
					return;
				populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni, cbDiFin);
			}
		};
		
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
		
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);

		// Initial day lists follow the stored year and period, or else the same "2011"/"1"
		// fallback as the item defaults; for example year 2011, period 1 fills the lists with that
		// month's days.
		if(vig != -1 && per != -1){
			populateComboBoxDates(vig, per, cbDiIni, cbDiFin);
		}else{
			populateComboBoxDates("2011", "1", cbDiIni, cbDiFin);
		}
		
		//cbCenOp
		final FormItem cbCenOp = new CbCenOp();
		if(idCenOp != -1)
			cbCenOp.setValue(idCenOp);
		cbCenOp.setRequired(false);
		// Each click on the centre item clears it first. An empty centre is later reported as
		// "Consolidado".
		cbCenOp.addClickHandler(new ClickHandler() {			
			@Override
			public void onClick(ClickEvent event) {
				cbCenOp.clearValue();
			}
		});
		
		//cbTipoCom
		final FormItem cbTipoCom = new CbTipComDep(cbCenOp, cbVig, cbPer);
		cbTipoCom.setColSpan(4);
		
		final FormItem cbDocu = new CbDocuSopor(cbCenOp, cbVig, cbPer, cbTipoCom, fConsulta);
		cbDocu.setColSpan(4);
		// Copies the selected record's id_cad into the form, which later feeds
		// getValuesAsCriteria, and shows its "completo" text as the hint. Otherwise it clears
		// both, so a stale id_cad cannot narrow a later query.
		cbDocu.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if( cbDocu.validate() &&
					cbDocu.getSelectedRecord()!=null &&
					cbDocu.getSelectedRecord().getAttribute("id_cad")!=null )
				{
					System.out.println("Guardando id_cad.");
					fConsulta.setValue("id_cad", cbDocu.getSelectedRecord().getAttribute("id_cad"));
					cbDocu.setHint(cbDocu.getSelectedRecord().getAttribute("completo"));
					System.out.println("Completo: " + cbDocu.getSelectedRecord().getAttribute("completo"));
				}
				else
				{
					fConsulta.clearValue("id_cad");
					cbDocu.setHint("");
				}
			}
		});
						
		fConsulta.setItems(
				cbVig,cbPer,cbDiIni,cbDiFin,cbCenOp,cbTipoCom,cbDocu);
		
		// The form is bound to the same QCADDS data source that the first drill-down level
		// queries.
		fConsulta.setDataSource(QCADDS.getInstance());
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		//Jasper
		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op");
		final JasperButton jasper = new JasperButton("consultar_documentos", fConsulta, detail);
		
		//Titulo
		Label tit = new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Consultar documentos</h2>");
		tit.setHeight(35);
		
		layout.addMember(tit);
		layout.addMember(fConsulta);

		//grilla lista de cads
		ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());
		
		
		//button
		IButton filtrar = new IButton("Filtrar", new com.smartgwt.client.widgets.events.ClickHandler()
		{	
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {	
				// Validation only marks errors on the items. The null check below is what actually
				// stops the search.
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
	
				int idx_det = 0;
				DetailHolder compHolder = null;
				DetailHolder docuHolder = null;
				DetailHolder moviHolder = null;
				DetailHolder rootHolder = null;
				
				if(cbVig.getValue() == null || cbPer.getValue() == null){
					return;
				}
				
				// Text shown in every level's header row; an empty centre reads as "Consolidado".
				String cenOpDisplay = cbCenOp.getValue()==null ? "Consolidado" : cbCenOp.getDisplayValue().toString();
				
				// Nivel 1 --> Lista de comprobantes
				idx_det = 0;
				// idx_det is post-incremented on the formatter line for money columns, so the
				// formatter is set on the slot just filled before the index moves. Example: slot 3
				// gets tot_debito, then its formatter, and idx_det becomes 4.
				ListGridField fields1[] = new ListGridField[6];
				fields1[idx_det++] = new ListGridField("completo", "Tipo de comprobante", 230);
				fields1[idx_det++] = new ListGridField("id_cad", "CAD", 50);
				fields1[idx_det++] = new ListGridField("fecha_cad","Fecha CAD",80);
				fields1[idx_det] = new ListGridField("tot_debito", "Débito CAD", 120);
				
				fields1[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields1[idx_det] = new ListGridField("tot_credito", "Crédito CAD", 120); 
				fields1[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields1[idx_det] = new ListGridField("diferencia", "Diferencia", 80);
				fields1[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				
				// Top level: vouchers from QCADDS, with totals from SumQCADDS, filtered by a
				// snapshot of the current form values.
				compHolder = new ExternalDetailHolder(QCADDS.getInstance(), SumQCADDS.getInstance(), fields1);
				compHolder.setCriteria(fConsulta.getValuesAsCriteria());
				// Header rows of label/value pairs. Here the values are literal text, while the
				// lower levels also use attribute names such as "completo" or "id_cad" as second
				// entries.
				compHolder.setDetFields(new String[][]{
						{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
						{"Centro de operación",cenOpDisplay}
				});
				compHolder.setNegativeRedCells(new String[]{"tot_debito","tot_credito","diferencia"});
				compHolder.setChildTitle("Lista de Documentos");

				
				
				// Nivel 2 --> Lista de Documentos
				idx_det = 0;
				ListGridField fields2[] = new ListGridField[6];
				fields2[idx_det++] = new ListGridField("nom_td", "Tipo Documento", 150);
				fields2[idx_det++] = new ListGridField("id_documento", "No. Doc", 82);
				fields2[idx_det++] = new ListGridField("fecha_cad","Fecha CAD",70);
				fields2[idx_det++] = new ListGridField("tercero","Tercero",175);
				fields2[idx_det] = new ListGridField("tot_debito", "Débito DOC", 100);
				fields2[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields2[idx_det] = new ListGridField("tot_credito", "Crédito DOC", 100); 
				fields2[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
								
				docuHolder = new ExternalDetailHolder(QCADDocumentosConsulDS.getInstance(), SumQCADDocumentoDS.getInstance(), fields2);
				
				// Attribute names passed to compHolder.setChild together with docuHolder, linking
				// the voucher level to the document level.
				Collection<String> docuQueryFields = new ArrayList<String>();
				//hover
				docuHolder.setHasHover(true);
				docuHolder.setHoverDS(HoverQCADMovimientoDS.getInstance());
				
				docuQueryFields.add("id_cad");
				docuQueryFields.add("id_vigencia");
				docuQueryFields.add("id_cen_op");
				docuQueryFields.add("id_cia");
				docuQueryFields.add("nom_tipo_comprobante");
				
				compHolder.setChild(docuQueryFields, docuHolder);
				
				docuHolder.setDetFields(new String[][]{
						{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
						{"Centro de operación",cenOpDisplay},
						{"Tipo de Comprobante","completo"}
				});
				docuHolder.setChildTitle("Documento");

				
				//Nivel 3 --> Movimientos del Documento
				idx_det = 0;
				// Nine columns. The three money columns get the formatter, while the trailing
				// id_mov_cont column does not.
				ListGridField fields3[] = new ListGridField[9];
				fields3[idx_det++] = new ListGridField("digitos", "Subcuenta", 70);
				fields3[idx_det++] = new ListGridField("cod_aux", "Aux", 50);
				fields3[idx_det++] = new ListGridField("nitocc","NIT",40);
				fields3[idx_det++] = new ListGridField("nombre_tercero", "Tercero", 60);
				fields3[idx_det++] = new ListGridField("nombre", "Nombre", 105);
				fields3[idx_det] = new ListGridField("debito", "Débito", 120);
				fields3[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields3[idx_det] = new ListGridField("credito", "Crédito", 105);
				fields3[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields3[idx_det] = new ListGridField("valor_base", "Valor Base", 105);
				fields3[idx_det++].setCellFormatter(MoneyFormatter.getInstance());
				fields3[idx_det++] = new ListGridField("id_mov_cont", "Movimiento", 100);
				
				// The movement level uses a plain DetailHolder, unlike the two
				// ExternalDetailHolder levels above it.
				moviHolder = new DetailHolder(QCADMovimientoDS.getInstance(), SumQCADMovimientoDS.getInstance(),fields3);
				

					// Link attributes for docuHolder.setChild, connecting the document level to
					// the movement level.
					Collection<String> moviQueryFields = new ArrayList<String>();
					moviQueryFields.add("id_cad");
					moviQueryFields.add("id_documento");
					moviQueryFields.add("id_vigencia");
					moviQueryFields.add("id_cen_op");
					moviQueryFields.add("id_cia");
					moviQueryFields.add("doc_soporte");
					moviQueryFields.add("nom_td");
		
				moviHolder.setDetFields(new String[][]{
						{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
						{"Centro de operación",cenOpDisplay},
						{"CAD","id_cad","Fecha CAD","fecha_cad"},
						{"Tipo de Comprobante","completo"},
						{"Doc. Soporte","doc_soporte"},
						{"Secuencia Doc","id_documento","Fecha Doc","fecha_soporte"},
						{"Tercero","tercero"}
				});
				
				docuHolder.setChild(moviQueryFields, moviHolder);
				
				// Picks the starting level. With both a voucher type and a document selected, it
				// opens the movements; with only a voucher type, the document list; otherwise the
				// voucher list. Each branch sets criteria only on the holder it opens.
				DetailWindowVisualizer win = null;
				if( cbTipoCom.validate() && cbTipoCom.getValue()!=null )
				{
					if( cbDocu.validate() && cbDocu.getValue()!=null && cbDocu.getSelectedRecord()!=null )
					{
						{
							System.out.println("cbDocu.getValue() = " + cbDocu.getValue());
							System.out.println("id_cad = " + cbDocu.getSelectedRecord().getAttribute("id_cad"));
							System.out.println("Selected Record is null? " + ((cbDocu.getSelectedRecord() == null)?"true":"false"));
							// Set again here so the criteria include this document's id_cad even
							// if the combo's changed handler has not stored it.
							fConsulta.setValue("id_cad", cbDocu.getSelectedRecord().getAttribute("id_cad"));
							String id_documento 					= cbDocu.getSelectedRecord().getAttribute("id_documento");
							String fecha_soporte 					= cbDocu.getSelectedRecord().getAttribute("fecha_soporte");

							
							// The seventh row starts as an empty four-slot array and is replaced
							// with the third party only when the record has one.
							String detFields[][] = new String[][]{
									{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
									{"Centro de operación",cenOpDisplay},
									{"CAD",cbDocu.getSelectedRecord().getAttributeAsString("id_cad"),"Fecha CAD",cbDocu.getSelectedRecord().getAttributeAsString("fecha_cad")},
									{"Tipo de Comprobante",cbTipoCom.getDisplayValue().toString() },
									{"Doc. Soporte",cbDocu.getDisplayValue().toString()},
									{"Secuencia Doc",id_documento, "Fecha Doc", fecha_soporte },
									new String[4]
							};
							if( cbDocu.getSelectedRecord().getAttribute("tercero")!=null )
							{
								detFields[6] = new String[]{"Tercero",cbDocu.getSelectedRecord().getAttribute("tercero")};
							}
							
							moviHolder.setDetFields(detFields);
							
							moviHolder.setCriteria(fConsulta.getValuesAsCriteria());
							
							win = new DetailWindowVisualizer("Documento",250,moviHolder);
						}
					}
					else
					{
						// Overrides the generic headers so the voucher type shows the combo's
						// display text instead of a per-row attribute.
						docuHolder.setDetFields(new String[][]{
								{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
								{"Centro de operación",cenOpDisplay},
								{"Tipo de Comprobante",cbTipoCom.getDisplayValue().toString()}
						});
						
						moviHolder.setDetFields(new String[][]{
								{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
								{"Centro de operación",cenOpDisplay},
								{"CAD","id_cad","Fecha CAD","fecha_cad"},
								{"Tipo de Comprobante",cbTipoCom.getDisplayValue().toString()},
								{"Doc. Soporte","doc_soporte"},
								{"Secuencia Doc","id_documento","Fecha DOC","fecha_soporte"},
								{"Tercero","tercero"}
						});
						
						docuHolder.setCriteria(fConsulta.getValuesAsCriteria());
						
						win = new DetailWindowVisualizer("Lista de Documentos",300,docuHolder);
					}
				}
				else
				{
					// No voucher type chosen: start from the full voucher list, using criteria set
					// on compHolder above.
					win = new DetailWindowVisualizer("Comprobantes",200,compHolder); // Comprobantes iniciales!
				}
				
				if( win!=null )
					layout.addChild(win);
			}
	    });		
		buttonLayout.addMember(filtrar);		
		// Each call creates another button layout from the same JasperButton, one per output
		// format.
		buttonLayout.addMember(jasper.spawnButtonLayout("JRPRINT"));
		buttonLayout.addMember(jasper.spawnButtonLayout("PDF"));

		IButton pdfR = new IButton("PDF. Resumido");
		buttonLayout.addMember(pdfR);
		
		buttonLayout.addMember(jasper.spawnButtonLayout("XLS"));
		
		layout.addMember(buttonLayout);
			
		pdfR.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler(){
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				// Runs only when the form validates; both day items are required.
				if(fConsulta.validate()){
					ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
					// The URL is the Jasper base URL, the report name
					// "consultar_documentos_resumido", the company id, format PDF and the centre
					// and period display texts, followed by one PARAM_<name> pair per form
					// criteria attribute. String.valueOf turns an empty display value into the
					// text "null" before encoding.
					String url = "";
					url+=sph.getJasper_url();
					url+="consultar_documentos_resumido";
					url+="&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId();
					url+="&format=PDF";
					url+="&PARAM_nom_cen_op=" + URL.encodeQueryString(String.valueOf(cbCenOp.getDisplayValue()));
					url+="&PARAM_nom_periodo=" + URL.encodeQueryString(String.valueOf(cbPer.getDisplayValue()));
					
					Criteria temp = fConsulta.getValuesAsCriteria();
					String[] val = temp.getAttributes();
					for(int i=0; i<val.length; i++){
						url+="&PARAM_"+val[i]+"=" + URL.encodeQueryString(String.valueOf(temp.getAttribute(val[i])));
					}
					
					// Opens the report in a new browser window with no window name or features.
					Window.open(url,"","");
				}
			}			
		});
	}
		
	/**
	 * Fills both day lists with the days of the given month.
	 * @param year
	 * @param month
	 * @param cbDiIni
	 * @param cbDiFin
	 */
	private void populateComboBoxDates(String year, String month, ComboBoxItem cbDiIni,ComboBoxItem cbDiFin)
	{
		// Integer.valueOf throws NumberFormatException for non-numeric text; callers only guard
		// against null.
		populateComboBoxDates(Integer.valueOf(year),Integer.valueOf(month),cbDiIni,cbDiFin);
	}
	
	/**
	 * Fills both day lists with the days of the given month, selecting the first
	 * and last day.
	 * @param year
	 * @param month
	 * @param cbDiIni
	 * @param cbDiFin
	 */
	private void populateComboBoxDates(int year, int month, ComboBoxItem cbDiIni,ComboBoxItem cbDiFin)
	{
		// Relies on dias holding at least numdias entries, since the last day is taken at index
		// numdias-1 while the first day is index 0.
		int numdias 	= OblabexDateUtil.getNumDaysMonth(year, month);
		String[] dias 	= OblabexDateUtil.getStringNumDaysMonth(year,month);
		
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);
	}
	
	/**
	 * Reads the centre, year and period defaults from ServicesPropertiesHandler. The constructor
	 * calls it before building the items that test these fields against -1.
	 */
	public void initDefault(){
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
	}
}
