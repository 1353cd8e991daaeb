/*
 * A centro de costo picker that stores id_centro_costo, shows nombre, and lists the short code and
 * name sorted by short code. It filters the pick list by the text typed so far.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.CentroCostoDS;
import net.oblabex.contab.client.util.CcBasic;

public class CbCenCostoLineaSH extends CcBasic {
	/**
	 * Field initializers run after super(...) returns, so this is set before the constructor body
	 * uses it.
	 */
	private CentroCostoDS consultaDS = CentroCostoDS.getInstance();

	public CbCenCostoLineaSH() {
		super("id_centro_costo", "Centro de Costo");

		setOptionDataSource(consultaDS);

		final ListGridField digito = new ListGridField("nom_corto", "Código", 80);
		final ListGridField nombre = new ListGridField("nombre", "Nombre");
		setPickListFields(digito, nombre);

		setValueField(CentroCostoDS.Fields.id_centro_costo.toString());
		setDisplayField(CentroCostoDS.Fields.nombre.toString());
		setSortField(CentroCostoDS.Fields.nom_corto.toString());
		setShowPickerIcon(true);

		setPickListWidth(400);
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

			String input = getValueAsString();
			if (input.length() != 0) {
				crit = new Criteria("input", input);
			}
		}
		return crit;
	}

}
