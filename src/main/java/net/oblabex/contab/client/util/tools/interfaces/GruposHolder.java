/*
 * Enumeration with a single constant, ADICIONALES, and no attached behavior.
 */
package net.oblabex.contab.client.util.tools.interfaces;

public enum GruposHolder {
	ADICIONALES
}
