/*
 * Describes accounting-period control records for a SmartGWT client through the three define
 * overrides of BaseDataSource. It declares a single integer key field for the data source, five
 * grid columns and no replacement form items. The grid shows more columns than the data source
 * declares. The Estado column turns several record attributes into one open or closed label. A
 * single shared instance is created on first request by getInstance.
 */
package net.oblabex.contab.client.ds.LineaSH;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CellFormat;

public class ControlPeriodoLineaSH extends BaseDataSource {
	
	/**
	 * Constant names double as record attribute names, because toString on an enum constant
	 * returns its name, so renaming a constant changes the attribute the grid reads.
	 */
	public enum Fields {
		id_periodo_contable,
		id_control_periodo,
		id_vigencia,
		id_cen_op,
		id_cia,
		activo,
		estado,
		nom_periodo,
		nom_cen_op,descr_cen_op
	}
	
	private static ControlPeriodoLineaSH instance;
	
	/**
	 * Created on the first call and reused afterwards, as a CRUD data source for the
	 * "manejar_periodos" module with no report name.
	 */
	public static ControlPeriodoLineaSH getInstance() {
		if (instance == null)
			instance = new ControlPeriodoLineaSH(TypeDS.CRUD, "manejar_periodos", null);
		return instance;
	}

	public ControlPeriodoLineaSH(TypeDS typeDS, String mod_name, String jasper_name) {
		super(typeDS, mod_name, jasper_name);
	}

	/**
	 * Only the period id is declared, as the required primary key; the other attributes the grid
	 * shows have no field declared here.
	 */
	@Override
	public DataSourceField[] defineDataSourceFields() {
		Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();
		
		DataSourceField f;
		
		f = new DataSourceField(Fields.id_periodo_contable.toString(), FieldType.INTEGER, "id_periodo_contable");
		f.setPrimaryKey(true);
		f.setRequired(true);
		fieldsDS.add(f);
		
		return fieldsDS.toArray(new DataSourceField[0]);
	}

	/**
	 * Columns appear in the order added: operation center, vigencia, period id, period name,
	 * state.
	 */
	@Override
	public ListGridField[] defineListGridFields() {
		Collection<ListGridField> fields = new ArrayList<ListGridField>();
		
		CellFormat cellforma = new CellFormat();
		
		ListGridField f;
				
		f = new ListGridField(Fields.nom_cen_op.toString(),"Centro de Operación");
		fields.add(f);
                
                f= new ListGridField(Fields.id_vigencia.toString(),"Vigencia",100);
                fields.add(f);
                                                
		f = new ListGridField(Fields.id_periodo_contable.toString(), "Período", 100);
		fields.add(f);
		
		f = new ListGridField(Fields.nom_periodo.toString(), "Nombre Período", 200);
		fields.add(f);
                                      
		f = new ListGridField(Fields.estado.toString(), "Estado", 120);
                f.setAlign(Alignment.CENTER);
                // The formatter ignores the cell value and reads the record itself. It returns
                // "Abierto" when estado is "true" or "Abierto" in any letter case, or when activo
                // is "true"; otherwise it returns "Cerrado". For example, estado "false" with
                // activo "true" gives "Abierto", while estado "false" with activo "false" gives
                // "Cerrado".
                f.setCellFormatter(new CellFormatter(){
                        
                        public String format(Object value,ListGridRecord record,int rowNum, int colNum) {                            
                            if (record.getAttribute("estado").equalsIgnoreCase("true"))                           
                                return "Abierto";
                            else if(record.getAttribute("estado").equalsIgnoreCase("Abierto"))                           
                                return "Abierto";
                            else if(record.getAttribute("activo").equalsIgnoreCase("true")){
                                return "Abierto";
                            }else{
                                return "Cerrado";
                            }
                        }
                    
                    });
                
                fields.add(f);
                
                
		
		return fields.toArray(new ListGridField[0]);
	}

	@Override
	public FormItem[] defineReplaceFieldItem() {
		return null;
	}

}
