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
 * para crear la vista en el libro auxiliar.
 * 
 */
@SuppressWarnings("unused")
public class SumLibroAuxDS extends RestDataSource {

	/**
	 * Assigned only in getInstance, so AddData and RemoveData need it set beforehand.
	 */
	private static SumLibroAuxDS instance = null;
	private static final String mod_name = "qaux_mov";

	/**
	 * Este método permite acceder a la instancia del SumLibroAuxDS
	 * 
	 * @return Una única instancia de tipo SumLibroAuxDS
	 */
	public static SumLibroAuxDS getInstance() {
		if (instance == null) {
			instance = new SumLibroAuxDS(mod_name);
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
	 * Item para la fuente de datos del libro auxiliar
	 * 
	 */
	private SumLibroAuxDS(final String id) {

		int i = 0;
		// Three fields, matching the three assignments, and i ends at 3.
		final DataSourceField fields[] = new DataSourceField[3];

		// None of the three fields is a key or required, so this data source defines no primary
		// key.
		fields[i] = new DataSourceTextField("cuenta", "Cuenta");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false);

		i++;

		// The title is the lowercase field name, as is credito's below.
		fields[i] = new DataSourceFloatField("debito", "debito");

		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false);

		i++;

		fields[i] = new DataSourceFloatField("credito", "credito");
		fields[i].setPrimaryKey(false);
		fields[i].setRequired(false);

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

		// The endpoint is resolved with the CUSTOM operation type and mod_name, and the additional
		// parameters string is appended directly.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM,
				mod_name)
				+ adicionales);

	}

}
