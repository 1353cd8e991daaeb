/*
 * Sets up the client-side JSON data source for the cuenta_mayor module, created once on first use
 * and then shared. The private constructor declares the record fields and binds fetch, add, remove
 * and update as POST-parameter requests. It points each operation at a URL that
 * ServicesPropertiesHandler builds from the operation type and module name, with a shared suffix
 * added. The static AddData and RemoveData helpers and getGridValues all act on that one instance,
 * so getInstance must run before the static helpers are used.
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
import com.smartgwt.client.widgets.form.validator.IsOneOfValidator;
import com.smartgwt.client.widgets.grid.ListGrid;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CuentaMayorDS extends CompanyDS {

	/**
	 * Stays null until the first getInstance call; the static helpers below read it directly.
	 */
	private static CuentaMayorDS instance = null;
	public static final String mod_name="cuenta_mayor";
	
	/**
	 * Creates the instance on the first call, with mod_name as its data source ID, and returns
	 * that same object on every later call.
	 */
	public static CuentaMayorDS getInstance(){
		if(instance==null) instance = new CuentaMayorDS(mod_name);
		return instance;
	}

	/**
	 * Inserta un registro en el datasource
	 * @param record con el nuevo registro
	 * */

	static void AddData(Record record)
	{
		// Needs getInstance to have run first, because instance is assigned only there.
		instance.addData(record);	
	}
	/**
	 * Borra un registro del datasource
	 * @param record con el registro
	 * */
	static void RemoveData(Record record)
	{
		instance.removeData(record);	
	}

	private CuentaMayorDS(String id){
		this.setID(id);
		DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor");
		// id_cuenta_mayor, id_grupo_cuenta and id_clase_cuenta are all marked primary key, so a
		// record is identified by the three together. The account id is hidden from bound
		// components, while grupo and clase are visible and required.
		id_cuenta_mayor.setPrimaryKey(true);
		id_cuenta_mayor.setHidden(true);
		
		DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta","Grupo Cuenta");
		id_grupo_cuenta.setPrimaryKey(true);
		id_grupo_cuenta.setRequired(true);
		
		DataSourceIntegerField id_clase_cuenta = new DataSourceIntegerField("id_clase_cuenta","Clase Cuenta");
		id_clase_cuenta.setPrimaryKey(true);
		id_clase_cuenta.setRequired(true);
		
		// The four-argument text constructor takes name, title, length and required flag, so
		// digitos is a required field of up to two characters.
		DataSourceTextField dig = new DataSourceTextField("digitos","Digitos", 2, true);
		DataSourceTextField nombre = new DataSourceTextField("nombre","Nombre",128, true);
		DataSourceTextField nom_co = new DataSourceTextField("nom_corto","Nombre Corto",32, true);
		
		DataSourceTextField nat = new DataSourceTextField("naturaleza","Naturaleza",1, true);
		// Restricción de datos
		IsOneOfValidator natVal = new IsOneOfValidator();
		// The validator accepts only C or D. The value map shows those codes as Crédito and Débito
		// but stores the letter, so both must list the same codes.
		natVal.setList(new String[]{"C","D"});
		nat.setValidators(natVal);		
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("C", "Crédito");
		valueMap.put("D", "Débito");
		nat.setValueMap(valueMap);
		
		// This order sets the default column order in bound components; clase comes before grupo
		// here.
		this.setFields(id_cuenta_mayor, id_clase_cuenta, id_grupo_cuenta, dig, nombre, nom_co, nat);
		/*
		 * Ahora el binding para cada operación
		 */
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// Each binding sends the record values as HTTP POST parameters.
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
		
		this.setOperationBindings(
			fetch,add,remove,update
		);		
		
		// Responses for every operation are parsed as JSON.
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// The same suffix is appended to all four URLs, so every request from this source carries
		// it.
		String adicionales = sph.getAdicionales();
		
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+adicionales);
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name)+adicionales);
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name)+adicionales);
		
	}
	
    /**
     * Fetches through a separate grid and copies its rows into an id-to-value map. Keys come from
     * colIdName and values from colValName. Row order is kept, and a repeated id keeps the last
     * value. The returned map is filled when the fetch response arrives.
     */
    public Map<Integer, String> getGridValues(final String colIdName, final String colValName) {
        // A separate, unshown ListGrid drives the fetch, so no caller's grid is changed and the
        // data source's own cache is used through it.
        ListGrid grid = new ListGrid();
        grid.setDataSource(this);
        final LinkedHashMap<Integer, String> valueMap = new LinkedHashMap<Integer, String>();
        grid.fetchData((Criteria) null, new DSCallback() {
            public void execute(DSResponse response, Object rawData, DSRequest request) {
                Record[] rs = response.getData();
                // A response without data leaves the map empty.
                if (rs == null) return;
                for (int i = 0; i < rs.length; i++) {
                    Record rec = rs[i];
                    int id = rec.getAttributeAsInt(colIdName);
                    String value = rec.getAttributeAsString(colValName);
                    valueMap.put(id, value);
                }
            }
        });
        // The map is returned before the callback runs, so a caller that reads it at once sees it
        // empty.
        return valueMap;
    }	
	
}
