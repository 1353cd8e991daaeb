/*
 * TextItem whose click handler clears its value only while setOnClickClear(true) is in effect; the
 * flag is read on every click, so it can be switched at any time.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

/**
 * TextItem con nombre y titulo; opcionalmente limpia su valor al hacer clic.
 */
public class CcTextItem extends TextItem {

	/**
	 * False by default, so clicks leave the value alone.
	 */
	private boolean onClickClear = false;

	public CcTextItem(String name, String title) {
		super(name, title);
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (onClickClear) clearValue();
			}
		});
	}

	public void setOnClickClear(boolean onClickClear) {
		this.onClickClear = onClickClear;
	}
}
