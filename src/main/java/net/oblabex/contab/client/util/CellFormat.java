package net.oblabex.contab.client.util;

import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.viewer.DetailFormatter;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * CellFormat, Es una clase cuyo fin es manejar de una mejor manera el formato
 * de los campos del Grid. Caracteristicas Formatos soportados: - money:
 * numero (string o double) con separador de miles y 2 decimales, los
 * negativos entre parentesis. - percent: numero (string o double) en formato
 * de porcentaje. - token: Si el token de la fila es igual al token definido,
 * en esta fila, la tecnica en negrita sera aplicada.
 */
public class CellFormat {
	public static enum Format {
		MONEY, PERCENT, TOKEN_STRONG, TOKEN_PERSONAL;
	}

	// tokenField: Campo de control.
	private String tokenField = null;
	// tokenValue: Valor que tendra el tokenField para aplicar la tecnica en
	// negrita.
	private String tokenValue = null;
	// tokenActive: Control para activar/desactivar la tecnica en negrita.
	private boolean tokenActive = false;
	private String tag = "";
	private String endTag = "";
	private String personalTag = "";
	private String endPersonalTag = "";
	private String valueCell = "";
	private double val = 0.0;
	private boolean secondFormat = false;
	Collection<Format> formats;

	/**
	 * buildCellFormatter
	 * 
	 * Funcion: Retorna el CellFormatter creado a partir de los parametros que
	 * contiene la CellFormat (tokens, tags). Entrada Parametros: 1. Conjunto de
	 * ENUM Format, define que formateadores se aplicarán al Grid. Salida Retorno
	 * del CellFormatter de SmartGWT.
	 * 
	 * Soporta los siguientes formatos desde la clase Format:
	 * 
	 * - MONEY : Moneda con 2 decimales, entre "(" y ")" si es valor negativo.
	 * - PERCENT : Porcentaje. - TOKEN_STRONG : Negrita. - TOKEN_PERSONAL : Tag
	 * personalizado.
	 * 
	 * TOKEN: Utiliza tokenField y tokenValue para aplicar la tecnica en negrita
	 * de la Cellformat, los siguientes metodos son para su uso: - setToken :
	 * Define desde cero el campo y valor del token. - getTokenValue : retorna el
	 * valor actual del tokenValue. - getTokenField : retorna el campo actual del
	 * token. - isTokenActive : boolean que identifica el estado del token. -
	 * setTokenActive : define el estado del token, activo/desactivado.
	 */
	public CellFormatter buildCellFormatter(Format... format) {
		if (format != null) {
			// Each formatter reads the list captured below at build time, so later build calls
			// do not change it. A null array leaves only escaping.
			formats = new ArrayList<Format>(Arrays.asList(format));
		} else {
			formats = null;
		}
		final Collection<Format> formats = this.formats;
		CellFormatter CF = new CellFormatter() {
			@Override
			public String format(Object value, ListGridRecord record, int rowNum,
					int colNum) {
				String recordTokenField = null;
				if (tokenField != null) {
					recordTokenField = record.getAttribute(tokenField);
				}
				// A missing attribute becomes "" so that equals can be called. With a null
				// tokenValue, no row matches while the token is active.
				if (recordTokenField == null) {
					recordTokenField = "";
				}
				// A null value returns null before the tag state is touched, so the field values
				// left by the previous call remain.
				if (value == null)
					return null;
				// tag, endTag and valueCell are instance fields shared by every formatter built
				// from this object, so they are reset here on each call. Each pass through the
				// loop then wraps the previous result, which means formats listed earlier end up
				// innermost.
				tag = "";
				endTag = "";
				valueCell = value.toString();
				if (formats != null) {
					// Formats run in the order given, and MONEY and PERCENT both rewrite
					// valueCell. With MONEY before PERCENT, "0.25" becomes "0.25" and then "25%".
					// A money result such as "1,234.50" no longer parses, so PERCENT leaves it
					// unchanged.
					for (Format f : formats) {
						if (f.equals(Format.MONEY)) {
							moneyFormat();
							continue;
						}
						if (f.equals(Format.PERCENT)) {
							percentFormat();
							continue;
						}
						if (f.equals(Format.TOKEN_STRONG)) {
							// While the token is inactive, every row gets the tag. While it is
							// active, only rows whose tokenField attribute equals tokenValue get
							// it.
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									strongTag();
								}
							} else {
								strongTag();
							}
							continue;
						}
						if (f.equals(Format.TOKEN_PERSONAL)) {
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									personalTag();
								}
							} else {
								personalTag();
							}
							continue;
						}
					}
				}
				// Only the cell text is escaped. Tag strings from strongTag and personalTag go
				// into the output as raw HTML.
				return tag + SafeHtmlUtils.htmlEscape(valueCell) + endTag;
			}
		};
		return CF;
	}

	/**
	 * buildItemFormatter
	 * 
	 * Funcion: Retorna el FormItemValueFormatter creado a partir de los
	 * parametros que contiene la CellFormat (tokens, tags). Entrada Parametros:
	 * 1. Conjunto de ENUM Format, define que formateadores se aplicarán al item.
	 * Salida Retorno del FormItemValueFormatter de SmartGWT.
	 * 
	 * Soporta los siguientes formatos desde la clase Format:
	 * 
	 * - MONEY : Moneda con 2 decimales, entre "(" y ")" si es valor negativo.
	 * - PERCENT : Porcentaje. - TOKEN_STRONG : Negrita. - TOKEN_PERSONAL : Tag
	 * personalizado.
	 * 
	 * TOKEN: Utiliza tokenField y tokenValue para aplicar la tecnica en negrita
	 * de la Cellformat, los siguientes metodos son para su uso: - setToken :
	 * Define desde cero el campo y valor del token. - getTokenValue : retorna el
	 * valor actual del tokenValue. - getTokenField : retorna el campo actual del
	 * token. - isTokenActive : boolean que identifica el estado del token. -
	 * setTokenActive : define el estado del token, activo/desactivado.
	 */
	public FormItemValueFormatter buildItemFormatter(Format... format) {

		if (format != null) {
			formats = new ArrayList<Format>(Arrays.asList(format));
		} else {
			formats = null;
		}

		final Collection<Format> formats = this.formats;
		FormItemValueFormatter FIVF = new FormItemValueFormatter() {
			public String formatValue(Object value, Record record, DynamicForm form,
					FormItem item) {
				String recordTokenField = null;
				if (tokenField != null) {
					recordTokenField = record.getAttribute(tokenField);
				}
				if (recordTokenField == null) {
					recordTokenField = "";
				}
				if (value == null)
					return null;
				tag = "";
				endTag = "";
				valueCell = value.toString();
				if (formats != null) {
					for (Format f : formats) {
						if (f.equals(Format.MONEY)) {
							// The parsed number is written back into the item only when the value
							// parsed through the local-format rewrite. A failure while writing it
							// back does not change the text that is returned.
							if (moneyFormat()) {
								try {
									// si el valor venia con formato local, se guarda el numero
									if (secondFormat) {
										item.setValue(val);
									}
								} catch (Exception E) {
								}
							}
							continue;
						}
						if (f.equals(Format.PERCENT)) {
							percentFormat();
							continue;
						}
						if (f.equals(Format.TOKEN_STRONG)) {
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									strongTag();
								}
							} else {
								strongTag();
							}
							continue;
						}
						if (f.equals(Format.TOKEN_PERSONAL)) {
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									personalTag();
								}
							} else {
								personalTag();
							}
							continue;
						}
					}
				}
				return tag + SafeHtmlUtils.htmlEscape(valueCell) + endTag;
			}
		};
		return FIVF;
	}

	/**
	 * buildViewerFormatter
	 * 
	 * Funcion: Retorna el DetailFormatter creado a partir de los parametros que
	 * contiene la CellFormat (tokens, tags). Entrada Parametros: 1. Conjunto de
	 * ENUM Format, define que formateadores se aplicarán al visor. Salida Retorno
	 * del DetailFormatter de SmartGWT.
	 * 
	 * Soporta los siguientes formatos desde la clase Format:
	 * 
	 * - MONEY : Moneda con 2 decimales, entre "(" y ")" si es valor negativo.
	 * - PERCENT : Porcentaje. - TOKEN_STRONG : Negrita. - TOKEN_PERSONAL : Tag
	 * personalizado.
	 * 
	 * TOKEN: Utiliza tokenField y tokenValue para aplicar la tecnica en negrita
	 * de la Cellformat, los siguientes metodos son para su uso: - setToken :
	 * Define desde cero el campo y valor del token. - getTokenValue : retorna el
	 * valor actual del tokenValue. - getTokenField : retorna el campo actual del
	 * token. - isTokenActive : boolean que identifica el estado del token. -
	 * setTokenActive : define el estado del token, activo/desactivado.
	 */
	public DetailFormatter buildViewerFormatter(Format... format) {
		if (format != null) {
			formats = new ArrayList<Format>(Arrays.asList(format));
		} else {
			formats = null;
		}
		final Collection<Format> formats = this.formats;
		DetailFormatter DF = new DetailFormatter() {
			public String format(Object value, Record record, DetailViewerField field) {
				String recordTokenField = null;
				if (tokenField != null) {
					recordTokenField = record.getAttribute(tokenField);
				}
				if (recordTokenField == null) {
					recordTokenField = "";
				}
				if (value == null)
					return null;
				tag = "";
				endTag = "";
				valueCell = value.toString();
				if (formats != null) {
					for (Format f : formats) {
						if (f.equals(Format.MONEY)) {
							moneyFormat();
							continue;
						}
						if (f.equals(Format.PERCENT)) {
							percentFormat();
							continue;
						}
						if (f.equals(Format.TOKEN_STRONG)) {
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									strongTag();
								}
							} else {
								strongTag();
							}
							continue;
						}
						if (f.equals(Format.TOKEN_PERSONAL)) {
							if (tokenActive) {
								if (recordTokenField.equals(tokenValue)) {
									personalTag();
								}
							} else {
								personalTag();
							}
							continue;
						}
					}
				}
				return tag + SafeHtmlUtils.htmlEscape(valueCell) + endTag;
			}
		};
		return DF;
	}

	/*
	 * Bloque de formateadores (uso interno) de la clase.
	 */
	// Formateador Tag personalizado
	private void personalTag() {
		// The personal tag goes outside any tags already applied. STRONG then PERSONAL gives
		// personalTag<strong>value</strong>endPersonalTag.
		tag = this.personalTag + tag;
		endTag = endTag + endPersonalTag;
	}

	// Formateador Tecnica en negrita
	private void strongTag() {
		tag = "<strong>" + tag;
		endTag = endTag + "</strong>";
	}

	// Formateador Dinero
	private boolean moneyFormat() {
		// This pattern gives a thousands separator and exactly two decimals. 1234.5 becomes
		// "1,234.50", and -1234.5 becomes "(1,234.50)".
		NumberFormat nf = NumberFormat.getFormat("#,##0.00");
		String num = valueCell;
		// This is reset on every call so that a fallback parse from an earlier value cannot
		// trigger the write-back for this one.
		secondFormat = false;
		try {
			val = Double.parseDouble(valueCell);
			if (val < 0) {
				val *= -1;
				valueCell = "(" + nf.format(val) + ")";
			} else {
				valueCell = nf.format(val);
			}
			return true;
		} catch (Exception e) {
			// se reintenta interpretando "." como separador de miles y "," como decimal
			num = num.replace(".", "");
			num = num.replace(",", ".");
			try {
				val = Double.parseDouble(num);
				if (val < 0) {
					valueCell = "(" + nf.format(-val) + ")";
				} else {
					valueCell = nf.format(val);
				}
				secondFormat = true;
				return true;
			} catch (Exception e2) {
				// On failure valueCell keeps its original text and val is left unchanged. Callers
				// use val only when this returns true.
				System.out.println("Falla Cambio de Formato a MONEY en CellFormat");
				return false;
			}
		}
	}

	// Formateador Porcentaje
	private boolean percentFormat() {
		try {
			double num = Double.parseDouble(valueCell);
			// A percent format scales by 100, so 0.25 shows as "25%". Text that does not parse is
			// left as it is.
			NumberFormat nf = NumberFormat.getPercentFormat();
			valueCell = nf.format(num);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// Getters y Setters para TokenValue y TokenField

	/**
	 * setToken
	 * 
	 * Funcion: Define los valores del token para la CellFormat. Entrada
	 * Parametros: 1. Campo para verificar si debe aplicar la tecnica en negrita
	 * en la fila (row). 2. Valor que se desea mostrar la fila NEGRITA. 3. Estado
	 * del token. Salida boolean : 'true' si pudo establecer el campo y valor del
	 * token. 'false' en caso contrario.
	 */
	public boolean setToken(String tokenField, String tokenValue,
			boolean tokenActive) {

		// A null field is rejected and nothing is changed. A null tokenValue is accepted.
		if (tokenField == null) {
			return false;
		}
		// The field must be set before setTokenActive runs, because setTokenActive ignores the
		// flag while tokenField is null.
		setTokenField(tokenField);
		setTokenValue(tokenValue);
		setTokenActive(tokenActive);
		return true;
	}

	/**
	 * getTokenValue
	 * 
	 * Funcion: Consultar el valor actual del token. Entrada Parametros:
	 * ninguno. Salida String: Retorna el valor del token (String tokenValue).
	 * 'null' en caso de estar indefinido.
	 */
	public String getTokenValue() {
		return tokenValue;
	}

	private void setTokenValue(String tokenValue) {
		this.tokenValue = tokenValue;
	}

	/**
	 * getTokenField
	 * 
	 * Funcion: Consultar el campo actual del token. Entrada Parametros:
	 * ninguno. Salida String: Retorna el campo del token (String tokenField).
	 * 'null' en caso de estar indefinido.
	 */
	public String getTokenField() {
		return tokenField;
	}

	private void setTokenField(String tokenField) {
		this.tokenField = tokenField;
	}

	/**
	 * isTokenActive
	 * 
	 * Funcion: Consultar el estado del token (boolean 'tokenActive'). Entrada
	 * Parametros: ninguno. Salida boolean: 'true' si esta activo. 'false' en caso
	 * contrario.
	 */
	public boolean isTokenActive() {
		return tokenActive;
	}

	/**
	 * setTokenActive
	 * 
	 * Funcion: Definir el estado del token (boolean 'tokenActive'). Entrada
	 * Parametros: 1. boolean que define el estado: 'true' para activo y 'false'
	 * para desactivar. Salida void: ninguna. IMPORTANTE: Para poder setear el
	 * estado del token, este debio ser seteado con setToken antes.
	 */
	public void setTokenActive(boolean tokenActive) {
		// This is ignored until a token field exists, so calling it before setToken leaves the
		// token inactive.
		if (tokenField != null) {
			this.tokenActive = tokenActive;
		}
	}

	/**
	 * setPersonalTag
	 * 
	 * Funcion: Definir el tag personalizado para dar a las celdas que el token
	 * lo determina. Entrada Parametros: 1. Inicio del string para el tag. 2. Fin
	 * del tag. Salida boolean: 'true' si pudo crear el tag personalizado. 'false'
	 * de caso contrario.
	 * 
	 * IMPORTANTE: Para un uso correcto, el tag de fin debe cerrar la etiqueta
	 * abierta en el tag de inicio. Ej. tagInicio = <div
	 * style="background-color: AQUI DEFINE SU COLOR; width: 100% ...........>
	 * El fin del tag quedaría: </div>.
	 */
	public boolean setPersonalTag(String pTag, String endpTag) {
		// Nulls are rejected, but empty strings are accepted. Neither tag is escaped when it is
		// output.
		if (pTag == null || endpTag == null) {
			return false;
		} else {
			this.personalTag = pTag;
			this.endPersonalTag = endpTag;
			return true;
		}
	}
}
