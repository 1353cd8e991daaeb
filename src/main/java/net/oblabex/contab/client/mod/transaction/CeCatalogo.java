/*
 * Builds the editor for catalog accounts on the same pattern as the auxiliary editor. A class,
 * group and major account chain leads into a retention type select. CRUD and detail sources are
 * split between form and grid. All lookup sources are static and shared by every editor.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import net.oblabex.contab.client.ds.CatalogoDS;
import net.oblabex.contab.client.ds.CatalogoDetailDS;
import net.oblabex.contab.client.ds.ClaseCuentaShortDS;
import net.oblabex.contab.client.ds.CuentaMayorShortDS;
import net.oblabex.contab.client.ds.GrupoCuentaShortDS;
import net.oblabex.contab.client.ds.TipoRetencionDS;
import net.oblabex.contab.client.util.CompoundEditor;

public class CeCatalogo extends CompoundEditor {
	private static CeCatalogo instance;
	private static DataSource clas_short = ClaseCuentaShortDS.getInstance();
	private static DataSource grup_short = GrupoCuentaShortDS.getInstance();
	private static DataSource cue_short = CuentaMayorShortDS.getInstance();
	private static DataSource cat_crud = CatalogoDS.getInstance();
	private static DataSource cat_detail = CatalogoDetailDS.getInstance();
	/**
	 * The full retention type source serves as the lookup, rather than a short variant.
	 */
	private static DataSource tipRet_short = TipoRetencionDS.getInstance();
	
	public static CeCatalogo getInstance(){
		instance = new CeCatalogo();
		return instance;
	}
	
	private CeCatalogo(){
		super(cat_crud,"catalogo");
		this.init();
		this.setGridDS(cat_detail);

		int size = 350;
		
		SelectItem itCla = generateSelectItem("id_clase_cuenta","nombre",
				clas_short,new String[]{"digito","nombre"}, 
				new String[]{"id_grupo_cuenta"}, getForm(), new SelectItem[]{});
		itCla.setWidth(size);
		SelectItem itGru = generateSelectItem("id_grupo_cuenta","nombre",
				grup_short,new String[]{"digito","nombre"},
				new String[]{"id_cuenta_mayor"},getForm(),new SelectItem[]{itCla});
		itGru.setWidth(size);
		// Names id_tipo_retencion as its following field, while itTipRet itself is built with no
		// preceding selects.
		SelectItem itCmay = generateSelectItem("id_cuenta_mayor","nombre",
				cue_short,new String[]{"digitos","nombre"},
				new String[]{"id_tipo_retencion"},getForm(), new SelectItem[]{itCla, itGru});
		itCmay.setWidth(size);
		// The picklist shows the raw id_tipo_retencion as its first column, beside the name.
		SelectItem itTipRet = generateSelectItem("id_tipo_retencion","nombre",
				tipRet_short,new String[]{"id_tipo_retencion","nombre"}, 
				new String[]{}, getForm(), new SelectItem[]{});
		itTipRet.setWidth(size);
		this.replaceFormItems(itCla,itGru, itCmay,itTipRet);
	}	
	
}
