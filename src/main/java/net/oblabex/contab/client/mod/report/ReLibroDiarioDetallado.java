/*
 * Builds a report screen with a filter form of year, period and an optional operations center,
 * plus four buttons. Filtrar opens a window that drills from vouchers to their documents and then
 * to each document's movements, by chaining three detail holders whose child links name the key
 * fields shared between levels. The PDF, Excel and viewer buttons first ask for a starting page
 * number in a modal and store it in a hidden folio item. They then call buttonFormat, which turns
 * the form's values into PARAM_ query parameters and opens the report URL in a new browser window.
 * Stored defaults from ServicesPropertiesHandler seed the combos, and changes to year or period
 * rebuild two day-list combos.
 */
package net.oblabex.contab.client.mod.report;

import com.google.gwt.http.client.URL;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.ds.QCADLibroDS;
import net.oblabex.contab.client.ds.QCADLibroDiarioDetalladoDS;
import net.oblabex.contab.client.ds.QCADMovimientoDS;
import net.oblabex.contab.client.ds.SumQCADDocumentoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.modales.ModalSolicitaEntero;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.ExpandedDetailHolder;
import net.oblabex.contab.client.util.ExternalDetailHolder;
import net.oblabex.contab.client.util.MoneyFormatter;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

/**
 * Stacks a title label, the filter form and the button row as members; Filtrar adds its detail
 * windows as children instead of members.
 */
public class ReLibroDiarioDetallado extends VLayout{
	/**
	 * Stored defaults loaded by initDefault; the constructor treats -1 as no stored value and then
	 * leaves the combo on its default.
	 */
	private int idCenOp;
	private int vig;
	private int per;

