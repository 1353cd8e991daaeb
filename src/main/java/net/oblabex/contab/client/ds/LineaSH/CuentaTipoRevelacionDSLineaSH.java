/*
 * Links a subaccount to an accounting disclosure type, keyed by its own id together with the
 * company id, and carries an active flag. Besides the data source fields and grid columns,
 * defineReplaceFieldItem builds three form items: a disclosure-type selector, a subaccount
 * selector named "digitos" and a boolean "estado" that starts true. The subaccount selector keeps
 * only values picked from its list. It clears itself on click, and again when it loses focus with
 * no selected record. getInstance creates one shared instance, with "cuenta_tipo_revel" as both
 * module and report name.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.BlurEvent;
import com.smartgwt.client.widgets.form.fields.events.BlurHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.validator.LengthRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.mod.cc.LineaSH.CbTipoRevelacionLineaSH;
import net.oblabex.contab.client.util.BaseDataSource;

public class CuentaTipoRevelacionDSLineaSH extends BaseDataSource {
	
	public enum Fields {		
		id_cuenta_tipo_revelacion,
		id_cia,
		id_clase_cuenta,
		id_grupo_cuenta,
		id_cuenta_mayor,
		id_catalogo,
		id_tipo_revelacion,
		digitos,
		nombre_cuenta,nombre_tipo_revel,
		estado
	}
	
	private static CuentaTipoRevelacionDSLineaSH instance;
	
	public static CuentaTipoRevelacionDSLineaSH getInstance() {
		if (instance == null)
			instance = new CuentaTipoRevelacionDSLineaSH(TypeDS.CRUD, "cuenta_tipo_revel", "cuenta_tipo_revel");
		return instance;
	}

	public CuentaTipoRevelacionDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		// Only this id and id_cia are keys. The account hierarchy ids below are plain hidden
		// fields and are not required, unlike in the parameter-type data source of this package.
		f = new DataSourceField(Fields.id_cuenta_tipo_revelacion.toString(), FieldType.INTEGER, "id_cuenta_tipo_revelacion");
		f.setPrimaryKey(true);
                f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
                f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "Id Cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Id Clase Cuenta");
                f.setHidden(true);
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_grupo_cuenta.toString(), FieldType.INTEGER, "Id Grupo Cuenta");
                f.setHidden(true);                
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_cuenta_mayor.toString(), FieldType.INTEGER, "Id Cuenta Mayor");                
                f.setHidden(true);
                fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Id Catalogo");                
                f.setHidden(true);
                fieldsDS.add(f);                

                // Required and visible in the data source, though its grid column is hidden and
                // the disclosure name column is shown instead.
                f = new DataSourceField(Fields.id_tipo_revelacion.toString(), FieldType.INTEGER, "id_tipo_revelacion");
                f.setRequired(true);
		fieldsDS.add(f);
                
                // Length 6 with a minimum length of 6: "12345" fails validation and "123456"
                // passes.
                f = new DataSourceField(Fields.digitos.toString(), FieldType.INTEGER,"SubCuenta",6);
                LengthRangeValidator lengthValidator = new LengthRangeValidator();
                lengthValidator.setMin(6);
                f.setRequired(true);
                f.setValidators(new Validator[]{lengthValidator});
                fieldsDS.add(f);

                f= new DataSourceField(Fields.nombre_cuenta.toString(),FieldType.TEXT,"Nombre cuenta");
                f.setHidden(true);
                fieldsDS.add(f);

                f = new DataSourceField(Fields.nombre_tipo_revel.toString(), FieldType.TEXT, "Revelación Contable");
                f.setHidden(true);
		fieldsDS.add(f);

                // Boolean of length 1; the form item built in defineReplaceFieldItem gives it a
                // default of true.
                f = new DataSourceField(Fields.estado.toString(), FieldType.BOOLEAN, "Estado",1);
		fieldsDS.add(f);
                
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Column names are string literals equal to the Fields names, except estado, which uses the
	 * enum, so keep them in step when renaming. Seven id columns are hidden, leaving the
	 * disclosure name, subaccount, account name and state visible.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		ListGridField f;
		
		f = new ListGridField("id_cuenta_tipo_revelacion", "id_cuenta_tipo_revelacion", 50);
		f.setHidden(true);
		fields.add(f);
                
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
                
                f= new ListGridField("id_tipo_revelacion", "id_tipo_revelacion", 50);
                f.setHidden(true);
                fields.add(f);
                
                f= new ListGridField("nombre_tipo_revel","Revelación Contable");
                fields.add(f);
                
                f= new ListGridField("digitos", "SubCuenta", 120);
                fields.add(f);
                
                f= new ListGridField("nombre_cuenta","Nombre cuenta", 320);
                fields.add(f);
                
                f = new ListGridField(Fields.estado.toString(), "Estado", 100);
                fields.add(f);
                

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
	    CbTipoRevelacionLineaSH id_tipo_revelacion = new CbTipoRevelacionLineaSH();                	

		// Kept in a field rather than a local so the anonymous handlers below can reach it. They
		// read the field each time an event fires, not the value it held when they were added.
		cuenta = new CbSubcuentaDigitos();
	    // The name "digitos" ties this item to the digitos data source field and grid column.
	    cuenta.setName("digitos");	     

	    cuenta.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
            	// Every click empties the box, so a stored subaccount is removed as soon as the
            	// user clicks, before a new one is chosen.
            	cuenta.clearValue();
            }
	    });

	    // Discard typed text that does not match a selectable account
	    cuenta.addBlurHandler(new BlurHandler() {
            public void onBlur(BlurEvent event) {
            	if (cuenta.getSelectedRecord() == null)
            		cuenta.clearValue();
            }
	    });
	    
	    BooleanItem estado = new BooleanItem();
           
		estado.setName("estado");
		estado.setTitle("Estado");
		// A new record therefore starts with estado true unless the user clears the box.
		estado.setDefaultValue(true);
		
		// The returned array keeps this order: disclosure type, subaccount, state.
		return new FormItem[] {id_tipo_revelacion,cuenta,estado};
	}
	
	/**
	 * Shared between defineReplaceFieldItem and the handlers it registers; null until that method
	 * has run once.
	 */
	private CbSubcuentaDigitos cuenta;

}
