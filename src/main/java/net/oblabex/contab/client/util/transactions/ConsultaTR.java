package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.widgets.Canvas;

import net.oblabex.contab.client.util.GenericTransaction;

/**
 * Consulta sin botones de accion: Filtrar muestra en resultados el componente que arma
 * visualizarComponent() con los filtros actuales.
 */
public abstract class ConsultaTR extends GenericTransaction {

	public ConsultaTR() {
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
	}

	/**
	 * Componente con el resultado de la consulta para los valores del filtro.
	 */
	public abstract Canvas visualizarComponent();

	public void maximizar() {
		showFilterLayout(null);
		showResultadosLayout(null);
	}

	/**
	 * Con el filtro valido reemplaza el resultado anterior por uno nuevo.
	 */
	public void eventoFiltrarTransaction() {
		if (!getFilterForm().validate())
			return;
		Canvas[] anteriores = getResultados().getMembers();
		Canvas nuevo = visualizarComponent();
		getResultados().setMembers(nuevo);
		if (anteriores != null) {
			for (Canvas anterior : anteriores) {
				if (anterior != null && anterior != nuevo)
					anterior.destroy();
			}
		}
		showResultadosLayout(null);
	}
}
