/*
 * Provides the update form for a third party over the third-party data source, with a filter form
 * and filter button made visible. The constructor relies on defineReplaceFieldItem having already
 * run inside the superclass constructor, because that is the only place nombre and documento are
 * assigned. Those fields have no initializers, so Java keeps the values set during super; adding
 * "= null" would wipe them.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.RegExpValidator;
import com.smartgwt.client.widgets.form.validator.Validator;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.ds.LineaSH.TerceroDSLineaSH;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.transactions.FormularioDataSourceTR;

public class CeTerceroFormTR extends FormularioDataSourceTR {
	private CcTextItem nombre;
	private CcTextItem documento;
	
	public CeTerceroFormTR() {
		super(TerceroDSLineaSH.getInstance());
		setTitulo("Actualizar");
		
		getFilterForm().setVisible(true);
		getFiltrarButton().setVisible(true);
		
		// Name and document are shown but cannot be edited.
		nombre.disable();
		nombre.setColSpan(4);
		nombre.setWidth(725);
		documento.disable();
		documento.setColSpan(4);
		documento.setWidth(300);
	}
	
    @Override
    protected FormItem[] defineReplaceFieldItem() {
        Collection<FormItem> fieldsDS= new ArrayList<FormItem>();
        
        documento = new CcTextItem(TerceroDSLineaSH.Fields.nitocc.toString(), "Nit/cc");
        
        nombre = new CcTextItem(TerceroDSLineaSH.Fields.nombre.toString(), "Tercero");
        
        RegExpValidator regExpValidator = new RegExpValidator();
        regExpValidator.setExpression("^([a-zA-Z0-9_.\\-+])+@(([a-zA-Z0-9\\-])+\\.)+[a-zA-Z0-9]{2,4}$");
                
        CcTextItem email = new CcTextItem(TerceroDSLineaSH.Fields.email.toString(), "Email");
            email.setValidators(new Validator[] { regExpValidator });
        email.setWidth(300);

        CcTextItem reciproca = new CcTextItem(TerceroDSLineaSH.Fields.reciproca.toString(), "Reciproca");
            reciproca.setTextAlign(Alignment.RIGHT);
        reciproca.setWidth(300);
        
        fieldsDS.add(documento);
        fieldsDS.add(nombre);
        fieldsDS.add(email);
        fieldsDS.add(reciproca);
        
        // Items reach the form in the order document, name, email, reciprocal.
        return fieldsDS.toArray(new FormItem[0]);
    }
}
