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
 * para crear la vista en el libro diario.
 * 
 */
@SuppressWarnings("unused")
public class SumLibroDiarioDS extends RestDataSource {

	/**
	 * Set on the first getInstance call, so calling AddData or RemoveData earlier dereferences
	 * null.
	 */
	private static SumLibroDiarioDS instance = null;
	private static final String mod_name = "lib_dia_ofi";

	/**
	 * Este método permite acceder a la instancia del SumLibroDiarioDS
	 * 
	 * @return Una única instancia de tipo SumLibroDiarioDS
	 */
	public static SumLibroDiarioDS getInstance() {
		// The first call creates the instance, and later calls return that same object.
		if (instance == null) {
			instance = new SumLibroDiarioDS(mod_name);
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
	 * Item para la fuente de datos del libro diario
	 * 
	 */
	private SumLibroDiarioDS(final String id) {

		int i = 0;
		// Two slots for debito and credito, so growing the field list means growing this array.
		final DataSourceField fields[] = new DataSourceField[2];

		fields[i] = new DataSourceFloatField("debito", "Débito");
		i++;
		fields[i] = new DataSourceFloatField("credito", "Crédito");
		i++;

		setFields(fields);

		final OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		// Only fetch is configured, sent via POSTPARAMS, and responses are parsed as JSON.
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);

		// Obtiene la URL desde el archivo de propiedades
		final ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();
		final String adicionales = sph.getAdicionales();

		// The URL combines the CUSTOM-type module address for lib_dia_ofi with the additional
		// parameters.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
