/*
 * Defines a lazily created, shared REST data source registered under the ID qmay_cat. Its
 * constructor declares seven integer key fields and one text field, nom_cat. It binds fetch, add,
 * remove and update to POST-parameter requests with JSON responses, and takes each operation's URL
 * from ServicesPropertiesHandler with the same extra suffix appended. AddData and RemoveData act
 * on the shared instance, so getInstance has to be called first.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class QCATSubcuentaDS extends RestDataSource{
	private static QCATSubcuentaDS instance;
	/**
	 * Used both as the data source ID and as the module key for the URL lookups; it differs from
	 * the class name.
	 */
	private static final String mod_name="qmay_cat";

	public static QCATSubcuentaDS getInstance() {
		if (instance == null) {
			instance = new QCATSubcuentaDS(mod_name);
		}
		return instance;
	}
	
	static void AddData(Record record) {
		QCATSubcuentaDS.instance.addData(record);
	}

	/**
	 * Removes the record through the shared instance, which identifies it by the key fields
	 * declared below; getInstance must have run first, or instance is null.
	 */
	static void RemoveData(Record record) {
		QCATSubcuentaDS.instance.removeData(record);
	}
	
	private QCATSubcuentaDS(String id){
		setID(id);
		
		int nf=0;

		// Sized for exactly eight fields; nf runs from 0 to 8, so adding a field means enlarging
		// this array as well.
		DataSourceField []fields=new DataSourceField[8];
		fields[nf] = new DataSourceIntegerField("id_cia", "id_cia");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cen_op", "id_cen_op");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_catalogo", "id_catalogo");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		fields[nf] = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		// cat_dig joins the six id fields above it in the composite key, making seven key fields
		// in all.
		fields[nf] = new DataSourceIntegerField("cat_dig", "cat_dig");
		fields[nf].setPrimaryKey(true);fields[nf].setRequired(false);nf++;
		
		// The third argument caps nom_cat at 128 characters; it is the only field left out of the
		// key.
		fields[nf] = new DataSourceTextField("nom_cat", "nom_cat",128);
		fields[nf].setRequired(false);nf++;
		
		setFields(fields);
		
		final OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding add = new OperationBinding();
        add.setOperationType(DSOperationType.ADD);
        add.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding remove = new OperationBinding();
        remove.setOperationType(DSOperationType.REMOVE);
        remove.setDataProtocol(DSProtocol.POSTPARAMS);

        final OperationBinding update = new OperationBinding();
        update.setOperationType(DSOperationType.UPDATE);
        update.setDataProtocol(DSProtocol.POSTPARAMS);

        this.setOperationBindings(fetch, add, remove, update);

        // Responses from all four URLs are parsed as JSON.
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String adicionales = sph.getAdicionales();
		
		setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+adicionales);
		setAddDataURL(sph.getJsonUrlModule(DSOperationType.ADD, mod_name)+adicionales);
		setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.REMOVE, mod_name)+adicionales);
		setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.UPDATE, mod_name)+adicionales);
		
		
	}

}
