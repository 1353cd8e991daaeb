/*
 * Builds a REST data source step by step instead of in a constructor. The caller first calls init,
 * then adds typed fields and operations, then calls setAll. Fields go into a list and operations
 * into an insertion-ordered map keyed by type and URL. setAll pushes both to the data source and
 * sets one URL per known operation type, each followed by the shared extra parameters.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SimpleDS extends RestDataSource implements IDS {

	/**
	 * Fields stay in insertion order. Nothing reaches the data source until setAll runs.
	 */
	private Collection<DataSourceField> fields;
	private Map<String, OperationBinding> operations;

	/**
	 * Must run before any add, remove, get or setAll call, because both collections start out
	 * null.
	 */
	public void init() {
		fields = new ArrayList<DataSourceField>();
		operations = new LinkedHashMap<String, OperationBinding>();
	}

	public void addAField(DataSourceField field) {
		fields.add(field);
	}

	/**
	 * A null title keeps the field without a title. The length is applied only when size differs
	 * from Size.NO_SIZE.value.
	 */
	private void addAField(DataSourceField field, String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		if (title != null) {
			field.setTitle(title);
		}

		field.setPrimaryKey(isPrimaryKey);
		field.setHidden(isHidden);
		field.setRequired(isRequired);

		if (size != Size.NO_SIZE.value) {
			field.setLength(size);
		}

		addAField(field);

	}

	/**
	 * Each typed helper creates a field of its type under the given name and sends it through the
	 * shared private helper.
	 */
	public void addATextField(final String name, final String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		DataSourceTextField field = new DataSourceTextField(name);
		addAField(field, title, isHidden, isRequired, isPrimaryKey, size);

	}

	public void addABooleanField(final String name, final String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		DataSourceBooleanField field = new DataSourceBooleanField(name);
		addAField(field, title, isHidden, isRequired, isPrimaryKey, size);
	}

	public void addAnIntegerField(final String name, final String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		DataSourceIntegerField field = new DataSourceIntegerField(name);
		addAField(field, title, isHidden, isRequired, isPrimaryKey, size);

	}

	public void addAFloatField(final String name, final String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		DataSourceFloatField field = new DataSourceFloatField(name);
		addAField(field, title, isHidden, isRequired, isPrimaryKey, size);

	}

	public void addADateField(final String name, final String title,
			boolean isHidden, boolean isRequired, boolean isPrimaryKey,
			int size) {

		DataSourceDateField field = new DataSourceDateField(name);
		addAField(field, title, isHidden, isRequired, isPrimaryKey, size);

	}

	public void removeFieldByName(String name) {

		// The loop breaks right after removing, so the for-each iterator never advances over a
		// changed list. Only the first field with that name is removed.
		for (DataSourceField field : fields) {
			if (field.getName().equals(name)) {
				fields.remove(field);
				break;
			}
		}

	}

	/**
	 * Returns the first field whose name matches, or null when there is none.
	 */
	public DataSourceField getFieldByName(String name) {
		DataSourceField field = null;

		for (DataSourceField f : fields) {
			if (f.getName().equals(name)) {
				field = f;
				break;
			}
		}

		return field;
	}

	/**
	 * Bindings are keyed by operation type and URL, so adding a second operation with the same type
	 * and URL replaces the earlier binding. LinkedHashMap keeps the order in which operations were added.
	 */
	public void addOperation(DSOperationType opType, String serviceUrl) {

		OperationBinding opb = new OperationBinding();
		opb.setOperationType(opType);
		opb.setDataProtocol(DSProtocol.POSTPARAMS);

		operations.put(opType.name() + "|" + serviceUrl, opb);

	}

	/**
	 * Fields or operations added after this call have no effect until setAll runs again.
	 */
	public void setAll() {

		DataSourceField[] fsToSet = fields
				.toArray(new DataSourceField[fields.size()]);

		setFields(fsToSet);

		OperationBinding opbToSet[] = operations.values().toArray(
				new OperationBinding[operations.size()]);

		setOperationBindings(opbToSet);

		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler
				.getInstance();

		String adicionales = sph.getAdicionales();

		OperationBinding op;
		String url;
		Iterator<Map.Entry<String, OperationBinding>> it = operations.entrySet()
				.iterator();
		while (it.hasNext()) {

			Map.Entry<String, OperationBinding> ent = it.next();
			url = ent.getKey().substring(ent.getKey().indexOf('|') + 1);
			op = ent.getValue();

			// Map order decides the result when two operations of one type have different URLs:
			// the one added later sets the URL last and wins.
			switch (op.getOperationType()) {
			case ADD:
				setAddDataURL(url + adicionales);
				break;
			case FETCH:
				setFetchDataURL(url + adicionales);
				break;
			case UPDATE:
				setUpdateDataURL(url + adicionales);
				break;
			case REMOVE:
				setRemoveDataURL(url + adicionales);
				break;
			// Other operation types, such as CUSTOM, keep their binding but get no URL here.
			default:
				break;
			}

		}

	}

}
