package net.oblabex.contab.client.util;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.oblabex.contab.client.util.gwtLine.DateToolSH;
import net.oblabex.contab.client.util.transactions.ConstanteItem;
import net.oblabex.contab.client.util.transactions.ConsultaGenerica.FormatJasper;
import net.oblabex.contab.client.util.transactions.TitulosTransaction;

/**
 * Transaccion base. Su componente tiene el layout principal (cabecera, filtro, resultados,
 * formulario de edicion y pie con los botones 1 a 4) y debajo los componentes de las
 * transacciones hijas, que se muestran una a la vez en lugar del principal.
 * El constructor arma el formulario de filtro con generarFilterItems(), de modo que las
 * subclases pueden usar sus items apenas vuelve super().
 */
public abstract class GenericTransaction implements itemTransaction {

	protected DynamicForm editForm = new DynamicForm();

	private DynamicForm filterForm = new DynamicForm();
	private VLayout componente = new VLayout();
	private VLayout principal = new VLayout();
	private VLayout headLayout = new VLayout();
	private VLayout filterLayout = new VLayout();
	private HLayout filterButtonLayout = new HLayout();
	private HLayout resultados = new HLayout();
	private VLayout formLayout = new VLayout();
	private HLayout formButtonLayout = new HLayout();
	private HLayout footLayout = new HLayout();

	private IButton button1 = new IButton();
	private IButton button2 = new IButton();
	private IButton button3 = new IButton();
	private IButton button4 = new IButton();
	private IButton volverButton = new IButton(TitulosTransaction.TITULO_BOTON_VOLVER.getTitulo());
	private IButton filtrarButton = new IButton(TitulosTransaction.TITULO_BOTON_TRANSACTION.getTitulo());
	private IButton jasperButton = new IButton("Ver en visor");
	private IButton pdfButton = new IButton("PDF");
	private IButton excelButton = new IButton("Excel");

	private String titulo = TitulosTransaction.TITULO_TRANSACCION.getTitulo();
	private boolean urlAdmin;
	private boolean tieneFormItems;
	private ListGridRecord recordItem;
	private ConstanteItem accionItem;
	private GenericTransaction padre;
	private List<GenericTransaction> hijos = new ArrayList<GenericTransaction>();

