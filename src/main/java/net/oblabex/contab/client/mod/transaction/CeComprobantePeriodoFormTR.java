/*
 * Form over the voucher type per period data source, used as the child of the list screen.
 * defineReplaceFieldItem supplies a period combo and a voucher type combo. The constructor widens
 * them after the superclass has called it.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LineaSH.TipoCompPeriodoValidDSLineaSH;
import net.oblabex.contab.client.mod.cc.CbPer;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.util.transactions.FormularioDataSourceTR;

public class CeComprobantePeriodoFormTR extends FormularioDataSourceTR {
	private CbPer periodo;
	private CbTipCom tipo_comprobante;
	
	public CeComprobantePeriodoFormTR() {
		super(TipoCompPeriodoValidDSLineaSH.getInstance());
		
		this.setTitulo("Actualizar");
		this.getFilterForm().setVisible(true);
		this.getFiltrarButton().setVisible(true);
		
		// Needs defineReplaceFieldItem to have run during super, otherwise periodo and
		// tipo_comprobante are still null here.
		this.periodo.setColSpan(4);
		this.tipo_comprobante.setColSpan(4);
	}
	
	@Override
	protected FormItem[] defineReplaceFieldItem() {
		Collection<FormItem> fieldsDS = new ArrayList<FormItem>();
		this.periodo = new CbPer();
		fieldsDS.add(periodo);
		this.tipo_comprobante = new CbTipCom();
		fieldsDS.add(tipo_comprobante);
		// The zero-length array only sets the element type; toArray sizes the result to the two
		// items.
		return fieldsDS.toArray(new FormItem[0]);
	}
	
}
