package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * DetailHolder cuyo detalle se abre fuera de la fila: al hacer clic en una fila, el hijo filtrado
 * por ella se muestra en una ventana aparte titulada con childTitle.
 */
public class ExternalDetailHolder extends DetailHolder {

	public ExternalDetailHolder(DataSource dataSource, DataSource totalDataSource,
			ListGridField... displayFields) {
		super(dataSource, totalDataSource, displayFields);
	}

	public VLayout spawnNewSelf() {
		VLayout layout = super.spawnNewSelf();
		if (!isLeaf()) {
			final ListGrid self = grid;
			self.setCanExpandRecords(false);
			self.addRecordClickHandler(new RecordClickHandler() {
				public void onRecordClick(RecordClickEvent event) {
					prepareChild(event.getRecord());
					DetailWindowVisualizer win = new DetailWindowVisualizer(childTitle, self.getPageTop() + 30, child);
					win.setLeft(self.getPageLeft() + 30);
					win.show();
				}
			});
		}
		return layout;
	}
}
