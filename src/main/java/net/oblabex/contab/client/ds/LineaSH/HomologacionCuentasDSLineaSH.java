/*
 * Shows balances for account homologation: a subaccount, auxiliary and third-party ids, and the
 * previous balance, debit, credit and current balance. The data source declares only the hidden
 * company key and the required subaccount text. The grid adds six more columns, four of them
 * money-formatted. No form items are supplied. getInstance creates one shared instance for the
 * "homolofacion_cuentas" module with no report name.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CellFormat;

public class HomologacionCuentasDSLineaSH extends BaseDataSource {
	
	/**
	 * Constant names are the attribute names the grid reads, through toString.
	 */
	public enum Fields {
		
		id_cia,
		id_cen_op,
		id_vigencia,
		id_periodo_contable,
		id_clase_cuenta,
		id_grupo_cuenta,
		id_cuenta_mayor,
		id_catalogo,
		id_mae_ter,
		id_auxiliar,
		id_sub_aux,
		id_centro_costo,
		id_sub_centro_costo,
		subcuenta,
		saldo_anterior,
		debito,
		credito,
		saldo_actual
	}
	
	private static HomologacionCuentasDSLineaSH instance;
	
	public static HomologacionCuentasDSLineaSH getInstance() {
		if (instance == null)
			instance = new HomologacionCuentasDSLineaSH(TypeDS.CRUD, "homolofacion_cuentas", null);
		return instance;
	}

	public HomologacionCuentasDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		// Key part that is hidden and, unlike subcuenta, not marked required.
		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
	
		// Required text field with length 80, shown in the grid under the title "Cuenta".
		f = new DataSourceField(Fields.subcuenta.toString(), FieldType.TEXT,"subcuenta",80);
                f.setRequired(true);
                fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		// One CellFormat builds a separate MONEY formatter for each of the four amount columns.
		CellFormat cellformat = new CellFormat();
		ListGridField f;
		
		
		f = new ListGridField(Fields.id_cia.toString(), 30);
		f.setHidden(true);
		fields.add(f);
		
		
		f = new ListGridField(Fields.subcuenta.toString(),"Cuenta");
		fields.add(f);

		// The auxiliary and third-party columns have no data source field declared here.
		f = new ListGridField(Fields.id_auxiliar.toString(),"Auxiliar",100);
		fields.add(f);
		
		f = new ListGridField(Fields.id_mae_ter.toString(),"Tercero",100);
		fields.add(f);
		
		// Each amount column pairs the money formatter with right alignment so figures line up
		// along their right edge.
		f = new ListGridField(Fields.saldo_anterior.toString(), "Saldo Anterior", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.debito.toString(), "Débito", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.credito.toString(), "Crédito", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.saldo_actual.toString(), "Saldo Actual", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
			
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
