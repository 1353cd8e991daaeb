/*
 * Wraps a SmartGWT modal Window whose title, body and button behaviour come from a
 * WinModalAcciones, which must be set before iniciarWinModal. iniciarWinModal stacks a top spacer,
 * the body and an accept and cancel button row in a vertical container, shows the window centered
 * and then calls postDraw. Some setters store a value and, if the window's parts exist, also apply
 * it live. winModalDestroy destroys the window and clears those references, so later setters only
 * store. Accept passes this object to the actions, which decide when to close; cancel calls
 * eventoCancelar and destroys the window.
 */
package net.oblabex.contab.client.util.winModal;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

public class WinModal {
	/**
	 * Lets the anonymous click handler pass the enclosing WinModal to eventoAceptar.
	 */
	private WinModal winModalObject = this;
	private WinModalAcciones winModalAcciones = null;
	private int width = 500;
	private int height = 300;
	private Window winModal = null;
	private boolean showHeader = true;
	private VLayout modalcontainer = null;
	private String backgroundImage;
	private HLayout botonLayout;
	private Alignment align = Alignment.CENTER;
	private Canvas cuerpo = null;
	private HLayout layoutCuerpo;
	private boolean verBotones = true;
	private String tituloBotonOK = "Aceptar";
	private String tituloBotonCancelar = "Cancelar";
	private String espacioTop = "10%";
	
	public void iniciarWinModal()
	{
		// Without actions only a message is shown and no window is built.
		if(winModalAcciones == null){
			SC.say("No se han definido acciones para WinModal");
			return;
		}

		cuerpo = winModalAcciones.defineCuerpoWinModal();
		// A null body ends the call silently, with no window created.
		if(cuerpo==null) return;
		
		layoutCuerpo = new HLayout();
		layoutCuerpo.addMember(cuerpo);  
		layoutCuerpo.setAlign(align);
		// The row takes the body's own height string so it fits the body.
		layoutCuerpo.setHeight(cuerpo.getHeightAsString());

		modalcontainer = new VLayout();
		
		Canvas espacio = new Canvas();
		// With the default "10%" the spacer pushes the body down from the top of the container.
		espacio.setHeight(espacioTop);
		modalcontainer.addMember(espacio);
		modalcontainer.addMember(layoutCuerpo);  
		modalcontainer.setAlign(align);

        botonLayout = new HLayout();
        botonLayout.setAlign(align);
        IButton ok = new IButton(tituloBotonOK, new ClickHandler() {
            public void onClick(ClickEvent event) {
            	// Accept does not close the window; eventoAceptar must call winModalDestroy when
            	// it is done.
            	winModalAcciones.eventoAceptar(winModalObject);
            }
        });
        ok.setIcon("./icon/ok.png");
        IButton cancel = new IButton(tituloBotonCancelar, new ClickHandler() {
            public void onClick(ClickEvent event) {
            	winModalAcciones.eventoCancelar();
            	winModalDestroy();
            }
        });
        cancel.setIcon("./icon/cancel.png");
        // The cancel button is hidden when the actions do not allow cancelling.
        cancel.setVisible(winModalAcciones.permiteCancelar());
        botonLayout.addMember(ok);
        botonLayout.addMember(cancel);
        botonLayout.setHeight("10%");
        
        // Reapplies the stored flag now that botonLayout exists, because a call before opening
        // only stored it.
        setVerBotones(verBotones);
		modalcontainer.addMember(botonLayout);
		
		modalcontainer.setBackgroundImage(backgroundImage);
		
		winModal = new Window();
		winModal.setAlign(VerticalAlignment.TOP);
		winModal.setWidth(width);  
		winModal.setHeight(height);
		winModal.setTitle(winModalAcciones.defineTituloWinModal());
		winModal.setShowMinimizeButton(false);  
		// The close button starts hidden; verBotonCerrar can show it once the window exists.
		winModal.setShowCloseButton(false); 
		winModal.setIsModal(true);  
		winModal.setShowModalMask(true);  
		winModal.centerInPage();
		winModal.addItem(modalcontainer);
		winModal.setShowHeader(showHeader);
		winModal.show(); 
		// Called after show so the actions can work with a displayed body.
		winModalAcciones.postDraw();
	}
	
	public void verBotonCerrar(Boolean visible) {
		// Requires an open window: before iniciarWinModal or after winModalDestroy winModal is
		// null and this call throws NullPointerException.
		winModal.setShowCloseButton(visible);
	}
	
	public void winModalDestroy(){
		// The null check makes repeated calls harmless.
		if(winModal!=null) {
			winModal.destroy();
			winModal = null;
			modalcontainer = null;
			botonLayout = null;
			layoutCuerpo = null;
		}
	}

	public void setWinModalAcciones(WinModalAcciones winModalAcciones) {
		this.winModalAcciones = winModalAcciones;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * Example: setWidth(600) before opening only stores 600 for iniciarWinModal; while open it
	 * also resizes the window.
	 */
	public void setWidth(int width) {
		this.width = width;
		if(winModal==null) return;
		winModal.setWidth(width);
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
		if(winModal==null) return;
		winModal.setHeight(height);
	}

	public boolean isShowHeader() {
		return showHeader;
	}

	public void setShowHeader(boolean showHeader) {
		// Read only when the window is built, so a change shows on the next iniciarWinModal.
		this.showHeader = showHeader;
	}

	public Window getWindow() {
		return winModal;
	}

	public String getBackgroundImage() {
		return backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
		if(modalcontainer==null) return;
		modalcontainer.setBackgroundImage(backgroundImage);
	}

	public Alignment getAlign() {
		return align;
	}

	public void setAlign(Alignment align) {
		this.align = align;
		// botonLayout and layoutCuerpo are created and cleared together, so checking one covers
		// both.
		if(botonLayout==null) return;
		botonLayout.setAlign(align);
		layoutCuerpo.setAlign(align);
	}

	public WinModalAcciones getWinModalAcciones() {
		return winModalAcciones;
	}

	public boolean isVerBotones() {
		return verBotones;
	}

	public void setVerBotones(boolean verBotones) {
		this.verBotones = verBotones;
		if(botonLayout==null) return;
		botonLayout.setVisible(verBotones);	
	}

	public String getTituloBotonOK() {
		return tituloBotonOK;
	}

	public void setTituloBotonOK(String tituloBotonOK) {
		// Button titles are read only when the buttons are built, so changes apply on the next
		// iniciarWinModal.
		this.tituloBotonOK = tituloBotonOK;
	}

	public String getTituloBotonCancelar() {
		return tituloBotonCancelar;
	}

	public void setTituloBotonCancelar(String tituloBotonCancelar) {
		this.tituloBotonCancelar = tituloBotonCancelar;
	}

	public String getEspacioTop() {
		return espacioTop;
	}

	public void setEspacioTop(String espacioTop) {
		// Read only when the container is built; "10%" is the default top gap.
		this.espacioTop = espacioTop;
	}
	
	
}
