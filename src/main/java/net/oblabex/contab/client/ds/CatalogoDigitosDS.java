/*
 * Declares the client data source for the editable digit-code catalog behind the cat_dig module,
 * as a lazily created single instance. Its constructor sets up the fields and validators, binds
 * all four operations to HTTP POST parameters and JSON responses, and sets one URL per operation.
 * It has the same fields as CatalogoDigitosConsulDS, except that digitos is required, most lengths
 * are 3 and retencion comes before the three optional flags. AddData and RemoveData use the
 * instance, so getInstance must be called first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.IsOneOfValidator;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class CatalogoDigitosDS extends CompanyDS {

	/**
	 * Null until the first getInstance call, then shared by every caller and by AddData and
	 * RemoveData.
	 */
	private static CatalogoDigitosDS instance = null;
	/**
	 * Used both as the DataSource ID and as the module key in every URL lookup.
	 */
	private static final String mod_name="cat_dig";

	public static CatalogoDigitosDS getInstance() {
		if (instance == null)
			instance = new CatalogoDigitosDS(mod_name);
		return instance;
	}
	
	/**
	 * Relies on getInstance having already created the instance.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
	private CatalogoDigitosDS(String ID) {
		
		setID(ID);
		
		// Required primary key of up to 6 characters, so every add must supply the code and update
		// or remove identify the row by it.
		DataSourceField digitos = new DataSourceTextField("digitos", "D\u00edgitos", 6,true);
		digitos.setPrimaryKey(true);
		// The value must be a whole number from 0 to 999999. For example, "4135" is accepted and
		// "1000000" is rejected.
		IntegerRangeValidator digVal = new IntegerRangeValidator();
		digVal.setMin(0);
		digVal.setMax(999999);
		digitos.setValidators(digVal);
		
		DataSourceField nombre = new DataSourceTextField("nombre", "Nombre", 128,true);
		// The length allows 3 characters, but the validator below accepts only "C" or "D", so a
		// stored value is a single letter.
		DataSourceField naturaleza = new DataSourceTextField("naturaleza","Naturaleza",3,true);
		IsOneOfValidator natVal = new IsOneOfValidator();
		natVal.setList(new String[]{"C","D"});
		naturaleza.setValidators(natVal);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("C", "Crédito");
		valueMap.put("D", "Débito");
		naturaleza.setValueMap(valueMap);
		// The four usa_ flags are required, and each is a boolean with length 3.
		DataSourceField usa_tercero = new DataSourceBooleanField("usa_tercero","Usa tercero",3,true);
		DataSourceField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar","Usa auxiliar",3,true);
		DataSourceField usa_cen_cto = new DataSourceBooleanField("usa_cen_cto","Usa centro de costos",3,true);
		DataSourceField usa_sub_cen_cto = new DataSourceBooleanField("usa_sub_cen_cto","Usa subcentro de costos",3,true);
		
		// Optional text of up to 10 characters. Listing it before corriente in setFields places it
		// earlier among the default columns.
		DataSourceField retencion = new DataSourceTextField("retencion","Retencion",10,false);
		DataSourceField corriente = new DataSourceBooleanField("corriente","Corriente",3,false);
		DataSourceField no_corriente = new DataSourceBooleanField("no_corriente","No Corriente",3,false);
		DataSourceField activo = new DataSourceBooleanField("activo","Activo",3,false);
		
		
		setFields(digitos, nombre, naturaleza, usa_tercero, usa_auxiliar, usa_cen_cto, usa_sub_cen_cto,retencion,corriente,no_corriente,activo);
		
		//OperationBindings
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// POSTPARAMS sends each request property as an HTTP POST parameter. Add, remove and update
		// are bound the same way.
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

		setOperationBindings(fetch, add, remove, update);
		
		//DS
		
		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		// If getJsonUrlModule returns U for FETCH, the fetch URL is U immediately followed by
		// adicionales, with no separator added here.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
			
	}
	
}
