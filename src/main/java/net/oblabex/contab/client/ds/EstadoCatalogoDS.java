/*
 * Sets up the JSON data source for the estado_catalogo module, created once on first use, whose
 * records hold one hidden integer id and four required boolean flags. It extends RestDataSource
 * directly rather than CompanyDS. Its fetch, add, remove and update URLs are built from the
 * operation type and module name alone, with no suffix from getAdicionales. All four operations
 * are sent as POST parameters and answered as JSON.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class EstadoCatalogoDS extends RestDataSource {
	/**
	 * Stays null until the first getInstance call; the static helpers below read it directly.
	 */
	private static EstadoCatalogoDS instance = null;
	private static final String mod_name="estado_catalogo";
	
	public static EstadoCatalogoDS getInstance(){
		// Creates the instance once, with mod_name as its data source ID, and returns the same
		// object afterwards.
		if(instance==null) instance = new EstadoCatalogoDS(mod_name);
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

	private EstadoCatalogoDS(String id){
		this.setID(id);
		DataSourceIntegerField id_estado_catalogo = new DataSourceIntegerField("id_estado_catalogo","Estado Catálogo");
		// The id is both the sole primary key and hidden, so bound components show only the four
		// flags.
		id_estado_catalogo.setPrimaryKey(true);
		id_estado_catalogo.setHidden(true);
		// Each flag uses the name, title, length and required constructor, so a record must carry
		// all four values.
		DataSourceBooleanField usa_tercero = new DataSourceBooleanField("usa_tercero","Usa Tercero", 1, true);
		DataSourceBooleanField usa_auxiliar = new DataSourceBooleanField("usa_auxiliar","Usa Auxiliar",1, true);
		DataSourceBooleanField usa_cen_cto = new DataSourceBooleanField("usa_cen_cto","Usa Centro Costo",1, true);
		DataSourceBooleanField usa_sub_cen_cto = new DataSourceBooleanField("usa_sub_cen_cto","Usa Sub Centro Costo",1, true);		
		this.setFields(id_estado_catalogo, usa_tercero, usa_auxiliar, usa_cen_cto, usa_sub_cen_cto);
		/*
		 * Ahora el binding para cada operación
		 */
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
		
		// All four operations are bound, so bound components can read, create, delete and edit
		// these records.
		this.setOperationBindings(
			fetch,add,remove,update
		);		
		
		this.setDataFormat(DSDataFormat.JSON);
		
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		
		// Unlike the other sources beside it, no getAdicionales suffix is appended, so these
		// requests carry only what getJsonUrlModule returns.
		this.setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH,mod_name));
		this.setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name));
		this.setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE,mod_name));
		this.setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE,mod_name));
		
	}
	
}
