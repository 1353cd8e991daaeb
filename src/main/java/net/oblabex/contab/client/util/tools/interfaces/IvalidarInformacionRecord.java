/*
 * Maps an existing ListGridRecord to a returned ListGridRecord; implementations decide the result.
 */
package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.widgets.grid.ListGridRecord;

public interface IvalidarInformacionRecord {
	ListGridRecord validarInformacionRecord(ListGridRecord datosAntiguos);
}
