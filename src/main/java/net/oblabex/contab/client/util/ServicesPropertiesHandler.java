package net.oblabex.contab.client.util;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.http.client.URL;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.oblabex.contab.client.IpostAccion;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbPerFin;
import net.oblabex.contab.client.mod.cc.CbPerIni;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.cc.CbVigFin;
import net.oblabex.contab.client.mod.cc.CbVigIni;

/**
 * Estado de la sesion (compania, usuario, vigencia, periodo, centro) y URLs de los servicios,
 * tomadas de las propiedades de la aplicacion. Se crea en Main.continuar(), con las propiedades
 * ya cargadas.
 */
public class ServicesPropertiesHandler {

	private static ServicesPropertiesHandler instance = null;

	/** URL completa del listado id_credencial - comando (ModuleHolder). */
	public String list_menu;
	public String jasper_url_admin;
	/** Destino del navegador cuando el usuario no tiene acceso. */
	public String webSafiURL;

	private String json_fwd_url;
	private String service_url;
	private String service_url_intra;
	private String service_url_tesor;
	private String service_url_user;
	private String service_html_url;
	private String jasper_url;
	private String jasper_url_contab_ant;
	private String help_url;
	private String adicionales;
	private String adicionales_sf;
	private String adicionales_jasper;

	private int companyId = -1;
	private int userId = -1;
	private String username;
	private String modulo;
	private String comando;
	/** -1 = sin valor. */
	private int vigencia = -1;
	private int periodo = -1;
	private int centro_id = -1;
	private int vigIni = -1;
	private int vigFin = -1;
	private int perIni = -1;
	private int perFin = -1;

	private List<FormItem> vigSubs = new ArrayList<FormItem>();
	private List<FormItem> vigIniSubs = new ArrayList<FormItem>();
	private List<FormItem> vigFinSubs = new ArrayList<FormItem>();
	private List<FormItem> perSubs = new ArrayList<FormItem>();
	private List<FormItem> perIniSubs = new ArrayList<FormItem>();
	private List<FormItem> perFinSubs = new ArrayList<FormItem>();
	private List<FormItem> cenOpSubs = new ArrayList<FormItem>();

	public static ServicesPropertiesHandler getInstance() {
		if (instance == null) {
			instance = new ServicesPropertiesHandler();
		}
		return instance;
	}

	private ServicesPropertiesHandler() {
		json_fwd_url = prop("json_fwd_url");
		service_url = prop("service_url");
		service_url_intra = prop("service_url_intra");
		service_url_tesor = prop("service_url_tesor");
		service_url_user = prop("service_url_user");
		service_html_url = prop("service_html_url");
		jasper_url = prop("jasper_url");
		jasper_url_admin = prop("jasper_url_admin");
		jasper_url_contab_ant = prop("jasper_url_contab_ant");
		help_url = prop("help_url");
		webSafiURL = prop("web_safi_url");
		list_menu = prop("list_menu");
		adicionales = prop("adicionales");
		adicionales_sf = prop("adicionales_sf");
		adicionales_jasper = prop("adicionales_jasper");
		criteriosPorValor();
	}

	/**
	 * Un combo va en los criterios (getValuesAsCriteria) con su valor bajo su nombre (o su
	 * criteriaField) tambien cuando el valor es el de por defecto o se escribio antes de elegirlo:
	 * SmartGWT 2.5 mandaria entonces el texto mostrado bajo el displayField (p.ej. nom_periodo=Enero
	 * en lugar de id_periodo_contable=1, o id_vigencia en lugar de vig_compar).
	 */
	private static native void criteriosPorValor() /*-{
		$wnd.isc.ComboBoxItem.addProperties({
			getCriteriaFieldName: function () { return this.criteriaField || this.getFieldName(); },
			getCriteriaValue: function () { return this.getValue(); }
		});
	}-*/;

	private static String prop(String name) {
		return AppPropertiesHolder.getInstance().getPropiedadAplicacion(name).getValue();
	}

	/**
	 * Accion del backend para cada operacion: FETCH list, CUSTOM sum (totales), las demas con su
	 * propio nombre (add, update, remove).
	 */
	private static String accion(DSOperationType op) {
		if (op == DSOperationType.FETCH) return "list";
		if (op == DSOperationType.CUSTOM) return "sum";
		return op.getValue();
	}

	/** <json_fwd_url><base><mod>/<action>.json */
	private String url(String base, String action, String mod) {
		return json_fwd_url + base + mod + "/" + action + ".json";
	}

	public String getJsonUrlModule(DSOperationType op, String mod_name) {
		return url(service_url, accion(op), mod_name);
	}

	public String getJsonIntraUrl(DSOperationType op, String mod_name) {
		return url(service_url_intra, accion(op), mod_name);
	}

	public String getJsonTesorUrl(DSOperationType op, String mod_name) {
		return url(service_url_tesor, accion(op), mod_name);
	}

	public String getSaldo_action(String action, String mod) {
		return url(service_url, action, mod);
	}

	public String getUser_url(String action, String mod) {
		return url(service_url_user, action, mod);
	}

