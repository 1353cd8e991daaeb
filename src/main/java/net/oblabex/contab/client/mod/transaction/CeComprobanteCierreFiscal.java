/*
 * Screen that generates, replaces or deletes the fiscal closing voucher through
 * ComprobanteCierreFiscalDSLineaSH. generarFilterItems creates every item. inicializar then
 * configures them and must run after it, since it dereferences cbVig and the hidden items. Both
 * buttons validate the filter form and send its values as one record, with the closing date
 * formatted as text; addData backs generation and removeData backs deletion. There is no grid and
 * no report output.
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
import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.contab.client.ds.LineaSH.ComprobanteCierreFiscalDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.AlertMessagePanel;
import net.oblabex.contab.client.util.AppPropertiesHolder;
import net.oblabex.contab.client.util.CcDateItem;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.WinModalError;
import net.oblabex.contab.client.util.gwtLine.DateToolSH;
import net.oblabex.contab.client.util.transactions.ConsultaFijaTR;

public class CeComprobanteCierreFiscal extends ConsultaFijaTR {

	private CcDateItem fecha_cierre;
	private CbVig cbVig;
	private CbPer cbPer;
	/**
	 * Vigencia read from the services handler; -1 means none is set.
	 */
	private int vig;
	private CcTextItem tipo_cuenta;
	private CcTextItem id_tipo_comprobante;
	private CcTextItem id_td;
	private CcTextItem id_pyg;
	private CcTextItem id_util_ejer;
	private CcTextItem id_perd_ejer; 
	private CcTextItem id_mae_ter;
	/**
	 * Fixed values copied into hidden items; num_id_mae_ter is used only when the application
	 * property of that name is missing.
	 */
	private int periodo=13;
	private int numero_tipo_cuenta=3;
	private int numero_id_tipo_comprobante=8;
	private int num_id_td=91;
	private int num_id_pyg=1;
	private int num_id_util_ejer=2;
	private int num_id_perd_ejer=3;
	private int num_id_mae_ter=444;
	
	public CeComprobanteCierreFiscal() {
		this.inicializar();
	}
	
	/**
	 * Precondition: generarFilterItems has already created cbVig, cbPer, fecha_cierre and the text
	 * items, otherwise every call below fails on null.
	 */
	private void inicializar(){
		this.getFiltrarButton().setVisible(false);
		this.getButton2().setVisible(true);
		this.getButton1().setVisible(true);
		this.getJasperButton().setVisible(false);
		this.getPdfButton().setVisible(false);
		this.getExcelButton().setVisible(false);
		this.getButton1().setTitle("Generar / Reemplazar Comprobante");
		this.getButton1().setWidth(220);
		this.getButton2().setTitle("Eliminar Comprobante");
		this.getButton2().setWidth(200);
		// A new vigencia calls updateLastDay(year, 12), e.g. 2020 gives updateLastDay(2020, 12); a
		// non-numeric value makes parseInt throw and the date stays as it was.
		this.cbVig.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				try{
					fecha_cierre.updateLastDay(Integer.parseInt(cbVig.getValueAsString()), 12);
				}catch(Exception e){}
			}
		});
		// Required yet disabled, so the user cannot type a date and validation depends on the
		// value derived from the vigencia.
		this.fecha_cierre.setRequired(true);
		this.fecha_cierre.setDisabled(true);
		// Hidden fields carrying the fixed parameters of the closing voucher
		this.cbPer.setVisible(false);
		this.cbPer.setValue(periodo);
		this.tipo_cuenta.setVisible(false);
		this.tipo_cuenta.setValue(numero_tipo_cuenta);
		this.id_tipo_comprobante.setVisible(false);
		this.id_tipo_comprobante.setValue(numero_id_tipo_comprobante);
		this.id_td.setVisible(false);
		this.id_td.setValue(num_id_td);
		this.id_pyg.setVisible(false);
		this.id_pyg.setValue(num_id_pyg);
		this.id_util_ejer.setVisible(false);
		this.id_util_ejer.setValue(num_id_util_ejer);
		this.id_perd_ejer.setVisible(false);
		this.id_perd_ejer.setValue(num_id_perd_ejer);
		this.id_mae_ter.setVisible(false);
		
		// The application property, when present, overrides the built-in third-party id.
		if(AppPropertiesHolder.getInstance().getPropiedadAplicacion("num_id_mae_ter")!=null){
			this.id_mae_ter.setValue(AppPropertiesHolder.getInstance().getPropiedadAplicacion("num_id_mae_ter").getValue());}
		else{ this.id_mae_ter.setValue(num_id_mae_ter);}
		this.setTitulo("Comprobante de Cierre Fiscal");
		
		
		
	}
	
	@Override
	protected void eventoBoton2() {
		// Nothing is sent unless the form validates, including the required closing date.
		if (!this.getFilterForm().validate()) {return;}
		Record record = this.getFilterForm().getValuesAsRecord();
		// Replaces the Date value with the text from DateToolSH so the request carries a formatted
		// date.
		record.setAttribute(this.fecha_cierre.getName(), 
				DateToolSH.formatDate(this.fecha_cierre.getValueAsDate()));
		
		ComprobanteCierreFiscalDSLineaSH.getInstance().removeData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				// On a non-zero status WinModalError has already reported it, so the success
				// messages are skipped.
				if (response.getStatus()!=0) return;
				AlertMessagePanel.getInstance().successfulMessage("Eliminación de comprobante exitoso.");
				// Deleting the voucher leaves the period balances stale, hence the reminder to
				// regenerate them.
				SC.say("Eliminación de comprobante","Se deben regenerar saldos del periodo de cierre fiscal.");
				
			}
		});
	}
	
	@Override
	protected void eventoBoton1() {
		if (!this.getFilterForm().validate()) {return;}
		Record record = this.getFilterForm().getValuesAsRecord();
		record.setAttribute(this.fecha_cierre.getName(), 
				DateToolSH.formatDate(this.fecha_cierre.getValueAsDate()));
		// Same payload as deletion; only the operation differs.
		ComprobanteCierreFiscalDSLineaSH.getInstance().addData(record, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if (response.getStatus()!=0) return;
				AlertMessagePanel.getInstance().successfulMessage("Generación de comprobante exitoso.");
				SC.say("Generación de comprobante","Se deben regenerar saldos del periodo de cierre fiscal.");
			}
		});
	}
	@Override
	public ListGrid defineListGrid() {
		// No result grid for this screen.
		return null;
	}

	@Override
	protected FormItem[] generarFilterItems() {
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		cbVig = new CbVig();
		// Without a configured vigencia a fixed year string is used, so the parseInt below always
		// gets a number.
		if(vig!=-1) cbVig.setValue(vig);else cbVig.setValue("2011");
	 	cbVig.setName("vig_cierre"); cbVig.setTitle("Vigencia Cierre");
		this.fecha_cierre = new CcDateItem("fecha_cierre", "Fecha cierre", false, false);
		this.fecha_cierre.updateLastDay(Integer.parseInt(cbVig.getValueAsString()), 12);		
		this.cbPer = new CbPer();
		this.tipo_cuenta = new CcTextItem("id_tipo_cuenta","Tipo Cuenta");
		this.id_tipo_comprobante = new CcTextItem("id_tipo_comprobante", "Tipo Comprobante");
		this.id_td = new CcTextItem("id_td", "Tipo TD");
		this.id_pyg = new CcTextItem("id_pyg", "Cuenta pyg");
		this.id_util_ejer = new CcTextItem("id_util_ejer", "Util Ejer");
		this.id_perd_ejer = new CcTextItem("id_perd_ejer", "Perd Ejer");
		this.id_mae_ter = new CcTextItem("id_mae_ter", "Id Tercero");
		// The array's order sets the order the items appear in the filter form.
		return new FormItem [] {cbVig,this.fecha_cierre,cbPer,this.tipo_cuenta,this.id_tipo_comprobante
				,this.id_td,this.id_pyg,this.id_util_ejer,this.id_perd_ejer,this.id_mae_ter};
	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the closing date is treated as a date filter.
		return new FormItem [] {this.fecha_cierre};
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}
}
