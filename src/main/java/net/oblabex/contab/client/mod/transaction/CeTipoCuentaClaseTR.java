/*
 * Lists the account classes allowed for each account type and offers Nuevo, which opens an empty
 * form as a child transaction, and Eliminar, which deletes the selected grid record. No filter
 * items or report service are defined. Any state update from the child refreshes the list.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.TipoCuentaClaseDSLineaSH;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;

public class CeTipoCuentaClaseTR extends FiltroGeneralTR {
        private CeTipoCuentaClaseFormTR formulario;
        
	public CeTipoCuentaClaseTR() {
		super(TipoCuentaClaseDSLineaSH.getInstance());
		
                setUrlAdmin(true);
                setTitulo("Clases por tipo cuenta");
		
		getButton1().setTitle("Nuevo");
		getButton2().setTitle("Eliminar");
		
		getExcelButton().setVisible(false);
		getPdfButton().setVisible(false);
		getJasperButton().setVisible(false);
		getButton3().setVisible(false);
		getButton4().setVisible(false);
		                
                formulario = new CeTipoCuentaClaseFormTR();
                addTransaction(formulario);
                
                // Eliminar is enabled only while a record is selected.
                getButton2().disable();
		eventoFiltrarTransaction();
	}
	
	@Override
	protected void cambiaSelectedRecord(ListGridRecord listGridRecord) {
            // A null selection disables Eliminar; otherwise the record is stored before the button
            // is enabled.
            if(listGridRecord==null){
		getButton2().disable();
                return;
            }
            setRecordItem(listGridRecord);
            getButton2().enable();
	}

	@Override
	protected FormItem[] generarFilterItems() {            
            return null;
	}
        
        @Override
        protected FormItem[] filterFechas() {
            return null;
        }
	
	@Override
	protected String defineServicioJasper() {
		return null;
	}

	@Override
	protected void eventoBoton1() {
            // The record item is cleared before the form opens, and the form's title and group
            // title are set for a new entry.
            setRecordItem(null);
            formulario.setTitulo("Nuevo");
            formulario.getFilterForm().setGroupTitle("");
            invocarHijo(formulario);
	}

	@Override
	protected void eventoBoton2() {
		eliminarRecordGrilla();
	}
	
	@Override
	public void minimizar() {
		
	}

	@Override
	public void maximizar() {
		
	}

	@Override
	public void actualizarEstadoItem() {
                // Unlike the third-party screen, the list is filtered again after every child
                // update, whatever the action.
                eventoFiltrarTransaction();
	}

}
