/*
 * Describes an audit data source listing accounting movements together with each account's flags
 * for using an auxiliary or a third party. getInstance creates one shared instance on first call,
 * passing TypeDS.QUERY and "aud_mov_aux_ter" as both names to BaseDataSource. The declared fields
 * are the hidden id_cia key and the two flags, typed as booleans. The grid shows twelve columns
 * whose names come from the Fields enum, and no replacement form items are provided.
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

/**
 * 
*	Muestra Movimiento Contable de cuentas que usan Tercero o Auxiliar, pero no esten 'usa' correctamente..
 */

public class AuditoriaMovimientoAuxTerDSLineaSH extends BaseDataSource {

	private static AuditoriaMovimientoAuxTerDSLineaSH instance;
	
	public static AuditoriaMovimientoAuxTerDSLineaSH getInstance() {
		// Created only while the field is null, so every caller shares one object.
		if (instance == null) {
			instance = new AuditoriaMovimientoAuxTerDSLineaSH(
					TypeDS.QUERY, "aud_mov_aux_ter","aud_mov_aux_ter");
		}
		return instance;
	}	
	
	public AuditoriaMovimientoAuxTerDSLineaSH(TypeDS typeDS,
			String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField ds_f;

		// id_cia is declared as a hidden integer primary key.
		ds_f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,
				"id_cia");
		ds_f.setPrimaryKey(true);
		ds_f.setHidden(true);
		fieldsDS.add(ds_f);

		// usa_auxiliar and usa_tercero are the only attributes given a declared type besides the
		// key; every other column exists only as a grid field.
		ds_f = new DataSourceField(Fields.usa_auxiliar.toString(),FieldType.BOOLEAN, "Usa Auxiliar");
		fieldsDS.add(ds_f);
		
		ds_f = new DataSourceField(Fields.usa_tercero.toString(),FieldType.BOOLEAN, "Usa Tercero");
		fieldsDS.add(ds_f);		

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellformat = new CellFormat();
		ListGridField field;
		
		// This grid reads the digitos attribute for the "Digitos" column, whereas the
		// no-correspondence audit uses cuenta.
		field = new ListGridField(Fields.digitos.toString(),"Digitos",60);
		field.setAlign(Alignment.RIGHT);
		fields.add(field);
		
		field = new ListGridField(Fields.nombre.toString(),"Cuenta",130);
		fields.add(field);		
		
		// The two flag columns sit next to the account name, each 60 pixels wide.
		field = new ListGridField(Fields.usa_auxiliar.toString(),"Usa Auxiliar",60);
		fields.add(field);
		
		field = new ListGridField(Fields.usa_tercero.toString(),"Usa Tercero",60);
		fields.add(field);		
		
		// Movement, document and CAD identifiers are right-aligned like numbers.
		field = new ListGridField(Fields.id_mov_cont.toString(),"Mov. Contab.",60);
		field.setAlign(Alignment.RIGHT);
		fields.add(field);		
		
		field = new ListGridField(Fields.id_documento.toString(),"Documento",60);
		field.setAlign(Alignment.RIGHT);
		fields.add(field);
		
		field = new ListGridField(Fields.id_cad.toString(),"CAD",50);
		field.setAlign(Alignment.RIGHT);
		fields.add(field);
		
		field = new ListGridField(Fields.tercero.toString(),"Tercero",130);
		fields.add(field);
		
		field = new ListGridField(Fields.auxiliar.toString(),"Auxiliar",120);
		fields.add(field);
		

		// The date and vigencia columns are centered.
		field = new ListGridField(Fields.fecha_cad.toString(),"Fecha CAD",70);
		field.setAlign(Alignment.CENTER);
		fields.add(field);		

		field = new ListGridField(Fields.id_vigencia.toString(),"Vigencia",60);
		field.setAlign(Alignment.CENTER);
		fields.add(field);
		
		field = new ListGridField(Fields.nom_periodo.toString(),"Periodo",70);
		fields.add(field);
		
		

		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {

		// Returns null, meaning no replacement form items.
		return null;
	}

	/**
	 * Each constant's name is the attribute it stands for; only some of these names are used by
	 * this class's fields and columns.
	 */
	public enum Fields {
		digitos,nombre,activo,corriente,usa_auxiliar,usa_tercero,usa_cen_cto,usa_sub_cen_cto,id_tipo_retencion,
		id_mov_cont, id_documento, id_cad, id_vigencia, id_cen_op, id_cia, id_catalogo, id_cuenta_mayor, id_grupo_cuenta, id_clase_cuenta, id_mae_ter, id_auxiliar, id_sub_aux, id_centro_costo, id_sub_centro_costo, 
		debito,credito,valor_base,
		fecha_cad,
		id_periodo_contable, 
		nom_periodo,nitocc,nombre_ter,tercero,cod_aux,nombre_aux,auxiliar;
	}

}
