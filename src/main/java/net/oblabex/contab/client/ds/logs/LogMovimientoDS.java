/*
 * Declares the query datasource for the accounting-movement log and shares it through getInstance.
 * defineDataSourceFields declares only id_log, as a hidden integer primary key.
 * defineListGridFields lists the grid columns by literal names: the common log columns, CAD and
 * voucher-type data, the document and support data, and debit and credit amounts shown in money
 * format. Some columns, such as nom_cen_op and nom_corto, are not Fields constants, so the enum
 * and the grid must be kept in step by hand.
 */
package net.oblabex.contab.client.ds.logs;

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
 * Define y construye el datasource de consulta del log de movimientos contables.
 */
public class LogMovimientoDS extends BaseDataSource
{
   /** Enum con los campos del datasource */
   public static enum Fields
   {
      /**
       * The constant names are the field names; only id_log is read from the enum in this class.
       */
      id_log, id_tabla, id_vigencia, id_cen_op, id_cia, id_mae_bd, id_ope_bd, id_mae_ter,
      usuario, fecha_log, comando, observacion, id_cad,
      id_documento, debito, credito, doc_soporte,fecha_soporte, fecha_cad;
   }

   /** La unica instancia del datasource */
   private static LogMovimientoDS instance = null;

   /** Obtiene la unica instancia del datasource */
   public static LogMovimientoDS getInstance()
   {
      // The first call creates the instance with type QUERY and the name "log_movimiento" for both
      // module and report; later calls reuse it.
      if (instance == null)
         instance = new LogMovimientoDS(TypeDS.QUERY, "log_movimiento", "log_movimiento");

      return instance;
   }

   /**
    * The constructor is public, so instances other than the shared one can be built.
    */
   public LogMovimientoDS(TypeDS typeDS, String mod_name, String jasper_name)
   {
      super(typeDS, mod_name, jasper_name);
   }

   /**
    * Este metodo construye el array de los campos del datasource.
    * @return DataSourceField[]
    */
   @Override
   public DataSourceField[] defineDataSourceFields()
   {
      Collection<DataSourceField> fieldsDS = new ArrayList<DataSourceField>();

      // id_log is the record key and is hidden; the remaining columns exist only in the grid
      // definition.
      DataSourceField f = new DataSourceField(Fields.id_log.toString(),
                                              FieldType.INTEGER,
                                              "Id Log");
      f.setPrimaryKey(true);
      f.setHidden(true);
      fieldsDS.add(f);

      return fieldsDS.toArray(new DataSourceField[]{});
   }

   /**
    * Define los campos para el listgrid.
    * @return ListGridField[] sobre los campos del ds
    */
   @Override
   public ListGridField[] defineListGridFields()
   {
    Collection<ListGridField> fields = new ArrayList<ListGridField>();
    ListGridField f;
    // One CellFormat instance builds the formatters for both amount columns.
    CellFormat format = new CellFormat();
    
      f = new ListGridField("id_log", "Id. Log", 40);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      // id_tabla keeps the common column name; here its title marks it as the movement id.
      f = new ListGridField("id_tabla", "Id. Movt. Contb.", 50);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("id_vigencia", "Vigencia", 50);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("nom_cen_op", "Centro Operaci\u00f3n", 150);
      fields.add(f);

      f = new ListGridField("id_cia", "Cia", 40);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("des_mae_bd", "Tabla", 80);
      fields.add(f);

      f = new ListGridField("des_ope_bd", "Operaci\u00f3n", 80);
      fields.add(f);
    
      f = new ListGridField("nitocc", "Nit \u00f3 CC", 80);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("nombre", "Tercero", 200);
      fields.add(f);

      f = new ListGridField("fecha_log", "Fecha Log", 120);
      fields.add(f);
      
      f = new ListGridField("comando", "Comando", 90);
      fields.add(f);

      f = new ListGridField("observacion", "Observaci\u00f3n", 300);
      fields.add(f);
      
      f = new ListGridField("id_cad", "Id Cad", 60);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("fecha_cad", "Fecha CAD", 90);
      fields.add(f);
      
      f = new ListGridField("id_tipo_comprobante", "Id Tipo Comprobante", 60);
      f.setAlign(Alignment.RIGHT);
      f.setHidden(true);
      fields.add(f);

      f = new ListGridField("nom_corto", "Cod. Tip Comp", 90);
      fields.add(f);

      f = new ListGridField("nom_tipo_comprobante", "Nombre Comprobante", 120);
      fields.add(f);

      // id_documento shows which document the logged movement belongs to.
      f = new ListGridField("id_documento", "Id Documento", 60);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("fecha_soporte", "Fecha Soporte", 90);
      fields.add(f);
      
      f = new ListGridField("doc_soporte", "Doc. Soporte", 90);
      f.setAlign(Alignment.RIGHT);
      fields.add(f);

      f = new ListGridField("debito", "D\u00e9bito", 100);
      // The formatter changes only how the amount is displayed; the record keeps its raw value.
      f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
      f.setAlign(Alignment.RIGHT);      
      fields.add(f);

      f = new ListGridField("credito", "Cr\u00e9dito", 100);
      // Credit uses the same MONEY formatter as debit, so both amount columns display alike.
      f.setCellFormatter(format.buildCellFormatter(CellFormat.Format.MONEY));
      f.setAlign(Alignment.RIGHT);
      fields.add(f);
      
      // The array keeps the insertion order above, which sets the column order.
      return fields.toArray(new ListGridField[]{});
   }

   /**
    * Campos del formulario que reemplazan a los del DS; este datasource no
    * define ninguno.
    * @return null
    */
   @Override
   public FormItem[] defineReplaceFieldItem()
   {
      return null;
   };
}
