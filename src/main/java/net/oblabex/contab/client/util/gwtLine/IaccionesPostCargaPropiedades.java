package net.oblabex.contab.client.util.gwtLine;

/**
 * Implementación de preferencias de aplicación somente despues de cargado los parametros del OBJETO Application
 * al solicitar la carga.
 * @See AplicationProperties
 * @See AplicationPropertiesDS
 *
 */
public interface IaccionesPostCargaPropiedades {

	/**
	 * Runs only after the application properties have finished loading.
	 */
	public void continuar();
}
