package net.oblabex.contab.client.util.winModal.acciones;

import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteEvent;
import com.google.gwt.user.client.ui.FormPanel.SubmitCompleteHandler;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;

import net.oblabex.contab.client.util.AppPropertiesHolder;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.WinModalAcciones;

/**
 * Carga de archivos: Aceptar envia el/los archivo(s) elegidos (multipart POST, campo "archivo",
 * mas el campo "name") a la propiedad upload_url; el nombre que responde el servidor queda en el
 * item destino.
 */
public class WinModalFileUpload implements WinModalAcciones {

	private String name;
	private CcTextItem target;
	private boolean multiCarga = false;
	private FormPanel form;
	private FileUpload archivo;
	private WinModal winModal;

	public WinModalFileUpload(String name, CcTextItem target) {
		this.name = name;
		this.target = target;
	}

	/**
	 * Permite elegir varios archivos en una carga.
	 */
	public void setMultiCarga(boolean multiCarga) {
		this.multiCarga = multiCarga;
	}

	@Override
	public String defineTituloWinModal() {
		return "Cargar Archivo";
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		archivo = new FileUpload();
		archivo.setName("archivo");
		archivo.getElement().setPropertyBoolean("multiple", multiCarga);
		VerticalPanel panel = new VerticalPanel();
		panel.add(new Hidden("name", name));
		panel.add(archivo);

		form = new FormPanel();
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);
		form.setAction(AppPropertiesHolder.getInstance().getPropiedadAplicacion("upload_url").getValue());
		form.setWidget(panel);
		form.addSubmitCompleteHandler(new SubmitCompleteHandler() {
			@Override
			public void onSubmitComplete(SubmitCompleteEvent event) {
				// The plain-text reply comes back as the iframe's HTML (e.g. inside <pre>), so
				// only its text is kept.
				target.setValue(new HTML(event.getResults()).getText().trim());
				winModal.winModalDestroy();
			}
		});

		Canvas cuerpo = new Canvas();
		cuerpo.setWidth(400);
		cuerpo.setHeight(50);
		cuerpo.addChild(form);
		return cuerpo;
	}

	@Override
	public void eventoAceptar(WinModal winModalObject) {
		if (archivo.getFilename() == null || archivo.getFilename().length() == 0) {
			SC.warn("Seleccione un archivo");
			return;
		}
		winModal = winModalObject;
		form.submit();
	}

	@Override
	public void eventoCancelar() {
	}

	@Override
	public boolean permiteCancelar() {
		return true;
	}

	@Override
	public void postDraw() {
	}
}
