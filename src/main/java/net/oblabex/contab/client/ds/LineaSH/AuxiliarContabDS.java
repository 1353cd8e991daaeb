/*
 * Declares a query-type data source on module "subcuenta_digitos_aux" with no report name. It
 * declares only an auxiliary's code, as primary key, and its name; the grid and form definitions
 * return null. AuxSIIFDSLineaSH uses its Fields enum for the id_auxiliar item name and for the
 * usa_auxiliar flag it reads from the selected account.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;

public class AuxiliarContabDS extends BaseDataSource {
	
	/**
	 * Only cod_aux and nom_aux become data source fields; the other constants serve as attribute
	 * names on records, such as usa_auxiliar.
	 */
	public enum Fields{
		id_clase_cuenta,
		id_grupo_cuenta,
		id_cuenta_mayor,
		id_catalogo,
		id_auxiliar,
		digitos,
		cod_aux,
		nombre,
		nom_aux,
		completo,
		activo,
		corriente,
		usa_tercero,
		usa_auxiliar,
		usa_cen_cto,
		usa_cub_cen_cto
	}

	private static AuxiliarContabDS instance;
	public static AuxiliarContabDS getInstance() {
		if(instance == null){
		      instance = new AuxiliarContabDS(BaseDataSource.TypeDS.QUERY, "subcuenta_digitos_aux",null);
		    }
		return instance;
	}

	public AuxiliarContabDS(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// cod_aux alone is the primary key, so records that share a code count as the same record.
		f = new DataSourceField(Fields.cod_aux.toString(), FieldType.TEXT, "Auxiliar");
	    f.setPrimaryKey(true);
	    fieldsDS.add(f);

	    f = new DataSourceField(Fields.nom_aux.toString(), FieldType.TEXT, "Nombre");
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