	public ReLibroDiarioDetallado(){
		final VLayout layout=this;
		final HLayout buttonLayout=new HLayout();
		buttonLayout.setWidth(400);
		final DynamicForm fConsulta = new DynamicForm();
		// Filled by populateComboBoxDates with the days of the selected month, first day in
		// cbDiIni and last day in cbDiFin.
		final ComboBoxItem cbDiIni=new ComboBoxItem("di_ini","Fecha inicial");
		final ComboBoxItem cbDiFin=new ComboBoxItem("di_fin","Fecha final");
		// Must run before the combos below are built, because their starting values are read from
		// idCenOp, vig and per.
		initDefault();
		
		final DateTimeFormat dateFormatter = DateTimeFormat.getFormat("yyyy-MM-dd");
		// Shows date cells as yyyy-MM-dd; a value that is not a Date fails the cast and is shown
		// through toString, and null shows as an empty cell.
		CellFormatter dateCellFormatter = new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
				if (value != null) {
					try {
						Date dateValue = (Date) value;
						return dateFormatter.format(dateValue);
					} catch (Exception e) {
						return value.toString();
					}
				}
				return "";
			}    
		};


		final FormItem cbVig= new CbVig();
		if (vig!= -1){
			cbVig.setValue(vig);
		}
		// These literals are the fallback year and period when nothing was stored, and they are
		// also what the first day lists are built from, whatever vig and per hold.
		String valorvig="2011";
		cbVig.setDefaultValue(valorvig);
		final FormItem cbPer= new CbPer();
		if (per!= -1){
			cbPer.setValue(per);
		}
		String valorper="1";
		cbPer.setDefaultValue(valorper);
		final FormItem cbCenOp=new CbCenOp();
		// Not required, so a report can cover all centers; the voucher header adds a center row
		// only when one is chosen.
		cbCenOp.setRequired(false);
		if (idCenOp != -1){
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);


		ChangedHandler fHandler = new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// The day lists are rebuilt only while both combos hold a value, since toString is
				// called on each.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
			}
		};

		// Clicking the center combo while it holds a value clears it, which is how a chosen center
		// filter is dropped.
		cbCenOp.addClickHandler(new ClickHandler(){
            @Override
            public void onClick(ClickEvent event) {
                if(cbCenOp.getValue()!=null )
                  cbCenOp.clearValue();
                     
            }  });
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);


		// Fills the day lists once for the default year and period, before any change event has
		// fired (the combos hold no value yet unless one was stored).
		populateComboBoxDates(valorvig,valorper,cbDiIni,cbDiFin);
		// Hidden item that receives the starting page from the modal; because it is on fConsulta,
		// buttonFormat sends it as PARAM_folio with the other form values.
		final CcTextItem numero=new CcTextItem("folio","Folio");
		numero.setVisible(false);
		
		fConsulta.setItems(cbVig,cbPer,cbCenOp,numero);
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);


		Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
		detail.add("id_cen_op"); // centro de operaciones

		IButton pdfButton = new IButton("PDF");
		pdfButton.setIcon("silk/pdf.jpg");
		pdfButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();				
		  		cbCenOp.validate();
				// solicita la pagina inicial para numerar el libro antes de generar el reporte
				ModalSolicitaEntero numeroEntero=new ModalSolicitaEntero() {
					@Override
					public void valorEntero(int pagina) {
						numero.setValue(pagina);
						
						Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op"); // centro de operaciones
						
						
						// detail names the period and center fields so that their display text,
						// not only their ids, is also sent to the report.
						buttonFormat("PDF", "qcad_cad_lib_dia", fConsulta,detail);
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});

		IButton excelButton = new IButton("Excel");
		excelButton.setIcon("silk/excel.png");
		// Same flow as the PDF button; only the format token sent to the report server differs.
		excelButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();				
		  		cbCenOp.validate();
				ModalSolicitaEntero numeroEntero=new ModalSolicitaEntero() {
					@Override
					public void valorEntero(int pagina) {
						numero.setValue(pagina);
						
						Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op"); // centro de operaciones
						
						
						buttonFormat("XLS", "qcad_cad_lib_dia", fConsulta,detail);
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});

		IButton jasperButton = new IButton("Ver en visor");
		
	
			// Same flow again, with JRPRINT as the format.
			jasperButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
			@Override
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				cbVig.validate();
				cbPer.validate();				
		  		cbCenOp.validate();
				ModalSolicitaEntero numeroEntero=new ModalSolicitaEntero() {
					@Override
					public void valorEntero(int pagina) {
						numero.setValue(pagina);
						
						Collection<String> detail = new ArrayList<String>();
						detail.add("id_periodo_contable");
						detail.add("id_cen_op"); // centro de operaciones
						
						
						buttonFormat("JRPRINT", "qcad_cad_lib_dia", fConsulta,detail);
					}
				};
				numeroEntero.setTitulo("Numerar Pagina");
				numeroEntero.setItemName("folio");
				numeroEntero.setItemTitle("Numerar Libro desde pagina");
				numeroEntero.iniciarWinModal();
			}
		});


		final Label tit=new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Libro diario detallado - auxiliar</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		

		layout.addMember(fConsulta);
		
		final ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());


		
		IButton filtrar = new IButton("Filtrar",new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {       
				int idx;
				cbVig.validate();
				cbPer.validate();				
		  		cbCenOp.validate();
				
				// Without year and period the click does nothing; the header rows below call
				// toString on both values.
				if (cbVig.getValue()!=null && cbPer.getValue()!=null){
				

					DetailHolder compHolder=null,docuHolder=null,moviHolder=null;
					
					idx=0;
					// When a field gets a formatter it is stored at idx and the increment happens
					// on the setCellFormatter line, so both lines touch the same slot; slots 0, 1
					// and 2 fill this array of 3 exactly.
					ListGridField[] campos=new ListGridField[3];
					
					campos[idx++]=new ListGridField("completo","Tipo de comprobante",360);
					campos[idx++]=new ListGridField("id_cad","CAD",120);
					campos[idx]=new ListGridField("fecha_cad","Fecha CAD",200);
					campos[idx++].setCellFormatter(dateCellFormatter);
					
					compHolder=new ExternalDetailHolder(QCADLibroDS.getInstance(), null, campos);
					// The top level is queried with the current filter values as criteria, so
					// year, period and any chosen center narrow the voucher list.
					compHolder.setCriteria(fConsulta.getValuesAsCriteria());
					
                    if(cbCenOp.getValue()!=null){
                    	compHolder.setDetFields(new String[][]{
    							{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
    							{"Centro de operación",cbCenOp.getDisplayValue().toString()}
    					}); 
                    }else {
                    	
                    	compHolder.setDetFields(new String[][]{
                                {"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()}
                        }); 
						
					}
					((ExternalDetailHolder)compHolder).setChildTitle("Documentos");
					
					
					idx=0;
					ListGridField[] docu=new ListGridField[6];
					docu[idx++]=new ListGridField("nom_td","Tipo Documento",120);
					docu[idx++]=new ListGridField("doc_soporte","Doc. Sop",52);
					docu[idx++]=new ListGridField("descr_mto","Descripci\u00f3n",300);
					docu[idx]=new ListGridField("fecha_soporte","Fecha DOC",70);
					docu[idx++].setCellFormatter(dateCellFormatter);
					docu[idx]=new ListGridField("tot_debito","Débito DOC",110);
					docu[idx++].setCellFormatter(MoneyFormatter.getInstance());
					docu[idx]=new ListGridField("tot_credito","Crédito DOC",110);
					docu[idx++].setCellFormatter(MoneyFormatter.getInstance());
					
					// The document level passes SumQCADDocumentoDS as the second data source,
					// where the voucher and movement levels pass null.
					docuHolder=new ExternalDetailHolder(QCADLibroDiarioDetalladoDS.getInstance(), SumQCADDocumentoDS.getInstance(), docu);
					Collection<String> gridFields = new ArrayList<String>();
					gridFields.add("id_cad");
					gridFields.add("id_vigencia");
					gridFields.add("id_periodo_contable");
					gridFields.add("id_cen_op");
					gridFields.add("id_cia");
					// Each header row pairs titles with values: the first row takes literals from
					// the combos, while the later rows name record fields such as completo, id_cad
					// and fecha_cad.
					docuHolder.setDetFields(new String[][]{
							{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue().toString()},
                            {"Centro de operación",cbCenOp.getValue()!=null ? cbCenOp.getDisplayValue().toString() : "","Tipo Comprobante","completo" },
                            {"CAD","id_cad" ,     "Fecha CAD", "fecha_cad" }});
					
					
					// Links documents under vouchers and names the five key fields in gridFields
					// that the two levels share.
					compHolder.setChild(gridFields, docuHolder);
					((ExternalDetailHolder)docuHolder).setChildTitle("Movimientos");
					
					
					idx=0;
					ListGridField[] movi=new ListGridField[6];
					movi[idx++]=new ListGridField("digitos","Subcuenta",63);
					movi[idx++]=new ListGridField("nombre","Nombre",120);
					movi[idx++]=new ListGridField("nombre_auxiliar","Auxiliar",180);
					movi[idx++]=new ListGridField("nombre_tercero","Tercero",150);

					movi[idx]=new ListGridField("debito","Débito",125);
					movi[idx++].setCellFormatter(MoneyFormatter.getInstance());
					movi[idx]=new ListGridField("credito","Crédito",125);
					movi[idx++].setCellFormatter(MoneyFormatter.getInstance());
					// The movement level uses ExpandedDetailHolder, and its key list is the
					// document level's list plus id_documento.
					moviHolder=new ExpandedDetailHolder(QCADMovimientoDS.getInstance(), null, movi);
					Collection<String> gridFields1 = new ArrayList<String>();
					gridFields1.add("id_cad");
					gridFields1.add("id_documento");
					gridFields1.add("id_vigencia");
					gridFields1.add("id_periodo_contable");
					gridFields1.add("id_cen_op");
					gridFields1.add("id_cia");
					docuHolder.setChild(gridFields1, moviHolder);
					DetailWindowVisualizer win;
					// Each Filtrar click adds a new window as a child of this layout, built from
					// compHolder at the top of the chain.
					win=new DetailWindowVisualizer("Libro diario detallado - auxiliar -COMPROBANTES", 170, compHolder);
					layout.addChild(win);
				
				}
			}
		});

		buttonLayout.addMember(filtrar);
		buttonLayout.addMember(jasperButton);
		buttonLayout.addMember(pdfButton);
		buttonLayout.addMember(excelButton);
		layout.addMember(buttonLayout);
	}

	private void  populateComboBoxDates(String year, String month, ComboBoxItem diIni, ComboBoxItem diFin){
		// year and month must be numeric strings, or Integer.valueOf throws NumberFormatException.
		// The combos start on the first and last day: if the util reports 28 days for 2011 and
		// month 2, diFin gets dias[27], so the array must hold at least numdias entries.
		int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month) );
		String [] dias = OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month) );
		diIni.setValueMap(dias);
		diIni.setValue(dias[0]);
		diFin.setValueMap(dias);
		diFin.setValue(dias[numdias-1]);
	}
	public void initDefault() {
		// Each value comes from the shared ServicesPropertiesHandler instance and is read once,
		// when the constructor runs.
		idCenOp=ServicesPropertiesHandler.getInstance().getCentro_id();
		vig=ServicesPropertiesHandler.getInstance().getVigencia();
		per=ServicesPropertiesHandler.getInstance().getPeriodo();
	}
	/**
	 * Builds the report URL from the configured Jasper base plus modulo. It then appends
	 * &PARAM_name=value for every form value, then the display field name and display text of each
	 * field named in detail, and finally the company id and the format. Example: folio 5 with
	 * format PDF adds &PARAM_folio=5 and ends the URL with &format=PDF.
	 */
	public void buttonFormat(String format,String modulo,DynamicForm form,Collection<String> detail ) {
		 System.out.println("entro al metodo button");
	        String url=ServicesPropertiesHandler.getInstance().getJasper_url()+modulo;
			
			Map<String, Object> formValues=form.getValues();
			 Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
			
			 while(iter.hasNext()){
				
				Map.Entry<String, Object> ent = iter.next();
				// String.valueOf turns a null form value into the text null before encoding;
				// values are query-encoded but keys are appended as they are.
				url+="&PARAM_"+ent.getKey()+"="+URL.encodeQueryString(String.valueOf(ent.getValue()));
			}
			
			for (Iterator iterator = detail.iterator(); iterator.hasNext();) {
				String fname = (String) iterator.next();
				// Each name in detail must match an item on the form, because its display field
				// name and display value are read from that item.
				FormItem item = form.getField(fname);
				
				url+="&PARAM_"+item.getDisplayFieldName()+"="+URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
				
			}

			url+="&PARAM_id_cia="+ServicesPropertiesHandler.getInstance().getCompanyId()+"&format="+format;
	        // Opens the URL in a new browser window; the server at that address produces the
	        // report.
	        Window.open(url, "", "");
	    }
}
