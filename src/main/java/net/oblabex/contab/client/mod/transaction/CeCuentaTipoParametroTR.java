/*
 * Shows a filterable grid of records from the CuentaTipoParametroDSLineaSH data source, with a
 * child form for adding entries and a button for deleting the selected one. The no-arg constructor
 * sets the toolbar labels, hides the export buttons and the two extra buttons, and registers the
 * form. It disables delete, then loads the first rows. Grid selection changes feed setRecordItem
 * and turn the delete button on or off.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.CuentaTipoParametroDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeCuentaTipoParametroTR extends FiltroGeneralTR{

	/**
	 * Child form reused for every "Nuevo" click; only the no-arg constructor assigns it.
	 */
	private CeCuentaTipoParametroFormTR formulario;
	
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
		// Clears the current record before opening the form, so it starts empty for a new entry.
		setRecordItem(null);
		formulario.setTitulo("Nuevo");
		formulario.getFilterForm().setGroupTitle("");
		invocarHijo(formulario);
		
	}

	@Override
	protected void eventoBoton2() {
		// Reachable only while a row is selected, because cambiaSelectedRecord keeps this button
		// disabled otherwise.
		eliminarRecordGrilla();
		
	}

	public CeCuentaTipoParametroTR(BaseDataSource baseDataSource) {
		super(baseDataSource);

	}

	@Override
	public void minimizar() {
		
	}

	@Override
	public void maximizar() {
		
	}

	@Override
	public void actualizarEstadoItem() {
		// Refreshes the grid by running the filter again.
		eventoFiltrarTransaction();
		
	}

	public CeCuentaTipoParametroTR() {
		super(CuentaTipoParametroDSLineaSH.getInstance());
		setUrlAdmin(true);
		setTitulo("Parametros generales cuentas PyG");
		getButton1().setTitle("Nuevo");
		getButton1().setIcon("./icon/add.png");
		getButton2().setTitle("Eliminar");
		getButton2().setIcon("./icon/trash.png");
		
		//Quito los botones sin funcionalidad
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		formulario = new CeCuentaTipoParametroFormTR();
		addTransaction(formulario);
		
		// Delete stays off until cambiaSelectedRecord receives a non-null row.
		getButton2().disable();
		// Loads the initial rows once everything is configured.
		eventoFiltrarTransaction();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// On deselection the previous recordItem is left as it was; only the delete button is
		// disabled.
		if(listGridRecord == null){
			getButton2().disable();
			return;
		}
		
		setRecordItem(listGridRecord);

		getButton2().enable();
		return;
	}
	


}
