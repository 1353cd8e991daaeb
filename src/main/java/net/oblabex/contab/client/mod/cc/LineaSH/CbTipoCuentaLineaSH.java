/*
 * A tipo de cuenta picker over TipoCuentaDSLineaSH. It keeps id_tipo_cuenta as the value, shows
 * nombre, and sorts by id. Its pick list is filtered by getPickListFilterCriteria, which sends the
 * typed text as input.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.TipoCuentaDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CbTipoCuentaLineaSH extends CcBasic {
	private TipoCuentaDSLineaSH consultaDS = TipoCuentaDSLineaSH.getInstance();

	public CbTipoCuentaLineaSH(final String name, final String title) {
		super(TipoCuentaDSLineaSH.Fields.id_tipo_cuenta.toString(), "Tipo Cuenta");
		// Source selection: QUERY uses this data source; any other type uses the one from
		// getConsultaDS().
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		final ListGridField nombre = new ListGridField(TipoCuentaDSLineaSH.Fields.nombre.toString());
		setPickListFields(nombre);

		setValueField(TipoCuentaDSLineaSH.Fields.id_tipo_cuenta.toString());
		setDisplayField(TipoCuentaDSLineaSH.Fields.nombre.toString());
		setSortField(TipoCuentaDSLineaSH.Fields.id_tipo_cuenta.toString());
		setShowPickerIcon(true);

		setPickListWidth(300);
		setWidth(300);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		// Example: a null value returns null; a value matching a record returns an empty Criteria;
		// the text "act" with no record returns a Criteria with input "act"; empty text returns an
		// empty Criteria.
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
