/*
 * Declares a lazily created, shared data source for the "qcad_docu" module with twelve fields per
 * row. They cover six key columns, a description, a supporting-document reference and date, a
 * third-party id, and debit and credit totals. Fetch, add, remove and update requests are sent as
 * POST parameters and answers are parsed as JSON. The per-operation URLs come from
 * ServicesPropertiesHandler, built from the module name plus a shared suffix. The package-level
 * AddData and RemoveData helpers work on the shared instance once getInstance has created it.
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

public class QCADLibroDiarioDetalladoDS extends RestDataSource{
	private static QCADLibroDiarioDetalladoDS instance = null;

	private static final String mod_name="qcad_docu";
	public static QCADLibroDiarioDetalladoDS getInstance()
	{
		// Creates the single instance on first use; later calls reuse it.
		if(instance==null)
		{
			instance=	new QCADLibroDiarioDetalladoDS(mod_name);
		}
		return instance;
	}
	/**
	 * Fails with a NullPointerException if getInstance has not been called yet.
	 */
	static  void AddData(Record record)
	{
		instance.addData(record);
	}

	static void RemoveData(Record record)
	{
		instance.removeData(record);
	}

	private QCADLibroDiarioDetalladoDS(String id) 
	{
		super();
		int c=0;
		// Twelve slots: eleven fields use the chained pattern and id_cen_op is added at the end,
		// so c reaches exactly 12.
		final DataSourceField f[] = new DataSourceField[12];

		// The primary key combines id_documento, id_cad, id_vigencia, id_cia and id_tipo_doc, plus
		// id_cen_op at the end of the list.
		f[c]=new DataSourceIntegerField("id_documento", "id_documento");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_cad", "id_cad");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_vigencia", "id_vigencia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_cia", "id_cia");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_tipo_doc", "id_tipo_doc");
		f[c].setPrimaryKey(true);
		f[c++].setRequired(false);

		f[c]=new DataSourceTextField("descr_mto", "descr_mto");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceTextField("doc_soporte", "doc_soporte");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceDateField("fecha_soporte", "fecha_soporte");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceIntegerField("id_mae_ter", "id_mae_ter");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		// Stored as tot_debito and tot_credito but titled "debito" and "credito" for display.
		f[c]=new DataSourceFloatField("tot_debito", "debito");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		f[c]=new DataSourceFloatField("tot_credito", "credito");
		f[c].setPrimaryKey(false);
		f[c++].setRequired(false);

		// Created with a name only, so no title is given here. It is hidden from bound components
		// but still part of the composite primary key that identifies each record.
		f[c]=new DataSourceIntegerField("id_cen_op");
		f[c].setPrimaryKey(true);
		f[c].setHidden(true);
		c++;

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
		// The same suffix is appended to all four URLs below.
		String addi=sph.getAdicionales();
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+addi);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD,mod_name)+addi);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+addi);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+addi);
	}
}
