package net.oblabex.contab.client.util;

import com.smartgwt.client.widgets.form.fields.DateItem;

import java.util.Date;

import net.oblabex.contab.client.util.gwtLine.DateToolSH;

/**
 * DateItem para filtros de rango. Con valor inicial, un inicio de rango toma el primer dia del mes
 * actual y un fin de rango (o fecha suelta) el ultimo dia.
 */
public class CcDateItem extends DateItem {

	/**
	 * @param inicio true para la fecha inicial de un rango
	 * @param conValor true para iniciar con el primer/ultimo dia del mes actual
	 */
	public CcDateItem(String name, String title, boolean inicio, boolean conValor) {
		super(name, title);
		if (conValor) {
			Date hoy = new Date();
			if (inicio) setValue(new Date(hoy.getYear(), hoy.getMonth(), 1));
			else updateLastDay(hoy.getYear() + 1900, hoy.getMonth() + 1);
		}
	}

	/**
	 * Fecha suelta (no inicio de rango).
	 */
	public CcDateItem(String name, String title, boolean conValor) {
		this(name, title, false, conValor);
	}

	/**
	 * @return la fecha como yyyy-MM-dd, "" si no hay valor
	 */
	public String getValueAsStringOblaBex() {
		return DateToolSH.formatDate(getValueAsDate());
	}

	/**
	 * Fija el valor en el ultimo dia del mes (1-12) del anio dado.
	 */
	public void updateLastDay(int year, int month) {
		// Day 0 of the following month is the last day of this one.
		setValue(new Date(year - 1900, month, 0));
	}
}
