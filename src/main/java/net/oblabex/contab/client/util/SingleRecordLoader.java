package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.fields.FormItem;

/**
 * Carga un registro y llena cada item con el atributo de igual nombre.
 */
public class SingleRecordLoader {

	private static SingleRecordLoader instance = null;

	public static SingleRecordLoader getInstance() {
		if (instance == null) instance = new SingleRecordLoader();
		return instance;
	}

	/**
	 * Consulta ds con crit y copia el primer registro a los items; sin registros no cambia nada.
	 */
	public void loadRecord(DataSource ds, Criteria crit, final FormItem... items) {
		ds.fetchData(crit, new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				Record[] data = response.getData();
				if (data == null || data.length == 0) return;
				for (FormItem item : items) {
					item.setValue(data[0].getAttribute(item.getName()));
				}
			}
		});
	}
}
