/*
 * Single no-argument callback, continuar(), taking no input and returning nothing.
 */
package net.oblabex.contab.client.util.tools.interfaces;

public interface IaccionesPostCargaPropiedades {
	void continuar();
}
