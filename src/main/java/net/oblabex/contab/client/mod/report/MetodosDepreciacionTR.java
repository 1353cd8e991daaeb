/*
 * Builds the filter form for a depreciation-methods report on top of FiltroGeneralTR, bound to the
 * MetodosDepreciacionDS singleton. Filter items are seeded from ServicesPropertiesHandler
 * settings, and the report is served under the Jasper name taken from the same data source.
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

	private static String titulo = "Metodos de Depreciación";
	
	private CcTextItem nombre_reporte;
	private int vig;
	private int per;
	private int idCenOp;
	private CbVig cbVig;
	private CbPer cbPer;
	private CbCenOp cbCenOp;
	private CcTipoTransaccionContab transac;
	
	public MetodosDepreciacionTR() {
		super(MetodosDepreciacionDS.getInstance());
		// init uses nombre_reporte and cbCenOp, so generarFilterItems must already have created
		// them, or init throws a NullPointerException.
		init();
	}
	
	private void init() {
		setTitulo(titulo);
		setDrag(true);
		getButton1().setVisible(false);
		getButton2().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		// The report name item stays in the form with the title as its default value, but the user
		// cannot see it.
		nombre_reporte.setVisible(false);
		// The cost center filter is optional, so it can stay empty when no center is configured.
		cbCenOp.setRequired(false);
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		nombre_reporte= new CcTextItem("nombre_reporte", "nombre_reporte");
		nombre_reporte.setDefaultValue(titulo);

		idCenOp = ServicesPropertiesHandler.getInstance().getCentro_id();
		vig = ServicesPropertiesHandler.getInstance().getVigencia();
		per = ServicesPropertiesHandler.getInstance().getPeriodo();
		
		// -1 means no value configured; fall back to defaults
		cbVig = new CbVig();
		cbVig.setName("vigencia");
		// For example, a stored vigencia of -1 yields 2011, while a stored 2015 is kept as is.
		cbVig.setValue(vig != -1 ? vig:2011);
		
		cbPer = new CbPer();
		cbPer.setName("id_meses");
		cbPer.setValue(per != -1 ? per:1);
		
		cbCenOp = new CbCenOp();
		if(idCenOp != -1){
			cbCenOp.setValue(idCenOp);
		}
		transac = new CcTipoTransaccionContab();
		
		return new FormItem[]{nombre_reporte, cbVig, cbPer, cbCenOp, transac};
	}

	@Override
	protected FormItem[] filterFechas() {
		// Returning null means this report offers no date filter items.
		return null;
	}

	@Override
	protected String defineServicioJasper() {
		return MetodosDepreciacionDS.getInstance().JASPER_NAME.toString();
	}

	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
		
	}

}
