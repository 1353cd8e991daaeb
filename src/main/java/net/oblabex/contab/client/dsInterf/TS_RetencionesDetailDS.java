/*
 * Defines the client data source for ts_im_detail. It uses the same key pair and account-chain ids
 * as ts_im, but those ids are all hidden. What it shows instead is text: account digits and name,
 * auxiliary code and name, third-party id number and name, and the C/D nature. It is a lazily
 * created shared instance; getInstance builds it, and AddData and RemoveData forward to it, so
 * getInstance must be called first. Its four operations post parameters to URLs from
 * getJsonIntraUrl, keyed by mod_name plus the getAdicionales suffix, and read the replies as JSON.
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

public class TS_RetencionesDetailDS extends CompanyDS
{
	/**
	 * Shared instance, null until getInstance first runs; AddData and RemoveData rely on it being
	 * set.
	 */
	private static TS_RetencionesDetailDS instance = null;
	
	/**
	 * Serves as both the registered data source ID and the URL module key, so both change
	 * together.
	 */
	public static final String mod_name = "ts_im_detail";
	
	public static TS_RetencionesDetailDS getInstance()
	{
		if ( instance == null )
		{
			instance = new TS_RetencionesDetailDS( mod_name );
		}

		return instance;
	}

	static void AddData( Record rec ) 
	{
		instance.addData( rec);
	}
	
	/**
	 * Removes rec through the shared instance; throws NullPointerException if getInstance has not
	 * yet run.
	 */
	static void RemoveData( Record rec ) 
	{
		instance.removeData( rec);
	}

	private TS_RetencionesDetailDS( String dataSourceID )
	{
		this.setID( dataSourceID );

        // Required, length 2; paired with id_cia as a composite key, exactly as in
        // TS_RetencionesDS.
        DataSourceIntegerField id_ts_im = new DataSourceIntegerField("id_ts_im","Id Imp",2);
        id_ts_im.setPrimaryKey( true );
		id_ts_im.setRequired( true );  
		
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia","Cia");
		id_cia.setPrimaryKey( true );
		id_cia.setHidden( true );

        // Hidden and required, like the group, major account and catalog ids below, so their
        // values must be set on the record by code.
        DataSourceIntegerField id_cla_cue = new DataSourceIntegerField("id_clase_cuenta","Id Clase Cuenta");
        id_cla_cue.setHidden( true ); 
        id_cla_cue.setRequired( true ); 

        DataSourceIntegerField id_grupo_cuenta = new DataSourceIntegerField("id_grupo_cuenta","Id Grupo Cuenta");
        id_grupo_cuenta.setHidden( true );
        id_grupo_cuenta.setRequired( true );

        DataSourceIntegerField id_cuenta_mayor = new DataSourceIntegerField("id_cuenta_mayor","Id Cuenta Mayor");
        id_cuenta_mayor.setHidden( true ); 
        id_cuenta_mayor.setRequired( true ); 

        DataSourceIntegerField id_catalogo = new DataSourceIntegerField("id_catalogo","Id Catálogo");
        id_catalogo.setHidden( true ); 
        id_catalogo.setRequired( true ); 

        // Hidden and optional here, while TS_RetencionesDS shows this id; of the auxiliary fields,
        // only the text fields declared further down are visible.
        DataSourceIntegerField id_auxiliar = new DataSourceIntegerField("id_auxiliar","Id Auxiliar");
        id_auxiliar.setHidden( true );

        DataSourceIntegerField id_mae_ter = new DataSourceIntegerField("id_mae_ter","Id Tercero");
        id_mae_ter.setHidden( true );

        // Required single character limited to C or D; the value map shows them as Crédito and
        // Débito, in that order.
        DataSourceTextField naturaleza = new DataSourceTextField("naturaleza","Naturaleza", 1, true);
        IsOneOfValidator natVal = new IsOneOfValidator();
        natVal.setList (new String[] {"C","D"});
        naturaleza.setValidators(natVal);

        LinkedHashMap<String,String> valueMap = new LinkedHashMap<String,String>();  
        valueMap.put("C","Crédito");
        valueMap.put("D","Débito");
        naturaleza.setValueMap(valueMap);  
        
        // Optional text of up to 20 characters, while TS_RetencionesDS declares a field of the
        // same name as a required integer.
        DataSourceTextField digitos = new DataSourceTextField("digitos","Digitos",20);
        DataSourceTextField nombre = new DataSourceTextField("nombre","Nombre cuenta",80);

        DataSourceTextField cod_aux = new DataSourceTextField("cod_aux","Cod. Aux",20);
        DataSourceTextField nombre_auxiliar = new DataSourceTextField("nombre_auxiliar","Auxiliar",50);

        DataSourceTextField nitocc = new DataSourceTextField("nitocc","Nit o CC",20);
        DataSourceTextField nombre_tercero = new DataSourceTextField("nombre_tercero","Tercero",50);
		
		// This order, not the declaration order, gives the default column order: the hidden ids
		// first, then the visible text fields, with naturaleza last.
		setFields( id_ts_im, id_cia, id_cla_cue, id_grupo_cuenta, id_cuenta_mayor, id_catalogo, 
				     id_auxiliar, id_mae_ter, digitos, nombre, cod_aux, nombre_auxiliar, nitocc, nombre_tercero, naturaleza );

		// Establece las operaciones que realiza sobre el origen de datos, el protocolo de envio y la respuesta
		OperationBinding fetch = new OperationBinding();
		fetch.setOperationType( DSOperationType.FETCH );
		// Request data travels as POST parameters for all four operations; the reply is parsed as
		// JSON per setDataFormat below.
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

		// Each endpoint is built by getJsonIntraUrl from the operation type and mod_name, then
		// given the shared adicionales suffix.
		this.setFetchDataURL( sph.getJsonIntraUrl( DSOperationType.FETCH, mod_name ) + adicionales );
		this.setAddDataURL( sph.getJsonIntraUrl( DSOperationType.ADD, mod_name ) + adicionales );
		this.setRemoveDataURL( sph.getJsonIntraUrl( DSOperationType.REMOVE, mod_name ) + adicionales );
		this.setUpdateDataURL( sph.getJsonIntraUrl( DSOperationType.UPDATE, mod_name ) + adicionales );
	}
}
