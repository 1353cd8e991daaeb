/*
 * Shows the accounts linked to one revelation type, opened as a child of a parent transaction.
 * When the parent initializes it, the id_tipo_revelacion is taken from the parent's record. That
 * id fills an HTML header, a locked default on the edit form and a hidden filter item, and then
 * the grid is filtered. Going back refreshes the parent's grid before leaving. Button 1 is always
 * enabled; buttons 2 to 4 work only while a row is selected.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.ds.LineaSH.CuentaTipoRevelacionDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.TipoRevelacionDSLineaSH;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.transactions.CompoundEditorTR;
import net.oblabex.contab.client.util.transactions.ConstanteItem;

/**
 * Transaccion donde se muestra las cuentas asociadas a una revelacion
 */
public class CeCuentaTipoRevelacionTR extends CompoundEditorTR {

	private CcTextItem id_tipo_revelacion;
	private ListGridRecord record;

	public CeCuentaTipoRevelacionTR() {
		super(CuentaTipoRevelacionDSLineaSH.getInstance());
		inicializar();
	}
	
	/**
	 * The filter form is hidden because its only item is the hidden revelation id, set from the
	 * parent record.
	 */
	private void inicializar() {
		setVisibleVolverButton(true);
		getButton2().setVisible(true);
		getButton3().setVisible(true);
		getFilterForm().setVisible(false);
		getFiltrarButton().setVisible(false);
		setTitulo("Registro Cuenta");
	}
	
	@Override
	public void actualizarEstadoItem() {
		// Runs only as a child and only for the INICIALIZAR action; other actions leave the form
		// and grid untouched.
		if (getPadre() != null) {

			if (getAccionItem().equals(ConstanteItem.INICIALIZAR)) {
				if (getRecordItem() != null) {
					// Cabecera del detalle
					LinkedHashMap<String, String> headerCols = new LinkedHashMap<String, String>();
					// Maps the header label to the field whose value is shown beside it.
					headerCols.put("Revelaci\u00f3n Contable",
							TipoRevelacionDSLineaSH.Fields.nombre.toString());
					createHtmlHead(headerCols, 2);

					// Seteo de parametros

					editForm.getField(
							TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion
									.toString()).setDefaultValue(
							getRecordItem()
									.getAttribute(
											TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion
													.toString()));
					// Locking the field keeps new rows bound to the parent's revelation type.
					editForm.getField(
							TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion
									.toString()).setDisabled(true);
					// Puts the same id into the hidden filter item, so the filter run below
					// carries this revelation's id.
					id_tipo_revelacion
							.setValue(getRecordItem()
									.getAttribute(
											TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion
													.toString()));

				}
				// Filters even when the parent has no record, in which case the hidden id stays
				// unset.
				eventoFiltrarTransaction();
			}
		}
	}

	@Override
	protected FormItem[] generarFilterItems() {

		// The item is named after the id_tipo_revelacion field, so its value filters on that
		// column.
		id_tipo_revelacion = new CcTextItem(
				TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion.toString(),
				"id_tipo_revelacion");
		id_tipo_revelacion.setVisible(false);

		return new FormItem[] { id_tipo_revelacion };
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
	public void eventoVolverTransaction()
	{
		// The parent is refreshed first, so it already shows any changed links when control
		// returns to it.
		getPadre().eventoFiltrarTransaction();
		super.eventoVolverTransaction();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord registro)
	{
		// Keeps the last selection; null when nothing is selected.
		record= registro;

		// por defecto solo queda habilitado el boton 1
		getButton1().enable();
		getButton4().disable();
		getButton2().disable();
		getButton3().disable();

		if (record == null) return;

		// si se selecciona un registro se habilitan todos los botones
		getButton4().enable();
		getButton3().enable();

		getButton2().enable();

		getButton1().enable();
	}

}
