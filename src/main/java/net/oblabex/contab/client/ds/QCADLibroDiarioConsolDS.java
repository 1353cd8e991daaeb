/*
 * Declares a lazily created, shared data source for the "lib_dia_of_consol" module, with eight
 * fields per row. These are three integer key columns, an account name and code, a date, and debit
 * and credit amounts. Requests for all four operations go out as POST parameters, and responses
 * are read as JSON from URLs that ServicesPropertiesHandler builds for the module. AddData and
 * RemoveData pass records through that shared instance.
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

public class QCADLibroDiarioConsolDS extends RestDataSource {
	private static QCADLibroDiarioConsolDS instance = null;

	private static final String mod_name="lib_dia_of_consol";
	public static QCADLibroDiarioConsolDS getInstance()
	{
		// Created on the first call and reused afterwards, so every caller shares one data source
		// and its state.
		if(instance==null)
		{
			instance=new QCADLibroDiarioConsolDS(mod_name);
		}
		return instance;
	}
	/**
	 * Depends on getInstance having run first; otherwise instance is null and the call throws a
	 * NullPointerException.
	 */
	static  void AddData(Record record)
	{
		instance.addData(record);
	}

	static void RemoveData(Record record)
	{
		instance.removeData(record);
	}

	private QCADLibroDiarioConsolDS(String id) 
	{
		super();
		int c=0;
		// The eight slots match the eight fields assigned below, and c ends at 8; a new field
		// needs a larger array.
		final DataSourceField f[] = new DataSourceField[8];

		f[c]=new DataSourceIntegerField("id_vigencia", "id_vigencia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);
		
		// id_vigencia, id_periodo_contable and id_cia together form the composite primary key.
		f[c]=new DataSourceIntegerField("id_cia", "id_cia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);
		
		// The third constructor argument is the field length: 26 characters for the account name,
		// which is shown under the title "comprobante". "cuenta" below gets 12 under the title
		// "codigo".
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
		// Appended to each of the four URLs, so they share the same trailing text.
		String addi=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+addi);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+addi);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+addi);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+addi);
	}


}
