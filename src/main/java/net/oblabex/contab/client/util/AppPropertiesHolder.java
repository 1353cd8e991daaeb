/*
 * Keeps client-wide settings in one lazily created holder with two separate stores. The first is
 * an in-memory key/value map with keys filed into groups named after the GruposHolder constants
 * and optional alternate titles, mirrored on one shared IButton. The second is filled by
 * cargarPropiedadesAplicacion: a root-0 fetch lists property names, then one root-1 fetch per name
 * fills an AplicationProperty. When all of them return, the caller's continuation runs and a
 * name/value grid is built, which verAplicacionPropiedades later shows.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.contab.client.util.gwtLine.AplicationPropertiesDS;
import net.oblabex.contab.client.util.gwtLine.AplicationProperty;
import net.oblabex.contab.client.util.gwtLine.GruposHolder;
import net.oblabex.contab.client.util.gwtLine.IaccionesPostCargaPropiedades;
import net.oblabex.contab.client.util.gwtLine.ModalSelectedGrid;
import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.WinModalProgressBar;

public class AppPropertiesHolder {

	private Map<String, String> properties = new LinkedHashMap<String, String>();

	private Map<String, List<String>> grupos = new LinkedHashMap<String, List<String>>();

	private Map<String, String> titulo = new LinkedHashMap<String, String>();

	private Map<String,Object> propiedadesAplicacion;
	
	/**
	 * Scratch reference reused by cargarGruposEnHolder and addKeyInGroup; it points at whichever
	 * group list was touched last.
	 */
	List<String> keyEnGrupo;

	private static AppPropertiesHolder instance = null;

	private IButton boton = new IButton();
	private String titleComponent;
	private String valueComponent;
	private String keyComponent;
	private WinModalProgressBar progreso;
	/**
	 * Named properties announced by the root fetch, against per-name fetches that succeeded;
	 * equality marks the load as done.
	 */
	private int propiedades;
	private int propCargadas;
	private ListGrid grid;
	
	public static AppPropertiesHolder getInstance() {
		if (instance == null) {
			instance = new AppPropertiesHolder();
		}
		return instance;
	}

	private AppPropertiesHolder() {
		propiedadesAplicacion = new LinkedHashMap<String,Object>();
		cargarGruposEnHolder();
		propiedades = 0;
		propCargadas = 0;
	}

	/**
	 * Carga las PropiedadesAplicacion desde el servidor
	 * y las almacena. con esto se podran acceder rapidamente
	 * desde cualquier modulo del sistema.
	 */
	public void cargarPropiedadesAplicacion(final IaccionesPostCargaPropiedades accionesPostCarga){
		Criteria cri = new Criteria("root","0");
		AplicationPropertiesDS appProp = new AplicationPropertiesDS();
		
		progreso = new WinModalProgressBar();
		appProp.fetchData(cri,new DSCallback() {
			@Override
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				WinModalError.mostrarMensaje(response, rawData, request);
				if(response.getStatus()!= RPCResponse.STATUS_SUCCESS){
					return;
				}
				// Records with a null or empty name are neither counted nor fetched: three records
				// with one blank name give 2, so two fetches and a two-step progress bar. With no
				// named records the continuation runs at once and no grid is built.
				propiedades = 0;
				for(Record rec : response.getData()){
					String n = rec.getAttribute("name");
					if(n!=null && n.length()>0){
						propiedades++;
					}
				}
				if(propiedades==0){
					if(accionesPostCarga!=null){
						accionesPostCarga.continuar();
					}
					return;
				}
				progreso.progressBarInit("Cargando Propiedades", "Espere un momento por favor", propiedades, true, false);
				propCargadas = 0;
				for(final Record record : response.getData()){
					final String name = record.getAttribute("name");
					if(name==null || name.length()==0){
						continue;
					}
					
					Criteria cri2 = new Criteria("name",name);
					cri2.addCriteria("root", "1");
					AplicationPropertiesDS appProp2 = new AplicationPropertiesDS();
					appProp2.fetchData(cri2,new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData,
								DSRequest request) {
							WinModalError.mostrarMensaje(response, rawData, request);
							// A failed fetch is not counted, so propCargadas never reaches
							// propiedades and this load skips both the continuation and the grid.
							if(response.getStatus()!= RPCResponse.STATUS_SUCCESS){
								progreso.progressBarError("Error al cargar propiedad de la aplicacion", false);
								return;
							}
							AplicationProperty property = new AplicationProperty(name);
							// Only the first returned record is read; every attribute except name
							// and the GWT object id goes into the property's map.
							Record r = response.getData()[0];
							for (String s : r.getAttributes()) {
								if(s.equalsIgnoreCase("name") || s.equalsIgnoreCase("__gwt_ObjectId")){
									continue;
								}
								property.getProperties().put(s, r.getAttribute(s));
							}
							propiedadesAplicacion.put(name, property);
							propCargadas++;
							progreso.progressBarIncremento("Propiedad agregada: "+r.getAttribute("name"));
							// Also needs a continuation; with a null accionesPostCarga the grid is
							// not built and keeps its earlier value, null after a first load.
							if(propCargadas == propiedades && accionesPostCarga!=null){
								accionesPostCarga.continuar();
								// Rebuilt from every loaded property, in the order their fetches
								// completed, since the map keeps insertion order.
								grid = new ListGrid();
								grid.setHeight(300);grid.setWidth(650);
								grid.setCanResizeFields(false);
								grid.setCanFreezeFields(false);
								for (String s : propiedadesAplicacion.keySet()) {
									ListGridRecord lgf = new ListGridRecord();
									AplicationProperty prop = new AplicationProperty();
									prop = (AplicationProperty) propiedadesAplicacion.get(s);
									lgf.setAttribute("name",prop.getName());
									lgf.setAttribute("value",prop.getValue());
									grid.addData(lgf);
								}
								
								ListGridField f = new ListGridField("name","name");
								f.setFrozen(true);
								f.setAutoFitWidth(true);
								ListGridField f2 = new ListGridField("value","value");
								f2.setAutoFitWidth(true);
								ListGridField[] fields = {f,f2};
								grid.setFields(fields);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * One empty list per GruposHolder constant, keyed by its name; addKeyInGroup accepts only
	 * these names.
	 */
	private void cargarGruposEnHolder() {
		for (GruposHolder grupo : GruposHolder.values()) {
			keyEnGrupo = new ArrayList<String>();
			grupos.put(grupo.name(), keyEnGrupo);
		}
	}

	/**
	 * Almacena una propiedad en memoria y actualiza el componente.
	 */
	public boolean putProperty(String key, String value) {
		// Returns false only if storing or the button refresh throws; the value is stored before
		// the title is refreshed.
		try {
			properties.put(key, value);
			actualizarComponent();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean putProperty(String key, String value, String gruposHolder) {
		// The value stays stored even when the group name is unknown and this returns false.
		if (putProperty(key, value)) {
			return addKeyInGroup(key, gruposHolder);
		}
		return false;
	}

	public String getProperty(String key) {
		try {
			return properties.get(key);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public List<String> getKeybyGroup(String gruposHolder) {
		try {
			return grupos.get(gruposHolder);
		} catch (Exception e) {
			return null;
		}

	}

	public boolean setKeyTituloAlterno(String key, String tituloAlterno) {
		try {
			titulo.put(key, tituloAlterno);
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	public String getKeyTituloAlterno(String key) {
		if (titulo.get(key) != null) {
			return titulo.get(key);
		} else {
			if (getProperty(key) != null) {
				return key;
			}
		}
		return null;
	}

	public boolean addKeyInGroup(String key, String gruposHolder) {
		try {
			keyEnGrupo = grupos.get(gruposHolder);
			if (keyEnGrupo == null) {
				return false;
			}
			// Keys are appended without a duplicate check, so adding the same key twice lists it
			// twice.
			keyEnGrupo.add(key);
			grupos.put(gruposHolder, keyEnGrupo);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Rebinds the single shared button, so a button handed out earlier switches to this key and
	 * title too.
	 */
	public IButton getComponent(String title, String key) {
		keyComponent = key;
		titleComponent = title;
		actualizarComponent();
		return boton;
	}

	/**
	 * Title "Empresa" with value "01" shows "Empresa : 01"; a missing value shows "Empresa : E!",
	 * and a null title drops the prefix.
	 */
	public void actualizarComponent() {
		String visual = "";
		valueComponent = getProperty(keyComponent);
		if (titleComponent != null) {
			visual = titleComponent + " : ";
		}
		if (valueComponent == null) {
			visual += "E!";
		} else {
			visual += valueComponent;
		}
		boton.setTitle(visual);
	}

	/**
	 * Retorna una de las propiedades de la aplicacion almacenadas
	 */
	public AplicationProperty getPropiedadAplicacion(String name) {
		return (AplicationProperty) propiedadesAplicacion.get(name);
	}
	
	/**
	 * Muestra un modal con la grilla que contiene
	 * el name y value de propiedades de la aplicacion
	 */
	public void verAplicacionPropiedades(){
		WinModal modal = new WinModal();
		ModalSelectedGrid propiedades = new ModalSelectedGrid() {
			@Override
			protected void seleccionoRecord(ListGridRecord selectedRecord) {
			}
		};
		propiedades.setGrid(grid);
		propiedades.setSeleccionObligatoria(false);
		propiedades.setTitulo("<center>Propiedades de la Aplicación</center>");
		modal.setWinModalAcciones(propiedades);
		modal.setWidth(700);
		modal.setHeight(500);
		modal.iniciarWinModal();
	}

	public void removeProperty(String key) {
		// The button title is not refreshed here; it keeps the removed value until the next
		// putProperty or getComponent.
		properties.remove(key);
	}

}
