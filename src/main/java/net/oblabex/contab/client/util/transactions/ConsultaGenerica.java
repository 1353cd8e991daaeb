package net.oblabex.contab.client.util.transactions;

/**
 * Consultas con salida a reportes Jasper.
 */
public class ConsultaGenerica {

	/**
	 * Formatos de reporte; el nombre es el valor del parametro format del servidor Jasper
	 * (JRPRINT abre el visor).
	 */
	public enum FormatJasper {
		JRPRINT, PDF, XLS
	}
}
