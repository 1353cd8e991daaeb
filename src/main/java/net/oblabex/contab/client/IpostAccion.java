/*
 * Single-method callback: implementers receive a Boolean flag through accion(exito).
 */
package net.oblabex.contab.client;

public interface IpostAccion {
    public void accion(Boolean exito);
}
