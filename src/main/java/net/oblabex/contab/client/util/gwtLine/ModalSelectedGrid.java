/*
 * A base class for a modal window in which the user picks one row from a grid. The caller sets the
 * grid, and optionally a data source, criteria and title, before the window requests its body. The
 * body then binds the grid, fetches and forces single selection. On accept, the chosen row goes to
 * seleccionoRecord and the window is destroyed. Subclasses define only what to do with the row.
 */
package net.oblabex.contab.client.util.gwtLine;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.WinModalAcciones;

/**
 * Utilidad para enviar ListGrid para elegir uno
 */
public abstract class ModalSelectedGrid implements WinModalAcciones {
	
	private ListGrid grid;
	private Criteria criteria;
	private DataSource dataSource;
	private String titulo;
	/**
	 * Starts true, so accept requires a selected row unless the caller turns this off.
	 */
	private boolean seleccionObligatoria = true;
	
	protected abstract void seleccionoRecord(final ListGridRecord registro);
	
	@Override
	public String defineTituloWinModal() {
		return titulo;
	}

	@Override
	public boolean permiteCancelar() {
		// Returns false, so the window offers no cancel.
		return false;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		// Without a grid, the body is null.
		if(grid ==  null)
			return grid;
		// Without a data source, the grid keeps whatever data it already has and nothing is
		// fetched. With criteria, the fetch is filtered by them.
		if(dataSource != null){
			grid.setDataSource(dataSource);
			if(criteria == null)
				grid.fetchData();
			else
				grid.fetchData(criteria);
		}
		// Single selection makes getSelectedRecord the one chosen row.
		grid.setSelectionType(SelectionStyle.SINGLE);
		return grid;		
	}

	@Override
	public void eventoAceptar(WinModal winModal) {
		// With selection optional, the window also closes with no row selected, and a selected row
		// is still handed to seleccionoRecord.
		if(seleccionObligatoria){
			if(grid.getSelectedRecord() == null){
				SC.warn("Seleccione un Registro");
				// Returning before winModalDestroy keeps the window open so the user can pick a
				// row.
				return;
			}
			seleccionoRecord(grid.getSelectedRecord());
		}else if(grid.getSelectedRecord() != null)
			seleccionoRecord(grid.getSelectedRecord());
		winModal.winModalDestroy();
	}

	@Override
	public void eventoCancelar() {
		
	}

	@Override
	public void postDraw() {
		
	}
	
	public ListGrid getGrid() {
		return grid;
	}

	public void setGrid(ListGrid grid) {
		this.grid = grid;
	}

	public Criteria getCriteria() {
		return criteria;
	}

	public void setCriteria(Criteria criteria) {
		this.criteria = criteria;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public boolean isSeleccionObligatoria() {
		return seleccionObligatoria;
	}

	public void setSeleccionObligatoria(boolean seleccionObligatoria) {
		this.seleccionObligatoria = seleccionObligatoria;
	}

}
