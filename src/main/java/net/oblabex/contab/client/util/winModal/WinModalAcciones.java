/*
 * Callbacks WinModal uses to get its title and body, handle accept and cancel, show or hide
 * cancel, and act after display.
 */
package net.oblabex.contab.client.util.winModal;

import com.smartgwt.client.widgets.Canvas;

public interface WinModalAcciones {

	public String defineTituloWinModal();
	
	public Canvas defineCuerpoWinModal();
	
	public void eventoAceptar(WinModal winModalObject);
	
	public void eventoCancelar();
	
	public boolean permiteCancelar();
	
	public void postDraw();
	
}
