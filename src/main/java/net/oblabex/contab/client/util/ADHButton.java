/*
 * Builds one clickable widget per record and routes each click to the subclass's executeAction
 * with the record bound to that widget. The type chosen in the constructor decides whether
 * spawnNewSelf makes an IRButton or a 16x20 ImgRButton showing src.
 */
package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;

public abstract class ADHButton {

	private Record record;
	private String reemplazo="";
	private String texto = "";
	private String src = "";
	private ADHButton.TYPE tip;

	public static enum TYPE{
		IBUTTON,IMGBUTTON
	};

	protected abstract void executeAction(Record record);

	public ADHButton(TYPE tipo){
		tip = tipo;
	}

	public Canvas spawnNewSelf(Record rec){
		System.out.println("spameando");
		Canvas res = null;
		// A null type from the constructor makes this switch throw a NullPointerException; both
		// constants are handled, so otherwise res is never null.
		switch(tip){
		case IBUTTON : 
			final IRButton iButton = new IRButton();
			iButton.setRecord(rec);
			iButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					// The record is read from the button at click time, so each spawned widget
					// acts on its own record rather than on the shared record field.
					ADHButton.this.executeAction(iButton.getRecord());
				}
			});
			res = iButton;
			break;

		case IMGBUTTON:
			final ImgRButton imgButton = new ImgRButton();
			imgButton.setRecord(rec);
			imgButton.setSrc(src);
			imgButton.setWidth(16);
			imgButton.setHeight(20);
			imgButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					ADHButton.this.executeAction(imgButton.getRecord());
				}
			});
			res = imgButton;
			break;

		}

		return res;
	}

	public Record getRecord() {
		return record;
	}

	public void setRecord(Record record) {
		this.record = record;
	}

	public String getReemplazo() {
		return reemplazo;
	}

	public void setReemplazo(String reemplazo) {
		this.reemplazo = reemplazo;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}


}
