/*
 * Single-method callback interface; implementers supply accionesPostSecuencia.
 */
package net.oblabex.contab.client.util;

public interface PostSecuencia {
  
	public void accionesPostSecuencia();
}
