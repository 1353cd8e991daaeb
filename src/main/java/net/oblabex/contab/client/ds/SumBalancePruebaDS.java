package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Esta clase es la encargada de hacer el enlace entre el objeto JSON que envía el servidor y el Data Item
 * para crear la vista en el balance de prueba.
 * 
 */
@SuppressWarnings("unused")
public class SumBalancePruebaDS extends CompanyDS {

	/**
	 * Holds the most recently created instance. AddData and RemoveData act on that one and fail if
	 * getInstance was never called.
	 */
	private static SumBalancePruebaDS instance = null;
	private String mod_name;

	/**
	 * Este método crea una nueva instancia del SumBalancePruebaDS para el
	 * módulo indicado
	 * 
	 * @return Una nueva instancia de tipo SumBalancePruebaDS
	 */
	public static SumBalancePruebaDS getInstance(final String mod_name) {
		// Builds a new data source on every call, replacing the previous one held in instance.
		instance = new SumBalancePruebaDS(mod_name);
		return instance;
	}

	static void AddData(final Record record) {
		instance.addData(record);
	}

	static void RemoveData(final Record record) {
		instance.removeData(record);
	}

	/**
	 * Este método se encarga de hacer la relación del objeto JSON con el Data
	 * Item para la fuente de datos del balance de prueba
	 * 
	 */
	private SumBalancePruebaDS(final String id) {

		mod_name = id;
		int i = 0;
		// Twelve slots for twelve fields, so the count must change with any field added or
		// removed.
		final DataSourceField fields[] = new DataSourceField[12];

		// Required, up to 6 characters, and the first of seven key fields together with auxiliar,
		// subauxiliar, tercero and the three hidden ids.
		fields[i] = new DataSourceTextField("cuenta", "Cuenta", 6, true);
		fields[i].setPrimaryKey(true);
		i++;
		
		fields[i] = new DataSourceTextField("auxiliar", "Auxiliar", 6);
		fields[i].setPrimaryKey(true);
		i++;

		fields[i] = new DataSourceTextField("subauxiliar", "Sub-Auxiliar", 6);
		fields[i].setPrimaryKey(true);
		i++;
		
		fields[i] = new DataSourceTextField("tercero", "Nro. Doc. Tercero", 16);
		fields[i].setPrimaryKey(true);
		i++;
		
		fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre cuenta", 128);
		i++;
		
		fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		i++;
		fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		i++;
		fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		i++;
		fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		i++;

		 // Hidden key parts that identify the row without being displayed.
		 fields[i] = new DataSourceIntegerField("id_cen_op");
		 fields[i].setPrimaryKey(true);
		 fields[i].setHidden(true);
		 i++;
		 
		 fields[i] = new DataSourceIntegerField("id_vigencia");
		 fields[i].setPrimaryKey(true);
		 fields[i].setHidden(true);
		 i++;
		 
		 fields[i] = new DataSourceIntegerField("id_periodo_contable");
		 fields[i].setPrimaryKey(true);
		 fields[i].setHidden(true);
		 i++;
		 
		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// Unlike the other sources, the endpoint depends on the mod_name given to getInstance.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
