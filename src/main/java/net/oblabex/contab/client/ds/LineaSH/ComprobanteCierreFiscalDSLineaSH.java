/*
 * Defines a CRUD data source on module "comp_cierre_fiscal" with no report name. Five fields are
 * declared, and all of them are marked primary key: closing year, closing date, period id, account
 * type id and voucher type id. The grid and form definitions return null.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;

public class ComprobanteCierreFiscalDSLineaSH extends BaseDataSource {
	
	/**
	 * The last four constants are not declared as data source fields below.
	 */
	public enum Fields{
		vig_cierre,
		fecha_cierre,
		id_periodo_contable,
		id_tipo_cuenta,
		id_tipo_comprobante,
		id_td,
		id_pyg,
		id_util_ejer,
		id_perd_ejer
	}

	private static ComprobanteCierreFiscalDSLineaSH instance;
	public static ComprobanteCierreFiscalDSLineaSH getInstance() {
		if(instance == null){
		      instance = new ComprobanteCierreFiscalDSLineaSH(BaseDataSource.TypeDS.CRUD, "comp_cierre_fiscal",null);
		    }
		return instance;
	}

	public ComprobanteCierreFiscalDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// Every declared field is part of the primary key, so a record is identified only by all
		// five values together.
		f = new DataSourceField(Fields.vig_cierre.toString(), FieldType.INTEGER, "Vigencia");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		// The closing date is typed TEXT, so it is handled as a string rather than a date.
		f = new DataSourceField(Fields.fecha_cierre.toString(), FieldType.TEXT, "Fecha Cierre");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_periodo_contable.toString(), FieldType.INTEGER, "Id Periodo");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_cuenta.toString(), FieldType.INTEGER, "Id Tipo Cuenta");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_tipo_comprobante.toString(), FieldType.INTEGER, "Id Tipo Cuenta");
		f.setPrimaryKey(true);
		fieldsDS.add(f);
	    
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		return null;
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
