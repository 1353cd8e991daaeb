/*
 * Lists third parties filtered by nit/cc and reciprocal, and offers a single visible action,
 * Editar, which opens the update form as a child transaction. The grid selection enables that
 * action and passes the chosen record on. When the child reports an ACTUALIZAR action, the list is
 * filtered again. documento and reciproca are assigned in generarFilterItems, so the constructor
 * can only style them if the superclass calls that method first.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.TerceroDSLineaSH;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.transactions.ConstanteItem;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeTerceroTR extends FiltroGeneralTR {
	private CcTextItem documento;
        private CcTextItem reciproca;
        
        private CeTerceroFormTR formulario;
	
	public CeTerceroTR() {
		super(TerceroDSLineaSH.getInstance());
		
                setUrlAdmin(true);
                setTitulo("Edicion Tercero");
		
		// Every action button other than Filtrar and Editar is hidden.
		getFiltrarButton().setWidth(150);
		getButton1().setTitle("Editar");
		
		getButton2().setVisible(false);
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		
		documento.setWidth(300);
		documento.setTextAlign(Alignment.RIGHT);
                
		reciproca.setWidth(300);
		reciproca.setTextAlign(Alignment.RIGHT);
                
                formulario = new CeTerceroFormTR();
                addTransaction(formulario);
                
                // Editar stays disabled until cambiaSelectedRecord sees a non-null record.
                getButton1().disable();
		eventoFiltrarTransaction();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
            // Losing the selection disables Editar again; otherwise the record is stored through
            // setRecordItem before the button is enabled.
            if(listGridRecord==null){
		getButton1().disable();
                return;
            }
            setRecordItem(listGridRecord);
            getButton1().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {
		documento = new CcTextItem(TerceroDSLineaSH.Fields.nitocc.toString(), "Nit o cc");
        reciproca = new CcTextItem(TerceroDSLineaSH.Fields.reciproca.toString(), "Reciproca");
		
		return new FormItem[] {documento, reciproca};
	}
	
        @Override
        protected FormItem[] filterFechas() {
            return null;
        }
        
	@Override
	protected String defineServicioJasper() {
		return TerceroDSLineaSH.getInstance().JASPER_NAME;
	}

	@Override
	protected void eventoBoton1() {
            invocarHijo(formulario);
	}

	@Override
	public void minimizar() {
		
	}

	@Override
	public void maximizar() {
		
	}

	@Override
	public void actualizarEstadoItem() {
            // The action is compared case-insensitively through toString, and only ACTUALIZAR
            // triggers a new filter.
            if(getAccionItem().toString().equalsIgnoreCase(ConstanteItem.ACTUALIZAR.toString())){
                eventoFiltrarTransaction();
            }
	}

}
