/*
 * Lists control-period records of the ControlPeriodoLineaSH data source in a FiltroGeneralTR
 * filter screen, and lets the user open a new period or toggle the selected one. The filter form
 * holds a hidden report-name item and an operation-center combo, and clicking or changing the
 * combo re-runs the filter. Button 1 sends the form values as a new record, and button 2 sends the
 * last selected grid record as an update. Both refresh the list through eventoFiltrarTransaction
 * once the server answers, and the tracked selection decides whether button 2 is enabled.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.ControlPeriodoLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.tools.ListGridSH;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class ControlPeriodoTR extends FiltroGeneralTR{

	private String titulo = "Control Período";
	private CcTextItem nombre_reporte;
	private CbCenOp cbCenOp;
	private ListGridSH aux;
	private Record recordGrilla;
	
	public ControlPeriodoTR(){
		super(ControlPeriodoLineaSH.getInstance());
		inicializar();
	}
	
	/**
	 * Uses nombre_reporte and cbCenOp, which only generarFilterItems creates, so that method must
	 * already have run when the constructor calls this; otherwise these lines throw a
	 * NullPointerException.
	 */
	public void inicializar() {
		
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(true);
		getButton1().setTitle("Abrir siguiente");
		getButton1().setWidth(150);
		getButton1().setIcon("./icon/add.png".toString());
		
		getButton2().setVisible(true);
		getButton2().setTitle("Abrir/Cerrar período");
		getButton2().setWidth(150);
		getButton2().setIcon("./icon/edit.png".toString());
		getButton2().setDisabled(true);
		
		getButton3().setVisible(false);
		
		getButton4().setVisible(false);

		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		
		getJasperButton().setVisible(false);
		
		nombre_reporte.setVisible(false);
		cbCenOp.setRequired(false);
		
		recordGrilla = null;
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		setRecordItem(listGridRecord);
		recordGrilla = listGridRecord;
		
		if (listGridRecord == null){
			getButton2().disable();
		}else{
			getButton2().enable();
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue("Control Período");
		
		cbCenOp = new CbCenOp();
		// Clicking a combo that already holds a value clears it and refilters, so a click drops
		// the operation-center filter; clicking an empty combo does nothing here.
		cbCenOp.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (cbCenOp.getValue()!=null){
					cbCenOp.clearValue();
					cbCenOp.redraw();
					eventoFiltrarTransaction();
				}
			}
		});
		cbCenOp.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				cbCenOp.redraw();
				eventoFiltrarTransaction();
			}
		});

		
		return new FormItem[] {nombre_reporte, cbCenOp}; 
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton2() {
		if (recordGrilla!=null){
			// The whole selected record is sent as an update; the reply is not inspected, and the
			// list is re-fetched to show the new state.
			ControlPeriodoLineaSH.getInstance().updateData(recordGrilla, new DSCallback() {
				@Override
				public void execute(DSResponse response, Object rawData, DSRequest request) {
					eventoFiltrarTransaction();
				}
			});
		}else{
			SC.say("Debe seleccionar un registro primero.");
		}
	}

	@Override
	protected void eventoBoton1() {
		// The new record comes from the filter form values, the report-name default and the chosen
		// operation center, not from a grid row.
		ControlPeriodoLineaSH.getInstance().addData(getFilterForm().getValuesAsRecord(), new DSCallback() {
			
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				eventoFiltrarTransaction();
			}
		});
	}
	
	@Override
	protected ListGridSH defineAdminGrid() {
		aux = new ListGridSH();
		aux.setTituloGrilla("Centro de Operación");
		aux.getListGrid().setDataSource(ControlPeriodoLineaSH.getInstance());
		aux.getListGrid().setFields(ControlPeriodoLineaSH.getInstance().getFieldsLabel());
		aux.getListGrid().setShowRowNumbers(true);
		
		return aux;
	}

	
	
}
