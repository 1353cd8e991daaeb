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
 * para crear la vista en el libro mayor consolidado.
 * 
 */
@SuppressWarnings("unused")
public class SumLibroMayorConsolDS extends RestDataSource {

	/**
	 * Null until the first getInstance call, and AddData and RemoveData depend on it being set.
	 */
	private static SumLibroMayorConsolDS instance = null;
	private static final String mod_name = "lib_may_consol";

	/**
	 * Este método permite acceder a la instancia del SumLibroMayorConsolDS
	 * 
	 * @return Una única instancia de tipo SumLibroMayorConsolDS
	 */
	public static SumLibroMayorConsolDS getInstance() {
		if (instance == null) {
			instance = new SumLibroMayorConsolDS(mod_name);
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
	 * Item para la fuente de datos del libro mayor consolidado
	 * 
	 */
	private SumLibroMayorConsolDS(final String id) {

		int i = 0;
		// Seven slots for nombre and the six balance columns, and i ends at 7.
		final DataSourceField fields[] = new DataSourceField[7];

		fields[i] = new DataSourceTextField("nombre");
		i++;

		// Previous and current balances are split into separate credit and debit fields, while
		// movements use mov_debito and mov_credito.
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
		// Fetch is the only bound operation, sent as POST parameters.
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// Same construction as the libro mayor source, with lib_may_consol as the module key.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
