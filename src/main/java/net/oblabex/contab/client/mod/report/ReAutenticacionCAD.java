/*
 * Builds a Smart GWT screen for authenticating CAD vouchers: a filter form for year, period, day
 * range, operation center and voucher type, and a Filtrar button. Defaults for the form come from
 * ServicesPropertiesHandler through initDefault. Changing year or period rebuilds both day lists.
 * Filtrar opens a detail window of matching QCADDS records. That window has two buttons that set
 * or clear the reviewer and approver ids on the selected row: a row needs a reviewer before it can
 * be approved, and its approval must be removed before its review can be cleared.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.QCADDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbDocuSopor;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipComDep;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.DetailWindowVisualizer;
import net.oblabex.contab.client.util.JasperButton;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.OblabexDateUtil;

public class ReAutenticacionCAD extends VLayout{
	
	/**
	 * idCenOp, vig and per hold the user's defaults, loaded by initDefault; the constructor treats
	 * -1 as "no default".
	 */
	private int idCenOp;
	private int vig;
	private int per;
    /**
     * Holds the DetailHolder from the latest Filtrar click and is replaced on every click; the
     * button handlers use their own captured local instead.
     */
    DetailHolder compHolder=null;
    
	public ReAutenticacionCAD() {
		final VLayout layout=this;
		
		final HLayout buttonLayout=new HLayout();
		buttonLayout.setWidth(400);
		

		/* Formulario de Consultas */
		final DynamicForm fConsulta= new DynamicForm();
		
		final ComboBoxItem cbDiIni = new ComboBoxItem("di_ini","Fecha inicial");
		final ComboBoxItem cbDiFin = new ComboBoxItem("di_fin","Fecha final");
				
		// Must run before the checks below, because until then the three default fields are still
		// 0 rather than the user's values.
		initDefault();
		final FormItem cbVig= new CbVig();
		// Without a default year, a fixed year is used; the period falls back to "1" the same way.
		if(vig!=-1)
		{
			cbVig.setValue(vig);
		}
		else cbVig.setValue("2011");
		final FormItem cbPer= new CbPer();
		if(per!=-1)
		{
			cbPer.setValue(per);
		}
		else cbPer.setValue("1");
		
		final ChangedHandler fHandler=new ChangedHandler() {
			@Override
			public void onChanged(final ChangedEvent event) {
				// A cleared combo would throw on toString, so the day lists keep their previous
				// contents until both values are present again.
				if (cbVig.getValue() == null || cbPer.getValue() == null) return;
				populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
			}
		};
		
		cbPer.addChangedHandler(fHandler);
		cbVig.addChangedHandler(fHandler);
		
		cbDiIni.setRequired(true);
		cbDiIni.setWidth(100);
		cbDiFin.setRequired(true);
		cbDiFin.setWidth(100);
		// Initial fill of the day lists, which relies on both combos already holding numeric
		// values; populateComboBoxDates parses them with Integer.valueOf.
		populateComboBoxDates(cbVig.getValue().toString(),cbPer.getValue().toString(),cbDiIni,cbDiFin);
		
		final FormItem cbCenOp= new CbCenOp();
		if(idCenOp!=-1)
		{
			cbCenOp.setValue(idCenOp);
		}
		cbCenOp.setColSpan(4);
		
		final FormItem cbTipoCom= new CbTipComDep(cbCenOp,cbVig,cbPer);
		cbTipoCom.setColSpan(4);
		
		final FormItem cbDocu = new CbDocuSopor(cbCenOp, cbVig, cbPer, cbTipoCom, fConsulta);
		cbDocu.setColSpan(4);
		
		fConsulta.setItems(cbVig,cbPer,cbDiIni,cbDiFin,cbCenOp,cbTipoCom);
		fConsulta.setDataSource(QCADDS.getInstance());
		fConsulta.setNumCols(4);
		fConsulta.setIsGroup(true);
		fConsulta.setGroupTitle("Filtro");
		fConsulta.setWidth("600px");
		fConsulta.setWrapItemTitles(false);
		
		// Field names handed to JasperButton together with the filter form.
		final Collection<String> detail = new ArrayList<String>();
		detail.add("id_periodo_contable");
	    detail.add("id_cen_op");
		final JasperButton jb=new JasperButton("qcad_cad", fConsulta, detail);
		
		
		final Label tit=new Label();
		tit.setWrap(false);
		tit.setContents("<h2>Autenticacion Comprobante Asiento Diario (CAD)</h2>");
		tit.setHeight(35);
		layout.addMember(tit);
		
		layout.addMember(fConsulta);

		final ListGrid grid = new ListGrid();
		grid.setDataSource(QCADDS.getInstance());
		
		
		final IButton filtrar=new IButton("Filtrar",new ClickHandler() {
			
			@Override
			public void onClick(final ClickEvent event) {
				cbVig.validate();
				cbPer.validate();
				cbCenOp.validate();
				
				// Nothing happens, with no message, unless the operation center, year and period
				// all have values.
				if(cbCenOp.getValue( )!=null ){
				if(cbVig.getValue( )!=null && cbPer.getValue( )!=null ){
					int i=0;
					final ListGridField[] fields = new ListGridField[9];
					fields[i++]=new ListGridField("id_cad","CAD",40);
					fields[i++]=new ListGridField("completo","Tipo de comprobante",180);
					fields[i++]=new ListGridField("fecha_cad","Fecha CAD",80);
					fields[i++]=new ListGridField("nombre_genero","Genero",150);
					fields[i++]=new ListGridField("nombre_reviso","Reviso",150);
					fields[i++]=new ListGridField("nombre_aprobo","Aprobó",150);
					final DetailHolder compHolder = new DetailHolder(QCADDS.getInstance(), null,fields);
					ReAutenticacionCAD.this.compHolder = compHolder;
					// The grid query uses every current form value as criteria, including the day
					// range.
					compHolder.setCriteria(fConsulta.getValuesAsCriteria());
					// Header rows of label/value pairs for the detail window, e.g.
					// {"Vigencia","2011","Periodo",<period display text>}.
					compHolder.setDetFields(new String[][]{
							{"Vigencia",cbVig.getValue().toString(),"Periodo",cbPer.getDisplayValue()},
							{"Centro Operacion",cbCenOp.getDisplayValue(),"Usuario",ServicesPropertiesHandler.getInstance().getUsername()}
					});
					
					final HLayout buttons=new HLayout();
					final IButton button=new IButton("Aprobó/Desaprobó");
					button.setWidth(150);
					button.addClickHandler( new ClickHandler() {
						
						@Override
						public void onClick(final ClickEvent event) {
							// Toggles approval on the selected row; ids are compared as strings
							// against the logged-in user's id, ignoring case.
							final Record temp= compHolder.getGrid().getSelectedRecord( );
							try{
							
								if(temp!=null){
									final String idAprobo=temp.getAttribute("id_ter_aprobo");
									final String idReviso=temp.getAttribute("id_ter_reviso");
									if(idAprobo!=null && !"".equals(idAprobo)){
											// Only the user who approved can clear the approval,
											// and only while the row still has a reviewer.
											if(idAprobo.equalsIgnoreCase(""+ServicesPropertiesHandler.getInstance().getUserId())){
												if(idReviso!=null && !"".equals(idReviso)){
													temp.setAttribute("id_ter_aprobo","");
													// updateData sends the change through the grid's
													// data source, and invalidateCache then refetches so
													// the grid shows the stored state.
													compHolder.getGrid().updateData(temp);
													compHolder.getGrid().invalidateCache();
												}else{
													SC.say("El registro primero debe tener un Revisado");}
											}else{
												SC.say("Solo el usuario asociado puede eliminar el Aprobado reg:"+idAprobo+" gwt:"+ServicesPropertiesHandler.getInstance().getUserId());
											}
									}else{
											// For an unapproved row, the current user becomes the
											// approver, but only if someone has already reviewed
											// it.
											if(idReviso!=null && !"".equals(idReviso)){
												temp.setAttribute("id_ter_aprobo",ServicesPropertiesHandler.getInstance().getUserId());
												compHolder.getGrid().updateData(temp);
												compHolder.getGrid().invalidateCache();
												
												}else{
													SC.say("Primero necesita ser revisado");}
									}
								}else{SC.say("Por favor seleccione un registro");}
						
							
							}		
							catch(final Exception e){}
							
						}
					});
					
					final IButton reviso=new IButton("Reviso");
					reviso.setWidth(150);
					reviso.addClickHandler( new ClickHandler() {
						
						@Override
						public void onClick(final ClickEvent event) {
							final Record temp= compHolder.getGrid().getSelectedRecord( );
							try{
							
								if(temp!=null){
									final String idReviso=temp.getAttribute("id_ter_reviso");
									final String idAprobo=temp.getAttribute("id_ter_aprobo");
									
									// Reviewed rows can only be un-reviewed by the same reviewer.
									if(idReviso!=null && !"".equals(idReviso)){
											if(idReviso.equalsIgnoreCase(""+ServicesPropertiesHandler.getInstance().getUserId())){
												// Keeps the order review → approval: a review cannot
												// be removed while an approval depends on it.
												if(idAprobo!=null && !"".equals(idAprobo)){
													SC.say("El registro tiene un aprovado, primero eliminelo!");
												}else{
													temp.setAttribute("id_ter_reviso","");
													compHolder.getGrid().updateData(temp);
													compHolder.getGrid().invalidateCache();	
												}
											}else{
												SC.say("Solo el usuario asociado puede eliminar el revisado reg:"+idReviso+" gwt:"+ServicesPropertiesHandler.getInstance().getUserId());
											}
									}else{
										// Unreviewed rows need no further check; any user can mark
										// themselves as the reviewer.
										temp.setAttribute("id_ter_reviso",ServicesPropertiesHandler.getInstance().getUserId());
										compHolder.getGrid().updateData(temp);
										for(int x=0;x<1000;x++);
										
										compHolder.getGrid().invalidateCache();	
											
									}
								
								
								}else{SC.say("Por favor seleccione un registro");}
						
							
							}		
							catch(final Exception e){}
							
						}
					});
				
					// Reviso is placed first, matching the order in which the two steps must
					// happen.
					buttons.addMember(reviso);
					buttons.addMember(button);
					buttons.setAlign(Alignment.CENTER);
					final DetailWindowVisualizer win=new DetailWindowVisualizer("Autenticacion CAD", 170,compHolder, buttons);
					// Each Filtrar click adds a new window as a child of this layout.
					layout.addChild(win);
				}
			
				
				}
				
				
			}
		});
		
		
		buttonLayout.addMember(filtrar);
		layout.addMember(buttonLayout);
		
	}

	/* Métodos para ajustar las fechas */	
	private void populateComboBoxDates(final String year,final String month, final ComboBoxItem cbDiIni, final ComboBoxItem cbDiFin){
		// Both default values come from these lists: for a 30-day month, the start is dias[0] and
		// the end is dias[29], so dias must hold at least numdias entries.
		final int numdias = OblabexDateUtil.getNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month));
		final String[] dias = (OblabexDateUtil.getStringNumDaysMonth(Integer.valueOf(year), Integer.valueOf(month)));
		cbDiIni.setValueMap(dias);
		cbDiIni.setValue(dias[0]);
		cbDiFin.setValueMap(dias);
		cbDiFin.setValue(dias[numdias-1]);		
	}
	
	
	/* Obtiene id_cen_op,vig,per */
	public void initDefault(){
		// Each of the three values is read from ServicesPropertiesHandler.
		idCenOp=ServicesPropertiesHandler.getInstance().getCentro_id();
		vig=ServicesPropertiesHandler.getInstance().getVigencia();
		per=ServicesPropertiesHandler.getInstance().getPeriodo();
		
	}
}
