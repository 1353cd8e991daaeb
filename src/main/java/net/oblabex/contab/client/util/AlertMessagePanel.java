/*
 * Shows short HTML messages in one shared strip: a single lazily created panel fills the width and
 * holds one Canvas whose contents each message method replaces. Warning and notification messages
 * fade the strip in over 2000 ms and leave it shown. Success messages fade in and then fade out
 * again, and important messages only set text and width without animating.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

public class AlertMessagePanel extends VLayout {
	// getInstance
	private static AlertMessagePanel instancia;

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so every caller
	 * writes to the same strip.
	 */
	public static AlertMessagePanel getInstance() {
		if (instancia == null) {
			instancia = new AlertMessagePanel();
			return instancia;
		}
		return instancia;
	}

	Canvas mensajes = new Canvas();

	private AlertMessagePanel() {
		setWidth100();
		mensajes.setHeight(20);
		mensajes.setWidth(10);
		addMember(mensajes);
	}

	public void warningMessage(String message) {
		System.out.println("message[Warning]: " + message);
		mensajes.setContents("<div align='center'><font size='4' color='red'>"
				+ message + "</font></div>");
		mensajes.setWidth100();
		AnimationCallback callback = new AnimationCallback() {
			@Override
			public void execute(boolean earlyFinish) {
			}
		};
		// Main fades the strip out after start; each message shows it again.
		mensajes.animateShow(AnimationEffect.FADE, callback, 2000);

	}

	public void successfulMessage(String message) {
		// Hidden first so the strip starts from hidden and the fade-in runs even when an earlier
		// message left it visible.
		mensajes.hide();
		System.out.println("message[Warning]: " + message);
		mensajes.setContents("<div align='center'><font size='6' color='green'>"
				+ message + "</font></div>");
		mensajes.setWidth100();
		AnimationCallback callback = new AnimationCallback() {
			@Override
			public void execute(boolean earlyFinish) {
				System.out.println("Calling hide!");
				// Chained in the show callback so the 2000 ms fade-out starts only after the
				// fade-in has ended.
				mensajes.animateHide(AnimationEffect.FADE, null, 2000);
			}
		};

		mensajes.animateShow(AnimationEffect.FADE, callback, 2000);
	}

	public void importantMessage(String message) {
		mensajes.setContents("<strong>" + message + "</strong>");
		// Width is four pixels per character of the stored HTML, tags included: "Hola" becomes
		// "<strong>Hola</strong>", 21 characters, so 84 pixels.
		mensajes.setWidth(mensajes.getContents().length() * 4);
	}

	public void notificationMessage(String message) {
		System.out.println("message[Notification]: " + message);
		mensajes.setContents("<div align='center'>" + message + "</div>");
		System.out.println("message[Notification - W]: "+mensajes.getContents());
		mensajes.setWidth100();
		AnimationCallback callback = new AnimationCallback() {
			@Override
			public void execute(boolean earlyFinish) {
			}
		};
		// Main fades the strip out after start; each message shows it again.
		mensajes.animateShow(AnimationEffect.FADE, callback, 2000);
	}

	public Canvas getMensajes() {
		return mensajes;
	}

	public void setMensajes(Canvas mensajes) {
		this.mensajes = mensajes;
	}

}
