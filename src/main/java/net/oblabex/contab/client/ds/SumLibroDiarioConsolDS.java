package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

/**
 * Esta clase es la encargada de hacer el enlace entre el objeto JSON que envía el servidor y el Data Item
 * para crear la vista en el libro diario consolidado.
 * 
 */
@SuppressWarnings("unused")
public class SumLibroDiarioConsolDS extends RestDataSource {

	/**
	 * Lazily created single instance. The static AddData and RemoveData assume it already exists.
	 */
	private static SumLibroDiarioConsolDS instance = null;
	private static final String mod_name = "lib_dia_of_consol";

	/**
	 * Este método permite acceder a la instancia del SumLibroDiarioConsolDS
	 * 
	 * @return Una única instancia de tipo SumLibroDiarioConsolDS
	 */
	public static SumLibroDiarioConsolDS getInstance() {
		// Not synchronized, because the browser client runs on a single thread.
		if (instance == null) {
			instance = new SumLibroDiarioConsolDS(mod_name);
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
	 * Item para la fuente de datos del libro diario consolidado
	 * 
	 */
	private SumLibroDiarioConsolDS(final String id) {

		int i = 0;
		// Only debito and credito are declared, and the array is sized for exactly those two.
		final DataSourceField fields[] = new DataSourceField[2];

		fields[i] = new DataSourceFloatField("debito", "Débito");
		i++;
		fields[i] = new DataSourceFloatField("credito", "Crédito");
		i++;

		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// The sole binding is FETCH, with request values posted as form parameters.
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// Same URL scheme as the non-consolidated diary source, differing only in the module key
		// lib_dia_of_consol.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
