/*
 * Base for read-only query screens: all four action buttons are hidden, and a subclass-supplied
 * grid, or a default one, fills the results area. Filtering refetches that grid, using form
 * criteria only when filter items exist.
 */
package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.widgets.grid.ListGrid;

import net.oblabex.contab.client.util.GenericTransaction;

public abstract class ConsultaFijaTR extends GenericTransaction {

	/*
	 * listgrid para mostrar los datos
	 */
	private ListGrid listGridConsulta;

	public ConsultaFijaTR() {
		inicializar();
	}

	private void inicializar() {

		/*
		 * botones
		 */
		getButton4().setVisible(false);
		getButton3().setVisible(false);
		getButton2().setVisible(false);
		getButton1().setVisible(false);

		// Called during construction, before subclass field initializers run, so overrides must
		// not depend on subclass fields.
		listGridConsulta = defineListGrid();
		if (listGridConsulta == null) {
			listGridConsulta = new ListGrid();
		}
		listGridConsulta.setWidth("100%");
		listGridConsulta.setHeight("300px");

		// Results stay hidden until maximizar() or filtering shows them.
		hideResultadosLayout(null);
		hideEditLayout(null);

		getResultados().addMember(listGridConsulta);
	}

	public abstract ListGrid defineListGrid();

	public void maximizar() {
		if (getPadre() != null) {
			showHeadLayout(null);
		} else {
			hideHeadLayout(null);
		}
		showFilterLayout(null);
		showResultadosLayout(null);
	}

	public void eventoFiltrarTransaction() {
		eventoFiltrarTransaction(true);
	}

	public void eventoFiltrarTransaction(boolean showResultadosLayout) {
		if (showResultadosLayout)
			showResultadosLayout(null);

		// Dropping the cache forces a new server fetch instead of reusing loaded rows.
		listGridConsulta.invalidateCache();
		if (isTieneFormItems())
			listGridConsulta.fetchData(getCriteriaFilter());
		else
			listGridConsulta.fetchData();
	}

}
