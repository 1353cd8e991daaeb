/*
 * Read-only SmartGWT data source for the archivo_reciprocas service, held as a lazily created
 * singleton. Its constructor fills an eight-element field array, binds just a fetch operation
 * using POST parameters and JSON, and sets the fetch URL from ServicesPropertiesHandler plus its
 * extra parameters. The fields member keeps that array so setHidden can mark columns hidden and
 * hand the array back to setFields.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class ArchivoReciprocoDS extends CompanyDS{

	private static ArchivoReciprocoDS instance = null;
	/**
	 * Read once, in the constructor, to build the fetch URL; reassigning it afterwards leaves the
	 * URL unchanged.
	 */
	public static String mod_name = "archivo_reciprocas";
	DataSourceField[] fields;
	public static ArchivoReciprocoDS getInstance () {
		if (instance == null) {
			instance = new ArchivoReciprocoDS ();
			return instance;
		}
		return instance;
	}
	
	static void AddData (Record record) {
		instance.addData (record);
	} 
	
	static void RemoveData (Record record) {
		instance.removeData (record);
	}
		
	private ArchivoReciprocoDS () {
		
		// Each fields[i++] call flags slot i before moving on, placing cuenta at 0 and
		// saldo_nocorriente at 7 and leaving i at 8, the array size. Slot 3, mvto_debito, only
		// advances i, so it alone is not a primary key. A new field needs a larger array.
		int i=0;
		fields  = new DataSourceField[8];
		fields[i] = (DataSourceField)  new DataSourceTextField ("cuenta", "Codigo", 20, true);
		fields[i++].setPrimaryKey(true);
		fields[i] = (DataSourceField)  new DataSourceTextField ("nombre_cuenta", "Nombre Cuenta" , 6);
		fields[i++].setPrimaryKey(true);
		
		fields[i] = (DataSourceField)  new DataSourceFloatField ("saldo_anterior", "Saldo Anterior", 107);
		fields[i++].setPrimaryKey(true);
		fields[i] = (DataSourceField)  new DataSourceFloatField ("mvto_debito", "Debito", 107 );
		i++;
		
		fields[i] = (DataSourceField)  new DataSourceFloatField ("mvto_credito", "Credito", 107 );
		fields[i++].setPrimaryKey(true);
		fields[i] = (DataSourceField)  new DataSourceFloatField ("nuevo_saldo", "Nuevo Saldo", 107 );
		fields[i++].setPrimaryKey(true);
		
		fields[i] = (DataSourceField)  new DataSourceFloatField ("saldo_corriente", "Saldo Corriente", 107 );
		fields[i++].setPrimaryKey(true);
		fields[i] = (DataSourceField)  new DataSourceFloatField ("saldo_nocorriente", "Saldo No Corriente", 107 );
		fields[i++].setPrimaryKey(true);
		
		setFields (fields);
		
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);
		
		// Fetch is the only operation bound here.
		setOperationBindings(fetch);
		setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance ();
		String adicionales = sph.getAdicionales();
		
		setFetchDataURL (sph.getJsonUrlModule (DSOperationType.FETCH, mod_name) + adicionales);
	
	}
	
	/**
	 * Case-insensitive match on the field name; every matching field is hidden and a name with no
	 * match has no effect. Passing the array to setFields again applies the change.
	 */
	public void setHidden (String name){
		for (int i = 0 ; i<fields.length ; i++){
			if (fields[i].getName().equalsIgnoreCase(name)){
				fields[i].setHidden(true);
			}
		}
		setFields (fields);
	}
}
