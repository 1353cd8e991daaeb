/*
 * Grid actions, each holding a display label from getAccion(); ANULAR yields "Anular".
 */
package net.oblabex.contab.client.util.tools.interfaces;

public enum NombreAccionGrilla {
	ANULAR("Anular"), IMPRIMIR("Imprimir");
	String accion;

	private NombreAccionGrilla(String accion) {
		this.accion = accion;
	}

	public String getAccion() {
		return accion;
	}

}
