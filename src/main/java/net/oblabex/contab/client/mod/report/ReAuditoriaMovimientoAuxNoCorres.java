/*
 * Defines an audit query of auxiliary movements that do not correspond, on the ConsultaTR base:
 * generarFilterItems creates the vigencia, period, operating-centre and subaccount-digit items,
 * init gives them configured defaults and click-to-clear behaviour, and visualizarComponent turns
 * the filter criteria into a detail grid. init dereferences items that only generarFilterItems
 * assigns, so that method must run before init.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.contab.client.ds.LineaSH.AuditoriaMovimientoAuxNoCorresDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbSubcuentaDigitos;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.ConsultaTR;

public class ReAuditoriaMovimientoAuxNoCorres extends ConsultaTR {

	/**
	 * Defaults from the properties singleton; -1 means not configured and leaves the matching item
	 * empty.
	 */
	private int idCenOp;
	private int vig;
	private int per;
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CbSubcuentaDigitos subcuenta;
	private int sizeWin;

	// Constructor
	public ReAuditoriaMovimientoAuxNoCorres(){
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

		// Clicking an item that holds a value empties it, so a click resets that filter; period,
		// centre and subaccount repeat the pattern.
		cbVig.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				if (cbVig.getValue() != null)
					cbVig.clearValue();
			}
		});
		// Only vigencia is required; period, centre and subaccount may stay empty.
		cbVig.setRequired(true);


		// Campo mes
		if (this.per != -1)
			cbPer.setValue(this.per);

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

		// titulo para la pestaña
		setTitulo("Auditoria Movimientos Auxiliares No Corresponden");
		getFilterForm().setWidth(800);
		getFilterButtonLayout().setWidth(800);

	}

	@Override
	public Canvas visualizarComponent() {
		// Grid columns come from the data source's own field definitions.
		final DetailHolder compHolder = new DetailHolder(
					AuditoriaMovimientoAuxNoCorresDSLineaSH.getInstance(),null, AuditoriaMovimientoAuxNoCorresDSLineaSH.getInstance().defineListGridFields());


		compHolder.setCriteria(getCriteriaFilter());
		// Header row with the year value and the period's display label.
		compHolder.setDetFields(new String[][] { { "Año",cbVig.getValueAsString(),"Mes",cbPer.getDisplayValue()} });
		compHolder.setChildTitle("Auditoria Movimientos Auxiliares No Corresponden");

		setTituloAlterno("Auditoria Movimientos Auxiliares No Corresponden");

		return compHolder;
	}

	/**
	 * The only place the item fields are assigned, so it must run before init touches them.
	 */
	@Override
	protected FormItem[] generarFilterItems() {

		cbVig = new CbVig();
		cbPer = new CbPer();
		cbCenOp = new CbCenOp();
		subcuenta = new CbSubcuentaDigitos();

		return new FormItem[] {cbVig, cbPer, cbCenOp, subcuenta };
	}

	@Override
	protected String defineServicioJasper() {
		// The export uses the JASPER_NAME of the same data source the grid reads.
		return AuditoriaMovimientoAuxNoCorresDSLineaSH.getInstance().JASPER_NAME;
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returns null: this query offers no date-range items.
		return null;
	}
}
