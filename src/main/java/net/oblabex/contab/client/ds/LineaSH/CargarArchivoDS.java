/*
 * Describes rows of accounting movements loaded through the query module "cargar_movimiento", for
 * display in a grid. The data source declares only four fields: the hidden key id_imp_movi_contab,
 * the date fecha_cad, and the integer amounts debito and credito. The grid lists many more columns
 * by name, which show the matching attributes of fetched records. Debit and credit are drawn with
 * a money cell formatter. No form items are defined.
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

public class CargarArchivoDS extends BaseDataSource {

	/**
	 * Constants after the Disp marker are display values used as grid columns; the comma after the
	 * last constant is allowed in Java.
	 */
	public enum Fields{
		id_imp_movi_contab,
		id_documento,
		id_cad,
		id_vigencia,
		id_cen_op,
		id_cia,
		id_catalogo,
		id_cuenta_mayor,
		id_grupo_cuenta,
		id_clase_cuenta,
		id_mae_ter,
		id_auxiliar,
		debito,
		credito,
		fecha_cad,
		//Disp
		digitos,
		cuenta,
		nitocc,
		nombre,
		cod_aux,
		auxiliar,
	}

	private static CargarArchivoDS instance;
	public static CargarArchivoDS getInstance() {
		if(instance == null){
		      instance = new CargarArchivoDS(BaseDataSource.TypeDS.QUERY, "cargar_movimiento",null);
		    }
		return instance;
	}

	public CargarArchivoDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// The key is hidden here, and the grid defines no column for it.
		f = new DataSourceField(Fields.id_imp_movi_contab.toString(), FieldType.INTEGER, "Id Deducido Temp");
		f.setPrimaryKey(true);
		f.setHidden(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.fecha_cad.toString(), FieldType.DATE, "fecha_cad");
		fieldsDS.add(f);
		
		// Debit and credit are typed INTEGER; the grid shows them through the money formatter.
		f = new DataSourceField(Fields.debito.toString(), FieldType.INTEGER, "debito");
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.credito.toString(), FieldType.INTEGER, "credito");
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		// One CellFormat instance builds the formatter for both amount columns.
		CellFormat cellformat = new CellFormat();
		ListGridField f;
		
		// id_cad, id_documento, digitos, cuenta, cod_aux, auxiliar, nitocc and nombre have no
		// DataSourceField above, so these columns show whatever attribute of that name a record
		// holds.
		f = new ListGridField(Fields.id_cad.toString(), "CAD", 60);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.fecha_cad.toString(), "Fecha CAD");
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.id_documento.toString(), "No. Documento", 100);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.digitos.toString(), "Digitos", 70);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// The Cuenta, Auxiliar and Tercero columns have no fixed width, unlike the code and number
		// columns beside them.
		f = new ListGridField(Fields.cuenta.toString(), "Cuenta");
		fields.add(f);
		
		f = new ListGridField(Fields.cod_aux.toString(), "Cod. Auxiliar", 80);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.auxiliar.toString(), "Auxiliar");
		fields.add(f);
		
		f = new ListGridField(Fields.nitocc.toString(), "Nit o Cc", 80);
		f.setAlign(Alignment.RIGHT);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Tercero");
		fields.add(f);
		
		f = new ListGridField(Fields.debito.toString(), "Débito", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);
		
		f = new ListGridField(Fields.credito.toString(), "Crédito", 120);
		f.setCellFormatter(cellformat.buildCellFormatter(CellFormat.Format.MONEY));
		fields.add(f);

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		// Returns null, so no custom form items are supplied.
		return null;
	}

}
