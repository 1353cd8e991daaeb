package net.oblabex.contab.client.util.gwtLine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Propiedad de la aplicacion cargada desde el servidor: su nombre y sus atributos.
 */
public class AplicationProperty {

	private String name;
	private Map<String, String> properties = new LinkedHashMap<String, String>();

	public AplicationProperty() {
	}

	public AplicationProperty(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Atributo "value" de la propiedad. */
	public String getValue() {
		return properties.get("value");
	}

	public Map<String, String> getProperties() {
		return properties;
	}

}
