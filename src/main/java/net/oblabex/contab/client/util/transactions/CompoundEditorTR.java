package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.GenericTransaction;
import net.oblabex.contab.client.util.PostSecuencia;
import net.oblabex.contab.client.util.WinModalError;
import net.oblabex.contab.client.util.tools.ListGridSH;

/**
 * Grid over a data source with New (button 1), Edit (button 2) and Delete (button 3), plus an edit
 * form built from the data source fields.
 */
public abstract class CompoundEditorTR extends GenericTransaction {

	/*
	 * listgrid para mostrar los datos
	 */
	private ListGrid listGrid;

	private DSCallback dsCallback;

	/*
	 * datasource de los datos que se mostraran,editaran y guardaran
	 */
	private BaseDataSource baseDataSource;

	/*
	 * acciones para ejecutar despues de realizar una accion CRUD
	 */
	@SuppressWarnings("unused")
	private PostSecuencia accionesPostCRUD;

	/*
	 * acciones para ejecutar antes de guardar un registro
	 */
	private PostSecuencia accionesPreGuardado;
	/*
	 * acciones para ejecutar antes de editar
	 */
	private PostSecuencia accionesPreEditado;

	@SuppressWarnings("unused")
	private PostSecuencia accionesInitForm;

	@SuppressWarnings("unused")
	/*
	 * indica si se usa un datasource adicional al principal
	 */
	private boolean useAdditionalDatasource = false;

	@SuppressWarnings("unused")
	/*
	 * indica si se usan labels adicionales
	 */
	private boolean useAdditionalLabels = false;

	/*
	 * indica si se omite el fetch de los datos al construir
	 */
	@SuppressWarnings("unused")
	private boolean omitirFetchAlConstruir;

	private ListGridRecord selectedRecord;

	@SuppressWarnings("unused")
	private ListGridSH listGridSH;

	public CompoundEditorTR(BaseDataSource baseDataSource) {
		this.baseDataSource = baseDataSource;
		// inicializar runs inside the constructor, so subclass overrides it reaches, such as
		// isTieneFormItems, cambiaSelectedRecord and initEditForm, run before subclass fields are
		// assigned.
		inicializar();
	}

