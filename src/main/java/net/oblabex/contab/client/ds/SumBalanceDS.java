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
 * para crear la vista en el balance.
 * 
 */
@SuppressWarnings("unused")
public class SumBalanceDS extends RestDataSource {

	/**
	 * Created lazily by getInstance. The static AddData and RemoveData dereference it, so they
	 * require a prior getInstance call.
	 */
	private static SumBalanceDS instance = null;
	private static final String mod_name = "balance";

	/**
	 * Este método permite acceder a la instancia del SumBalanceDS
	 * 
	 * @return Una única instancia de tipo SumBalanceDS
	 */
	public static SumBalanceDS getInstance() {
		// There is no locking here because the browser client runs on a single thread.
		if (instance == null) {
			instance = new SumBalanceDS(mod_name);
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
	 * Item para la fuente de datos del balance
	 * 
	 */
	private SumBalanceDS(final String id) {

		int i = 0;
		// The array length of five matches the assignments below, and i ends at 5.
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
		// Only FETCH has a binding, sent as POST parameters, and responses are read as JSON.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// The module key balance selects the endpoint, resolved under the CUSTOM operation type,
		// and adicionales is concatenated after it.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
