/*
 * Screen for deleting accounting documents (comprobantes): a filter form driven by a document-type
 * combo and an optional support date lists matching documents from QCADDocumentoDSLineaSH.
 * Selecting a grid row stores it and enables the delete button. The delete button opens a modal
 * dialog that asks for a reason. The reason and every id-like attribute of the selected row are
 * sent to the "eliminar_comprobante" service, and the list is re-filtered on success. When a
 * parent supplies a record, its identifiers fill hidden combos and a summary table is drawn in the
 * head layout.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.HLayout;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.IpostAccion;
import net.oblabex.contab.client.ds.LineaSH.QCADDocumentoDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTD;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcDateItem;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.HTMLTable;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeEliminarDocumentoTR extends FiltroGeneralTR {

	/**
	 * Summary label currently in the head layout; kept so the next crearInfoCabeza can remove it
	 * before adding a new one.
	 */
	private Label tabCanvas;
	private HTMLTable table;
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CbTipCom cbTipCom;
	private CcTextItem id_cad;
	private CcDateItem fechaSoporte;
	private CbTD tipoDocumento;
	private CheckboxItem check;
	/**
	 * Row last chosen in the grid; eventoBoton1 reads its attributes to build the delete criteria.
	 */
	private Record recordGrilla;

	public CeEliminarDocumentoTR() {
		super(QCADDocumentoDSLineaSH.getInstance());
		setTitulo("Eliminar Documentos");
		recordGrilla = null;
		getFiltrarButton().setWidth(150);
		getButton1().setTitle("Eliminar Doc.");
		getButton2().setTitle("Cerrar Documentos");
		getButton2().setWidth(150);
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		// Delete stays disabled until cambiaSelectedRecord receives a non-null row.
		getButton1().disable();
		tipoDocumento.setColSpan(4);
		tipoDocumento.setWidth(300);
		tipoDocumento.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {

				// Clicking the document-type combo clears its value, so each click starts a fresh
				// selection.
				tipoDocumento.clearValue();

			}
		});

		check.setDefaultValue(false);

		check.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {

				// When checked, the support date is shown as a picker with no text field. When
				// unchecked, it is cleared and hidden, so a stale date is not left in the filter.
				if ((boolean) event.getValue()) {
					fechaSoporte.clearValue();
					fechaSoporte.setUseTextField(false);
					fechaSoporte.show();
				} else {
					fechaSoporte.clearValue();
					fechaSoporte.setUseTextField(true);
					fechaSoporte.hide();
				}

			}
		});

		// Support date starts hidden and empty to match the checkbox default of false.
		fechaSoporte.setVisible(false);
		fechaSoporte.setUseTextField(true);
		fechaSoporte.clearValue();
		fechaSoporte.hide();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		// The same row is kept in two places: as the record item and in recordGrilla for the
		// delete dialog.
		setRecordItem(listGridRecord);
		recordGrilla = listGridRecord;
		if (listGridRecord == null)
			getButton1().disable();
		else
			getButton1().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {

		Collection<FormItem> fieldsItems = new ArrayList<FormItem>();

		// The vigencia, period, operation-centre, type and id_cad items are created here but
		// hidden below; actualizarEstadoItem fills them from the parent record.
		this.cbVig = new CbVig();
		this.cbPer = new CbPer();
		this.cbCenOp = new CbCenOp();
		this.cbTipCom = new CbTipCom();
		this.id_cad = new CcTextItem("id_cad", "id_cad");
		this.check = new CheckboxItem();
		this.fechaSoporte = new CcDateItem("fecha_soporte", "Fecha Soporte", false);
		this.tipoDocumento = new CbTD();

		fieldsItems.add(cbVig);
		fieldsItems.add(cbPer);
		fieldsItems.add(cbCenOp);
		fieldsItems.add(cbTipCom);
		fieldsItems.add(id_cad);
		fieldsItems.add(tipoDocumento);
		fieldsItems.add(check);
		fieldsItems.add(fechaSoporte);
		check.setTitle("Activar Fecha Soporte");
		// The checkbox gets its own form name, separate from the visible title.
		check.setName("cheka");
		cbVig.setVisible(false);
		cbPer.setVisible(false);
		cbCenOp.setVisible(false);
		cbTipCom.setVisible(false);
		id_cad.setVisible(false);

		return fieldsItems.toArray(new FormItem[0]);

	}

	@Override
	protected FormItem[] filterFechas() {
		// Only the support date is reported as a date filter item.
		return new FormItem[] { fechaSoporte };
	}

	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {

		final Window winModal = new Window();
		winModal.setWidth(360);
		winModal.setHeight(200);
		winModal.setTitle("Motivo anulacion");
		winModal.setShowMinimizeButton(false);
		winModal.setIsModal(true);
		winModal.setShowModalMask(true);
		winModal.centerInPage();
		IButton can = new IButton("Cancelar", new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {
				winModal.destroy();
			}
		});
		final TextAreaItem textItem = new TextAreaItem();
		final DynamicForm forma = new DynamicForm();
		IButton ok = new IButton("Aceptar", new com.smartgwt.client.widgets.events.ClickHandler() {
			public void onClick(com.smartgwt.client.widgets.events.ClickEvent event) {

				// Both the form and the text area must validate; the reason field is required, so
				// an empty reason stops here.
				if (forma.validate() && textItem.validate()) {
					String mot = forma.getValueAsString("motivo");
					if (mot != null) {
						Criteria temporal = getCriteriaFilter();
						// Copies each attribute whose name contains "id" anywhere, for example
						// id_cad, id_vigencia and id_periodo_contable, into the filter criteria as
						// strings.
						for (String record : recordGrilla.getAttributes()) {
							if (record.contains("id")) {
								temporal.addCriteria(record, recordGrilla.getAttributeAsString(record));
							}

						}
						// The reason travels in the same criteria under "motivo_anu".
						temporal.addCriteria("motivo_anu", mot);

						ServicesPropertiesHandler.getInstance().servicio_directo("eliminar_comprobante", "remove",
								temporal, new IpostAccion() {

									@Override
									public void accion(Boolean exito) {
										// Destroyed once the call returns; the grid
										// is reloaded only when the service reports success.
										winModal.destroy();
										if (exito)
											eventoFiltrarTransaction();

									}
								});
					}

				}
			}
		});

		HLayout but = new HLayout();
		but.addMember(ok);
		but.addMember(can);
		but.setAlign(Alignment.CENTER);
		textItem.setTitle("Motivo anulacion");
		textItem.setName("motivo");
		textItem.setRequired(true);
		forma.setFields(textItem);
		winModal.addCloseClickHandler(new CloseClickHandler() {
			public void onCloseClick(CloseClickEvent event) {
				winModal.destroy();
			}
		});
		winModal.addItem(forma);
		winModal.addItem(but);
		winModal.show();
	}

	@Override
	protected void eventoBoton2() {
		// Clears the current record before handing control back to the parent view.
		setRecordItem(null);
		invocarPadre();
	}

	@Override
	public void maximizar() {
		// Shows the filter, head and results layouts together.
		showFilterLayout(null);
		showHeadLayout(null);
		showResultadosLayout(null);
	}

	public void crearInfoCabeza() {
		if (getRecordItem() != null) {
			// Removes the previous summary so repeated calls leave only one table in the head
			// layout.
			if (tabCanvas != null)
				getHeadLayout().removeMember(tabCanvas);
			table = new HTMLTable();
			// The first two rows hold two label/value pairs each; the last two hold one pair each.
			String[] record = { "CAD", getRecordItem().getAttribute("id_cad"), "Fecha CAD",
					getRecordItem().getAttribute("fecha_cad") };
			table.addRow(record);
			record = new String[] { "Periodo", getRecordItem().getAttribute("nom_periodo"), "Vigencia",
					getRecordItem().getAttribute("id_vigencia") };
			table.addRow(record);
			record = new String[] { "Centro Operación", getRecordItem().getAttribute("nom_cen_op") };
			table.addRow(record);

			record = new String[] { "Tipo Comprobante", getRecordItem().getAttribute("completo") };
			table.addRow(record);
			tabCanvas = table.renderAsLabel("#d7e6ec");
			tabCanvas.setAutoHeight();
			getHeadLayout().addMember(tabCanvas);
		}
	}

	@Override
	public void actualizarEstadoItem() {
		// Clears old validation errors before the filter form is repopulated.
		getFilterForm().clearErrors(true);
		if (getRecordItem() != null) {
			crearInfoCabeza();
			// Hidden combos take the identifiers of the parent's record before filtering runs, so
			// the results match that record.
			cbVig.setValue(getRecordItem().getAttribute("id_vigencia"));
			cbPer.setValue(getRecordItem().getAttribute("id_periodo_contable"));
			cbCenOp.setValue(getRecordItem().getAttribute("id_cen_op"));
			cbTipCom.setValue(getRecordItem().getAttribute("id_tipo_comprobante"));

			eventoFiltrarTransaction();

		}
		// The parent's title is set even when there is no record item.
		if (getPadre() != null) {
			getPadre().setTitulo("Comprobante");
		}
	}
}
