/*
 * Builds a JSON datasource for log records that has fetch, add, remove and update operations, with
 * each operation posting its data as request parameters. The private constructor declares the
 * fields, binds the four operations and points each one at a URL from ServicesPropertiesHandler
 * for module "log". getInstance creates the single instance on first use. The static AddData and
 * RemoveData helpers forward to that instance, so getInstance must run before them.
 */
package net.oblabex.contab.client.ds.logs;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Data Source JSON del log, con operaciones de consulta, adicion, borrado y
 * actualizacion.
 */
public class LogDS extends CompanyDS
{
   private static LogDS instance = null;
   /**
    * This one string is both the datasource ID and the module name used to build every service
    * URL.
    */
   private static final String mod_name = "log";

   public static LogDS getInstance()
   {
      if (instance == null)
         instance = new LogDS(mod_name);

      return instance;
   }

   /**
    * The helper uses the static field directly, so calling it before getInstance throws a
    * NullPointerException because instance is still null.
    */
   static void AddData(Record record)
   {
      instance.addData(record);
   }

   static void RemoveData(Record record)
   {
      instance.removeData(record);
   }

   /**
    * The constructor is private, so getInstance is the only way to obtain this datasource.
    */
   private LogDS(String id)
   {
      setID(id);

      DataSourceIntegerField id_log = new DataSourceIntegerField("id_log", "Id. Log");
      // id_log is the primary key, which lets update and remove requests identify the record.
      id_log.setPrimaryKey(true);

      DataSourceIntegerField id_tabla = new DataSourceIntegerField("id_tabla", "Id. Tabla");
      DataSourceIntegerField id_vigencia = new DataSourceIntegerField("id_vigencia", "vigencia");
      DataSourceIntegerField id_cen_op = new DataSourceIntegerField("id_cen_op", "Id. CenOp");
      DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Cia");
      DataSourceIntegerField id_mae_bd = new DataSourceIntegerField("id_mae_bd", "Id. MaeBD");
      DataSourceIntegerField id_ope_bd = new DataSourceIntegerField("id_ope_bd", "Id. Operación");
      DataSourceIntegerField id_mae_ter = new DataSourceIntegerField("id_mae_ter", "Id. Tercero");
      DataSourceTextField usuario = new DataSourceTextField("usuario", "Usuario");
      DataSourceTextField fecha_log = new DataSourceTextField("fecha_log", "Fecha Log");
      DataSourceTextField comando = new DataSourceTextField("comando", "Comando");
      DataSourceTextField observacion = new DataSourceTextField("observacion", "Observación");
      // These text fields carry display names for the ids above and match the columns the query
      // grids show.
      DataSourceTextField nom_cen_op = new DataSourceTextField("nom_cen_op", "Cen. Operación");
      DataSourceTextField des_mae_bd = new DataSourceTextField("des_mae_bd", "Tabla");
      DataSourceTextField des_ope_bd = new DataSourceTextField("des_ope_bd", "Operación");
      DataSourceTextField nitocc = new DataSourceTextField("nitocc", "Nit ó CC");
      DataSourceTextField nombre = new DataSourceTextField("nombre", "Tercero");

      setFields(id_log, id_tabla, id_vigencia, id_cen_op, id_cia, id_mae_bd,
            id_ope_bd, id_mae_ter, usuario, fecha_log, comando, observacion,
            nom_cen_op, des_mae_bd, des_ope_bd, nitocc, nombre);

      OperationBinding fetch = new OperationBinding();
      fetch.setOperationType(DSOperationType.FETCH);
      // POSTPARAMS sends the request data as HTTP POST parameters; each of the four bindings uses
      // it.
      fetch.setDataProtocol(DSProtocol.POSTPARAMS);

      OperationBinding add = new OperationBinding();
      add.setOperationType(DSOperationType.ADD);
      add.setDataProtocol(DSProtocol.POSTPARAMS);

      OperationBinding remove = new OperationBinding();
      remove.setOperationType(DSOperationType.REMOVE);
      remove.setDataProtocol(DSProtocol.POSTPARAMS);

      OperationBinding update = new OperationBinding();
      update.setOperationType(DSOperationType.UPDATE);
      update.setDataProtocol(DSProtocol.POSTPARAMS);

      setOperationBindings(new OperationBinding[] { fetch, add, remove, update });

      // Responses from all four URLs are parsed as JSON.
      setDataFormat(DSDataFormat.JSON);

      ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
      // The suffix is read once at construction, so this instance never sees a later change to it.
      String adicionales = sph.getAdicionales();

      // Each URL is the module URL for its operation with the suffix appended verbatim: if the
      // fetch module URL is U and the suffix is S, fetches go to U followed by S.
      setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
      setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
      setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
      setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
   }

}
