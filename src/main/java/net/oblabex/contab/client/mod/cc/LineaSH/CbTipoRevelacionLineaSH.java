/*
 * A revelación contable picker that stores id_tipo_revelacion and shows, lists and sorts by
 * nombre, unlike the id-sorted type pickers. It chooses its data source by TYPE and filters the
 * pick list with the typed text.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.TipoRevelacionDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CbTipoRevelacionLineaSH extends CcBasic {
	private TipoRevelacionDSLineaSH consultaDS = TipoRevelacionDSLineaSH.getInstance();

	public CbTipoRevelacionLineaSH() {
		super(TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion.toString(), "Revelación Contable");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		final ListGridField nombre = new ListGridField(TipoRevelacionDSLineaSH.Fields.nombre.toString());
		setPickListFields(nombre);

		setValueField(TipoRevelacionDSLineaSH.Fields.id_tipo_revelacion.toString());
		setDisplayField(TipoRevelacionDSLineaSH.Fields.nombre.toString());
		// Sorting by nombre puts the list in the same order as the names the user reads.
		setSortField(TipoRevelacionDSLineaSH.Fields.nombre.toString());
		setShowPickerIcon(true);

		setPickListWidth(300);
		setWidth(300);

		setOnClickClear(true);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		// With no value the criteria are null; with a picked record they are empty; with unmatched
		// text such as "nota" they carry input "nota".
		Criteria crit = null;
		if (getValue() == null) {
			return crit;
		}
		if (getSelectedRecord() != null) {
			return new Criteria(); // force optionDataSource fetch
		} else {
			if (crit == null) {
				crit = new Criteria();
			}

			String input = getValueAsString();
			if (input.length() != 0) {
				crit = new Criteria("input", input);
			}
		}
		return crit;
	}
}
