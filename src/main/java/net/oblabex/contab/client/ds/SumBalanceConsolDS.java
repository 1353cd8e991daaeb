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
 * para crear la vista en el balance consolidado.
 * 
 */
@SuppressWarnings("unused")
public class SumBalanceConsolDS extends RestDataSource {

	/**
	 * Null until getInstance runs. AddData and RemoveData call through it without checking.
	 */
	private static SumBalanceConsolDS instance = null;
	private static final String mod_name = "balance_consol";

	/**
	 * Este método permite acceder a la instancia del SumBalanceConsolDS
	 * 
	 * @return Una única instancia de tipo SumBalanceConsolDS
	 */
	public static SumBalanceConsolDS getInstance() {
		if (instance == null) {
			instance = new SumBalanceConsolDS(mod_name);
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
	 * Item para la fuente de datos del balance consolidado
	 * 
	 */
	private SumBalanceConsolDS(final String id) {

		int i = 0;
		// Holds exactly five fields, so a sixth assignment would overflow the array.
		final DataSourceField fields[] = new DataSourceField[5];

		// The third argument sets a length of 128 for each numeric field, and each title is just
		// the field name.
		fields[i] = new DataSourceFloatField("saldo_anterior",
				"saldo_anterior", 128);
		i++;

		fields[i] = new DataSourceFloatField("mvto_debito", "mvto_debito", 128);
		i++;

		fields[i] = new DataSourceFloatField("mvto_credito",
				"mvto_credito", 128);
		i++;

		fields[i] = new DataSourceFloatField("nuevo_saldo", "nuevo_saldo", 128);
		i++;

		// Here cuenta is declared last, while the other balance sources declare it first.
		fields[i] = new DataSourceTextField("cuenta", "cuenta");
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

		// Built from the CUSTOM operation type and mod_name, followed by the additional parameters
		// from the properties file.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
