/*
 * Turns the generic transaction screen into a single-record edit form bound to a BaseDataSource.
 * At construction it hides the report, results and edit areas and the unused buttons, relabels two
 * buttons as Guardar and Cancelar, and builds the form. maximizar shows the form with the parent's
 * record or a blank one. Saving sends the form through the shared callback, which shows errors or
 * resets the form and notifies the parent with ACTUALIZAR. Cancel clears the form and notifies the
 * parent with NINGUNA.
 */
package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.widgets.form.fields.FormItem;

import java.util.ArrayList;
import java.util.Collection;

import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.GenericTransaction;
import net.oblabex.contab.client.util.WinModalError;

/** 
* Formulario de edicion basado en un BaseDataSource
*/
public abstract class FormularioDataSourceTR extends GenericTransaction {

	private BaseDataSource baseDataSource; 
	private DSCallback callBack;

	public FormularioDataSourceTR(BaseDataSource baseDataSource) {
		this.baseDataSource = baseDataSource;
		// Runs from the constructor, so defineReplaceFieldItem is called before the subclass
		// constructor body and field initializers run; implementations must not depend on them.
		inicializar();
	}

	private void inicializar()
	{
		getJasperButton().hide();
		getPdfButton().hide();
		getExcelButton().hide();
        getFiltrarButton().setTitle("Guardar");
        getButton4().setTitle("Cancelar");
        getButton3().hide();
        getButton2().hide();
        getButton1().hide();
        hideResultadosLayout(null);
        hideEditLayout(null);
        initForm();
        defineCallBack();
	}

	public void maximizar() {
		showFilterLayout(null);
		// An existing record is loaded only when both a parent and a record item exist; otherwise
		// a blank record is started, so the next save adds rather than updates.
		if (getPadre()!=null && getRecordItem()!=null){
			getFilterForm().editRecord(getRecordItem());
		}else {
			getFilterForm().editNewRecord();
		}
	}

	public void eventoFiltrarTransaction() {
		// The form saves through its bound data source; the outcome is handled only in the
		// callback built by defineCallBack.
		getFilterForm().saveData(callBack);
	}

	private void defineCallBack() {
		callBack = new DSCallback() {
			public void execute(DSResponse response, Object rawData, DSRequest request) {
				// Any status other than 0 counts as a failure. The entered values are kept after
				// an error; after a success the form is reset to a new record.
				if (response.getStatus() != 0) {
					WinModalError.mostrarMensaje(response, rawData, request);
					return;
				}
				getFilterForm().editNewRecord();
				if(getPadre() != null)
				{
					// The action is set before invocarPadre so the parent can see that a record
					// changed.
					setAccionItem(ConstanteItem.ACTUALIZAR);
					invocarPadre();					
				}
			}
		};
	}

	@Override
	protected void eventoBoton4() {
		// Errors and values are cleared so the next opening starts empty; NINGUNA tells the parent
		// nothing was saved.
		getFilterForm().clearErrors(true);
		getFilterForm().clearValues();
		setAccionItem(ConstanteItem.NINGUNA);
		if(getPadre() != null)
		{
			invocarPadre();					
		}
	}
	
	@Override
	protected FormItem[] generarFilterItems() {
		return null;
	}

	@Override
	protected FormItem[] filterFechas() {
		return null;
	}

	/**
	 * Returning null keeps the form the data source generates; any other result must stay the same
	 * between calls, because initForm calls it twice.
	 */
	protected abstract FormItem[] defineReplaceFieldItem();

	@Override
	protected String defineServicioJasper() {
		return null;
	}
	
	// Reconstruye el formulario sustituyendo los campos del datasource por los items definidos
	private void initForm() {
		Collection<FormItem> items = new ArrayList<FormItem>();
		Collection<FormItem> itemsToReplace = new ArrayList<FormItem>();
		getFilterForm().setDataSource(baseDataSource);
		if(defineReplaceFieldItem()==null) return;
		// Form and buttons are removed here and added back at the end, so the buttons stay below
		// the rebuilt form.
		getFilterLayout().removeMember(getFilterForm());
		getFilterLayout().removeMember(getFilterButtonLayout());
		for (FormItem replaceItem : defineReplaceFieldItem()) {
			itemsToReplace.add(replaceItem);
		}
		// Example: fields id, nombre, fecha plus one replacement item named NOMBRE give id
		// (generated), the replacement item, then fecha; replacement items matching no field are
		// dropped.
		for (String name: baseDataSource.getFieldNames(true)){
			boolean bandera = true;
			for(FormItem f: itemsToReplace){
				if (name.equalsIgnoreCase(f.getName())) {
					// Removing from the list inside the loop is allowed only because of the
					// immediate break; each replacement item is used at most once.
					items.add(f);itemsToReplace.remove(f);bandera = false;break;
				}
			}
			// Reads the item the form generated when the data source was bound, which must happen
			// before the form is cleared.
			if(bandera) items.add(getFilterForm().getItem(name));
		}
		// The data source is bound again after clearing so that the chosen items are attached to
		// its fields.
		getFilterForm().clear();
		initFilterForm();
		getFilterForm().setDataSource(baseDataSource);
		getFilterForm().setItems(items.toArray(new FormItem[]{}));
		getFilterLayout().addMember(getFilterForm());
		getFilterLayout().addMember(getFilterButtonLayout());
	}

}
