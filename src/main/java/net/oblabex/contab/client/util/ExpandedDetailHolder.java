package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.ExpansionMode;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * DetailHolder cuyas filas se expanden en su detalle: sin hijo, cada fila muestra los demás
 * campos de su registro; con hijo, la grilla hija como en DetailHolder.
 */
public class ExpandedDetailHolder extends DetailHolder {

	public ExpandedDetailHolder(DataSource dataSource, DataSource totalDataSource,
			ListGridField... displayFields) {
		super(dataSource, totalDataSource, displayFields);
	}

	public VLayout spawnNewSelf() {
		VLayout layout = super.spawnNewSelf();
		if (isLeaf()) {
			grid.setCanExpandRecords(true);
			grid.setExpansionMode(ExpansionMode.DETAILS);
		}
		return layout;
	}
}