	public GenericTransaction() {
		initFilterForm();
		initEditForm();
		pdfButton.setIcon("silk/pdf.jpg");
		excelButton.setIcon("silk/excel.png");
		volverButton.hide();

		agregar(filterButtonLayout, filtrarButton, jasperButton, pdfButton, excelButton);
		agregar(filterLayout, filterForm, filterButtonLayout);
		IButton guardar = new IButton(TitulosTransaction.TITULO_BOTON_GUARDAR.getTitulo());
		IButton cancelar = new IButton(TitulosTransaction.TITULO_BOTON_CANCELAR.getTitulo());
		agregar(formButtonLayout, guardar, cancelar);
		agregar(formLayout, editForm, formButtonLayout);
		agregar(footLayout, button1, button2, button3, button4, volverButton);
		for (Layout l : new Layout[] { headLayout, filterLayout, filterButtonLayout, resultados,
				formLayout, formButtonLayout, footLayout }) {
			l.setAutoHeight();
			l.setMembersMargin(5);
		}
		principal.setIsGroup(true);
		principal.setGroupTitle(titulo);
		principal.setMembersMargin(5);
		agregar(principal, headLayout, filterLayout, resultados, formLayout, footLayout);
		componente.setWidth100();
		componente.setHeight100();
		componente.addMember(principal);
		headLayout.hide();
		formLayout.hide();

		filtrarButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoFiltrarTransaction();
			}
		});
		button1.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton1();
			}
		});
		button2.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton2();
			}
		});
		button3.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton3();
			}
		});
		button4.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoBoton4();
			}
		});
		guardar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoGuardar();
			}
		});
		cancelar.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoCancelar();
			}
		});
		volverButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoVolverTransaction();
			}
		});
		jasperButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				abrirReporte(FormatJasper.JRPRINT);
			}
		});
		pdfButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				abrirReporte(FormatJasper.PDF);
			}
		});
		excelButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				abrirReporte(FormatJasper.XLS);
			}
		});

		// Runs before the subclass fields are initialised: the items it creates must live in
		// fields without initializer. Without items the filter form and Filtrar stay hidden.
		FormItem[] items = generarFilterItems();
		tieneFormItems = items != null && items.length > 0;
		if (tieneFormItems) {
			filterForm.setFields(items);
		} else {
			filterForm.hide();
			filtrarButton.hide();
		}
	}

	private static void agregar(Layout layout, Canvas... miembros) {
		for (Canvas miembro : miembros) {
			layout.addMember(miembro);
		}
	}

	/**
	 * Items del formulario de filtro; null si no hay filtro.
	 */
	protected abstract FormItem[] generarFilterItems();

	/**
	 * Items de fecha del filtro, que se envian como yyyy-MM-dd; puede devolver null.
	 */
	protected abstract FormItem[] filterFechas();

	/**
	 * Nombre del reporte Jasper de los botones de reporte (normalmente JASPER_NAME del DS).
	 */
	protected abstract String defineServicioJasper();

	/**
	 * Abre el reporte defineServicioJasper() con los valores del filtro como parametros.
	 */
	private void abrirReporte(FormatJasper format) {
		if (!filterForm.validate())
			return;
		ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
		String url = (urlAdmin ? sph.getJasper_url_admin() : sph.getJasper_url()) + defineServicioJasper();
		Map<?, ?> valores = getCriteriaFilter().getValues();
		for (Map.Entry<?, ?> ent : valores.entrySet()) {
			url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
		}
		url += "&PARAM_id_cia=" + sph.getCompanyId() + "&format=" + format + sph.getAdicionalesJasper();
		Window.open(url, "", "");
	}

	/**
	 * Valores del filtro, con las fechas de filterFechas() como yyyy-MM-dd.
	 */
	protected Criteria getCriteriaFilter() {
		return DateToolSH.mapDateToCriteria(filterForm, filterFechas());
	}

	protected boolean isTieneFormItems() {
		return tieneFormItems;
	}

	/**
	 * Propiedades del formulario de filtro; se vuelve a llamar cuando se reconstruye.
	 */
	protected void initFilterForm() {
		filterForm.setIsGroup(true);
		filterForm.setGroupTitle(TitulosTransaction.TITULO_GRUP_FILTRO.getTitulo());
		filterForm.setNumCols(4);
	}

	/**
	 * Propiedades del formulario de edicion; se vuelve a llamar cuando se reconstruye.
	 */
	protected void initEditForm() {
		editForm.setIsGroup(true);
		editForm.setGroupTitle(TitulosTransaction.TITULO_GRUP_EDITAR.getTitulo());
		editForm.setNumCols(4);
	}

	/**
	 * Cabecera con los valores del registro actual: etiqueta y valor del atributo, cols celdas
	 * por fila.
	 */
	protected void createHtmlHead(LinkedHashMap<String, String> labelToAttr, int cols) {
		HTMLTable tabla = new HTMLTable();
		List<String> celdas = new ArrayList<String>();
		for (Map.Entry<String, String> ent : labelToAttr.entrySet()) {
			celdas.add(ent.getKey());
			celdas.add(recordItem.getAttribute(ent.getValue()));
			if (celdas.size() >= cols) {
				tabla.addRow(celdas.toArray(new String[0]));
				celdas.clear();
			}
		}
		if (!celdas.isEmpty())
			tabla.addRow(celdas.toArray(new String[0]));
		Label cabecera = tabla.renderAsLabel("#d7e6ec");
		cabecera.setAutoHeight();
		headLayout.setMembers(cabecera);
		showHeadLayout(null);
	}

	/* Eventos de los botones; por defecto avisan que la funcion no esta disponible. */

	protected void eventoBoton1() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	protected void eventoBoton2() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	protected void eventoBoton3() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	protected void eventoBoton4() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	protected void eventoGuardar() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	protected void eventoCancelar() {
		SC.say(TitulosTransaction.EN_DESARROLLO.getTitulo());
	}

	/**
	 * Boton Volver: regresa a la transaccion padre.
	 */
	public void eventoVolverTransaction() {
		invocarPadre();
	}

	/* Transacciones padre e hijas */

	public void addTransaction(GenericTransaction tr) {
		hijos.add(tr);
		tr.setPadre(this);
		tr.getComponent().hide();
		componente.addMember(tr.getComponent());
	}

	public void removeTransaction(GenericTransaction tr) {
		hijos.remove(tr);
		tr.setPadre(null);
		componente.removeMember(tr.getComponent());
	}

	/**
	 * Oculta el layout principal y muestra el hijo con el registro y la accion actuales.
	 */
	public void invocarHijo(GenericTransaction hijo) {
		hidePrincipalLayout(null);
		hijo.getComponent().show();
		hijo.actualizarDesdePadre();
	}

	/**
	 * Oculta esta transaccion y vuelve al padre, que recibe la accion actual.
	 */
	public void invocarPadre() {
		getComponent().hide();
		padre.showPrincipalLayout(null);
		padre.actualizarDesdeHijo(this);
	}

	public Map<ConstanteItem, Object> defineDatosParaPadre() {
		Map<ConstanteItem, Object> datos = new HashMap<ConstanteItem, Object>();
		datos.put(ConstanteItem.ACCION, accionItem);
		return datos;
	}

	public void obtieneDatosDePadre(Map<ConstanteItem, Object> crossToTheBar) {
		recordItem = (ListGridRecord) crossToTheBar.get(ConstanteItem.RECORD);
		accionItem = (ConstanteItem) crossToTheBar.get(ConstanteItem.ACCION);
	}

	public Map<ConstanteItem, Object> defineDatosParaHijo() {
		Map<ConstanteItem, Object> datos = new HashMap<ConstanteItem, Object>();
		datos.put(ConstanteItem.RECORD, recordItem);
		datos.put(ConstanteItem.ACCION, accionItem);
		return datos;
	}

	public void obtieneDatosDeHijo(Map<ConstanteItem, Object> crossToTheBar) {
		accionItem = (ConstanteItem) crossToTheBar.get(ConstanteItem.ACCION);
	}

	public void actualizarDesdePadre() {
		obtieneDatosDePadre(padre.defineDatosParaHijo());
		maximizar();
		actualizarEstadoItem();
	}

	public void actualizarDesdeHijo(GenericTransaction hijo) {
		obtieneDatosDeHijo(hijo.defineDatosParaPadre());
		maximizar();
		actualizarEstadoItem();
	}

	public void notificarHijos() {
		for (GenericTransaction hijo : hijos) {
			hijo.actualizarDesdePadre();
		}
	}

	/**
	 * Actualiza el estado segun accionItem; por defecto no hace nada.
	 */
	public void actualizarEstadoItem() {
	}

	public void secuenciaTransaction(ConstanteItem accion, PostSecuencia post) {
		accionItem = accion;
		actualizarEstadoItem();
		post.accionesPostSecuencia();
	}

	public void minimizar() {
		hideFilterLayout(null);
		hideResultadosLayout(null);
		hideEditLayout(null);
	}

	public void setPadre(GenericTransaction padre) {
		this.padre = padre;
	}

	public GenericTransaction getPadre() {
		return padre;
	}

	public String getNombre() {
		return titulo;
	}

	/* Layouts: con efecto null se muestran u ocultan sin animacion */

	private static void mostrar(Canvas canvas, boolean visible, AnimationEffect effect) {
		if (effect == null) {
			if (visible)
				canvas.show();
			else
				canvas.hide();
		} else if (visible) {
			canvas.animateShow(effect);
		} else {
			canvas.animateHide(effect);
		}
	}

	public void showPrincipalLayout(AnimationEffect effect) {
		mostrar(principal, true, effect);
	}

	public void hidePrincipalLayout(AnimationEffect effect) {
		mostrar(principal, false, effect);
	}

	public void showHeadLayout(AnimationEffect effect) {
		mostrar(headLayout, true, effect);
	}

	public void hideHeadLayout(AnimationEffect effect) {
		mostrar(headLayout, false, effect);
	}

	public void showResultadosLayout(AnimationEffect effect) {
		mostrar(resultados, true, effect);
	}

	public void hideResultadosLayout(AnimationEffect effect) {
		mostrar(resultados, false, effect);
	}

	public void showEditLayout(AnimationEffect effect) {
		mostrar(formLayout, true, effect);
	}

	public void hideEditLayout(AnimationEffect effect) {
		mostrar(formLayout, false, effect);
	}

	public void showFilterLayout(AnimationEffect effect) {
		mostrar(filterLayout, true, effect);
	}

	public void hideFilterLayout(AnimationEffect effect) {
		mostrar(filterLayout, false, effect);
	}

	public void showFootLayout(AnimationEffect effect) {
		mostrar(footLayout, true, effect);
	}

	public void hideFootLayout(AnimationEffect effect) {
		mostrar(footLayout, false, effect);
	}

	/* Accesos */

	/**
	 * Componente a mostrar: el layout principal y los de las transacciones hijas.
	 */
	public Canvas getComponent() {
		return componente;
	}

	/**
	 * Titulo del grupo del layout principal.
	 */
	public void setTitulo(String titulo) {
		this.titulo = titulo;
		principal.setGroupTitle(titulo);
	}

	/**
	 * Titulo del grupo de resultados, p.ej. la vista de la consulta mostrada.
	 */
	protected void setTituloAlterno(String tituloAlterno) {
		resultados.setIsGroup(true);
		resultados.setGroupTitle(tituloAlterno);
	}

	/**
	 * Los reportes usan jasper_url_admin en lugar de jasper_url.
	 */
	protected void setUrlAdmin(boolean urlAdmin) {
		this.urlAdmin = urlAdmin;
	}

	/**
	 * Permite cambiar el tamano del componente arrastrando sus bordes.
	 */
	protected void setDrag(boolean drag) {
		componente.setCanDragResize(drag);
	}

	protected void setVisibleVolverButton(boolean visible) {
		volverButton.setVisible(visible);
	}

	public DynamicForm getFilterForm() {
		return filterForm;
	}

	protected ListGridRecord getRecordItem() {
		return recordItem;
	}

	protected void setRecordItem(ListGridRecord recordItem) {
		this.recordItem = recordItem;
	}

	protected ConstanteItem getAccionItem() {
		return accionItem;
	}

	protected void setAccionItem(ConstanteItem accionItem) {
		this.accionItem = accionItem;
	}

	protected IButton getButton1() {
		return button1;
	}

	protected IButton getButton2() {
		return button2;
	}

	protected IButton getButton3() {
		return button3;
	}

	protected IButton getButton4() {
		return button4;
	}

	protected IButton getFiltrarButton() {
		return filtrarButton;
	}

	protected IButton getJasperButton() {
		return jasperButton;
	}

	protected IButton getPdfButton() {
		return pdfButton;
	}

	protected IButton getExcelButton() {
		return excelButton;
	}

	protected Layout getHeadLayout() {
		return headLayout;
	}

	protected Layout getFilterLayout() {
		return filterLayout;
	}

	protected Layout getFilterButtonLayout() {
		return filterButtonLayout;
	}

	protected Layout getResultados() {
		return resultados;
	}

	protected Layout getFormLayout() {
		return formLayout;
	}

	protected Layout getFormButtonLayout() {
		return formButtonLayout;
	}
}
