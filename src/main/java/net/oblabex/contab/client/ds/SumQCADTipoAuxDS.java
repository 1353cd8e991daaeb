/*
 * Defines one shared Smart GWT REST data source, with ID "qcad_tip_aux", whose records have eight
 * fields. It exchanges those records with a server module as JSON and sends every request as POST
 * parameters. getInstance builds it on the first call and returns the same object after that. The
 * package-level AddData and RemoveData hand records to that object, so they depend on getInstance
 * having run first. The constructor declares the fields, binds the four CRUD operations and then
 * builds its URLs from ServicesPropertiesHandler.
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

public class SumQCADTipoAuxDS extends RestDataSource{

	/**
	 * Stays null until the first getInstance call and is reused afterwards.
	 */
	private static SumQCADTipoAuxDS instance = null;
	/**
	 * Serves both as the data source ID passed to setID and as the module name used to look up the
	 * service URLs.
	 */
	private static final String mod_name = "qcad_tip_aux";
	
	public static SumQCADTipoAuxDS getInstance() {
        if (instance == null) {
            instance = new SumQCADTipoAuxDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Dereferences instance directly, so calling this before getInstance throws a
	 * NullPointerException.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	/**
	 * Private, so getInstance is the only way to create the object, and the ID is registered once.
	 */
	private SumQCADTipoAuxDS(String dataSourceID) {
        setID(dataSourceID);
        
        int x = 0;
        // The array holds exactly the eight fields filled below, with x moving one slot per field.
        // A ninth field needs a larger array, or it fails with ArrayIndexOutOfBoundsException.
        DataSourceField[] fields = new DataSourceField[8];
        
        // The first four fields are all primary keys, so together they form a composite key that
        // identifies a record for update and remove. None is required, so a new record may leave
        // them empty.
        fields[x] = new DataSourceIntegerField("id_auxiliar", "id_auxiliar");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_mov_cont", "id_mov_cont");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("fecha_cad", "fecha_cad");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_cad", "id_cad");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceTextField("id_documento", "id_documento");
        fields[x].setPrimaryKey(false);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceTextField("descr_mto", "descr_mto");
        fields[x].setPrimaryKey(false);
        fields[x].setRequired(false);
        x++;
        
        // Débito and Crédito are declared as text fields, so the data source does no numeric
        // validation or formatting on them.
        fields[x] = new DataSourceTextField("debito", "Débito");
        fields[x].setPrimaryKey(false);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceTextField("credito", "Crédito");
        fields[x].setPrimaryKey(false);
        fields[x].setRequired(false);
        x++;
        
        setFields(fields);

        // Fetch, add, remove and update each send their request data as HTTP POST parameters.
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
        // The server has to answer in RestDataSource's JSON response format, or the returned
        // records are not read.
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        // Read once here and appended unchanged to every URL below.
        String adicionales = sph.getAdicionales();
        
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name)+ adicionales);
        setAddDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        setRemoveDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
        setUpdateDataURL(sph.getJsonUrlModule(DSOperationType.FETCH, mod_name) + adicionales);
    }
}
