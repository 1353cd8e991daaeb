/*
 * Defines one shared JSON data source for account classes. Its fields are a hidden integer key, a
 * required one-character digit, a name, a short name and a nature limited to C or D. Fetch, add,
 * remove and update all post their parameters to URLs that ServicesPropertiesHandler builds from
 * the module name, each with the same suffix appended. Callers get the single instance from
 * getInstance. AddData and RemoveData forward to it, and getGridValues turns a fetch into an
 * id-to-value map.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.IsOneOfValidator;
import com.smartgwt.client.widgets.form.validator.Validator;
import com.smartgwt.client.widgets.grid.ListGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ClaseCuentaDS extends CompanyDS {
	private static ClaseCuentaDS instance = null;
	private static final String mod_name = "clase_cuenta";
	/**
	 * Builds the instance on the first call and returns that same object afterwards, so every
	 * caller works with one data source.
	 */
	public static ClaseCuentaDS getInstance() {
		if (instance == null) {
		    instance = new ClaseCuentaDS(mod_name);
		}
		return instance;
	}

	/**
	 * Reads the static field directly, so getInstance must have run first; before that, instance
	 * is still null.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}
	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	private ClaseCuentaDS(String id) { 
		DataSourceIntegerField id_cla_cue = new DataSourceIntegerField("id_clase_cuenta", "Identificador");
		id_cla_cue.setPrimaryKey(true);
		id_cla_cue.setHidden(true);

		// The field is required with length 1, and the range validator admits only values from 0
		// through 9, so "7" passes.
		DataSourceTextField dig = new DataSourceTextField("digito", "Dígito", 1, true);
		IntegerRangeValidator digVal = new IntegerRangeValidator();
		digVal.setMin(0);
		digVal.setMax(9);
		dig.setValidators(new Validator[]{digVal});
		
		DataSourceTextField nom = new DataSourceTextField("nombre", "Nombre", 128, true);

		DataSourceTextField nom_corto = new DataSourceTextField("nom_corto", "Nombre corto", 32, true);
		DataSourceTextField nat = new DataSourceTextField("naturaleza", "Naturaleza", 1, true);
		// Only the codes C and D pass. The value map below shows them as Crédito and Débito, while
		// the record keeps the one-letter code.
		IsOneOfValidator natVal = new IsOneOfValidator();
		natVal.setList(new String[]{"C", "D"});
		nat.setValidators(new Validator[]{natVal});
		LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();
		valueMap.put("C", "Crédito");
		valueMap.put("D", "Débito");
		nat.setValueMap(valueMap);
		
		// CompanyDS.setFields appends the hidden id_cia key, so each record has these five fields
		// plus id_cia.
		setFields(id_cla_cue, dig, nom, nom_corto, nat);

		// POSTPARAMS sends each request's values as HTTP POST parameters, and the same protocol is
		// set on all four operation types.
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH); 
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

		setOperationBindings(new OperationBinding[]{fetch, add, remove, update});
		setDataFormat(DSDataFormat.JSON); // Define dataSource como un JSON
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		// Each URL is the module path for its operation followed by the shared adicionales string.
		// Changing mod_name moves all four endpoints together.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
	}
	/**
	 * Builds an id-to-label map from the grid's result set, in result order. A repeated id keeps
	 * its first position but takes the later value. A record with no value in colIdName throws
	 * NullPointerException when the id is unboxed to int. The returned map is filled when the
	 * fetch response arrives.
	 */
	public Map<Integer,String> getGridValues(final String colIdName, final String colValName) {
		// The grid is never drawn; it exists only to run a fetch against this data source and
		// deliver the records to the callback.
		ListGrid grid = new ListGrid();
		grid.setDataSource(this);
		final LinkedHashMap<Integer, String> valueMap = new LinkedHashMap<Integer, String>();
		// Null criteria fetch with no filter, and if the response carries no data array, the map
		// is left empty.
		grid.fetchData((Criteria) null, new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				Record[] rs = response.getData();
				if (rs == null) return;
				for (int i = 0; i < rs.length; i++) {
					Record rec = rs[i];
					int id = rec.getAttributeAsInt(colIdName);
					String value = rec.getAttributeAsString(colValName);
					valueMap.put(id, value);
				}
			}
		});
		return valueMap;
		
	}
	
}
