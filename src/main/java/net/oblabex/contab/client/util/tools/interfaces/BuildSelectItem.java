package net.oblabex.contab.client.util.tools.interfaces;

import com.smartgwt.client.types.MultipleAppearance;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;

import net.oblabex.contab.client.util.gwtLine.DateToolSH;

/**
 * Utilidades para el manejo de interfaces gráficos
 */
public class BuildSelectItem {

    /**
     * Construye un SelectItem con valores de año de <code>vigenciaIni</code> al
     * año actual
     * 
     * @param title
     *            Título para el SelectItem
     * @param vigenciaIni
     *            Año inicio de control de ejercicios
     * @param tieneEspBlanco
     *            Determina si se añade un espacio en blanco al principio
     * @return SelectItem
     */
    public static SelectItem buildVigencia(String name, String title, int vigenciaIni, boolean tieneEspBlanco) {
	Date actual = new Date();
	Collection<String> años = new ArrayList<String>();

	// The blank entry is added before the years, so it is always the first option, followed by
	// ascending years.
	if (tieneEspBlanco) {
	    // Incluimos un espacio en blanco, para cuando no hay que mandar un
	    // parametro de año
	    años.add("");
	}

	int i;
	for (i = vigenciaIni; i <= Integer.valueOf(DateToolSH.getYear(actual)).intValue(); i++) {
	    años.add(String.valueOf(i));
	}

	String[] arrayDatos = años.toArray(new String[0]);
	// The loop ends with i one past the current year, so i - 1 is the current year and becomes the
	// default. If the current year is 2024, the last year added is 2024, i stops at 2025 and the
	// default is "2024".
	return buildSelectItem(name, title, arrayDatos, String.valueOf(i - 1));

    }

    /**
     * Construye un SelectItem con valores de año de <code>vigenciaIni</code> al
     * año actual más <code>numAnhosSiguientes</code>; el valor por defecto es
     * el año actual
     */
    public static SelectItem buildVigencia(String name, String title, int vigenciaIni, boolean tieneEspBlanco, int numAnhosSiguientes) {
        Date actual = new Date();
        Collection<String> años = new ArrayList<String>();

        if (tieneEspBlanco) {
            // Incluimos un espacio en blanco, para cuando no hay que mandar un
            // parametro de año
            años.add("");
        }

        int i;
        for (i = vigenciaIni; i <= Integer.valueOf(DateToolSH.getYear(actual)).intValue()+numAnhosSiguientes; i++) {
            años.add(String.valueOf(i));
        }

        String[] arrayDatos = años.toArray(new String[0]);
        // The loop ends with i at the current year + numAnhosSiguientes + 1, so subtracting both
        // gives the current year. With numAnhosSiguientes = 2, i stops at current + 3 and the
        // default is the current year.
        return buildSelectItem(name, title, arrayDatos, String.valueOf(i - 1-numAnhosSiguientes));
    }
    /**
     * Construye un SelectItem para escoger un solo valor
     * 
     * @param title
     * @param values
     * @param defaultValue
     * @return SelectItem
     */
    public static SelectItem buildSelectItem(String name, String title, String[] values, String defaultValue) {
	SelectItem uniqueSelect = new SelectItem();
	uniqueSelect.setName(name);
	uniqueSelect.setTitle(title);
	// With a null defaultValue no default is set on the item.
	if (defaultValue != null) {
	    uniqueSelect.setDefaultValue(defaultValue);
	}
	Collection<String> valores = new ArrayList<String>();
	// values must not be null here or the loop throws NullPointerException, unlike
	// buildSelectItemMultiplePickList.
	for (String s : values) {
	    valores.add(s);
	}
	uniqueSelect.setValueMap(valores.toArray(new String[0]));
	return uniqueSelect;
    }

    /**
     * Construye un SelectItem para escoger varios valores del array de values
     * con la lista de selección al lado izquierdo.
     * 
     * @param name
     * @param title
     * @param values
     * @param defaultValue
     * @return
     */
    public static SelectItem buildSelectItemMultiplePickList(String name, String title, String[] values, String defaultValue) {
	SelectItem multipleSelect = new SelectItem();
	multipleSelect.setName(name);
	multipleSelect.setTitle(title);
	multipleSelect.setMultiple(true);
	multipleSelect.setMultipleAppearance(MultipleAppearance.PICKLIST);
	if (defaultValue != null) {
	    multipleSelect.setDefaultValue(defaultValue);
	}
	// Si values tiene valores los ponemos en el SelectItem
	if (values != null) {
	    Collection<String> años = new ArrayList<String>();
	    for (String s : values) {
		años.add(s);
	    }
	    multipleSelect.setValueMap(años.toArray(new String[0]));
	}
	return multipleSelect;
    }

    /**
     * Construye un SelectItem con los valores del mapa de valores pasado como
     * parámetro
     * 
     * @param name
     *            Nombre del campo (objeto)
     * @param title
     *            Título del campo
     * @param valueMap
     *            Mapa con los valores a mostrar
     * @param defaultValue
     *            Valor por defecto del objeto
     * @return
     */
    public static SelectItem buildSelectItemMap(String name, String title, LinkedHashMap<String, String> valueMap, String defaultValue) {
	SelectItem uniqueSelect = new SelectItem();
	uniqueSelect.setName(name);
	uniqueSelect.setTitle(title);
	if (defaultValue != null) {
	    uniqueSelect.setDefaultValue(defaultValue);
	}
	// Keys are the stored values and map values the displayed text; the LinkedHashMap keeps
	// options in insertion order.
	uniqueSelect.setValueMap(valueMap);
	return uniqueSelect;
    }

}
