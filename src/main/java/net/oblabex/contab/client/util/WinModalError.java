/*
 * Shows the error message of a server response in a modal window, but only when the response
 * status is non-zero. The message comes from the first returned record's mensaje attribute, and
 * the status goes into the window title.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * Renderiza Objeto Exception en un winModal
 */
public class WinModalError {

    public static void mostrarMensaje(DSResponse response, Object rawData, DSRequest request){
        // A status of 0 ends the method before any widget is built. Any other value, negative or
        // positive, opens the window.
        if(response.getStatus() == 0)
            return;
        VLayout modalcontainer = new VLayout();
        Canvas espacio = new Canvas();
        espacio.setHeight("10%");
        modalcontainer.addMember(espacio);
        Label mensajeLabel = new Label();
        modalcontainer.addMember(mensajeLabel);
        //Obtener Mensaje
        Record[] data = response.getData();
        String mensaje = null;
        // Only the first record is read. A null or empty data array, or a first record without
        // mensaje, falls back to the placeholder text.
        if(data != null && data.length > 0 && data[0].getAttribute("mensaje") != null)
            mensaje = data[0].getAttribute("mensaje");
        if(mensaje == null)
            mensaje = "Sin mensaje";
        mensajeLabel.setContents(mensaje);
        //Cuadro de dialogo
        Window winModal = new Window();
        winModal.setAlign(VerticalAlignment.TOP);
        winModal.setWidth(500);
        winModal.setHeight(300);
        winModal.setTitle("!!! ERROR !!! Status: " + response.getStatus());
        winModal.setShowMinimizeButton(false);
        winModal.setShowCloseButton(true);
        winModal.setIsModal(true);
        // The modal flag and the mask block the rest of the page until the user closes the window
        // with its close button.
        winModal.setShowModalMask(true);
        winModal.centerInPage();
        winModal.addItem(mensajeLabel);
        winModal.show();
    }
}
