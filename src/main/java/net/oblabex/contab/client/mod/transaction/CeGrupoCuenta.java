/*
 * Editor for account groups: the form edits through GrupoCuentaDS while the grid reads from
 * GrupoCuentaDetailDS. The form's id_clase_cuenta item is a select backed by the short
 * account-class data source.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.SelectItem;

import net.oblabex.contab.client.ds.ClaseCuentaShortDS;
import net.oblabex.contab.client.ds.GrupoCuentaDS;
import net.oblabex.contab.client.ds.GrupoCuentaDetailDS;
import net.oblabex.contab.client.util.CompoundEditor;

public class CeGrupoCuenta extends CompoundEditor {
    private static CeGrupoCuenta instance;
    /**
     * Static so they can be passed to the super constructor, which cannot reference instance
     * fields.
     */
    private static DataSource grup_detail = GrupoCuentaDetailDS.getInstance();
    private static DataSource grup_crud = GrupoCuentaDS.getInstance();

    public static CeGrupoCuenta getInstance() {
        // Builds a new editor on each call and overwrites the stored instance.
        instance = new CeGrupoCuenta();
        return instance;
    }
    
    // data sources
    private DataSource clas_short = ClaseCuentaShortDS.getInstance();
    
    private CeGrupoCuenta() {
        super(grup_crud, "grupo_cuenta");
        init();
        setGridDS(grup_detail);
        SelectItem itCla;
        // The select stores id_clase_cuenta, displays "nombre", and lists digito and nombre in its
        // pick list; it is built on this editor's form.
        itCla = CompoundEditor.generateSelectItem("id_clase_cuenta", "nombre", clas_short, 
                new String[] {"digito", "nombre"}, new String[] {}, this.getForm(), new SelectItem[] {});
        itCla.setWidth(350);
        replaceFormItems(itCla); 
    }

}
