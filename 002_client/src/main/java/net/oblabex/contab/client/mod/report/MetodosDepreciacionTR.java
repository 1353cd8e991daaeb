/*
 * Report screen for depreciation methods that offers a year, month, optional operating centre and
 * a required transaction type. The report itself is produced through the Jasper service named by
 * MetodosDepreciacionDS. The items are created in generarFilterItems, which also reads the session
 * defaults. init then hides the four action buttons and the title-carrying item and sets which
 * items are required, so it depends on the base constructor having already built the items.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.MetodosDepreciacionDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.mod.cc.LineaSH.CcTipoTransaccionContab;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class MetodosDepreciacionTR extends FiltroGeneralTR {

	private final String titulo = "Metodos de Depreciación";
	private CcTextItem nombre_reporte;
	private int vig;
	private int per;
	private int idCenOp;
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CcTipoTransaccionContab transac;

	public MetodosDepreciacionTR() {
		super(MetodosDepreciacionDS.getInstance(), true);
		init();

	}

	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);

		nombre_reporte.setVisible(false);
		cbCenOp.setRequired(false);
		transac.setRequired(true);
	}
	
	

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {

	}

	@Override
	protected FormItem[] generarFilterItems() {

		// Hidden item that carries the screen title as its default value alongside the other
		// filters.
		nombre_reporte = new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);
		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();

		cbVig = new CbVig();
		cbVig.setName("vigencia");
		// Fallbacks when the properties return -1: the year becomes 2011 and the month becomes 1,
		// while the centre is left empty.
		cbVig.setValue(vig != -1 ? vig : 2011);

		cbPer = new CbPer();
		cbPer.setName("id_meses");
		cbPer.setValue(per != -1 ? per : 1);

		cbCenOp = new CbCenOp();
		if (idCenOp != -1) {
			cbCenOp.setValue(idCenOp);
		}
		
		transac = new CcTipoTransaccionContab();

		FormItem[] array = new FormItem[] { nombre_reporte, cbVig, cbPer,
				cbCenOp, transac };
		return array;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return MetodosDepreciacionDS.getInstance().JASPER_NAME.toString();
	}

}
