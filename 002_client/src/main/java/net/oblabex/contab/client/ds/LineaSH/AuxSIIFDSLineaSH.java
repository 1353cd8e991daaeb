/*
 * Defines a CRUD data source for the "cb_aux_siif" module: the stored fields, keyed by id_cia
 * together with id_aux_siif, the grid columns, and the edit form items. In the form, an account
 * picker (cuenta) drives an auxiliary picker (auxiliar). Choosing an account writes the account
 * name into nombre, clears the auxiliary and its hidden id, and enables the auxiliary only when
 * the account record's usa_auxiliar flag is true. Choosing an auxiliary copies its id_auxiliar
 * into a hidden item and its nom_aux into nombre. The handlers share the form-item fields assigned
 * in defineReplaceFieldItem, so they work only once that method has run.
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
	 * Each constant's toString() is used as the record attribute name, so renaming a constant
	 * changes the attribute it maps to.
	 */
	public enum Fields {
		id_aux_siif,id_cia,id_clase_cuenta,id_grupo_cuenta,id_cuenta_mayor,id_catalogo,
		id_auxiliar,aux_dir,identi_aux,nombre,
		digitos,nombre_cuenta,cod_aux,nombre_auxiliar;
	}

	/**
	 * Assigned in defineReplaceFieldItem and read by the change and click handlers; each call of
	 * that method replaces them with new instances.
	 */
	private CbSubcuentaDigitos cuenta;
	private CcAuxiliarcontab auxiliar;
	private CcTextItem idAux,aux_dir,identi_aux,nombre;

	private static AuxSIIFDSLineaSH instance = null;

	/**
	 * Builds one shared instance on the first call, with module "cb_aux_siif" and report
	 * "aux_siif"; later calls return that same object.
	 */
	public static AuxSIIFDSLineaSH getInstance(){
		if(instance == null){
			instance = new AuxSIIFDSLineaSH(TypeDS.CRUD,"cb_aux_siif","aux_siif");
		}
		return instance;
	}

	public AuxSIIFDSLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

		// id_cia and id_aux_siif together make up the primary key, and both are hidden and
		// required.
		DataSourceField f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,"id_cia");
		f.setPrimaryKey(true); f.setHidden(true); f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_aux_siif.toString(), FieldType.INTEGER,"id_aux_siif");
		f.setPrimaryKey(true); f.setHidden(true); f.setRequired(true);
		fieldsDS.add(f);

		// The four account-hierarchy ids are required but hidden, so no visible field supplies
		// them.
		f = new DataSourceField(Fields.id_clase_cuenta.toString(), FieldType.INTEGER,"Id Clase Cuenta");
		f.setRequired(true); f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_grupo_cuenta.toString(), FieldType.INTEGER,"Id Grupo Cuenta");
		f.setRequired(true); f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_cuenta_mayor.toString(), FieldType.INTEGER,"Id Cuenta Mayor");
		f.setRequired(true); f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_catalogo.toString(), FieldType.INTEGER,"Id Catalogo");
		f.setRequired(true); f.setHidden(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.digitos.toString(), FieldType.INTEGER,"digitos");
		f.setRequired(true);
		fieldsDS.add(f);

		f = new DataSourceField(Fields.id_auxiliar.toString(), FieldType.INTEGER,"id_auxiliar");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.cod_aux.toString(), FieldType.TEXT,"cod_aux");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.aux_dir.toString(), FieldType.TEXT,"aux_dir");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.identi_aux.toString(), FieldType.TEXT,"identi_aux");
		fieldsDS.add(f);

		f = new DataSourceField(Fields.nombre.toString(), FieldType.TEXT,"nombre");
		fieldsDS.add(f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();

		ListGridField f = new ListGridField(Fields.id_cia.toString(), "id_cia",50);
		f.setHidden(true);
		fields.add(f);

		f = new ListGridField(Fields.id_aux_siif.toString(), "id_aux_siif",120);
		f.setHidden(true);
		fields.add(f);

		// The digitos value is shown under the "SubCuenta" heading.
		f = new ListGridField(Fields.digitos.toString(), "SubCuenta",100);
		f.setAlign(Alignment.CENTER);
		fields.add(f);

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

		cuenta = new CbSubcuentaDigitos();
		fieldsDS.add(cuenta);

		// auxiliar starts out enabled; the account handlers below switch it on or off.
		auxiliar = new CcAuxiliarcontab();
		auxiliar.setWidth(120);
		fieldsDS.add(auxiliar);

		// Hidden item named after AuxiliarContabDS's id_auxiliar field; it carries the id of the
		// selected auxiliary.
		idAux = new CcTextItem(AuxiliarContabDS.Fields.id_auxiliar.toString(), "id_auxiliar");
		idAux.setVisible(false);
		fieldsDS.add(idAux);

		// Registers cuenta as a filter item of auxiliar, so both must exist before this call.
		auxiliar.addItemFiltro(cuenta);
		auxiliar.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing first means that when no auxiliary is selected, no stale id is left
				// behind. nombre is only assigned further down in this method, but the handler
				// reads it when the event fires.
				idAux.clearValue();
				if(auxiliar.getSelectedRecord() != null){
					idAux.setValue(auxiliar.getSelectedRecord().getAttributeAsString("id_auxiliar"));
					nombre.setValue(auxiliar.getSelectedRecord().getAttributeAsString("nom_aux"));
				}
			}
		});

		aux_dir = new CcTextItem(Fields.aux_dir.toString(),"Aux Dir.");
		aux_dir.setWidth(100);
		// Only digit keystrokes are accepted; the same filter is used on identi_aux.
		aux_dir.setKeyPressFilter("[0-9]");
		aux_dir.setLeft(3);
		aux_dir.setTextAlign(Alignment.CENTER);
		fieldsDS.add(aux_dir);

		identi_aux = new CcTextItem(Fields.identi_aux.toString(),"Identi. Aux");
		identi_aux.setWidth(100);
		identi_aux.setKeyPressFilter("[0-9]");
		identi_aux.setLeft(20);
		identi_aux.setTextAlign(Alignment.CENTER);
		fieldsDS.add(identi_aux);

		nombre = new CcTextItem(Fields.nombre.toString(),"Nombre");
		nombre.setWidth(300);
		nombre.setRequired(true);
		fieldsDS.add(nombre);


		// With no selected account record, nothing changes. Otherwise nombre takes the account's
		// name and the auxiliary is cleared. For example, an account with usa_auxiliar true leaves
		// auxiliar enabled, while false disables it.
		cuenta.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				if(cuenta.getSelectedRecord() != null){
					nombre.setValue(cuenta.getSelectedRecord().getAttributeAsString("nombre"));
					auxiliar.clearValue();idAux.clearValue();
					if(cuenta.getSelectedRecord().getAttributeAsBoolean(AuxiliarContabDS.Fields.usa_auxiliar.toString())){
						auxiliar.enable();
					}
					else{
						auxiliar.disable();
					}

				}
			}
		});
		// A click resets the account, the auxiliary, the hidden id and the name, and leaves
		// auxiliar disabled and not required, so each new account choice starts from empty.
		cuenta.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				cuenta.clearValue(); auxiliar.clearValue(); idAux.clearValue(); auxiliar.setRequired(false);auxiliar.disable();nombre.clearValue();

			}
		});
		return fieldsDS.toArray(new FormItem[0]);
	}


}
