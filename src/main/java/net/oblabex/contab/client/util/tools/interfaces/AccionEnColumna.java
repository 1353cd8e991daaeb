/*
 * Callback contract that runs an action on a given SmartGWT Record.
 */
package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.data.Record;

public interface AccionEnColumna {
	void accion(Record record);
}