	private void inicializar() {
		/*
		 * botones
		 */
		getButton4().setVisible(false);
		getButton3().setVisible(false);
		getButton2().setVisible(true);
		getButton1().setVisible(true);
		getButton3().setTitle("Eliminar");
		getButton3().setIcon("./icon/trash.png");
		getButton2().setTitle("Editar");
		getButton2().setIcon("./icon/edit.png");
		getButton1().setTitle("Nuevo");
		getButton1().setIcon("./icon/add.png");
		// With no filter items, fetches go out without criteria.
		if (!isTieneFormItems()) {
			getFilterForm().hide();
			getFiltrarButton().hide();
		}
		listGrid = new ListGrid();
		listGrid.setWidth("100%");
		listGrid.setHeight("300px");
		// Data loads only through eventoFiltrarTransaction, so the filter criteria always apply.
		listGrid.setAutoFetchData(false);
		listGrid.setShowRecordComponents(true);
		listGrid.setShowRecordComponentsByCell(true);
		listGrid.setShowAllRecords(false);
		listGrid.setShowRowNumbers(true);

		listGrid.setDataSource(baseDataSource.getConsultaDS());
		listGrid.setFields(baseDataSource.getFieldsLabel());

		listGrid.setSelectionType(SelectionStyle.SINGLE);

		listGrid.addRecordClickHandler(new RecordClickHandler() {

			@Override
			public void onRecordClick(RecordClickEvent event) {
				// The selection is stored before cambiaSelectedRecord, which hides the edit panel.
				selectedRecord = listGrid.getSelectedRecord();
				cambiaSelectedRecord(listGrid.getSelectedRecord());
			}
		});

		getResultados().addMember(listGrid);

		defineDSCallback();
		initForm();

		eventoFiltrarTransaction();
	}

	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// Any selection change closes the edit panel.
		hideEditLayout(null);
		if (listGridRecord == null) {
			getButton2().disable();
			getButton3().disable();
			getButton4().disable();
		} else {
			getButton2().enable();
			getButton3().enable();
			getButton4().enable();
		}
	}

	public void maximizar() {
		showFilterLayout(null);
		showResultadosLayout(null);
		hideEditLayout(null);

		if (baseDataSource != null) {
			// The grid reloads only when there is no action item or the action is ACTUALIZAR;
			// otherwise the rows are kept and only the selection is cleared.
			if (getAccionItem() == null) {
				eventoFiltrarTransaction();
			} else {
				if (getAccionItem().compareTo(ConstanteItem.ACTUALIZAR) == 0) {
					eventoFiltrarTransaction();
				} else {
					// para que se desmarque el registro actual
					if (listGrid.getSelectedRecord() != null)
						listGrid.deselectRecord(listGrid.getSelectedRecord());

					cambiaSelectedRecord(null);
				}
			}
		}
	}

	public void eventoFiltrarTransaction() {
		listGrid.invalidateCache();

		if (isTieneFormItems())
			listGrid.fetchData(getCriteriaFilter());
		else
			listGrid.fetchData();

		// Edit and delete stay disabled until a row is clicked, even after new data arrives.
		cambiaSelectedRecord(null);
	}

	@Override
	protected void eventoGuardar() {
		if (editForm.validate()) {
			editForm.saveData(dsCallback);
		}
		// These buttons are re-enabled even when validation fails and the edit panel stays open.
		getButton1().enable();
		getButton2().enable();
	}

	/**
	 * oculta el layout de edicion, habilita los botones 1 y 2, limpia los
	 * valores y los errores del formulario y luego deselecciona el registro
	 * marcado
	 */
	@Override
	protected void eventoCancelar() {
		hideEditLayout(null);
		getButton1().enable();
		getButton2().enable();
		editForm.clearValues();
		editForm.clearErrors(true);
		if (listGrid.getSelectedRecord() != null)
			listGrid.deselectRecord(listGrid.getSelectedRecord());
	}

	/**
	 * pide confirmacion para eliminar el registro seleccionado, muestra el
	 * mensaje de la respuesta y, si la accion fue exitosa, llama al metodo
	 * eventoFiltrarTransaction() para recargar el listgrid
	 */
	@Override
	protected void eventoBoton3() {
		SC.ask("Confirme la ELIMINACIÓN del registro", new BooleanCallback() {
			public void execute(Boolean value) {
				// A null value means the dialog closed without an answer, which is treated as no.
				if (value != null && value) {

					// The record removed is whatever is selected when the user confirms, not when
					// the question was asked.
					baseDataSource.removeData(listGrid.getSelectedRecord(),
							new DSCallback() {
								public void execute(DSResponse response,
										Object rawData, DSRequest request) {
									WinModalError.mostrarMensaje(response,
											rawData, request);

									// Status 0 is success; on any other status the message is
									// shown and the grid is not reloaded.
									if (response.getStatus() != 0)
										return;

									eventoFiltrarTransaction();

								}
							});
				}
			}
		});
	}

	@Override
	protected void eventoBoton2() {
		if (listGrid.getSelectedRecord() == null) {
			SC.say("No ha selecciondo ningún registro para poder \"Editar\" la información.");
			return;
		}

		getButton1().disable();
		getButton2().disable();
		editForm.setGroupTitle("Editar");
		editForm.editRecord(listGrid.getSelectedRecord());
		showEditLayout(null);
	}

	@Override
	protected void eventoBoton1() {
		getButton1().disable();
		getButton2().disable();
		editForm.setGroupTitle("Nuevo");
		editForm.editNewRecord();
		showEditLayout(null);
	}

	private DSResponse responsePostGuardado;

	private void defineDSCallback() {
		dsCallback = new DSCallback() {
			public void execute(DSResponse response, Object rawData,
					DSRequest request) {
				if (response.getStatus() != 0) {
					// On failure the edit panel and form values are kept and the error message appears.
					getButton1().disable();
					getButton2().disable();
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}

				// Invalidating forces a refetch with the current filter, so the saved row shows
				// up.
				listGrid.invalidateCache();
				if (isTieneFormItems())
					listGrid.fetchData(getCriteriaFilter());
				else
					listGrid.fetchData();

				hideEditLayout(null);
			}
		};
	}

	/**
	 * mueve los items del data source a editform luego agrega a
	 * layoutform primero el edit form y luego el formbuttonlayout
	 */
	private void initForm() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		Collection<FormItem> itemsToReplace = new ArrayList<FormItem>();

		getFormLayout().removeMember(editForm);
		getFormLayout().removeMember(getFormButtonLayout());

		editForm.setDataSource(baseDataSource);

		if (baseDataSource.defineReplaceFieldItem() == null) {
			getFormLayout().addMember(editForm);
			getFormLayout().addMember(getFormButtonLayout());
			return;
		}
		for (FormItem replaceItem : baseDataSource.defineReplaceFieldItem()) {
			itemsToReplace.add(replaceItem);
		}
		boolean bandera;
		// Items follow the data source field order. Replacements match names case-insensitively
		// and each is used at most once. The break after remove stops the loop from continuing
		// over a modified list.
		for (String name : baseDataSource.getFieldNames(true)) {
			bandera = true;
			for (FormItem f : itemsToReplace) {
				if (name.equalsIgnoreCase(f.getName())) {
					items.add(f);
					bandera = false;
					// Example: fields a, b, c with a replacement named "B" give the items a, the
					// replacement, c.
					itemsToReplace.remove(f);
					break;
				}
			}
			if (bandera) {
				items.add(editForm.getItem(name));
			}
		}

		// The form is cleared and re-initialised before the data source and items are set again.
		editForm.clear();
		initEditForm();
		editForm.setDataSource(baseDataSource);
		editForm.setItems(items.toArray(new FormItem[0]));
		getFormLayout().addMember(editForm);
		getFormLayout().addMember(getFormButtonLayout());
	}

}
