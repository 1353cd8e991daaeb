package net.oblabex.contab.client.util;

/**
 * Utilidades de fechas para los combos de dias.
 */
public class OblabexDateUtil {

	/**
	 * Numero de dias del mes (1-12) del anho, con febrero de 29 dias en anhos bisiestos.
	 */
	public static int getNumDaysMonth(Integer year, Integer month) {
		switch (month) {
		case 2:
			return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}

	/**
	 * Cada dia del mes como "yyyy-MM-dd", del primero al ultimo.
	 */
	public static String[] getStringNumDaysMonth(Integer year, Integer month) {
		String[] dias = new String[getNumDaysMonth(year, month)];
		String prefijo = year + "-" + (month < 10 ? "0" : "") + month + "-";
		for (int i = 0; i < dias.length; i++) {
			dias[i] = prefijo + (i < 9 ? "0" : "") + (i + 1);
		}
		return dias;
	}

}
