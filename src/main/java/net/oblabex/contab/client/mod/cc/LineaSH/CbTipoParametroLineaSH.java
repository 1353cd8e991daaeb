/*
 * A tipo de parámetro picker whose value is id_tipo_parametro and whose display and single list
 * column is nombre, sorted by id. The list's data source depends on the TYPE of
 * TipoParametroDSLineaSH.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.TipoParametroDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CbTipoParametroLineaSH extends CcBasic {
	/**
	 * Read from getInstance() when the object is built, after the CcBasic constructor has run.
	 */
	private TipoParametroDSLineaSH consultaDS = TipoParametroDSLineaSH.getInstance();

	public CbTipoParametroLineaSH(final String name, final String title) {
		super(TipoParametroDSLineaSH.Fields.id_tipo_parametro.toString(), "Tipo Parametro");
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		final ListGridField nombre = new ListGridField(TipoParametroDSLineaSH.Fields.nombre.toString());
		setPickListFields(nombre);

		setValueField(TipoParametroDSLineaSH.Fields.id_tipo_parametro.toString());
		setDisplayField(TipoParametroDSLineaSH.Fields.nombre.toString());
		setSortField(TipoParametroDSLineaSH.Fields.id_tipo_parametro.toString());
		setShowPickerIcon(true);

		setPickListWidth(300);
		setWidth(300);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		// Null is returned only while the item holds no value. Every other path returns a Criteria
		// object, which is empty unless unmatched non-empty text has been typed.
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
