/*
 * Defines a data source for summarized accounting voucher documents, each row with document,
 * period, company, type and third-party ids, a description, a supporting document with its date,
 * and debit and credit totals. getInstance lazily builds one shared instance, which AddData and
 * RemoveData reuse. The constructor fills twelve field slots, binds the four operations to posted
 * parameters with JSON responses, and builds one URL per operation from the module name.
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

/**
 * QCADComprobDescDS - DS que permite mostrar en un Clase de forma resumida la
 * informacion contenida en un documento de comprobante contable
 * 
 *         id_documento integer NOT NULL, id_cad integer NOT NULL, id_vigencia
 *         integer NOT NULL, id_cen_op integer NOT NULL, id_cia integer,
 *         id_tipo_doc integer, id_mae_ter integer, descrip_mto character
 *         varying(100), doc_soporte character varying(15), fecha_soporte date,
 *         tot_debito double precision, tot_credito double precision,
 * 
 */
public class QCADComprobDescDS extends RestDataSource {

	/**
	 * Shared instance, null until getInstance first runs.
	 */
	private static QCADComprobDescDS instance = null;

	private final static String mod_name = "qcad_docu_cond";

	/**
	 * Gets the instance.
	 * 
	 * @return the instance.
	 */
	public static QCADComprobDescDS getInstance() {
		if (instance == null) {
			instance = new QCADComprobDescDS(mod_name);
		}
		return instance;
	}

	/**
	 * Adds the data.
	 * 
	 * @param record
	 *            the record.
	 */
	static void AddData(Record record) {
		// Requires a prior getInstance call; with instance still null this throws
		// NullPointerException.
		instance.addData(record);
	}

	/**
	 * Removes the data.
	 */
	static void RemoveData(Record record) {
		instance.removeData(record);
	}

	/**
	 * Instantiates a new QCADComprobDescDS data source.
	 * 
	 * @param ds_id
	 *            the ds_id.
	 * @pre nothing.
	 * @post DS is created.
	 */
	private QCADComprobDescDS(String ds_id) {
		int i = 0;
		// Twelve slots, one per field below, filling indices 0 to 11.
		DataSourceField[] fields = new DataSourceField[12];

		// The seven integer fields from id_documento through id_mae_ter are marked as primary key,
		// yet every field in this data source, key or not, is explicitly not required.
		fields[i] = new DataSourceIntegerField("id_documento", "id_documento");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceIntegerField("id_cad", "id_cad");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceIntegerField("id_vigencia", "id_vigencia");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceIntegerField("id_cen_op", "id_cen_op");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
	
		fields[i] = new DataSourceIntegerField("id_cia", "id_cia");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceIntegerField("id_tipo_doc", "id_tipo_doc");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceIntegerField("id_mae_ter", "id_mae_ter");
		fields[i].setPrimaryKey(true);
		fields[i++].setRequired(false);
		
		// The non-key fields set setPrimaryKey(false) explicitly; the record property read from
		// the response is descr_mto.
		fields[i] = new DataSourceTextField("descr_mto", "descr_mto");
		fields[i].setPrimaryKey(false);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceTextField("doc_soporte", "doc_soporte");
		fields[i].setPrimaryKey(false);
		fields[i++].setRequired(false);
		
		// A date field, so fecha_soporte values are handled as dates rather than text.
		fields[i] = new DataSourceDateField("fecha_soporte", "fecha_soporte");
		fields[i].setPrimaryKey(false);
		fields[i++].setRequired(false);
		
		// The totals are named tot_debito and tot_credito in records but titled debito and credito
		// for display.
		fields[i] = new DataSourceFloatField("tot_debito", "debito");
		fields[i].setPrimaryKey(false);
		fields[i++].setRequired(false);
		
		fields[i] = new DataSourceFloatField("tot_credito", "credito");
		fields[i].setPrimaryKey(false);
		fields[i++].setRequired(false);

		setFields(fields);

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

		setOperationBindings(fetch, add, remove, update);
		setDataFormat(DSDataFormat.JSON);

		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();

		String adicionales = sph.getAdicionales();

		// Each operation gets its own URL from getJsonUrlModule with this module name, plus the
		// getAdicionales text.
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)
				+ adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)
				+ adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)
				+ adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)
				+ adicionales);
	}

}
