/*
 * Defines an audit query on the ConsultaTR base that lists movements by whether they use an
 * auxiliary or a third party. generarFilterItems creates vigencia, period, centre and subaccount
 * items plus a four-way radio and a hidden numeric filtro item; init then applies configured
 * defaults and click-to-clear behaviour, so it depends on those items already existing.
 * visualizarComponent builds the detail grid from the filter criteria and titles it with the
 * chosen radio label.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.contab.client.ds.LineaSH.AuditoriaMovimientoAuxTerDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.ConsultaTR;

public class ReAuditoriaMovimientosAuxTer extends ConsultaTR {

	/**
	 * Defaults from the properties singleton; -1 means not configured.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CbSubcuentaDigitos subcuenta;
	private CcTextItem filtro;
	private int sizeWin;
	private RadioGroupItem combo;
	/**
	 * Radio labels; the changed handler compares the event value with these, so the value map and
	 * constants must match.
	 */
	public final String USA_AUXILIAR ="Movimientos usan Auxiliar";
	public final String USA_TERCERO ="Movimientos usan Tercero";
	public final String NO_USA_AUXILIAR ="Movimientos no usan Auxiliar";
	public final String NO_USA_TERCERO ="Movimientos no usan Tercero";

	// Constructor
	public ReAuditoriaMovimientosAuxTer(){
		init();

	}

	private void init(){

		this.idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		this.vig = ServicesPropertiesHandler.getInstance().getVigencia();
		this.per = ServicesPropertiesHandler.getInstance().getPeriodo();

		getFiltrarButton().setWidth(150);
		setDrag(true);
		setUrlAdmin(true);

		this.sizeWin = 850;

		// Campos vigencia y periodo
		if (this.vig != -1)
			cbVig.setValue(this.vig);
		// The default also comes from the configured vigencia; unlike period, centre and
		// subaccount, vigencia gets no click-to-clear handler.
		cbVig.setDefaultValue(ServicesPropertiesHandler.getInstance().getVigencia());
		cbVig.setRequired(true);

		if (this.per != -1)
			cbPer.setValue(this.per);

		// Clicking a period that holds a value empties it; centre and subaccount behave the same.
		cbPer.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if (cbPer.getValue() != null)
					cbPer.clearValue();
			}
		});
		cbPer.setRequired(false);

		// Centro operativo
		if (this.idCenOp != -1)
			cbCenOp.setValue(this.idCenOp);

		cbCenOp.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if (cbCenOp.getValue() != null)
					cbCenOp.clearValue();
			}
		});
		cbCenOp.setRequired(false);

		// Subcuenta digitos
		subcuenta.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if (subcuenta.getValue() != null)
					subcuenta.clearValue();
			}
		});

		// Hidden but still a form item returned by generarFilterItems.
		this.filtro.setVisible(false);

		// titulo para la pestaña
		setTitulo("Auditoria Movimientos Auxiliares y Terceros");
		getFilterForm().setWidth(800);
		getFilterButtonLayout().setWidth(800);

	}

	@Override
	public Canvas visualizarComponent() {
		final DetailHolder compHolder = new DetailHolder(
					AuditoriaMovimientoAuxTerDSLineaSH.getInstance(),null, AuditoriaMovimientoAuxTerDSLineaSH.getInstance().defineListGridFields());


		compHolder.setCriteria(getCriteriaFilter());
		compHolder.setDetFields(new String[][] { { "Año",cbVig.getValueAsString(),"Mes",cbPer.getDisplayValue()} });
		// The radio's display label serves as both the grid's child title and the alternate title,
		// e.g. "Movimientos no usan Tercero".
		compHolder.setChildTitle(this.combo.getDisplayValue());

		setTituloAlterno(this.combo.getDisplayValue());

		return compHolder;
	}

	@Override
	protected FormItem[] generarFilterItems() {

		cbVig = new CbVig();
		cbPer = new CbPer();
		cbCenOp = new CbCenOp();
		subcuenta = new CbSubcuentaDigitos();
		this.filtro = new CcTextItem("filtro", "Filtro");
		// Default 1 matches the default radio choice USA_AUXILIAR, so the code agrees before any
		// change event.
		this.filtro.setDefaultValue(1);

		this.combo = new RadioGroupItem("tipo", "Visualizar por");
		this.combo.addChangedHandler(new ChangedHandler() {

			public void onChanged(ChangedEvent event) {
				// Maps the labels to codes 1 to 4 in value-map order; choosing NO_USA_AUXILIAR
				// stores 3, and any unknown value falls back to 1.
				if (event.getValue().equals(USA_AUXILIAR))
					filtro.setValue(1);
				else if (event.getValue().equals(USA_TERCERO))
					filtro.setValue(2);
				else if (event.getValue().equals(NO_USA_AUXILIAR))
					filtro.setValue(3);
				else if (event.getValue().equals(NO_USA_TERCERO))
					filtro.setValue(4);
				else
					filtro.setValue(1);
			}
		});

		// Campos para el tipo de reporte
		this.combo.setValueMap(new String[]{USA_AUXILIAR, USA_TERCERO, NO_USA_AUXILIAR, NO_USA_TERCERO});
		this.combo.setDefaultValue(USA_AUXILIAR);
		this.combo.setRedrawOnChange(true);
		this.combo.setVertical(true);
		this.combo.setColSpan(4);

		return new FormItem[] {cbVig, cbPer, cbCenOp, subcuenta, this.combo, this.filtro };
	}

	@Override
	protected String defineServicioJasper() {
		// The export uses the JASPER_NAME of the same data source the grid reads.
		return AuditoriaMovimientoAuxTerDSLineaSH.getInstance().JASPER_NAME;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null: this query offers no date-range items.
		return null;
	}
}
