/*
 * Declares the client data source for the digit-code catalog behind the qcat_dig module. A single
 * lazily created instance sets up the record fields and their validators in its constructor, binds
 * fetch, add, remove and update to HTTP POST parameters, and gives each operation its own JSON
 * URL. Widgets reach it through getInstance, and the package-level AddData and RemoveData forward
 * to that same object, so getInstance has to run before either of them.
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

public class CatalogoDigitosConsulDS extends CompanyDS {

	/**
	 * Stays null until the first getInstance call, and every later call returns this same object.
	 */
	private static CatalogoDigitosConsulDS instance = null;
	/**
	 * The same string is the DataSource ID and the module key passed to each URL lookup.
	 */
	private static final String mod_name="qcat_dig";

	public static CatalogoDigitosConsulDS getInstance() {
		if (instance == null)
			instance = new CatalogoDigitosConsulDS(mod_name);
		return instance;
	}
	
	/**
	 * Forwards to the shared instance, which is null until getInstance has run at least once.
	 */
	static void AddData(Record record) {
		instance.addData(record);
	}

	/**
	 * Has the same precondition as AddData: getInstance must have built the instance first.
	 */
	static void RemoveData(Record record) {
		instance.removeData(record);
	}
	
	private CatalogoDigitosConsulDS(String ID) {
		
		setID(ID);
		
		// Up to 6 characters, not required, and the primary key, so update and remove pick the
		// record by this value.
		DataSourceField digitos = new DataSourceTextField("digitos", "D\u00edgitos", 6,false);
		digitos.setPrimaryKey(true);
		// Accepts only whole numbers from 0 to 999999. For example, "1105" passes, while "1234567"
		// is out of range and "11A" is not an integer, so together with the 6-character length the
		// code is at most six decimal digits.
		IntegerRangeValidator digVal = new IntegerRangeValidator();
		digVal.setMin(0);
		digVal.setMax(999999);
		digitos.setValidators(digVal);
		
		DataSourceField nombre = new DataSourceTextField("nombre", "Nombre", 128,true);
		DataSourceField naturaleza = new DataSourceTextField("naturaleza","Naturaleza",1,true);
		IsOneOfValidator natVal = new IsOneOfValidator();
		// Only "C" or "D" pass. The value map below shows them as Crédito and Débito, and
		// LinkedHashMap keeps C listed before D in pickers.
		natVal.setList(new String[]{"C","D"});
		naturaleza.setValidators(natVal);
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("C", "Crédito");
		valueMap.put("D", "Débito");
		naturaleza.setValueMap(valueMap);
		// The four usa_ flags are required, while corriente, no_corriente and activo below may be
		// left empty.
		DataSourceField usa_tercero = new DataSourceBooleanField("usa_tercero","Usa tercero",1,true);
		DataSourceField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar","Usa auxiliar",1,true);
		DataSourceField usa_cen_cto = new DataSourceBooleanField("usa_cen_cto","Usa centro de costos",1,true);
		DataSourceField usa_sub_cen_cto = new DataSourceBooleanField("usa_sub_cen_cto","Usa subcentro de costos",1,true);
		DataSourceField corriente = new DataSourceBooleanField("corriente","Corriente",1,false);
		DataSourceField no_corriente = new DataSourceBooleanField("no_corriente","No Corriente",1,false);
		DataSourceField activo = new DataSourceBooleanField("activo","Activo",1,false);
		
		DataSourceField retencion = new DataSourceTextField("retencion","Retencion",10,false);
		
		// This order becomes the default column order in components bound to this source, with
		// retencion last.
		setFields(digitos, nombre, naturaleza, usa_tercero, usa_auxiliar, usa_cen_cto, usa_sub_cen_cto, corriente, no_corriente, activo, retencion);
		
		//OperationBindings
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		// With POSTPARAMS each property of the request data is posted to the URL as an HTTP
		// parameter. The same protocol is used for add, remove and update below.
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
		// The same adicionales suffix is appended unchanged to all four URLs, each looked up by
		// operation type and mod_name.
		String adicionales = sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name) + adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name) + adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name) + adicionales);
			
	}
	
}
