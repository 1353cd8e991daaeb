/*
 * Fixed Spanish captions for transaction screens and buttons, each constant holding the text that
 * getTitulo returns.
 */
package net.oblabex.contab.client.util.transactions;

public enum TitulosTransaction {
 
	TITULO_TRANSACCION ("Transaccion"),
	TITULO_GRUP_FILTRO ("Filtros"),
	TITULO_GRUP_NUEVO ("Nuevo"),
	TITULO_GRUP_EDITAR ("Editar"),
	TITULO_BOTON_GUARDAR ("Guardar"),
	TITULO_BOTON_ACTUALIZAR ("Actualizar"),
	TITULO_BOTON_CANCELAR ("Cancelar"),
	TITULO_BOTON_TRANSACTION ("Filtrar"),
	TITULO_BOTON_VOLVER ("Volver"),
	TITULO_BOTON_ELIMINAR ("Eliminar"),
	EN_DESARROLLO ("Funcionalidad en Proceso de Desarrollo"),
	EN_MANTENIMINETO("Funcionalidad en Mantenimineto");
	
	private String valor;

	private TitulosTransaction(String val) {
		valor = val;
	}
	
	/**
	 * Returns the caption text given to the constant.
	 */
	public String getTitulo() {
		return valor;
	}
}
