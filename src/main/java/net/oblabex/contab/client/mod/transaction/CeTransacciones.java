/*
 * Builds the transaction editor: a compound editor over the transactions CRUD source with the
 * label "transa", whose grid is fed by the detail source. The form items are replaced with a
 * voucher-type combo and a document-type select. Each getInstance call builds a new editor and
 * overwrites the static instance.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.contab.client.ds.TipoDocumentoDS;
import net.oblabex.contab.client.dsInterf.TransaccionesDS;
import net.oblabex.contab.client.dsInterf.TransaccionesDetailDS;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.util.CompoundEditor;

public class CeTransacciones extends CompoundEditor {
  
    private static DataSource transa_detail = TransaccionesDetailDS.getInstance();
    private static DataSource transa_crud = TransaccionesDS.getInstance();
    
    private static DataSource cn_tip_doc = TipoDocumentoDS.getInstance();

    private static CeTransacciones instance;

    public static CeTransacciones getInstance(){
		    instance = new CeTransacciones();
		    return instance;
	  }

    private CeTransacciones(){
	    super(transa_crud,"transa");
      init();
	    setGridDS(transa_detail);
      
		 int size = 350;
 
     final CbTipCom id_tipo_comprobante = new CbTipCom();
		 id_tipo_comprobante.setName("id_tipo_comprobante");

     // The document-type select shows cod_td and nombre, and it has no dependent level and no
     // parent selects.
     final SelectItem id_td = generateSelectItem("id_td","nombre",cn_tip_doc, new String[] { "cod_td", "nombre" } ,new String[] { }, getForm(), new SelectItem[] { });
     id_td.setWidth(size);

     id_td.addClickHandler(new ClickHandler() {
         @Override
         public void onClick(ClickEvent event) {
            // The value is set to an empty string and then cleared, so each click starts the
            // selection anew.
            id_td.setValue("");
            id_td.clearValue();
         }
    	});

	 	  replaceFormItems(id_tipo_comprobante, id_td);
    }
     
}
