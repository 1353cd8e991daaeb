/*
 * Combo box for choosing a centro de operación from a shared data source, showing the code beside
 * the name and storing the code. The pick-list filter depends on the item's state: no value, a
 * selected record, or typed text.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.CentroOperacionShortDS;
import net.oblabex.contab.client.ds.LineaSH.ClaseCuentaDSLineaSH;
import net.oblabex.contab.client.util.CcBasic;

public class CbCenOpLineaSH extends CcBasic {
	/**
	 * Singleton instance, so every combo of this type shares one data source.
	 */
	private CentroOperacionShortDS consultaDS = CentroOperacionShortDS.getInstance();

	/**
	 * Options come from the CentroOperacionShortDS singleton, listing id_cen_op in a 20-pixel
	 * column beside nom_cen_op.
	 */
	public CbCenOpLineaSH(final String name, final String title) {
		super(name, title);

		setOptionDataSource(consultaDS);

		final ListGridField digito = new ListGridField("id_cen_op", 20);
		final ListGridField nombre = new ListGridField("nom_cen_op");
		setPickListFields(digito, nombre);

		setValueField("id_cen_op");
		setDisplayField("nom_cen_op");
		setSortField("id_cen_op");
		setShowPickerIcon(true);

		setPickListWidth(300);
		setWidth(300);
	}

	/**
	 * Example: typing "ab" without selecting a record gives Criteria {input: "ab"}; once a record
	 * is chosen, an empty Criteria drops that filter.
	 */
	@Override
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = null;
		// With no value, null is returned and no criteria are sent.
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
			// With no typed text the empty Criteria is returned unchanged.
			if (input.length() != 0) {
				crit = new Criteria("input", input);
			}
		}
		return crit;
	}

}
