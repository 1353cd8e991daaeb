/*
 * Defines a query-type data source for the "cb_metodo_depreciacion" depreciation listing, served
 * from the alternate URL held in the application property "service_url_invent". Only grid columns
 * are defined: per-account regional, account and auxiliary labels, two money columns, an item
 * count and a useful-life range. The data-source field and form-item methods both return null.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SummaryFunctionType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.AppPropertiesHolder;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CellFormat;

public class MetodosDepreciacionDS extends BaseDataSource {


	/**
	 * Declares more names than the grid shows; only those used in defineListGridFields appear as
	 * columns.
	 */
	public enum Fields {
		mes,id_cen_op,nom_cen_op,digitos,nom_cuenta,cod_aux,
		nom_aux,costo_hist,depre_mes,valor_lib2,
		valor_valoracion,ajuste_ch_convergencia,
		valor_deterioro,valor_residual,
		depre_acum,valor_lib,cantidad_items,vida_util_min,vida_util_max;
	}
	private static MetodosDepreciacionDS instance = null;

	/**
	 * The property URL is read only on the first call, so the cached instance keeps that first
	 * value.
	 */
	public static MetodosDepreciacionDS getInstance(){
		if(instance == null){
			instance = new MetodosDepreciacionDS(TypeDS.QUERY,"cb_metodo_depreciacion","cb_metodo_depreciacion",
					AppPropertiesHolder.getInstance().getPropiedadAplicacion("service_url_invent").getValue());
		}
		return instance;
	}

	public MetodosDepreciacionDS(TypeDS typeDS, String mod_name, String jasper_name,String urlAlterna) {
		super(typeDS, mod_name, jasper_name,urlAlterna);
	}

	/**
	 * No data-source fields are declared here; null is returned instead of an array.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		return null;
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// A single CellFormat builds the money formatters for both amount columns.
		CellFormat format = new CellFormat();

		ListGridField f = new ListGridField(Fields.nom_cen_op.toString(), "Regional");
		f.setAlign(Alignment.LEFT);
		fields.add(f);

		f = new ListGridField(Fields.digitos.toString(), "Dígitos");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.nom_cuenta.toString(), "Cuenta");
		fields.add(f);

		f = new ListGridField(Fields.cod_aux.toString(), "Cod. Aux");
		fields.add(f);

		f = new ListGridField(Fields.nom_aux.toString(), "Nom. Aux");
		fields.add(f);

		// Shown as "Depreciación Total": formatted as money, added into the grid summary with SUM,
		// and left out of per-record summaries.
		f = new ListGridField(Fields.depre_mes.toString(), "Depreciación Total");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		// valor_lib is handled the same way as depre_mes, under the "Saldo Balance" heading.
		f = new ListGridField(Fields.valor_lib.toString(), "Saldo Balance");
		f.setAlign(Alignment.RIGHT);
		f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
		f.setIncludeInRecordSummary(false);
		f.setSummaryFunction(SummaryFunctionType.SUM);
		fields.add(f);

		f = new ListGridField(Fields.cantidad_items.toString(), "Cantidad Items");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.vida_util_min.toString(), "Vida Util Desde");
		f.setAlign(Alignment.CENTER);
		fields.add(f);

		f = new ListGridField(Fields.vida_util_max.toString(), "Vida Util Hasta");
		f.setAlign(Alignment.CENTER);
		fields.add(f);


		return fields.toArray(new ListGridField[0]);
	}

	/**
	 * No form items are defined; null is returned.
	 */
	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
