/*
 * A REST data source that fetches the application's properties as JSON from propsLoad.php. Fetch
 * parameters are sent as POST form parameters.
 */
package net.oblabex.contab.client.util.gwtLine;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

/**
 * Carga las preferencias de la Aplicación para Independizar componentes
 * @See AplicationProperties
 *
 */
public class AplicationPropertiesDS extends RestDataSource{
	
	public AplicationPropertiesDS(){
		OperationBinding fetch = new OperationBinding();
        fetch.setOperationType(DSOperationType.FETCH);
        fetch.setDataProtocol(DSProtocol.POSTPARAMS);
        setOperationBindings(fetch);
        setDataFormat(DSDataFormat.JSON);
        // Only a fetch binding is declared. The URL follows the host page's base, so a page served
        // from folder app/ requests app/propsLoad.php.
        setFetchDataURL(GWT.getHostPageBaseURL() + "propsLoad.php");
	}

}
