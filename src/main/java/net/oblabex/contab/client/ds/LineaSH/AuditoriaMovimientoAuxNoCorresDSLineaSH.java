/*
 * Describes an audit data source and its ten grid columns for accounting movements, from account
 * digits and name through document, CAD, third party, date, vigencia and period. getInstance
 * builds one shared instance on first call, passing TypeDS.QUERY and "aud_mov_aux_nocorr" as both
 * names to BaseDataSource. Only id_cia is declared as a data-source field; the grid columns refer
 * to their attributes by Fields constant name. No replacement form items are provided.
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
 * Muestra Movimiento Contable de tipo No Correspon...
 */

public class AuditoriaMovimientoAuxNoCorresDSLineaSH extends BaseDataSource {

	private static AuditoriaMovimientoAuxNoCorresDSLineaSH instance;
	
	public static AuditoriaMovimientoAuxNoCorresDSLineaSH getInstance() {
		// Built only when the field is still null; every later call returns the same object.
		if (instance == null) {
			instance = new AuditoriaMovimientoAuxNoCorresDSLineaSH(
					TypeDS.QUERY, "aud_mov_aux_nocorr","aud_mov_aux_nocorr");
		}
		return instance;
	}	
	
	public AuditoriaMovimientoAuxNoCorresDSLineaSH(TypeDS typeDS,
			String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}
	
	
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		DataSourceField ds_f;

		// id_cia is the only declared data-source field, typed as an integer primary key and
		// hidden.
		ds_f = new DataSourceField(Fields.id_cia.toString(), FieldType.INTEGER,
				"id_cia");
		ds_f.setPrimaryKey(true);
		ds_f.setHidden(true);
		fieldsDS.add(ds_f);

		return fieldsDS.toArray(new DataSourceField[0]);
	}

	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		CellFormat cellformat = new CellFormat();
		ListGridField field;
		
		// The column labelled "Digitos" reads the cuenta attribute, not the separate digitos
		// constant.
		field = new ListGridField(Fields.cuenta.toString(),"Digitos",55);
		field.setAlign(Alignment.RIGHT);
		fields.add(field);		
		
		field = new ListGridField(Fields.nombre.toString(),"Cuenta",130);
		fields.add(field);
		
		// No width is given here, so this column takes the grid's default width, unlike the
		// others.
		field = new ListGridField(Fields.auxiliar.toString(),"Auxiliar");
		fields.add(field);
		
		// Identifier columns are right-aligned; the date and vigencia columns further down are
		// centered.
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

		return null;
	}

	/**
	 * Constant names must match the attribute names in the returned records; the enum lists more
	 * names than this class's grid shows.
	 */
	public enum Fields {
		cuenta,nombre,cod_aux,digitos,
		id_mov_cont, id_documento, id_cad, id_vigencia, id_cen_op, id_cia, id_catalogo, id_cuenta_mayor, id_grupo_cuenta, id_clase_cuenta, id_mae_ter, id_auxiliar, id_sub_aux, id_centro_costo, id_sub_centro_costo, 
		debito,credito,valor_base,
		fecha_cad,
		id_periodo_contable, 
		nom_periodo,nitocc,nombre_ter,tercero,nombre_aux,auxiliar;
	}

}
