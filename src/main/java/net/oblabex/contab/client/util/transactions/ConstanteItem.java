/*
 * Plain enumeration of item and action kinds, with no attached data.
 */
package net.oblabex.contab.client.util.transactions;

public enum ConstanteItem {
    RECORD, LISTGRID, ACCION, OBJECT, DATE, ACTUALIZAR, INICIALIZAR, GUARDAR, CANCELAR, 
    NINGUNA, DE_PADRE
}
