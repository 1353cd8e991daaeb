/*
 * Defines the client data source for the ts_im module. It sets the field layout of its records,
 * keyed by id_ts_im together with id_cia, and binds fetch, add, remove and update to service URLs
 * that receive POST parameters and return JSON. One instance is built lazily and shared:
 * getInstance creates it on its first call, and AddData and RemoveData forward to it, so
 * getInstance must run before either helper is used. Every URL comes from
 * ServicesPropertiesHandler, chosen by operation type and mod_name, with the same getAdicionales
 * suffix appended.
 */
package net.oblabex.contab.client.dsInterf;

import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.widgets.form.validator.IsOneOfValidator;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.ds.CompanyDS;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class TS_RetencionesDS extends CompanyDS
{
	/**
	 * Shared instance, null until the first getInstance call; the static helpers read it directly
	 * without creating it.
	 */
	private static TS_RetencionesDS instance = null;
	
	/**
	 * Used both as the registered data source ID and as the module key for all four service URLs,
	 * so changing it moves the ID and the endpoints together.
	 */
	public static final String mod_name = "ts_im";

	public static TS_RetencionesDS getInstance()
	{
		if ( instance == null )
		{
			instance = new TS_RetencionesDS( mod_name );
		}

		return instance;
	}

	/**
	 * Sends rec through the shared instance's add operation; if getInstance has not yet run,
	 * instance is null and this throws NullPointerException.
	 */
	static void AddData( Record rec ) 
	{
		instance.addData( rec);
	}
	
	static void RemoveData( Record rec ) 
	{
		instance.removeData( rec);
	}

	private TS_RetencionesDS( String dataSourceID )
	{
		this.setID( dataSourceID );

        // Required, length 2; together with id_cia it forms a composite key, so a record is
        // identified by the pair, e.g. id_ts_im 1 under id_cia 5.
        DataSourceIntegerField id_ts_im = new DataSourceIntegerField("id_ts_im","Id Imp",2);
        id_ts_im.setPrimaryKey( true );
		id_ts_im.setRequired( true );  
		
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia","Cia");
		id_cia.setPrimaryKey( true );
		id_cia.setHidden( true );

        // Hidden from bound components yet required, so code must put its value on the record
        // instead of the user typing it; the same holds for the group, major account and catalog
        // ids below.
        DataSourceIntegerField id_cla_cue = new DataSourceIntegerField("id_clase_cuenta","Clase Cuenta");
        id_cla_cue.setHidden( true ); 
        id_cla_cue.setRequired( true ); 

        DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta","Grupo Cuenta");
        id_grupo_cuenta.setHidden( true );
        id_grupo_cuenta.setRequired( true );

        DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor","Cuenta Mayor");
        id_cuenta_mayor.setHidden( true ); 
        id_cuenta_mayor.setRequired( true ); 

        DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo","Catálogo");
        id_catalogo.setHidden( true ); 
        id_catalogo.setRequired( true ); 

        // Neither hidden nor required, so the auxiliary and third-party ids are optional, visible
        // values.
        DataSourceIntegerField id_auxiliar = new DataSourceIntegerField("id_auxiliar","Auxiliar");

        DataSourceIntegerField id_mae_ter = new DataSourceIntegerField("id_mae_ter","Tercero");

        // The field named digitos holds the subcuenta as a required integer.
        DataSourceIntegerField subcuenta = new DataSourceIntegerField("digitos","Subcuenta");
        subcuenta.setRequired(true);

        // Length 1 and required (fourth argument); the validator accepts only the codes C or D.
        DataSourceTextField naturaleza = new DataSourceTextField("naturaleza","Naturaleza", 1, true);
        IsOneOfValidator natVal = new IsOneOfValidator();
        natVal.setList (new String[] {"C","D"});
        naturaleza.setValidators(natVal);

        // LinkedHashMap keeps insertion order, so pickers list Crédito before Débito while the
        // stored value stays the one-letter code.
        LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();  
        valueMap.put("C","Crédito");
        valueMap.put("D","Débito");
        naturaleza.setValueMap(valueMap);  
		
		// This list, not the declaration order, sets the default field order for bound components;
		// digitos comes before the auxiliary and third-party ids.
		setFields( id_ts_im, id_cia, id_cla_cue, id_grupo_cuenta, id_cuenta_mayor, id_catalogo, subcuenta, id_auxiliar, id_mae_ter, naturaleza );

		// Establece las operaciones que realiza sobre el origen de datos, el protocolo de envio y la respuesta
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType( DSOperationType.FETCH );
		// POSTPARAMS sends the request data as HTTP POST parameters; the add, remove and update
		// bindings below use the same protocol.
		fetch.setDataProtocol( DSProtocol.POSTPARAMS );

		OperationBinding add = new OperationBinding();
		add.setOperationType( DSOperationType.ADD );
		add.setDataProtocol( DSProtocol.POSTPARAMS );

		OperationBinding remove = new OperationBinding();
		remove.setOperationType( DSOperationType.REMOVE );
		remove.setDataProtocol( DSProtocol.POSTPARAMS );

		OperationBinding update = new OperationBinding();
		update.setOperationType( DSOperationType.UPDATE );
		update.setDataProtocol( DSProtocol.POSTPARAMS );

		setOperationBindings( fetch, add, remove, update );

		// Establece el formato de datos a json.
		this.setDataFormat( DSDataFormat.JSON );

		// Obtienen las URL de los servicios el manejador de propiedades descritas en el
		// archivo de propiedades
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();

		// Each operation gets its own endpoint from getJsonIntraUrl for its type and mod_name,
		// followed by the adicionales suffix.
		this.setFetchDataURL( sph.getJsonIntraUrl( DSOperationType.FETCH, mod_name ) + adicionales );
		this.setAddDataURL( sph.getJsonIntraUrl( DSOperationType.ADD, mod_name ) + adicionales );
		this.setRemoveDataURL( sph.getJsonIntraUrl( DSOperationType.REMOVE, mod_name ) + adicionales );
		this.setUpdateDataURL( sph.getJsonIntraUrl( DSOperationType.UPDATE, mod_name ) + adicionales );
	}
}
