/*
 * A combo box for picking an auxiliary. It stores cod_aux as the value, displays the completo
 * field, and shows code and name in a 300-pixel pick list sorted by code.
 */
package net.oblabex.contab.client.util.gwtLine;

import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.ListGridField;

import net.oblabex.contab.client.ds.LineaSH.AuxiliarContabDS;
import net.oblabex.contab.client.util.BaseDataSource;
import net.oblabex.contab.client.util.CcBasic;

/**
 * Implementa Combo Box de Auxiliares Contables
 * @see CcBasic, AuxiliarContabDS, 
 */
public class CcAuxiliarcontab extends CcBasic {
	
	/**
	 * The shared instance from getInstance. Its TYPE decides which data source supplies the
	 * options.
	 */
	private AuxiliarContabDS consultaDS = AuxiliarContabDS.getInstance();
		
	public CcAuxiliarcontab(){
		super(AuxiliarContabDS.Fields.cod_aux.toString(),"Auxiliar");
		
		// A QUERY-typed instance serves the options itself. Any other type hands over the query
		// data source it exposes through getConsultaDS.
		if(consultaDS.TYPE.toString().equals(BaseDataSource.TypeDS.QUERY.toString())){
			setOptionDataSource(consultaDS);			
		}else{
			setOptionDataSource(consultaDS.getConsultaDS());			
		}
		
		ListGridField cod_aux = new ListGridField(AuxiliarContabDS.Fields.cod_aux.toString(),80);
		cod_aux.setAlign(Alignment.CENTER);
		
		ListGridField nom_aux = new ListGridField(AuxiliarContabDS.Fields.nom_aux.toString());
		
		//Configuración
		setPickListFields(cod_aux,nom_aux);		
		setValueField(AuxiliarContabDS.Fields.cod_aux.toString());
		setDisplayField(AuxiliarContabDS.Fields.completo.toString());
		setSortField(AuxiliarContabDS.Fields.cod_aux.toString());
		
		// Item Extendido
		setShowPickerIcon(true);
		setPickListWidth(300);
		setWidth(300);
		setOnClickClear(true);
		// The id_cia filter is fixed at 1 here and is not read from any other state.
		addAttributeFilter("id_cia", "1");
		
	}

}
