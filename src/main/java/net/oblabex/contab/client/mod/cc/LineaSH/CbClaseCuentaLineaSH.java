/*
 * A clase de cuenta picker over ClaseCuentaDSLineaSH that stores id_clase_cuenta, displays nombre,
 * and lists digito with nombre sorted by digito. The constructor chooses which data source feeds
 * the list, and getPickListFilterCriteria turns the typed text into an input criterion.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.ClaseCuentaDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CbClaseCuentaLineaSH extends CcBasic {
	private ClaseCuentaDSLineaSH consultaDS = ClaseCuentaDSLineaSH.getInstance();

	public CbClaseCuentaLineaSH(final String name, final String title) {
		super(ClaseCuentaDSLineaSH.Fields.id_clase_cuenta.toString(), "Clase Cuenta");
		// The types are compared by their string form. A QUERY source is used directly; any other
		// type hands over its getConsultaDS() instead.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		final ListGridField digito = new ListGridField(ClaseCuentaDSLineaSH.Fields.digito.toString(), 20);
		final ListGridField nombre = new ListGridField(ClaseCuentaDSLineaSH.Fields.nombre.toString());
		setPickListFields(digito, nombre);

		setValueField(ClaseCuentaDSLineaSH.Fields.id_clase_cuenta.toString());
		setDisplayField(ClaseCuentaDSLineaSH.Fields.nombre.toString());
		setSortField(ClaseCuentaDSLineaSH.Fields.digito.toString());
		setShowPickerIcon(true);

		setPickListWidth(300);
		setWidth(300);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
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

			// Only reached when a value exists but matches no record; an empty string leaves the
			// empty Criteria built above.
			String input = getValueAsString();
			if (input.length() != 0) {
				crit = new Criteria("input", input);
			}
		}
		return crit;
	}

}
