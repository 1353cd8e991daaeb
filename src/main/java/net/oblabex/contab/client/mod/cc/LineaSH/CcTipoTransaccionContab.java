/*
 * Combo for choosing a transaction type: it stores id_tipo_transac, while listing, showing and
 * sorting options by nombre.
 */
package net.oblabex.contab.client.mod.cc.LineaSH;

import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.TipoTransacDS;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

public class CcTipoTransaccionContab extends CcBasic{
	private TipoTransacDS consultaDS = TipoTransacDS.getInstance();
	
	public CcTipoTransaccionContab() {
		super(TipoTransacDS.Fields.id_tipo_transac.toString(), "Tipo Transación");
		
		// A data source of QUERY type feeds the pick list directly; any other type feeds it
		// through its getConsultaDS() variant.
		if (consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString()) == true) {
			setOptionDataSource(consultaDS );
		} else {
			setOptionDataSource(consultaDS.getConsultaDS() );
		}
		ListGridField car = new ListGridField(TipoTransacDS.Fields.nombre.toString());
		setPickListFields(car);
		
		setValueField(TipoTransacDS.Fields.id_tipo_transac.toString());
		setDisplayField(TipoTransacDS.Fields.nombre.toString());
		setSortField(TipoTransacDS.Fields.nombre.toString());
		setShowPickerIcon(true);
		// The pick list and the item share the same 300 px width.
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
	}
}
