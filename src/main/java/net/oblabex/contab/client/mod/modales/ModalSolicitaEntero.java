/*
 * Asks the user for one whole number of at least 1 in a modal window and hands it to the subclass
 * through valorEntero. The window registers itself as its own action handler, so WinModal's title,
 * body, accept and cancel calls all land in this class. The title, field name and field title are
 * read only when the title and body are built, so their setters must be called before that
 * happens.
 */
package net.oblabex.contab.client.mod.modales;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.IntegerRangeValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.WinModalAcciones;

public abstract class ModalSolicitaEntero extends WinModal implements WinModalAcciones {

	private DynamicForm form;
	private CcTextItem numero;
	private String itemName = "";
	private String itemTitle = "";
	private String titulo = "";
	public ModalSolicitaEntero() {

		// Routes the window's accept and cancel events to eventoAceptar and eventoCancelar below.
		setWinModalAcciones(this);
		setWidth(300);
		setHeight(180);
	}

	@Override
	public String defineTituloWinModal() {

		return titulo;
	}

	@Override
	public Canvas defineCuerpoWinModal() {
		form = new DynamicForm();
		form.setTitleOrientation(TitleOrientation.LEFT);
		form.setWidth(220);
		numero = new CcTextItem(itemName, itemTitle);
		IntegerRangeValidator val = new IntegerRangeValidator();
		val.setMin(1);
		numero.setTextAlign(Alignment.RIGHT);
		// Only digits can be typed, so a minus sign is blocked; with the minimum of 1 on the
		// validator, zero is the only digit-only value the validator rejects.
		numero.setKeyPressFilter("[0-9]");
		numero.setValidators(new Validator[]{val});
		numero.setRequired(true);
		numero.setDefaultValue(Integer.valueOf(1));
		numero.setWidth(50);

		form.setFields(new FormItem[]{numero});
		return form;
	}

	@Override
	public void eventoAceptar(WinModal winModal) {

		// An empty field fails because the field is required, and 0 fails the range check; in both
		// cases the window stays open.
		if (form.validate()) {
			valorEntero(Integer.valueOf(numero.getValueAsString()));
			winModal.winModalDestroy();
		}
	}

	/**
	 * Receives the accepted number before the window is destroyed.
	 */
	public abstract void valorEntero(int valor);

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

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(String itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

}
