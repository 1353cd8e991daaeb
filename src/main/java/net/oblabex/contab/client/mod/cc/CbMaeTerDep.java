/*
 * Provides a combo box for choosing a third party by internal id, fetched from the mae_ter_short
 * FETCH URL. The list is filtered by company and by seven linked items: an operating-center
 * selector plus start and end values for vigencia, period and subc. The stored value is id_mae_ter
 * while nitocc is displayed. The list shows nitocc and nombre sorted by nitocc.
 * getPickListFilterCriteria reads every linked item at fetch time and adds only those holding a
 * value, so an empty selector widens the search.
 */
package net.oblabex.contab.client.mod.cc;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.IDS;
import net.oblabex.contab.client.ds.SimpleDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CbMaeTerDep extends ComboBoxItem {
	// Tercero por dependencia
	private FormItem cbCenOp, cbVigIni, cbVigFin, cbPerIni, cbPerFin,
			cbSubIni, cbSubFin;

	/**
	 * Parameter order is vig start, per start, per end, vig end, subc start, subc end. This
	 * differs from the field declaration order, so callers must pass items in exactly this order
	 * or the ranges get swapped.
	 */
	public CbMaeTerDep(FormItem cbCenOp, FormItem cbVigini, FormItem cbPerini,
			FormItem cbPerfin, FormItem cbVigfin, FormItem cbSubini,
			FormItem cbSubfin) {
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		setName("id_mae_ter");
		setTitle("Identificación tercero");
		this.cbVigFin = cbVigfin;
		this.cbVigIni = cbVigini;
		this.cbPerIni = cbPerini;
		this.cbPerFin = cbPerfin;
		this.cbSubFin = cbSubfin;
		this.cbSubIni = cbSubini;
		this.cbCenOp = cbCenOp;
		SimpleDS mtDS = new SimpleDS();
		mtDS.init();
		mtDS.addATextField("id_mae_ter", "id_mae_ter", false, false, false,
				IDS.Size.NO_SIZE.value);
		mtDS.addATextField("nitocc", "Identificación", false, true, false, 32);
		mtDS.addATextField("nombre", "Nombre", false, true, false,
				IDS.Size.NO_SIZE.value);
		mtDS.addOperation(DSOperationType.FETCH,
				sph.getJsonUrlModule(DSOperationType.FETCH, "mae_ter_short"));
		mtDS.setAll();
		ListGridField fId = new ListGridField("id_mae_ter");
		ListGridField fnito = new ListGridField("nitocc", 100);
		ListGridField fNom = new ListGridField("nombre", 300);
		// Only nitocc and nombre are shown as columns; id_mae_ter stays hidden as the stored
		// value.
		setPickListFields(new ListGridField[] { fnito, fNom });
		setOptionDataSource(mtDS);
		setValueField("id_mae_ter");
		setDisplayField("nitocc");
		setSortField("nitocc");

		// Este change se llama cuando se modifica el campo
		addChangeHandler(new ChangeHandler() {
			public void onChange(ChangeEvent event) {
				Object value = event.getValue();
				if (value != null) {
					String cod_aux = (String) value;

				}
			}
		});
		setShowPickerIcon(false);
		setPickListWidth(400);
		setWidth(300);
	}

	@Override
	public Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria("id_cia",
				String.valueOf(ServicesPropertiesHandler.getInstance()
						.getCompanyId()));
		// Criteria keys differ from the item names: vig_ini, vig_fin, per_ini, per_fin, subc_ini
		// and subc_fin. For example, with only the start vigencia set to 7 and nothing typed, the
		// criteria are the company id and vig_ini=7.
		if (getValue() != null) {
			String input = (String) getValue();
			crit.addCriteria(new Criteria("input", input));
		}
		// Each linked item must be a ComboBoxItem at runtime, because its value is read through
		// that cast.
		if (cbCenOp.getValue() != null) {
			String id_cen_op = ((ComboBoxItem) cbCenOp).getValueAsString();
			crit.addCriteria("id_cen_op", id_cen_op);
		}
		if (cbVigIni.getValue() != null) {
			String idVigIni = ((ComboBoxItem) cbVigIni).getValueAsString();
			crit.addCriteria("vig_ini", idVigIni);
		}
		if (cbPerFin.getValue() != null) {
			String perFin = ((ComboBoxItem) cbPerFin).getValueAsString();
			crit.addCriteria("per_fin", perFin);
		}
		if (cbVigFin.getValue() != null) {
			String vigFin = ((ComboBoxItem) cbVigFin).getValueAsString();
			crit.addCriteria("vig_fin", vigFin);
		}
		if (cbPerIni.getValue() != null) {
			String perIni = ((ComboBoxItem) cbPerIni).getValueAsString();
			crit.addCriteria("per_ini", perIni);
		}
		if (cbSubIni.getValue() != null) {
			String sub_ini = ((ComboBoxItem) cbSubIni).getValueAsString();
			crit.addCriteria("subc_ini", sub_ini);
		}
		if (cbSubFin.getValue() != null) {
			String sub_fin = ((ComboBoxItem) cbSubFin).getValueAsString();
			crit.addCriteria("subc_fin", sub_fin);
		}

		return crit;
	}
}
