package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Esta clase es la encargada de hacer el enlace entre el objeto JSON que envía el servidor y el Data Item
 * para crear la vista en el balance por centro de costo.
 * 
 */
@SuppressWarnings("unused")
public class SumBalanceCenCostoDS extends RestDataSource {

	/**
	 * Set only by getInstance. AddData and RemoveData use it unchecked, so getInstance must have
	 * run first.
	 */
	private static SumBalanceCenCostoDS instance = null;
	private static final String mod_name = "balance_cen_costo";

	/**
	 * Este método permite acceder a la instancia del SumBalanceCenCostoDS
	 * 
	 * @return Una única instancia de tipo SumBalanceCenCostoDS
	 */
	public static SumBalanceCenCostoDS getInstance() {
		if (instance == null) {
			instance = new SumBalanceCenCostoDS(mod_name);
		}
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
	 * Item para la fuente de datos del balance por centro de costo
	 * 
	 */
	private SumBalanceCenCostoDS(final String id) {

		int i = 0;
		// Sized to exactly the five fields below. Adding one without enlarging the array throws
		// ArrayIndexOutOfBoundsException.
		final DataSourceField fields[] = new DataSourceField[5];

		fields[i] = new DataSourceTextField("cuenta");
		i++;
		fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo anterior");
		i++;
		fields[i] = new DataSourceFloatField("mvto_debito", "Mvto. Débito");
		i++;
		fields[i] = new DataSourceFloatField("mvto_credito", "Mvto. Crédito");
		i++;
		fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo saldo");
		i++;

		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Fetch is the only bound operation, and its request values go as HTTP POST parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// The URL comes from the CUSTOM operation type with the module name, not FETCH. The extra
		// parameters string is appended as is.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
