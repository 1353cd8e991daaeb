/*
 * Declares the link between a subaccount and a parameter type: a six-part integer composite key, a
 * six-digit subaccount number and two display names. The data source hides five of the key parts
 * and both names. The grid shows only the parameter type name, the subaccount and the account
 * name. No replacement form items are supplied. getInstance hands out one shared instance, created
 * on first use, for the "cuenta_tipo_parametro" module without a report name.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;

public class CuentaTipoParametroDSLineaSH extends BaseDataSource {
	
	/**
	 * These names must match the literal column names in defineListGridFields, which does not go
	 * through this enum.
	 */
	public enum Fields {		
		id_cia,
		id_clase_cuenta,
		id_grupo_cuenta,
		id_cuenta_mayor,
		id_catalogo,
		id_tipo_parametro,
		digitos,
		nombre_cuenta,nombre_tipo_param
	}
	
	private static CuentaTipoParametroDSLineaSH instance;
	
	public static CuentaTipoParametroDSLineaSH getInstance() {
		if (instance == null)
			instance = new CuentaTipoParametroDSLineaSH(TypeDS.CRUD, "cuenta_tipo_parametro", null);
		return instance;
	}

	public CuentaTipoParametroDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * All six id fields are required primary keys, so a record is identified only by the full
	 * combination of company, class, group, major account, catalogue and parameter type.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		
		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);		
                
		f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Id Clase Cuenta");
                f.setPrimaryKey(true);		
                f.setRequired(true);
                f.setHidden(true);
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_grupo_cuenta.toString(), FieldType.INTEGER, "Id Grupo Cuenta");
                f.setPrimaryKey(true);		
                f.setRequired(true);
                f.setHidden(true);
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cuenta_mayor.toString(), FieldType.INTEGER, "Id Cuenta Mayor");
                f.setPrimaryKey(true);		
                f.setRequired(true);
                f.setHidden(true);
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Id Catalogo");
                f.setPrimaryKey(true);		
                f.setRequired(true);
                f.setHidden(true);
                fieldsDS.add(f);
                
                // Unlike the other five key parts, the parameter type id is left visible in the
                // data source.
                f = new DataSourceField(Fields.id_tipo_parametro.toString(), FieldType.INTEGER, "Id Tipo Parametro");
                f.setPrimaryKey(true);
                f.setRequired(true);
		fieldsDS.add(f);
                
                // The field length is 6 and the validator demands at least 6 characters, so
                // "12345" is rejected while "123456" passes.
                f = new DataSourceField(Fields.digitos.toString(), FieldType.INTEGER,"SubCuenta",6);
                LengthRangeValidator lengthValidator = new LengthRangeValidator();
                lengthValidator.setMin(6);
                f.setRequired(true);
                f.setValidators(new Validator[]{lengthValidator});               
                fieldsDS.add(f);
                
                // Both names are hidden in the data source but appear as visible grid columns
                // below.
                f= new DataSourceField(Fields.nombre_cuenta.toString(),FieldType.TEXT,"Nombre cuenta");
                f.setHidden(true);
                fieldsDS.add(f);

                f= new DataSourceField(Fields.nombre_tipo_param.toString(),FieldType.TEXT,"Tipo Parametro");
                f.setHidden(true);
                fieldsDS.add(f);

                return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Column names are string literals that equal the Fields constant names, so renaming a
	 * constant without editing these strings breaks the match. Every id column is hidden, leaving
	 * three visible columns.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		ListGridField f;
		
		f = new ListGridField("id_cia", "Id. Cia", 50);
		f.setHidden(true);
		fields.add(f);                
                
                f= new ListGridField("id_clase_cuenta", "Id Clase Cuenta", 50);
                f.setHidden(true);
                fields.add(f);
                
                f= new ListGridField("id_grupo_cuenta", "Id Grupo Cuenta", 50);
                f.setHidden(true);
                fields.add(f);
                
                f= new ListGridField("id_cuenta_mayor", "Id Cuenta Mayor", 50);
                f.setHidden(true);
                fields.add(f);
                
                f= new ListGridField("id_catalogo", "Id Catalogo", 50);
                f.setHidden(true);
                fields.add(f);
                
                f= new ListGridField("id_tipo_parametro", "Id Tipo Parametro", 50);
                f.setHidden(true);
                fields.add(f);
                
                // The only column without a fixed width.
                f= new ListGridField("nombre_tipo_param","Tipo Parametro");
                fields.add(f);
                
                f= new ListGridField("digitos", "SubCuenta", 100);
                fields.add(f);
                
                f= new ListGridField("nombre_cuenta","Nombre cuenta", 250);
                fields.add(f);
                                
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
