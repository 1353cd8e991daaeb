package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

/**
 * RadioGroupItem que entrega cada cambio de valor a onChangeEvent, para sobreescribirlo.
 */
public class CcRadioGroupItem extends RadioGroupItem {

	public CcRadioGroupItem(String name, String title) {
		super(name, title);
		addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				onChangeEvent(event);
			}
		});
	}

	/**
	 * Llamado en cada cambio de valor; por defecto no hace nada.
	 */
	public void onChangeEvent(ChangedEvent event) {
	}
}
