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
 * para crear la vista en el libro mayor.
 * 
 */
@SuppressWarnings("unused")
public class SumLibroMayorDS extends RestDataSource {

	/**
	 * Assigned only inside getInstance, and the static helpers use it without a null check.
	 */
	private static SumLibroMayorDS instance = null;
	private static final String mod_name = "lib_may";

	/**
	 * Este método permite acceder a la instancia del SumLibroMayorDS
	 * 
	 * @return Una única instancia de tipo SumLibroMayorDS
	 */
	public static SumLibroMayorDS getInstance() {
		if (instance == null) {
			instance = new SumLibroMayorDS(mod_name);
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
	 * Item para la fuente de datos del libro mayor
	 * 
	 */
	private SumLibroMayorDS(final String id) {

		int i = 0;
		// The array is sized to the seven fields below, so a new field needs a larger array.
		final DataSourceField fields[] = new DataSourceField[7];

		fields[i] = new DataSourceTextField("nombre");
		i++;

		// Previous and current balances are given as separate credit and debit fields.
		fields[i] = new DataSourceFloatField("sal_ant_cre", "Saldo anterior crédito");
		i++;
		fields[i] = new DataSourceFloatField("sal_ant_deb", "Saldo anterior débito");
		i++;
		fields[i] = new DataSourceFloatField("mov_debito", "Mvto. Débito");
		i++;
		fields[i] = new DataSourceFloatField("mov_credito", "Mvto. Crédito");
		i++;
		fields[i] = new DataSourceFloatField("sal_act_cre", "Saldo actual cŕedito");
		i++;
		fields[i] = new DataSourceFloatField("sal_act_deb", "Saldo actual débito");
		i++;
		
		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Request values for the fetch are posted as form parameters, and the response is read as
		// JSON.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// The endpoint is resolved under the CUSTOM operation type for lib_may, then the
		// additional parameters are appended.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
