package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ComboBoxItem base de los combos Cc/Cb*LineaSH. La lista se filtra por el texto escrito
 * ("input"), por atributos fijos y por el valor actual de otros items (con el nombre del item).
 */
public class CcBasic extends ComboBoxItem {

	private boolean onClickClear = false;
	private Map<String, String> atributosFiltro = new LinkedHashMap<String, String>();
	private List<FormItem> itemsFiltro = new ArrayList<FormItem>();

	public CcBasic(String name, String title) {
		super(name, title);
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (onClickClear) clearValue();
			}
		});
	}

	/**
	 * Limpia el valor cuando se hace clic en el combo.
	 */
	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}

	/**
	 * Criterio fijo de la lista.
	 */
	public void addAttributeFilter(String name, String value) {
		atributosFiltro.put(name, value);
	}

	/**
	 * Filtra la lista por el valor actual del item dado, bajo su nombre.
	 */
	public void addItemFiltro(FormItem item) {
		itemsFiltro.add(item);
	}

	@Override
	protected Criteria getPickListFilterCriteria() {
		Criteria crit = new Criteria();
		for (Map.Entry<String, String> atr : atributosFiltro.entrySet()) {
			crit.addCriteria(atr.getKey(), atr.getValue());
		}
		for (FormItem item : itemsFiltro) {
			// An item without a value does not restrict the list.
			if (item.getValue() != null) crit.addCriteria(item.getName(), item.getValue().toString());
		}
		// Typed text filters only while no option is selected, as in the Cb*LineaSH combos.
		String input = getValueAsString();
		if (getSelectedRecord() == null && input != null && input.length() != 0) {
			crit.addCriteria("input", input);
		}
		return crit;
	}
}
