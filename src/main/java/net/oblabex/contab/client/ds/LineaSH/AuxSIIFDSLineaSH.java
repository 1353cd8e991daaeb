/*
 * Defines a CRUD data source on module "cb_aux_siif" (report name "aux_siif"), reached through one
 * lazily created shared instance. defineDataSourceFields declares the stored fields,
 * defineListGridFields chooses the grid columns, and defineReplaceFieldItem builds the edit form
 * items. In that form, choosing an account in the subaccount item clears any auxiliary already
 * chosen. It then turns the auxiliary picker on and makes it required only when the selected
 * account's usa_auxiliar flag is true. Picking an auxiliary copies its id_auxiliar into a hidden
 * item, so the saved record carries it.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.gwtLine.CcAuxiliarcontab;

public class AuxSIIFDSLineaSH extends BaseDataSource {
	
	/**
	 * Each constant's name, via toString(), is the field or column name used below; nombre_cuenta
	 * is used only as a grid column.
	 */
	public enum Fields{
		id_aux_siif,
		id_cia,
		id_clase_cuenta,
		id_grupo_cuenta,
		id_cuenta_mayor,
		id_catalogo,
		id_auxiliar,
		aux_dir,
		identi_aux,
		nombre,
		digitos,
		nombre_cuenta,
		cod_aux,
		nombre_auxiliar
	}
	
	/**
	 * The form items are kept in fields so the anonymous handlers in defineReplaceFieldItem can
	 * read and reset one another; every call to that method replaces them with new items.
	 */
	private CbSubcuentaDigitos cuenta;
	private CcAuxiliarcontab auxiliar;
	private CcTextItem idAux;
	private CcTextItem aux_dir;
	private CcTextItem identi_aux;
	private CcTextItem nombre;
	
	private static AuxSIIFDSLineaSH instance;
	/**
	 * Created on the first call and reused afterwards; the arguments give the CRUD type, the
	 * module name and the report name.
	 */
	public static AuxSIIFDSLineaSH getInstance() {
		if(instance == null){
		      instance = new AuxSIIFDSLineaSH(BaseDataSource.TypeDS.CRUD, "cb_aux_siif","aux_siif");
		    }
		return instance;
	}

	public AuxSIIFDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField f;
		
		// id_cia and id_aux_siif together form the composite primary key; both are hidden and
		// required.
		f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER, "id_cia");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		f = new DataSourceField(Fields.id_aux_siif.toString(), FieldType.INTEGER, "id_aux_siif");
		f.setPrimaryKey(true);
		f.setHidden(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
	    // The four account hierarchy ids are required but hidden, so validation needs them filled
	    // without a visible input of their own.
	    f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER, "Id Clase Cuenta");
	    f.setRequired(true);
	    f.setHidden(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_grupo_cuenta.toString(), FieldType.INTEGER, "Id Grupo Cuenta");
	    f.setRequired(true);
	    f.setHidden(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_cuenta_mayor.toString(), FieldType.INTEGER, "Id Cuenta Mayor");
	    f.setRequired(true);
	    f.setHidden(true);
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER, "Id Catalogo");
	    f.setRequired(true);
	    f.setHidden(true);
	    fieldsDS.add(f);
	    
	    
	    // digitos is the only required field that is not hidden; the grid shows it under the title
	    // "SubCuenta".
	    f = new DataSourceField(Fields.digitos.toString(), FieldType.INTEGER, "digitos");
	    f.setRequired(true);
	    fieldsDS.add(f);
	    
	    
	    // Filled from the hidden idAux form item when an auxiliary is picked.
	    f = new DataSourceField(Fields.id_auxiliar.toString(), FieldType.INTEGER, "id_auxiliar");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.cod_aux.toString(), FieldType.TEXT, "cod_aux");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.aux_dir.toString(), FieldType.TEXT, "aux_dir");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.identi_aux.toString(), FieldType.TEXT, "identi_aux");
	    fieldsDS.add(f);
	    
	    f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT, "nombre");
	    fieldsDS.add(f);
		
	    
		return fieldsDS.toArray(new DataSourceField[0]);
	}
	
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		ListGridField f;
		
		f = new ListGridField(Fields.id_cia.toString(), "id_cia",50);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.id_aux_siif.toString(), "id_aux_siif", 120);
		f.setHidden(true);
		fields.add(f);
		
		f = new ListGridField(Fields.digitos.toString(), "SubCuenta", 100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		// No DataSourceField is declared for nombre_cuenta, so this column shows a value only when
		// fetched records carry that attribute.
		f = new ListGridField(Fields.nombre_cuenta.toString(), "Nombre cuenta");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		f = new ListGridField(Fields.cod_aux.toString(), "Cod. Auxiliar",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.aux_dir.toString(), "Aux Dir.",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.identi_aux.toString(), "Identi. Aux",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);
		
		f = new ListGridField(Fields.nombre.toString(), "Nombre");
		f.setAlign(Alignment.LEFT);
		fields.add(f);
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();
		
		// The account and auxiliary items are created before any handler is attached, because each
		// handler refers to both of them; the auxiliary starts disabled.
		cuenta = new CbSubcuentaDigitos();
		fieldsDS.add(cuenta);
		
		auxiliar = new CcAuxiliarcontab();
		auxiliar.setWidth(120);
		auxiliar.setDisabled(true);
		fieldsDS.add(auxiliar);
		
		// This is named by AuxiliarContabDS's id_auxiliar constant, which is the same string as
		// this class's id_auxiliar field, so the hidden value is saved under id_auxiliar.
		idAux = new CcTextItem(AuxiliarContabDS.Fields.id_auxiliar.toString(), "id_auxiliar");
		idAux.setVisible(false);
		fieldsDS.add(idAux);
		
		auxiliar.addItemFiltro(cuenta);
		auxiliar.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// A change that leaves no selected record, such as clearing the picker, does not
				// touch idAux.
				if (auxiliar.getSelectedRecord() != null) {
					idAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("id_auxiliar"));
				}
			}
		});
		auxiliar.setDisabled(true);
		
		cuenta.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing the auxiliary first drops a choice made under the previous account. If
				// the new account has usa_auxiliar true, the picker is enabled and required; if
				// false, it is disabled and not required, so the form can save without one.
				if (cuenta.getSelectedRecord() != null) {
					auxiliar.clearValue();
					idAux.clearValue();
					if(cuenta.getSelectedRecord().getAttributeAsBoolean(AuxiliarContabDS.Fields.usa_auxiliar.toString())) {
						auxiliar.enable();
						auxiliar.setRequired(true);
					}else {
						auxiliar.setRequired(false);
						auxiliar.disable();
					}
				}
			}
		});
		// Clicking the account item resets the whole chain, so a new pick always starts from an
		// empty, disabled, optional auxiliary.
		cuenta.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cuenta.clearValue();
				auxiliar.clearValue();
				idAux.clearValue();
				auxiliar.setRequired(false);
				auxiliar.disable();
			}
		});
		
		aux_dir = new CcTextItem(Fields.aux_dir.toString(), "Aux Dir.");
		aux_dir.setWidth(100);
		// Only digit keys are accepted while typing.
		aux_dir.setKeyPressFilter("[0-9]");
		aux_dir.setLeft(3);
		aux_dir.setTextAlign(Alignment.CENTER);
		fieldsDS.add(aux_dir);
		
		identi_aux = new CcTextItem(Fields.identi_aux.toString(), "Identi. Aux");
		identi_aux.setWidth(100);
		identi_aux.setKeyPressFilter("[0-9]");
		identi_aux.setLeft(20);
		identi_aux.setTextAlign(Alignment.CENTER);
		fieldsDS.add(identi_aux);
		
		nombre = new CcTextItem(Fields.nombre.toString(), "Nombre");
		nombre.setWidth(300);
		// nombre is the only required text input in the form.
		nombre.setRequired(true);
		fieldsDS.add(nombre);
				
		return fieldsDS.toArray(new FormItem[0]);
	}

}
