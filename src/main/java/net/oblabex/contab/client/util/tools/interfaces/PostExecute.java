/*
 * Callback receiving a data source response, its raw data and the originating request.
 */
package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;

public interface PostExecute {
	void postExecute(DSResponse response, Object rawData, DSRequest request);
}
