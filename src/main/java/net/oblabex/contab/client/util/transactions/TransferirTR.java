/*
 * Builds a transfer screen in the results area: grid A on the left, a right-pointing transfer
 * button, and grid B with a toolstrip holding a remove button. The transfer button delegates to
 * eventoAsignar, which subclasses implement. Clicking grid B enables or disables the remove button
 * according to its selection. Removing deletes the selected record through grid B, then fetches
 * again with the grid's current criteria. The filter and maximize hooks do nothing, and the filter
 * and report definitions return null. Subclasses configure the grids' data through the getters.
 */
package net.oblabex.contab.client.util.transactions;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.TransferImgButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import net.oblabex.contab.client.util.GenericTransaction;

/** 
* Transaccion con dos grillas para transferir registros de una a otra
*/
public abstract class TransferirTR extends GenericTransaction {

	private ListGrid listGridA;
	private ListGrid listGridB;
	private TransferImgButton pasarBoton;
	private ToolStrip gridEditControls;
	private Label totalsLabel;
	private ImgButton eliminarBoton;

	public TransferirTR() {
		inicializar();
	}

	private void inicializar() {
		listGridA = new ListGrid();    
		listGridA.setWidth("45%");    
		listGridA.setHeight("300px");   
		// Rows are drawn only as they come into view rather than all at once.
		listGridA.setShowAllRecords(false); 
		listGridA.setShowRowNumbers(true);
		// Single selection means getSelectedRecord yields the one record to transfer or remove.
		listGridA.setSelectionType(SelectionStyle.SINGLE);
		getResultados().addMember(listGridA);
		pasarBoton = new TransferImgButton(TransferImgButton.RIGHT, new ClickHandler() {
			public void onClick(ClickEvent event) {
				eventoAsignar();
			}
		});    
		getResultados().addMember(pasarBoton);
		listGridB = new ListGrid();      
		listGridB.setShowRollOverCanvas(true);    
		listGridB.setWidth100();
		// 280px plus the 20px toolstrip matches grid A's 300px, so both columns end level.
		listGridB.setHeight("280px");
		listGridB.setShowAllRecords(false); 
		listGridB.setShowRowNumbers(true); 
		listGridB.setSelectionType(SelectionStyle.SINGLE);
		listGridB.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The remove button's state follows the selection after each click on grid B.
				if(listGridB.getSelectedRecord()!=null) eliminarBoton.enable();
				else eliminarBoton.disable();
			}
		});
		gridEditControls = new ToolStrip();    
		gridEditControls.setHeight("20px");    
		gridEditControls.setWidth100();
		totalsLabel = new Label();
		totalsLabel.setPadding(5);   
		LayoutSpacer spacer = new LayoutSpacer();    
		spacer.setWidth("*");    
		eliminarBoton = new ImgButton();    
		eliminarBoton.setSrc("buttons/remove.png");    
		eliminarBoton.setPrompt("Eliminar Seleccion");    
		eliminarBoton.setWidth(16);    
		eliminarBoton.setHeight(20);    
		eliminarBoton.setAlign(Alignment.CENTER);  
		// Stays disabled until a grid B row is selected.
		eliminarBoton.disable();
		eliminarBoton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Checked again because the selection may have been cleared since the button was
				// enabled.
				if(listGridB.getSelectedRecord()==null) eliminarBoton.disable();
				else {
					// After the remove request returns, the grid fetches again with its own
					// criteria to show the current server data.
					listGridB.removeData(listGridB.getSelectedRecord(),new DSCallback() {
						@Override
						public void execute(DSResponse response, Object rawData, DSRequest request) {
							Criteria cri = listGridB.getCriteria();
							listGridB.fetchData(cri);
						}
					});
					// Disabled without waiting for the response; the next click on a grid B row
					// enables it again.
					eliminarBoton.disable();
				}
			}
		});
		// The spacer's "*" width takes the free space, pushing the remove button to the right.
		gridEditControls.setMembers(new Canvas[]{spacer, eliminarBoton});
		VLayout gridB = new VLayout();
		gridB.setWidth("45%");
		gridB.addMember(listGridB);
		gridB.addMember(gridEditControls);
		getResultados().addMember(gridB);
	}

	protected abstract void eventoAsignar();

	public ListGrid getListGridA() {
		return listGridA;
	}

	public ListGrid getListGridB() {
		return listGridB;
	}

	public TransferImgButton getPasarBoton() {
		return pasarBoton;
	}

	@Override
	public void maximizar() {
	}

	@Override
	public void eventoFiltrarTransaction() {
	}
	
	@Override
	public void invocarPadre() {
		super.invocarPadre();
		// Leaves the remove button disabled until a grid B row is clicked again.
		eliminarBoton.disable();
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
}
