/*
 * Defines one shared, fetch-only Smart GWT REST data source for module "qcat_sal". It reads JSON
 * rows with a twelve-field layout: an eight-part key, a tipo_saldo text field and three float
 * amounts. getInstance creates the object on the first call and reuses it afterwards. The
 * package-level AddData and RemoveData forward to that object, so getInstance must run first. The
 * constructor defines the fields, declares a single POST-parameter fetch binding and sets the one
 * URL, built by ServicesPropertiesHandler with its extra suffix.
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

public class SumQCATAuxiliarPorSubDS extends RestDataSource{

	/**
	 * Null until getInstance first runs; after that, every caller shares this object.
	 */
	private static SumQCATAuxiliarPorSubDS instance = null;
	/**
	 * Module name used to look up the fetch URL.
	 */
	private static final String mod_name = "qcat_sal";
	
	public static SumQCATAuxiliarPorSubDS getInstance() {
        if (instance == null) {
            instance = new SumQCATAuxiliarPorSubDS(mod_name);
        }
        return instance;
    }
	
	/**
	 * Relies on instance being set; before any getInstance call this throws a
	 * NullPointerException.
	 */
	static void AddData(Record rec) {
		instance.addData(rec);
	}

	static void RemoveData(Record rec) {
		instance.removeData(rec);
	}
	
	private SumQCATAuxiliarPorSubDS(String dataSourceID) {
        int x = 0;
        // Twelve slots match the twelve fields assigned below. Adding a field without enlarging
        // the array overflows it at the assignment.
        DataSourceField[] fields = new DataSourceField[12];
        
        // id_cia through id_clase_cuenta, eight fields in all, are marked primary key, so a row is
        // identified only by all eight values together. None is required.
        fields[x] = new DataSourceIntegerField("id_cia", "id_cia");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_cen_op", "id_cen_op");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_vigencia", "id_vigencia");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_periodo_contable", "id_periodo_contable");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_catalogo", "id_catalogo");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_cuenta_mayor", "id_cuenta_mayor");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_grupo_cuenta", "id_grupo_cuenta");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        fields[x] = new DataSourceIntegerField("id_clase_cuenta", "id_clase_cuenta");
        fields[x].setPrimaryKey(true);
        fields[x].setRequired(false);
        x++;
        
        // The remaining four fields set neither primary key nor required, so they keep Smart GWT's
        // defaults: not a key, not required.
        fields[x] = new DataSourceTextField("tipo_saldo", "tipo_saldo");
        x++;
        
        // The third argument is the field length, 15 for both debito and credito. saldo is
        // declared without one.
        fields[x] = new DataSourceFloatField("debito", "Debito", 15);
        x++;
        
        fields[x] = new DataSourceFloatField("credito", "Credito", 15);
        x++;
        
        fields[x] = new DataSourceFloatField("saldo", "Saldo");
        x++;
        
        setFields(fields);

        // Only a fetch binding is declared, and only a fetch URL is set further down.
        OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);

        setOperationBindings(fetch);
        setDataFormat(DSDataFormat.JSON);
        
        ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
        String adicionales = sph.getAdicionales();
        
        // The URL is looked up with DSOperationType.CUSTOM for this module, and adicionales is
        // appended to it.
        setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name)+ adicionales);
   }
}
