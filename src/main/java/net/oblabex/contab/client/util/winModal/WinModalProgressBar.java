package net.oblabex.contab.client.util.winModal;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Progressbar;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Modal con una barra de progreso: progressBarInit la abre con el total de pasos, cada
 * progressBarIncremento avanza un paso y progressBarError muestra un error.
 */
public class WinModalProgressBar extends WinModal implements WinModalAcciones {

	private String titulo;
	private Label mensaje;
	private Progressbar barra;
	private int total;
	private int avance;
	private boolean cerrarAlTerminar;

	public WinModalProgressBar() {
		setWinModalAcciones(this);
		setWidth(400);
		setHeight(160);
	}

	/**
	 * Abre el modal con la barra en cero.
	 * @param cerrarAlTerminar cierra el modal cuando se alcanza el total
	 * @param verBotones muestra el boton Aceptar (cierra el modal) durante el avance
	 */
	public void progressBarInit(String titulo, String msg, int total, boolean cerrarAlTerminar, boolean verBotones) {
		this.titulo = titulo;
		this.total = total;
		this.avance = 0;
		this.cerrarAlTerminar = cerrarAlTerminar;
		mensaje = new Label(msg);
		mensaje.setHeight(30);
		barra = new Progressbar();
		barra.setLength(350);
		setVerBotones(verBotones);
		iniciarWinModal();
	}

	/** Avanza un paso y muestra msg; al llegar al total cierra el modal si asi se pidio. */
	public void progressBarIncremento(String msg) {
		avance++;
		mensaje.setContents(msg);
		barra.setPercentDone(avance * 100 / total);
		if (avance >= total && cerrarAlTerminar) {
			winModalDestroy();
		}
	}

	/**
	 * Muestra el error; con cerrar el modal se cierra, si no queda abierto con el boton Aceptar
	 * para cerrarlo.
	 */
	public void progressBarError(String msg, boolean cerrar) {
		mensaje.setContents("<span style='color:red'>" + msg + "</span>");
		if (cerrar) {
			winModalDestroy();
		} else {
			setVerBotones(true);
		}
	}

	@Override
	public String defineTituloWinModal() {
		return titulo;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		VLayout cuerpo = new VLayout();
		cuerpo.setWidth(350);
		cuerpo.setHeight(60);
		cuerpo.addMember(mensaje);
		cuerpo.addMember(barra);
		return cuerpo;
	}

	@Override
	public void eventoAceptar(WinModal winModalObject) {
		winModalObject.winModalDestroy();
	}

	@Override
	public void eventoCancelar() {
	}

	@Override
	public boolean permiteCancelar() {
		return false;
	}

	@Override
	public void postDraw() {
	}

}
