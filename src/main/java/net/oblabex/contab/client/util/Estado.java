/*
 * Maps each state to the fixed text that getEstado returns, set once per constant.
 */
package net.oblabex.contab.client.util;

public enum Estado {
	TRUE ("true"), FALSE("0"), TODOS("false"), NULO(" null "), NOTNULL(" not null ");
	
	private String estado;
	
	Estado(String valor){
		this.estado = valor;
	}

	public String getEstado() {
		return estado;
	}
	
	
}
