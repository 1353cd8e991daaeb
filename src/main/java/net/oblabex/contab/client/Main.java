/*
 * Application entry point that loads properties, checks the user against a service, then builds
 * the screen. onModuleLoad only hands this object to AppPropertiesHolder as its
 * IaccionesPostCargaPropiedades target. continuar reads username, nitocc and id_mod from the page
 * URL, fills in fallbacks, stores the module and calls Comprobar. Comprobar sends an asynchronous
 * POST, and its response callback either records the user id and calls pintando, or alerts and
 * redirects. pintando assembles header, menu bar, tab content and footer into mainLayout, draws it
 * and animates the help message, with ServicesPropertiesHandler's singleton as the shared state
 * written along the way.
 */
package net.oblabex.contab.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.RequestException;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONBoolean;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONString;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.rpc.RPCManager;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.types.PromptStyle;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangeEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangeHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.IMenuButton;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.tab.TabSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.oblabex.contab.client.ds.CiaDS;
import net.oblabex.contab.client.util.AlertMessagePanel;
import net.oblabex.contab.client.util.AppPropertiesHolder;
import net.oblabex.contab.client.util.ContabMenu;
import net.oblabex.contab.client.util.ModuleContainer;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.gwtLine.IaccionesPostCargaPropiedades;

/**
 * Clase principal del proyecto
 */
public class Main implements EntryPoint, IaccionesPostCargaPropiedades {

	/**
	 * Holds the ModuleContainer tab set shown below the menu bar; assigned in pintando.
	 */
	private VLayout content;
	
	private TabSet topTabSet;
	
	/**
	 * Company id preselected in the selector and pushed to ServicesPropertiesHandler before the
	 * user changes anything.
	 */
	private int default_cia = 1;
	private int default_user = 1;
	
	/**
	 * Root layout; pintando adds its members and then draws it.
	 */
	VLayout mainLayout  = new VLayout();

	/**
	 * Set to false on the failure paths inside Comprobar and returned at its end.
	 */
	boolean retorno;
	
	/**
	 * El lugar donde empezara a trabajar el cliente.
	 */
	public void onModuleLoad() {
		// Passes this object as the IaccionesPostCargaPropiedades receiver; no widgets are built
		// here.
		AppPropertiesHolder.getInstance().cargarPropiedadesAplicacion(this);
	}
	
	/**
	 * Operaciones que realmente se requieren para que el usuario comience a trabajar con la aplicacion.
	 */
	public void continuar() {
		// Server calls show their busy state through the mouse cursor rather than a modal prompt.
		RPCManager.setPromptStyle(PromptStyle.CURSOR);
		
		String username = "";
		String nitocc = "";
		String modulo = "";
		
		// Each value is a List, so toString yields a bracketed form that the substring below
		// strips. Example: ?username=ana gives [ana], trimmed to ana; a repeated parameter such as
		// ?id_mod=6&id_mod=7 gives "6, 7".
		Map<String, List<String>> paramMap = Window.Location.getParameterMap();
		Set<String> n = paramMap.keySet();
		
		Object[] obj = n.toArray();
		
		
		for(int i=0; i < n.size(); i++){
			String llave = obj[i].toString();
			String valor = paramMap.get(obj[i]).toString();
			valor = valor.substring(1, valor.length()-1);
			
			// Keys match case-insensitively; any other parameter is ignored.
			if(llave.equalsIgnoreCase("username")){
				username = valor;
			}
			if(llave.equalsIgnoreCase("nitocc")){
				nitocc = valor;
			}
			if(llave.equalsIgnoreCase("id_mod")){
				modulo = valor;
			}
		}
			// Valores por defecto
			if(nitocc == ""){
				// Fallback used when nitocc was absent from the URL; username and module get their
				// own fallbacks below.
				nitocc = "900000001";
			}
		
			if(username == ""){
				username = "usuario_demo";
			}
			if(modulo == ""){
				modulo = "6";
			}
		
			// The module is stored before the user check starts, so it is already set when the
			// response callback draws the screen.
			ServicesPropertiesHandler.getInstance().setModulo(modulo);

			// Returns right after the request is sent; drawing happens later, inside the response
			// callback.
			Comprobar(username, nitocc);

	}
	
