/*
 * Declares a lazily created, shared data source for the "lib_dia_ofi" module with nine fields per
 * row. They are four integer keys (including id_cen_op), an account name and code, a date, and
 * debit and credit amounts. All four operations post their data as parameters and read JSON back
 * from module URLs built by ServicesPropertiesHandler. The AddData and RemoveData helpers forward
 * records to the shared instance.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCADLibroDiarioDS extends RestDataSource {
	private static QCADLibroDiarioDS instance = null;

	private static final String mod_name="lib_dia_ofi";
	public static QCADLibroDiarioDS getInstance()
	{
		// Built once on the first request; later calls return the same object.
		if(instance==null)
		{
			instance=new QCADLibroDiarioDS(mod_name);
		}
		return instance;
	}
	/**
	 * instance is null until getInstance has been called, so this helper depends on that call
	 * having happened first.
	 */
	static  void AddData(Record record)
	{
		instance.addData(record);
	}

	static void RemoveData(Record record)
	{
		instance.removeData(record);
	}

	private QCADLibroDiarioDS(String id) 
	{
		super();
		int c=0;
		// The size 9 equals the number of fields assigned below; adding a field without enlarging
		// the array makes the assignment throw ArrayIndexOutOfBoundsException.
		final DataSourceField f[] = new DataSourceField[9];

		// id_vigencia, id_periodo_contable, id_cen_op and id_cia together make a four-part primary
		// key.
		f[c]=new DataSourceIntegerField("id_vigencia", "id_vigencia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);
		
		f[c]=new DataSourceIntegerField("id_cen_op", "id_cen_op");
		f[c].setPrimaryKey(true);
		// Advances the counter on its own line because no setRequired call is chained for
		// id_cen_op.
		c++;

		f[c]=new DataSourceIntegerField("id_cia", "id_cia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);
		
		// Length 26 for the account name and 12 for the code below, each shown under a display
		// title that differs from its field name.
		f[c]=new DataSourceTextField("nombre_cuenta", "comprobante",26);
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceTextField("cuenta", "codigo",12);
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceDateField("fecha_cad", "fecha_cad");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("debito", "debito");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("credito", "credito");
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

		setOperationBindings(fetch,add,remove,update);


		setDataFormat(DSDataFormat.JSON);
		ServicesPropertiesHandler sph=ServicesPropertiesHandler.getInstance();
		// A shared suffix appended to all four operation URLs.
		String addi=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+addi);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+addi);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+addi);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+addi);
	}


}
