/*
 * Sets up a fetch-only JSON data source for a report of account code, name, two balance values, a
 * percentage and a variation, whose module name is chosen by the first caller. The constructor
 * stores that name in the static mod_name and builds the shared fields array. It then uses the
 * name to form the single fetch URL. setHidden later changes that same array and sets it again, so
 * hiding works on the fields created at construction.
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

public class EstadoActividadFESADS extends CompanyDS {

	private static EstadoActividadFESADS instance = null;
	/**
	 * Static and overwritten by the constructor, so after the first getInstance it holds the
	 * module name of the single instance.
	 */
	public static String mod_name="";
	/**
	 * Keeps the field objects so that setHidden can change them after construction.
	 */
	DataSourceField[] fields;
	
	/**
	 * Only the first call's mod is used. Later calls return the existing instance whatever mod
	 * they pass, for example getInstance("a") then getInstance("b") both give the source built for
	 * "a".
	 */
	public static EstadoActividadFESADS getInstance(String mod){
		if(instance==null) {
			instance = new EstadoActividadFESADS(mod);
			return instance;
		}
		else{ 
			return instance;			
		}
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

	private EstadoActividadFESADS(String mod){
		
		mod_name=mod;
		int i=0;

		// The array size matches the six fields added below; i moves forward after each one and
		// ends at 6.
		fields = new DataSourceField[6];		
		fields[i] = new DataSourceTextField("cuenta", "Codigo", 6, true);
		// Every field except saldo_actual2 is marked primary key, so fetched rows are keyed by
		// those five together.
		fields[i].setPrimaryKey(true);i++;
		fields[i] = new DataSourceTextField("nombre_cuenta", "Activo", 6);
		fields[i].setPrimaryKey(true);i++;
		fields[i] = new DataSourceFloatField("saldo_actual", "Valor", 6);
		fields[i].setPrimaryKey(true);i++;
		fields[i] = new DataSourceFloatField("saldo_actual2", "Valor2", 6);i++;
		fields[i] = new DataSourceFloatField("porcentaje", "%", 16);
		fields[i].setPrimaryKey(true);i++;
		fields[i] = new DataSourceFloatField("variacion", "$", 16);
		fields[i].setPrimaryKey(true);i++;
		
	
		this.setFields(fields);
		/*
		 * Ahora el binding para cada operación
		 */
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);	
		
		this.setOperationBindings(
			fetch		
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		String adicionales = sph.getAdicionales();
		
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name)+adicionales);
		
		
	}
	
/**
 * Matches names without regard to case, so setHidden("CUENTA") hides cuenta. A name that matches
 * nothing hides nothing, but the fields are still set again.
 */
public void setHidden(String name)
{
	for(int i=0;i<fields.length;i++)
		if(fields[i].getName().equalsIgnoreCase(name))
		 fields[i].setHidden(true);
	this.setFields(fields);
	
}
	
}
