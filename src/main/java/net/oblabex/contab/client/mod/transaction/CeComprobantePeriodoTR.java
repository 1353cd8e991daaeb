/*
 * List screen of voucher types allowed per period. Button1 opens the child form empty to add an
 * entry. Button2 deletes the selected row and is enabled only while a row is selected. The grid
 * loads when the screen is built and reloads through actualizarEstadoItem.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.LineaSH.TipoCompPeriodoValidDSLineaSH;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeComprobantePeriodoTR extends FiltroGeneralTR {

	private CeComprobantePeriodoFormTR formulario;
	
	public CeComprobantePeriodoTR() {
		super(TipoCompPeriodoValidDSLineaSH.getInstance());
		
		SimpleDS coDS = new SimpleDS();
		coDS.init();
		// Integer fields id_cia, id_periodo_contable and id_tipo_comprobante, built with the same
		// flags and no size.
		coDS.addAnIntegerField("id_cia", "Id Cia", false, true, true, IDS.Size.NO_SIZE.value);
		coDS.addAnIntegerField("id_periodo_contable", "Id Periodo", false, true, true, IDS.Size.NO_SIZE.value);
		coDS.addAnIntegerField("id_tipo_comprobante", "Id Tipo Comp", false, true, true, IDS.Size.NO_SIZE.value);
		// REMOVE requests go to the JSON URL the services handler gives for the tipo_comp_peri_val
		// module.
		coDS.addOperation(DSOperationType.REMOVE, 
				ServicesPropertiesHandler.getInstance().getJsonUrlModule(DSOperationType.REMOVE, "tipo_comp_peri_val"));
		
		this.setUrlAdmin(true);
		this.setTitulo("Comprobantes por periodo");
		this.getButton1().setTitle("Nuevo");
		this.getButton2().setTitle("Eliminar");
		this.getExcelButton().setVisible(false);
		this.getPdfButton().setVisible(false);
		this.getJasperButton().setVisible(false);
		this.getButton3().setVisible(false);
		this.getButton4().setVisible(false);
		
		this.formulario = new CeComprobantePeriodoFormTR();
		addTransaction(this.formulario);
		// Nothing is selected yet, so deletion starts disabled.
		this.getButton2().disable();
		// Loads the grid as soon as the screen is built.
		this.eventoFiltrarTransaction();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Losing the selection disables deletion, so eliminarRecordGrilla is reached only with a
		// selected record.
		if (listGridRecord==null) {
			this.getButton2().disable(); return;
		}
		this.setRecordItem(listGridRecord);
		this.getButton2().enable();
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		return null;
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
	protected void eventoBoton1() {
		// Clearing the current record makes the child form open empty, for a new entry rather than
		// an edit.
		this.setRecordItem(null);
		this.formulario.setTitulo("Nuevo");
		this.formulario.getFilterForm().setGroupTitle("");
		this.invocarHijo(this.formulario);
	}
	@Override
	protected void eventoBoton2() {
		this.eliminarRecordGrilla();
	}

	@Override
	public void minimizar() {}
	@Override
	public void maximizar() {}

	@Override
	public void actualizarEstadoItem() {
		// Refreshes the grid by running the filter again.
		this.eventoFiltrarTransaction();
	}
	
}
