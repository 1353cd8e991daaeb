package net.oblabex.contab.client.util;

/**
 * Objeto para la creación de las grillas de un DetailHolder.
 */
public class DetailObject {
}
