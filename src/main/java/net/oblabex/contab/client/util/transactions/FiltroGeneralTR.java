package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.GenericTransaction;
import net.oblabex.contab.client.util.WinModalError;
import net.oblabex.contab.client.util.tools.ListGridSH;

/**
 * Filtro sobre una grilla del data source; Filtrar la consulta con los valores del filtro.
 */
public abstract class FiltroGeneralTR extends GenericTransaction {

	private BaseDataSource baseDataSource;

	private ListGrid listGrid;

	public FiltroGeneralTR(BaseDataSource baseDataSource) {
		this.baseDataSource = baseDataSource;
		// defineAdminGrid runs before the subclass fields are initialised.
		ListGridSH grilla = defineAdminGrid();
		grilla.setWidth100();
		grilla.setHeight(300);
		listGrid = grilla.getListGrid();
		listGrid.setWidth("100%");
		listGrid.setHeight("300px");
		listGrid.setSelectionType(SelectionStyle.SINGLE);
		listGrid.addRecordClickHandler(new RecordClickHandler() {
			public void onRecordClick(RecordClickEvent event) {
				cambiaSelectedRecord(listGrid.getSelectedRecord());
			}
		});
		getResultados().addMember(grilla);
	}

	/**
	 * Grilla de resultados; por defecto la consulta del data source con sus columnas.
	 */
	protected ListGridSH defineAdminGrid() {
		ListGridSH grilla = new ListGridSH();
		grilla.getListGrid().setDataSource(baseDataSource.getConsultaDS());
		grilla.getListGrid().setFields(baseDataSource.getFieldsLabel());
		grilla.getListGrid().setShowRowNumbers(true);
		return grilla;
	}

	/**
	 * Se llama al hacer click en una fila, y con null cuando se vuelve a consultar.
	 */
	protected abstract void cambiaSelectedRecord(ListGridRecord listGridRecord);

	public void maximizar() {
		showFilterLayout(null);
		showResultadosLayout(null);
	}

	public void eventoFiltrarTransaction() {
		listGrid.invalidateCache();
		listGrid.fetchData(getCriteriaFilter());
		cambiaSelectedRecord(null);
	}

	/**
	 * Pide confirmacion y elimina el registro seleccionado; si tuvo exito vuelve a consultar.
	 */
	protected void eliminarRecordGrilla() {
		SC.ask("Confirme la ELIMINACIÓN del registro", new BooleanCallback() {
			public void execute(Boolean value) {
				if (value != null && value) {
					baseDataSource.removeData(listGrid.getSelectedRecord(), new DSCallback() {
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							if (response.getStatus() != 0)
								return;
							eventoFiltrarTransaction();
						}
					});
				}
			}
		});
	}
}
