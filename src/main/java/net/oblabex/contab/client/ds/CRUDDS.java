/*
 * Abstract class whose getInstance method always returns null.
 */
package net.oblabex.contab.client.ds;

public abstract class CRUDDS {
	private static CRUDDS instance=null;

	public CRUDDS getInstance(){
		return null;
	}
}
