/*
 * Declares a data source for the "qcad_movi" module holding twelve fields per row for a movement
 * line. These are a subaccount, names, third-party and auxiliary references, debit, credit, a base
 * value and the movement id. getInstance builds a new instance each time and stores it for the
 * AddData and RemoveData helpers. Every operation posts parameters and expects JSON, with URLs
 * built by ServicesPropertiesHandler from the module name and a shared suffix.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADMovimientoDS extends RestDataSource{

	private static QCADMovimientoDS instance = null;

	private static final String mod_name="qcad_movi";
	/**
	 * Returns a fresh object on each call and replaces the static reference; earlier instances are
	 * not reused.
	 */
	public static QCADMovimientoDS getInstance()
	{
		instance=	new QCADMovimientoDS(mod_name);
		return instance;
	}
	/**
	 * Acts on whatever instance getInstance stored last and throws a NullPointerException if it
	 * was never called.
	 */
	static  void AddData(Record record)
	{
		instance.addData(record);
	}

	static void RemoveData(Record record)
	{
		instance.removeData(record);
	}

	private QCADMovimientoDS(String id) 
	{
		super();
		int c=0;
		// Twelve slots, and the twelve fields below fill them exactly; c ends at 12.
		final DataSourceField f[] = new DataSourceField[12];

		// digitos and id_mov_cont are the two primary-key fields.
		f[c]= new DataSourceTextField("digitos", "Subcuenta");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		
		// The four-argument constructor sets name, title, length and required in one call, so
		// these entries need no follow-up setters.
		f[c++]= new DataSourceTextField("nombre", "Nombre",128,false);
		
		f[c++]= new DataSourceTextField("nombre_tercero", "Tercero",128,false);

		f[c]= new DataSourceIntegerField	("id_mae_ter", "id_mae_ter",128,false);
		f[c++].setRequired(false);
		
		f[c++]= new DataSourceIntegerField("nitocc", "nitocc",128,false);
		
		f[c++]= new DataSourceTextField("nombre_auxiliar", "Nombre Auxiliar",128,false);
		
		f[c++]= new DataSourceTextField("cod_aux", "Auxiliar",10,false);
		
		f[c++]= new DataSourceIntegerField("id_auxiliar", "Auxiliar",10,false);
		
		// Float fields take a length of 15 and no required flag.
		f[c++]=new DataSourceFloatField("debito", "Débito",15);
		
		f[c++]=new DataSourceFloatField("credito", "Crédito",15);
		
		f[c++]=new DataSourceFloatField("valor_base", "Valor Base",15);
		
		f[c]=new DataSourceIntegerField("id_mov_cont", "Movimiento Contable",15);
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);
		
		

		setFields(f);

		OperationBinding fetch =new OperationBinding();
		fetch.setOperationType(DSOperationType.FETCH);
		fetch.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding add =new OperationBinding();
		add.setOperationType(DSOperationType.ADD);
		add.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding remove =new OperationBinding();
		remove.setOperationType(DSOperationType.REMOVE);
		remove.setDataProtocol(DSProtocol.POSTPARAMS);

		OperationBinding update =new OperationBinding();
		update.setOperationType(DSOperationType.UPDATE);
		update.setDataProtocol(DSProtocol.POSTPARAMS);

		setOperationBindings(fetch,add,remove,update);

		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		// Appended unchanged to every URL set below.
		String addi=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+addi);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+addi);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+addi);
		// updates are sent to the module's add endpoint
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+addi);
	}

}
