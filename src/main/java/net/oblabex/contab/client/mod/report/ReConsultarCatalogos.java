/*
 * Shows a query screen over the account catalog: a CompoundFetch bound to CatalogoDigitosConsulDS,
 * with a grid of account attributes and a one-field filter form. The filter is a subaccount combo
 * named "digitos", the same name as the grid's first column. A heading label is added as a member
 * of the screen.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.SectionItem;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.CatalogoDigitosConsulDS;
import net.oblabex.contab.client.mod.cc.CbSubcuentaFin;
import net.oblabex.contab.client.util.CompoundFetch;

public class ReConsultarCatalogos extends CompoundFetch
{
	public ReConsultarCatalogos()
	{
		// The data source is passed to the superclass first; init() runs before any grid or form
		// setup that follows.
		super(CatalogoDigitosConsulDS.getInstance());
		this.init();
		
        SectionItem siSubC = new SectionItem();
        siSubC.setSectionExpanded(true);
        siSubC.setItemIds("subc_fin");
        siSubC.setCanCollapse(false);
        
		new HTMLFlow("<h1>Consultar Catálogos</h1>");
        Label tit = new Label();
        tit.setWrap(false);
        tit.setContents("<h2>Consultar Catálogos</h2>");
        tit.setHeight(35);
		
        // Each field name must match a field that CatalogoDigitosConsulDS returns, or its column
        // stays empty.
        ListGridField items[] = {
                new ListGridField("digitos", "Digito"),
                new ListGridField("nombre", "Nombre"),
                new ListGridField("naturaleza", "Naturaleza"),
                new ListGridField("usa_tercero", "Usa Tercero"),
                new ListGridField("usa_auxiliar", "Usa Auxiliar"),
                new ListGridField("usa_cen_cto", "Usa Centro Costo"),
                new ListGridField("usa_sub_cen_cto", "Usa Sub Centro costo"),
                new ListGridField("retencion", "Retencion"),
                new ListGridField("activo", "Activo"),
                new ListGridField("corriente", "Corriente"),
                new ListGridField("no_corriente", "No Corriente")
		};
		this.setGridItems(items);
		this.setShowGridSummary(true);
		this.setFormNumCols(3);
        CbSubcuentaFin n = new CbSubcuentaFin();
		// The combo is renamed to "digitos" so its value filters the catalog on the same field
		// that the grid shows as "Digito".
		n.setName("digitos");
                n.setTitle("Cuenta");
				this.addMember(tit);
                this.setFormItems(n);
        
	}
}