	public String getServiceUrl() {
		return service_url;
	}

	public String getJsonFwdUrl() {
		return json_fwd_url;
	}

	public String getServiceHtml_url() {
		return service_html_url;
	}

	public String getJasper_url() {
		return jasper_url;
	}

	public String getJasper_url_admin() {
		return jasper_url_admin;
	}

	public String getJasper_url_contab_ant() {
		return jasper_url_contab_ant;
	}

	public String getHelpUrl() {
		return help_url;
	}

	/** Sufijo de las URL de los DS. */
	public String getAdicionales() {
		return adicionales;
	}

	/** Sufijo de las URL de getServiceHtml_url; empieza con "?". */
	public String getAdicionalesSF() {
		return adicionales_sf;
	}

	/** Sufijo de las URL de Jasper; empieza con "&". */
	public String getAdicionalesJasper() {
		return adicionales_jasper;
	}

	/**
	 * Envia el criterio como parametros de formulario a <servicio>/<operacion>.json y llama
	 * accion(true) si la respuesta trae status 0, accion(false) en otro caso.
	 */
	public void servicio_directo(String servicio, String operacion, Criteria criteria, final IpostAccion accion) {
		String datos = "";
		Map<?, ?> valores = criteria.getValues();
		for (Object k : valores.keySet()) {
			datos += (datos.length() > 0 ? "&" : "") + URL.encodeQueryString(k.toString()) + "="
					+ URL.encodeQueryString(String.valueOf(valores.get(k)));
		}
		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				getJsonFwdUrl() + getServiceUrl() + servicio + "/" + operacion + ".json");
		builder.setHeader("Content-Type", "application/x-www-form-urlencoded");
		try {
			builder.sendRequest(datos, new RequestCallback() {
				public void onResponseReceived(Request request, Response response) {
					boolean ok = false;
					if (200 == response.getStatusCode()) {
						try {
							JSONObject res = JSONParser.parseStrict(response.getText()).isObject().get("response").isObject();
							ok = res.get("status").isNumber().doubleValue() == 0;
						} catch (RuntimeException e) {
							// respuesta no JSON o sin status: falla
						}
					}
					accion.accion(ok);
				}

				public void onError(Request request, Throwable exception) {
					accion.accion(false);
				}
			});
		} catch (RequestException e) {
			accion.accion(false);
		}
	}

	/**
	 * Pasa el valor a cada combo suscrito que aun no se muestra; los de la pantalla visible (p.ej.
	 * un periodo de comparacion junto al principal) guardan lo que el usuario eligio.
	 */
	private static void avisar(List<FormItem> subs, int valor) {
		for (FormItem item : subs) {
			if (item.getForm() == null || !item.getForm().isDrawn())
				item.setValue(valor);
		}
	}

	public void addVigSubscriber(CbVig cb) {
		vigSubs.add(cb);
	}

	public void addVigIniSubscriber(CbVigIni cb) {
		vigIniSubs.add(cb);
	}

	public void addVigFinSubscriber(CbVigFin cb) {
		vigFinSubs.add(cb);
	}

	public void addPerSubscriber(CbPer cb) {
		perSubs.add(cb);
	}

	public void addPerIniSubscriber(CbPerIni cb) {
		perIniSubs.add(cb);
	}

	public void addPerFinSubscriber(CbPerFin cb) {
		perFinSubs.add(cb);
	}

	public void addCenOpSubscriber(CbCenOp cb) {
		cenOpSubs.add(cb);
	}

	public int getCompanyId() {
		return companyId;
	}

	public void setCompanyId(int companyId) {
		this.companyId = companyId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getModulo() {
		return modulo;
	}

	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

	public String getComando() {
		return comando;
	}

	public void setComando(String comando) {
		this.comando = comando;
	}

	public int getVigencia() {
		return vigencia;
	}

	public void setVigencia(int vigencia) {
		this.vigencia = vigencia;
		avisar(vigSubs, vigencia);
	}

	public int getPeriodo() {
		return periodo;
	}

	public void setPeriodo(int periodo) {
		this.periodo = periodo;
		avisar(perSubs, periodo);
	}

	public int getCentro_id() {
		return centro_id;
	}

	public void setCentro_id(int centro_id) {
		this.centro_id = centro_id;
		avisar(cenOpSubs, centro_id);
	}

	public int getVigIni() {
		return vigIni;
	}

	public void setVigIni(int vigIni) {
		this.vigIni = vigIni;
		avisar(vigIniSubs, vigIni);
	}

	public int getVigFin() {
		return vigFin;
	}

	public void setVigFin(int vigFin) {
		this.vigFin = vigFin;
		avisar(vigFinSubs, vigFin);
	}

	public int getPerIni() {
		return perIni;
	}

	public void setPerIni(int perIni) {
		this.perIni = perIni;
		avisar(perIniSubs, perIni);
	}

	public int getPerFin() {
		return perFin;
	}

	public void setPerFin(int perFin) {
		this.perFin = perFin;
		avisar(perFinSubs, perFin);
	}

}
