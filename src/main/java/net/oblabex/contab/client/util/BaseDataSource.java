package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridField;

/**
 * Base de los data sources definidos por sus campos: el constructor toma los campos de
 * defineDataSourceFields() y liga fetch, add, update y remove (POSTPARAMS, JSON) al modulo
 * mod_name. Con urlAlterna las URLs van a ese otro backend en lugar de service_url.
 */
public abstract class BaseDataSource extends RestDataSource {

	public enum TypeDS {
		QUERY, CRUD
	}

	public TypeDS TYPE;
	public String JASPER_NAME;
	private String mod_name;
	private String urlAlterna;
	private RestDataSource consultaDS;

	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name) {
		this(typeDS, mod_name, jasper_name, null);
	}

	public BaseDataSource(TypeDS typeDS, String mod_name, String jasper_name, String urlAlterna) {
		TYPE = typeDS;
		JASPER_NAME = jasper_name;
		this.mod_name = mod_name;
		this.urlAlterna = urlAlterna;
		configurar(this);
	}

	/**
	 * Campos y URLs del modulo sobre ds. defineDataSourceFields() se llama aqui, antes de que
	 * corran los inicializadores de la subclase.
	 */
	private void configurar(RestDataSource ds) {
		DataSourceField[] fields = defineDataSourceFields();
		if (fields != null)
			ds.setFields(fields);

		DSOperationType[] ops = { DSOperationType.FETCH, DSOperationType.ADD, DSOperationType.UPDATE,
				DSOperationType.REMOVE };
		OperationBinding[] bindings = new OperationBinding[ops.length];
		for (int i = 0; i < ops.length; i++) {
			bindings[i] = new OperationBinding();
			bindings[i].setOperationType(ops[i]);
			bindings[i].setDataProtocol(DSProtocol.POSTPARAMS);
		}
		ds.setOperationBindings(bindings);
		ds.setDataFormat(DSDataFormat.JSON);

		String adicionales = ServicesPropertiesHandler.getInstance().getAdicionales();
		ds.setFetchDataURL(getUrl(DSOperationType.FETCH, "list") + adicionales);
		ds.setAddDataURL(getUrl(DSOperationType.ADD, "add") + adicionales);
		ds.setUpdateDataURL(getUrl(DSOperationType.UPDATE, "update") + adicionales);
		ds.setRemoveDataURL(getUrl(DSOperationType.REMOVE, "remove") + adicionales);
	}

	/**
	 * Un alta lleva la compania de la sesion cuando el DS la tiene por campo (la clave id_cia de
	 * los DS de CeBasic), como CompoundEditorInterfaz la pone en un CompanyDS.
	 */
	@Override
	protected Object transformRequest(DSRequest dsRequest) {
		if (dsRequest.getOperationType() == DSOperationType.ADD && getField("id_cia") != null)
			JSOHelper.setAttribute(dsRequest.getData(), "id_cia", ServicesPropertiesHandler.getInstance().getCompanyId());
		return super.transformRequest(dsRequest);
	}

	/**
	 * URL del modulo para op; action es el nombre de la accion cuando se usa urlAlterna.
	 */
	private String getUrl(DSOperationType op, String action) {
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		if (urlAlterna == null)
			return sph.getJsonUrlModule(op, mod_name);
		return sph.getJsonFwdUrl() + urlAlterna + mod_name + "/" + action + ".json";
	}

	/**
	 * DataSource de consulta: uno QUERY es el mismo; uno CRUD da otro DataSource sobre los mismos
	 * campos y URLs, con su propia cache, para grillas y combos.
	 */
	public DataSource getConsultaDS() {
		if (TYPE == TypeDS.QUERY)
			return this;
		if (consultaDS == null) {
			consultaDS = new RestDataSource();
			configurar(consultaDS);
		}
		return consultaDS;
	}

	/**
	 * Columnas de grilla nuevas en cada llamada, para que dos grillas no compartan campos.
	 */
	public ListGridField[] getFieldsLabel() {
		return defineListGridFields();
	}

	/**
	 * Campos del data source; puede devolver null.
	 */
	public abstract DataSourceField[] defineDataSourceFields();

	/**
	 * Columnas de la grilla.
	 */
	public abstract ListGridField[] defineListGridFields();

	/**
	 * Items que reemplazan en el formulario a los campos del mismo nombre; puede devolver null.
	 */
	public abstract FormItem[] defineReplaceFieldItem();
}
