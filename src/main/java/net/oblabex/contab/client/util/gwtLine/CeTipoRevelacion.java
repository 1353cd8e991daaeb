/*
 * An editor for revelation types, built on the TipoRevelacion data source, with one child
 * transaction for the accounts of a type. Button 4 stays disabled until a row is selected. It then
 * passes that row, with an INICIALIZAR action, to the child. The filter form is hidden, so the
 * list always shows everything. A hidden nombre_reporte item carries the title as its default
 * value.
 */
package net.oblabex.contab.client.util.gwtLine;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.CuentaTipoRevelacionDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.TipoRevelacionDSLineaSH;
import net.oblabex.contab.client.mod.transaction.CeCuentaTipoRevelacionTR;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.transactions.CompoundEditorTR;
import net.oblabex.contab.client.util.transactions.ConstanteItem;

public class CeTipoRevelacion extends CompoundEditorTR {
	
	private final String titulo ="Parametros de Revelaciones Contables";
	/**
	 * No initializer, so a value assigned by generarFilterItems during the superclass constructor
	 * is kept. inicializar dereferences it and needs it already created.
	 */
	private CcTextItem nombre_reporte;
	CeCuentaTipoRevelacionTR detalle = new CeCuentaTipoRevelacionTR();
	/**
	 * The last selection, kept for eventoBoton4. It may be null.
	 */
	private ListGridRecord record;
	
	public CeTipoRevelacion() {
		super(TipoRevelacionDSLineaSH.getInstance());
		//Agregar Hijos
		addTransaction(detalle);
		//Inicializar Transaccion
		inicializar();
		
	}
	
	/**
	 * Configuración Personalizada de la Interfaz GUI
	 */
	private void inicializar() {
		
		//Personalizando Titulo
		setTitulo(titulo);
		setDrag(true);
		
		//Habilitar Botones
		getButton1().setVisible(true);
		getButton2().setVisible(true);
		getButton3().setVisible(true);
		
		//Personalizar Boton
		getButton4().setTitle("Registrar Cuentas");
		getButton4().setWidth(200);
		getButton4().setDisabled(true);
		getButton4().setIcon("./icon/view.png");
		getButton4().setVisible(true);
		nombre_reporte.setVisible(false);
		
		//No mostrar filtro, siempre todo		
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
		// Buttons 2, 3 and 4 are disabled first, so a null selection leaves them off. Button 1 is
		// only ever enabled here, never disabled.
		this.record = listGridRecord;
		
		//Primero Desactivar Botones, Luego Activar
		getButton4().disable();
		getButton2().disable();
		getButton3().disable();
		
		if(listGridRecord != null){
			// Habilitar Registrar Cuentas
			getButton4().enable();
			
			//Habilitar los demas Botones
			getButton3().enable();
			getButton2().enable();
			getButton1().enable();	
		}
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		// Defaults to the screen title, so the report name matches whatever titulo holds.
		nombre_reporte.setDefaultValue(titulo);
		return new FormItem[] {nombre_reporte};
	}
	
	@Override
	protected FormItem[] filterFechas() {
		// No date items. Callers receive null, not an empty array.
		return null;
	}
	
	@Override
	protected String defineServicioJasper() {
		
		// The report service name comes from the child's data source, not from this editor's own
		// data source.
		return CuentaTipoRevelacionDSLineaSH.getInstance().JASPER_NAME.toString();
	}
	
	@Override
	protected void eventoBoton4() {
		
		//Setear Registro y Accion
		this.setRecordItem(record);
		// The record and the action must be set before invocarHijo so the child can read them.
		this.setAccionItem(ConstanteItem.INICIALIZAR);
		
		//Invocar al Hijo
		invocarHijo(this.detalle);
	}
}
