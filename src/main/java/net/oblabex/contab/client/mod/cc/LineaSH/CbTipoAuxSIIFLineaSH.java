/*
 * A tipo aux SIIF picker that stores and sorts by id_tipo_aux_siif while showing only nombre, in a
 * 150-pixel box and list. Typed text that matches no record becomes an input criterion for the
 * fetch.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.TipoAuxSIIFDSLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CbTipoAuxSIIFLineaSH extends CcBasic {
	private TipoAuxSIIFDSLineaSH consultaDS = TipoAuxSIIFDSLineaSH.getInstance();

	public CbTipoAuxSIIFLineaSH() {
		super(TipoAuxSIIFDSLineaSH.Fields.id_tipo_aux_siif.toString(), "Tipo Aux SIIF");
		// Whether the instance itself or its getConsultaDS() is used depends on the TYPE string
		// equalling QUERY.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())) {
			setOptionDataSource(consultaDS);
		} else {
			setOptionDataSource(consultaDS.getConsultaDS());
		}

		final ListGridField nombre = new ListGridField(TipoAuxSIIFDSLineaSH.Fields.nombre.toString());
		setPickListFields(nombre);

		setValueField(TipoAuxSIIFDSLineaSH.Fields.id_tipo_aux_siif.toString());
		setDisplayField(TipoAuxSIIFDSLineaSH.Fields.nombre.toString());
		setSortField(TipoAuxSIIFDSLineaSH.Fields.id_tipo_aux_siif.toString());
		setShowPickerIcon(true);

		setPickListWidth(150);
		setWidth(150);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;
		if (getValue() == null) {
			return crit;
		}
		// Once the value matches a record, the typed text is not sent as a filter; empty criteria
		// go out instead.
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
