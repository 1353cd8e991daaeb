package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

/**
 * CompoundEditor armado con las definiciones de un BaseDataSource: guarda en el DS, la grilla lee
 * de getConsultaDS() con las columnas de getFieldsLabel(), y el formulario usa los items de
 * defineReplaceFieldItem(). El reporte es JASPER_NAME.
 */
public class CeBasic extends CompoundEditor {
	private BaseDataSource baseDataSource;

	public CeBasic(BaseDataSource baseDataSource) {
		super(baseDataSource, baseDataSource.JASPER_NAME);
		this.baseDataSource = baseDataSource;
		setGridDS(baseDataSource.getConsultaDS());
	}

	@Override
	protected ListGridField[] defineGridFields() {
		return baseDataSource.getFieldsLabel();
	}

	/**
	 * Corre desde onInit, asi un setSorted() hecho despues del constructor aun ordena la grilla.
	 */
	@Override
	public void init() {
		super.init();
		FormItem[] items = baseDataSource.defineReplaceFieldItem();
		if (items != null)
			replaceFormItems(items);
	}

}