	public void pintando(String username, String nitocc){
		
		// Stored in the shared handler before any of the widgets below are created.
		ServicesPropertiesHandler.getInstance().setUsername(username);
		
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		DynamicForm ciaForm = new DynamicForm();
		ciaForm.setWidth(500);
		ciaForm.setAlign(Alignment.RIGHT);
		
		final ListGridField rsField =new ListGridField("raz_soc", "Razón social");
		final ListGridField nroField =new ListGridField("nro_iden", "Identificación");
		// Options come from CiaDS: id_cia is the stored value, raz_soc the text shown, and the
		// pick list shows name and identification columns.
		final SelectItem companiaItem = new SelectItem("id_cia", "Compañía");
		companiaItem.setWidth(400);
		companiaItem.setValueField("id_cia");		
		companiaItem.setDisplayField("raz_soc");
		companiaItem.setOptionDataSource(CiaDS.getInstance());
		companiaItem.setPickListFields(rsField, nroField);
		companiaItem.setPickListWidth(600);
		// Keeps the handler's company id in step with the selection; the event value is cast to
		// Integer.
		companiaItem.addChangeHandler(new ChangeHandler() {
			
			public void onChange(ChangeEvent event) {
				Integer selectedItem = ((Integer) event.getValue());
				ServicesPropertiesHandler.getInstance().setCompanyId(selectedItem);
				
			}
		});
		ciaForm.setItems(companiaItem);
		// Form value and handler are both set to default_cia, so they agree before the first
		// change event (company 1 by default).
		ciaForm.setValue("id_cia", default_cia);
		ServicesPropertiesHandler.getInstance().setCompanyId(default_cia);
		
		// Layout para alinear a la izquierda
		HLayout menuContLayout = new HLayout();
		menuContLayout.setAutoWidth();
		menuContLayout.setHeight(20);
		menuContLayout.setAlign(Alignment.LEFT);
		
		HLayout menuGenLayout = new HLayout();
		menuGenLayout.setWidth100();
		menuGenLayout.setHeight(20);
		
		// Layout del boton de ayudas		
		HLayout helpLayout = new HLayout();
		helpLayout.setWidth100();
		helpLayout.setHeight(20);
		helpLayout.setAlign(Alignment.RIGHT);
		
		//menu + bot. ayuda
		HLayout menuIngLayout = new HLayout();
		menuIngLayout.setWidth100();
		menuIngLayout.setHeight(20);
		menuIngLayout.setAlign(Alignment.RIGHT);
		
		//cia:
		HLayout menuLayout = new HLayout();
		menuLayout.setWidth100();
		menuLayout.setHeight(20);
		
		// ContabMenu is built for the current username and opened by the IMenuButton below.
		Menu mMain = ContabMenu.getInstance(username);
		mMain.setWidth(200);
		
		IMenuButton bMain = new IMenuButton("Menú", mMain);
		bMain.setWidth(200);
		
		content = new VLayout();
		
//		Obtenemos el TabSet desde el ModuleContainer
		topTabSet = ModuleContainer.getInstance();
		// The tab set from ModuleContainer lives inside content, which sits below the menu bar.
		content.addChild(topTabSet);
		
		final ImgButton helpButton = new ImgButton();
		helpButton.setSize(20);
		helpButton.setShowRollOver(true);
		helpButton.setSrc("buttons/help.png");
		helpButton.setPrompt("Ayuda");
		helpButton.setAlign(Alignment.RIGHT);
		helpButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Opens the help URL from the handler in a new window and also shows a warning in
				// the alert panel.
				Window.open(ServicesPropertiesHandler.getInstance().getHelpUrl(), "", "");
				AlertMessagePanel.getInstance().warningMessage("Boton de ayuda Activado");
			}
		});
		
		menuLayout.addMember(bMain);
		menuLayout.addMember(ciaForm);
		
		Img banner= new Img("bannerContab.png");
		banner.setWidth(360);
		banner.setHeight(60);
		banner.setMargin(5);

		Label te = new Label();
		// Escaped because the username comes from the URL and Label contents are rendered as HTML.
		te.setContents("Bienvenido " + SafeHtmlUtils.htmlEscape(username));
	
		Img logo = new Img("LogoEmpresa.png");
		logo.setWidth(233); logo.setHeight(70);
		
		// The same AlertMessagePanel singleton sits in the header and is animated after drawing.
		final AlertMessagePanel alertMessage =  AlertMessagePanel.getInstance();
		alertMessage.importantMessage("Botón de AYUDA ->");
		
		//menu + bot. ayuda
		menuContLayout.addMember(banner);
		menuContLayout.addMember(te);
		menuIngLayout.addMember(alertMessage);
		menuIngLayout.addMember(helpButton);
		menuIngLayout.addMember(logo);
		
		menuGenLayout.addMember(menuContLayout);
		menuGenLayout.addMember(menuIngLayout);

		// Vertical order of the page: header, menu bar with company selector, tab content, then
		// the footer added below.
		mainLayout.addMember(menuGenLayout);
		mainLayout.addMember(menuLayout);
		mainLayout.addMember(content);
		
		// Pie de página
		HLayout piePagina = new HLayout();
		piePagina.setWidth100();
		piePagina.setHeight(10);
		
		Img tpiePagina = new Img("buttons/favicon.ico");
		tpiePagina.setWidth(16);
		tpiePagina.setHeight(16);
		
		Label lpie = new Label();
		lpie.setWidth(300);
		lpie.setContents(" Empresa Ejemplo Ltda. © 2014");
		lpie.addClickHandler(new ClickHandler() {
			
			public void onClick(ClickEvent event) {
				Window.open("http://www.empresa-ejemplo.example/app/", "", "");
			}
		});
		
		piePagina.addMember(tpiePagina);
		piePagina.addMember(lpie);
		piePagina.setAlign(Alignment.CENTER);
		
		mainLayout.addMember(piePagina);
		
		// Drawn before the animation so the help button's position is read from the laid-out page.
		mainLayout.draw();
		
		//Efecto a mensaje de boton ayuda
		AnimationCallback callback = new AnimationCallback() {
			public void execute(boolean earlyFinish) {
				alertMessage.getMensajes().animateHide(AnimationEffect.FADE, null,
						3000);
			}
		};

		// Slides the message canvas over 5000 ms to just left of the help button, then the
		// callback fades it out over 3000 ms. Example: button left 900 and message width 200 gives
		// a target x of 700.
		Canvas mensajes = alertMessage.getMensajes();
		mensajes.animateMove(helpButton.getLeft()
				- mensajes.getWidth().intValue(),
				helpButton.getTop(), callback, 5000);
		
	}

	public boolean Comprobar(String username, String nitocc) {
		// Builds serviceUrl + usuario/list.json?nitocc=<nitocc>;id_cia=1, then prefixes the JSON
		// forward URL; the company id is fixed at 1 here, not taken from the selector.
		String directory = ServicesPropertiesHandler.getInstance()
				.getServiceUrl()
				+ "usuario/list.json?nitocc="
				+ nitocc + ";id_cia=1";
		directory = ServicesPropertiesHandler.getInstance().getJsonFwdUrl()
				+ directory;

		RequestBuilder builder = new RequestBuilder(RequestBuilder.POST,
				directory);
		try {
			// POST with no body; the parameters travel in the query string.
			builder.sendRequest(null, new RequestCallback() {

				public void onResponseReceived(Request request,
						Response response) {
					// Only status 200 is parsed; any other status alerts and sets retorno to
					// false.
					if (200 == response.getStatusCode()) {
						String respuesta = response.getText();
						if (respuesta != null) {
							// Expected shape: an object whose response.data is an array of
							// objects, each carrying a boolean acceso and a string id_mae_ter.
							JSONValue value = JSONParser.parse(respuesta);
							JSONObject dataSourceObject = value.isObject();
							JSONObject respo = dataSourceObject
									.get("response").isObject();
							if (respo != null)
							{
								JSONArray data = respo.get("data").isArray();
								if (data != null)
								{
									for(int i=0; i<data.size(); i++)
									{
										JSONObject temp = data.get(i).isObject();
										if (temp != null){
											// Entries without a boolean acceso are skipped; each
											// data entry is handled in turn.
											JSONBoolean acceso = temp.get("acceso").isBoolean();
											if (acceso != null){
												if(acceso.booleanValue())
												{
													// id_mae_ter arrives as a JSON string and is parsed
													// to an int, e.g. "42" becomes 42, before the screen
													// is drawn.
													JSONString id_mae_ter = temp.get("id_mae_ter").isString();
													ServicesPropertiesHandler.getInstance().setUserId(Integer.parseInt(id_mae_ter.stringValue()));
													pintando(username, nitocc);
												}
												else
												{
													// Denied access: alert, then leave the application
													// by sending the browser to webSafiURL.
													Window.alert("Ocurrio un Error, por favor verifique que su usuario este en el Maestro de Terceros.");
													redirect(ServicesPropertiesHandler.getInstance().webSafiURL);
													retorno = false;
												}
											}
										}
									}
								}
							}
						}
					} else {
						Window.alert("Ocurrio un error 404 al intentar conectar");
						retorno = false;
					}
				}

				// Transport failures only alert; retorno is left unchanged.
				public void onError(Request request, Throwable exception) {
					Window.alert("Ocurrio un error al intentar conectar");
				}
			});
		} catch (RequestException e) {
			Window.alert("Ocurrio un error al intentar conectar");
			retorno = false;
		}
		return retorno;
	}
	
	/**
	 * JSNI call on $wnd, the host page's window, so navigation replaces the whole page rather than
	 * GWT's frame.
	 */
	native void redirect(String url) /*-{
		$wnd.location.assign(url);
    }-*/;

}
