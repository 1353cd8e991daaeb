/*
 * Builds the editor for major accounts. A class and group chain shows above a naturaleza select
 * with a fixed credit or debit choice. The CRUD source takes edits and the detail source feeds the
 * grid. Neither select names a following field, so the chain stops at the group.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import java.util.LinkedHashMap;

import net.oblabex.contab.client.ds.ClaseCuentaShortDS;
import net.oblabex.contab.client.ds.CuentaMayorDS;
import net.oblabex.contab.client.ds.CuentaMayorDetailDS;
import net.oblabex.contab.client.ds.GrupoCuentaShortDS;
import net.oblabex.contab.client.util.CompoundEditor;

public class CeCuentaMayor extends CompoundEditor {
	private static CeCuentaMayor instance;
	private static DataSource clas_short = ClaseCuentaShortDS.getInstance();
	private static DataSource grup_short = GrupoCuentaShortDS.getInstance();
	private static DataSource cue_crud = CuentaMayorDS.getInstance();
	private static DataSource cue_detail = CuentaMayorDetailDS.getInstance();
	
	public static CeCuentaMayor getInstance(){
		instance = new CeCuentaMayor();
		return instance;
	}
	
	
	private CeCuentaMayor(){
		super(cue_crud,"cuenta_mayor");
		this.init();
		 
		this.setGridDS(cue_detail);
		
		int size = 350;
		
		SelectItem itCla = generateSelectItem("id_clase_cuenta","nombre",
				clas_short,new String[]{"digito","nombre"},
				new String[]{},getForm(), new SelectItem[]{});
		itCla.setWidth(size);
		SelectItem itGru = generateSelectItem("id_grupo_cuenta","nombre",
				grup_short,new String[]{"digito","nombre"},
				new String[]{},getForm(),new SelectItem[]{itCla});
		// Plain select with fixed values, not tied to any data source.
		SelectItem natur = new SelectItem();
		natur.setTitle("Naturaleza");
		natur.setName("naturaleza");
		// LinkedHashMap keeps insertion order, so Crédito (C) is listed before Débito (D).
		LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
		valueMap.put("C","Crédito");
		valueMap.put("D","Débito");
		natur.setValueMap(valueMap);
		this.replaceFormItems(itCla, itGru, natur);
		// The group select is sized only after the items are placed in the form.
		itGru.setWidth(size);
	}
	
}
