package net.oblabex.contab.client.util.gwtLine;

/**
 * Grupos Contenedores de Items para formularios
 * @see TabSetForm
 */

public enum GruposHolder {

	/**
	 * The only holder defined; forms can group items under no other.
	 */
	ADICIONALES;
}
