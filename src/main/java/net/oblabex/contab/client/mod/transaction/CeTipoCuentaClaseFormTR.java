/*
 * Provides the form that links an account type to an account class over the type–class data
 * source, using one combo for each id. The constructor sets the column span of both combos right
 * after super, so it relies on defineReplaceFieldItem having assigned them during the superclass
 * constructor. The fields therefore must not get initializers.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LineaSH.TipoCuentaClaseDSLineaSH;
import net.oblabex.contab.client.mod.cc.LineaSH.CbClaseCuentaLineaSH;
import net.oblabex.contab.client.mod.cc.LineaSH.CbTipoCuentaLineaSH;
import net.oblabex.contab.client.util.transactions.FormularioDataSourceTR;

public class CeTipoCuentaClaseFormTR extends FormularioDataSourceTR {
	private CbTipoCuentaLineaSH tipo_cuenta;
        private CbClaseCuentaLineaSH clase_cuenta;        
	
	public CeTipoCuentaClaseFormTR() {
		super(TipoCuentaClaseDSLineaSH.getInstance());
		setTitulo("Actualizar");
		
		getFilterForm().setVisible(true);
		getFiltrarButton().setVisible(true);
		
		tipo_cuenta.setColSpan(4);
		clase_cuenta.setColSpan(4);
	}
	
    @Override
    protected FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> fieldsDS= new ArrayList<FormItem>();
        
        // The item names id_tipo_cuenta and id_clase_cuenta are the keys the form binds to.
        tipo_cuenta = new CbTipoCuentaLineaSH("id_tipo_cuenta", "Tipo cuenta");
            fieldsDS.add(tipo_cuenta);
            
        clase_cuenta = new CbClaseCuentaLineaSH("id_clase_cuenta", "Clase cuenta");
            fieldsDS.add(clase_cuenta);
        
        return fieldsDS.toArray(new FormItem[0]);
    }
}
