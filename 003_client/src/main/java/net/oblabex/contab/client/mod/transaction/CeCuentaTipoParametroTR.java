/*
 * Lists the general parameters for profit-and-loss accounts in a grid and lets the user add new
 * ones through a child form. The constructor shows only the "Nuevo" and "Eliminar" buttons and
 * registers the child form. It keeps "Eliminar" disabled until a row is selected. Selecting a row
 * stores it as the current item. Each state update re-runs the filter to reload the grid.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.CuentaTipoParametroDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

/**
 * Transaccion que muestra todos los parametros de cuenta
 */
public class CeCuentaTipoParametroTR extends FiltroGeneralTR{

	/**
	 * Child form opened by "Nuevo", built once in the first constructor and reused on every open.
	 */
	private  CeCuentaTipoParametroFormTR formulario;

	public CeCuentaTipoParametroTR() {
		super(CuentaTipoParametroDSLineaSH.getInstance());
		
		setUrlAdmin(true);
		setTitulo("Parametros generales cuentas PyG");
		
		getButton1().setTitle("Nuevo");
		getButton2().setTitle("Eliminar");

		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		formulario = new CeCuentaTipoParametroFormTR();
		addTransaction(formulario);
		
		// deshabilitar eliminar
		getButton2().disable();
		
		eventoFiltrarTransaction();
	}
	
	/**
	 * Only passes the given data source to the superclass; none of the button, title or child-form
	 * setup above runs, so formulario stays null.
	 */
	public  CeCuentaTipoParametroTR(BaseDataSource baseCuentaMipDs)
	{
		super(baseCuentaMipDs);
	}

	@Override
	protected void cambiaSelectedRecord(final ListGridRecord registro) {
		// A cleared selection disables delete again, so "Eliminar" is enabled only while a row is
		// selected.
		if (registro == null) {
			getButton2().disable();
			return;
		}
		setRecordItem(registro);		
		getButton2().enable();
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
	protected void eventoBoton1()
	{
		// Clearing the current item makes the child form open for a new entry instead of the last
		// selected row.
		setRecordItem(null);
		formulario.setTitulo("Nuevo");
		formulario.getFilterForm().setGroupTitle("");
		invocarHijo(formulario);
	}
	
	@Override
	protected void eventoBoton2() {
		eliminarRecordGrilla();
	}

	@Override
	public void minimizar() {		
	}

	@Override
	public void maximizar() { }
	
	@Override
	public void actualizarEstadoItem() {
		// Reloads the grid, so rows saved or removed elsewhere show up.
		eventoFiltrarTransaction();
	}

}
