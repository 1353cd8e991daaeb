/*
 * Declares a client-side data source for the "qcad_cad" service module. It describes sixteen
 * record fields and sends fetch, add, remove and update requests as POST parameters, reading the
 * responses as JSON. getInstance builds the data source, and the package-level AddData and
 * RemoveData helpers forward records to whichever instance it stored last. The constructor defines
 * the fields first, then the operation bindings, then the format and the per-operation URLs. Each
 * URL comes from ServicesPropertiesHandler for this module, with the shared extra suffix appended.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADLibroDS extends CompanyDS{
	/**
	 * Set only by getInstance; until that has run it is null, and AddData or RemoveData would
	 * throw a NullPointerException.
	 */
	private static QCADLibroDS instance = null;

	private static final String mod_name="qcad_cad";
	/**
	 * Builds a new data source on every call and overwrites the static reference, so two callers
	 * get different objects and AddData/RemoveData act on the most recent one.
	 */
	public static QCADLibroDS getInstance()
	{
		instance=	new QCADLibroDS(mod_name);
		return instance;
	}
	static  void AddData(Record record)
	{
		instance.addData(record);
	}

	static void RemoveData(Record record)
	{
		instance.removeData(record);
	}

	private QCADLibroDS(String id) 
	{
		super();
		int c=0;
		// The array length must equal the number of fields filled below: the counter c ends at
		// exactly 16, and adding a field without enlarging the array throws
		// ArrayIndexOutOfBoundsException.
		final DataSourceField f[] = new DataSourceField[16];

		// id_cad, id_vigencia and id_cen_op together form a composite primary key, and none of
		// them is marked required.
		f[c]=new DataSourceIntegerField("id_cad", "id_cad");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_vigencia", "id_vigencia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_cen_op", "id_cen_op");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceTextField("fecha_cad", "fecha_cad");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("tot_debito", "tot_debito");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("tot_credito", "tot_credito");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("diferencia", "diferencia");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_ter_genero", "id_ter_genero");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_ter_reviso", "id_ter_reviso");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_ter_aprobo", "id_ter_aprobo");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);


		f[c]=new DataSourceTextField("nom_cen_op", "nom_cen_op");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);
		
		f[c]=new DataSourceTextField("nom_periodo", "nom_periodo");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);
		
		f[c]=new DataSourceTextField("nom_tipo_comprobante", "nom_tipo_comprobante");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);
		
		f[c]=new DataSourceTextField("completo", "completo");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);
		
		f[c]=new DataSourceIntegerField("num_mov", "num_mov");
		f[c].setPrimaryKey(false);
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

		// All four bindings use POSTPARAMS, so request data travels as POST parameters rather than
		// in the URL query.
		setOperationBindings(fetch,add,remove,update);

		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		// Read once and appended to every URL below, so all four operations carry the same
		// trailing text.
		String addi=sph.getAdicionales();
		// Each URL is built from the operation type and mod_name; for example, FETCH with
		// "qcad_cad" yields that module's fetch endpoint followed by addi.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+addi);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+addi);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+addi);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+addi);
	}


}
