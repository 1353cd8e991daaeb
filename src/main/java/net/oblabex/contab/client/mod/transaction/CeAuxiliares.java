/*
 * Builds the editor for auxiliary accounts. The CRUD data source takes edits, and a separate
 * detail source feeds the grid. Four select items replace the form's default fields: class, group,
 * major account and catalog. Each later select receives the ones built before it, which forms one
 * chain. The data sources are static, fetched once when the class loads and shared by every
 * editor.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import net.oblabex.contab.client.ds.AuxiliarDS;
import net.oblabex.contab.client.ds.AuxiliarDetailDS;
import net.oblabex.contab.client.ds.CatalogoShortDS;
import net.oblabex.contab.client.ds.ClaseCuentaShortDS;
import net.oblabex.contab.client.ds.CuentaMayorShortDS;
import net.oblabex.contab.client.ds.GrupoCuentaShortDS;
import net.oblabex.contab.client.util.CompoundEditor;

public class CeAuxiliares extends CompoundEditor {
	private static CeAuxiliares instance;
	private static DataSource clas_short = ClaseCuentaShortDS.getInstance();
	private static DataSource grup_short = GrupoCuentaShortDS.getInstance();
	private static DataSource cue_short = CuentaMayorShortDS.getInstance();
	private static DataSource cat_short = CatalogoShortDS.getInstance();
	private static DataSource aux_crud = AuxiliarDS.getInstance();
	private static DataSource aux_detail = AuxiliarDetailDS.getInstance();
	
	/**
	 * Each call builds a new editor and overwrites the static field, so every caller gets its own
	 * instance.
	 */
	public static CeAuxiliares getInstance(){
		instance = new CeAuxiliares();
		return instance;
	}
	
	
	private CeAuxiliares(){
		// init runs before setGridDS and before getForm is used by the select items; keep that
		// order when adding steps.
		super(aux_crud,"auxiliar");
		this.init();
		
		this.setGridDS(aux_detail);
		
		int size = 350;
		
		// First link of the chain: no preceding selects, and id_grupo_cuenta is named as the field
		// that follows it.
		SelectItem itCla = generateSelectItem("id_clase_cuenta","nombre",
				clas_short,new String[]{"digito","nombre"},
				new String[]{"id_grupo_cuenta"},getForm(), new SelectItem[]{});
		itCla.setWidth(size);
		
		SelectItem itGru = generateSelectItem("id_grupo_cuenta","nombre",
				grup_short,new String[]{"digito","nombre"},
				new String[]{"id_cuenta_mayor"},getForm(),new SelectItem[]{itCla});
		itGru.setWidth(size);
		
		SelectItem itCmay = generateSelectItem("id_cuenta_mayor","nombre",
				cue_short,new String[]{"digitos","nombre"},
				new String[]{"id_catalogo"},getForm(),new SelectItem[]{itCla,itGru});
		itCmay.setWidth(size);
		
		// Last link: no following field, and all three earlier selects are passed in.
		SelectItem itCat = generateSelectItem("id_catalogo","nom_corto",
				cat_short,new String[]{"digitos","nom_corto"},
				new String[]{}, getForm(),new SelectItem[]{itCla,itGru, itCmay});
		
		this.replaceFormItems(itCla,itGru, itCmay, itCat);
		// Unlike the other three, the catalog select is sized after replaceFormItems.
		itCat.setWidth(size);
	}
}
