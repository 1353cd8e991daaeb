/*
 * Screen for importing accounting movements from an uploaded file. The file name field gets its
 * value through a file upload modal opened from the field's icon, and the year, CAD number and
 * document number are typed into the same filter form. Load validates the form and sends its
 * values, plus accion_filtro set to 1, as a fetch to CargarArchivoDS. The outcome is reported by
 * status, after which the grid is refreshed and the file name is cleared for the next load.
 */
package net.oblabex.contab.client.mod.transaction;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.events.IconClickEvent;
import com.smartgwt.client.widgets.form.fields.events.IconClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import net.oblabex.contab.client.ds.LineaSH.CargarArchivoDS;
import net.oblabex.contab.client.mod.cc.CbVig;
import net.oblabex.contab.client.util.AlertMessagePanel;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.ServicesPropertiesHandler;
import net.oblabex.contab.client.util.WinModalError;
import net.oblabex.contab.client.util.transactions.FiltroGeneralTR;
import net.oblabex.contab.client.util.winModal.WinModal;
import net.oblabex.contab.client.util.winModal.acciones.WinModalFileUpload;

/**
 * The fields below are created in generarFilterItems and configured in init, so they must exist
 * before init runs.
 */
public class CeImportarMovimientoContableTR extends FiltroGeneralTR
{   
    //  Componentes del filtro de busqueda
    private CbVig vigencia;
    private int vig;
    private CcTextItem cad;
    private CcTextItem documento;
    private WinModalFileUpload archivo;
    private WinModal winModal;
    private CcTextItem nombreArchivo;
        
    public CeImportarMovimientoContableTR()
    {
        super(CargarArchivoDS.getInstance());
        // init reads vigencia, cad, documento and nombreArchivo, so it relies on
        // generarFilterItems having already created them.
        init();        
    }
    
    private void init()
    {
        setTitulo("Importar Movimiento Contable");
        // The normal filter button is hidden, so the grid is refreshed only after a load through
        // eventoBoton1.
        getFiltrarButton().setVisible(false);
        getButton1().setVisible(true);
        getButton1().setTitle("Cargar Movimientos");
        getButton1().setWidth(180);
        getButton1().setDisabled(false);
        getButton1().setIcon("./icon/start.png");
        // The tooltip lists the column header the loaded file is expected to start with.
        getButton1().setTooltip("Carga archivo con cabecera 'CUENTA,AUXILIAR,NITOCC,TERCERO,DEBITO,CREDITO'");
        getButton2().setVisible(false);
        getButton3().setVisible(false);
        getButton4().setVisible(false);
        
        //  ventana modal para seleccionar el archivo
        archivo = new WinModalFileUpload("carga_datos", nombreArchivo);
        winModal = new WinModal();
        winModal.setHeight(250);
        archivo.setMultiCarga(true);
        winModal.setWinModalAcciones(archivo);        
        // A single default icon on the file name field opens the upload modal; no other path into
        // it exists on this screen.
        nombreArchivo.setIcons(new FormItemIcon[]{new FormItemIcon()});
        nombreArchivo.addIconClickHandler(new IconClickHandler()
        {
            @Override
            public void onIconClick(IconClickEvent event)
            {
                winModal.iniciarWinModal();
            }
        });
        
        // datos por defecto de la vigencia
        vigencia.setRequired(true);
        vigencia.setColSpan(4);
        vig = ServicesPropertiesHandler.getInstance().getVigencia();
        // If no year is configured, 2011 becomes the combo's default value rather than a set
        // value.
        if (vig != -1) {
            vigencia.setValue(vig);
        } else {
            vigencia.setDefaultValue("2011");
        }
        
        // The file name, CAD and document number are all required, so getFilterForm().validate()
        // blocks a load until each is filled.
        nombreArchivo.setRequired(true);
        nombreArchivo.setWidth(300);
        cad.setRequired(true);
        documento.setRequired(true);
        
        // The result grid stays hidden until the first load triggers eventoFiltrarTransaction.
        hideResultadosLayout(null);
    }
    
    @Override
    public void eventoFiltrarTransaction()
    {
        super.eventoFiltrarTransaction();
        showResultadosLayout(null);
        // After each refresh the file name is cleared and the field re-enabled, so a repeat load
        // needs a new file choice.
        nombreArchivo.clearValue();
        nombreArchivo.enable();
        nombreArchivo.redraw();
    }
    
    @Override
    protected void cambiaSelectedRecord(ListGridRecord listGridRecord) 
    {
        
    }

    @Override
    protected FormItem[] generarFilterItems()
    {
        vigencia = new CbVig();
        
        cad = new CcTextItem("id_cad", "No. CAD");
        // Only digit keys are accepted in the CAD and document numbers.
        cad.setKeyPressFilter("[0-9]");
        cad.setTextAlign(Alignment.RIGHT);        
        cad.setOnClickClear(true);
        
        documento = new CcTextItem("id_documento", "No. Documento");
        documento.setKeyPressFilter("[0-9]");
        documento.setTextAlign(Alignment.RIGHT);
        documento.setOnClickClear(true);        
        
        nombreArchivo = new CcTextItem("file_name", "Archivo");
        
        return new FormItem[]
        {
            vigencia, cad, documento, nombreArchivo
        };
    }

    @Override
    protected FormItem[] filterFechas()
    {
        // Returning null means no date range items are added to the filter form.
        return null;
    }

    @Override
    protected String defineServicioJasper()
    {
        // No report service is defined for this screen.
        return null;
    }    
    
    /**
     * Carga el archivo seleccionado
     */
    @Override
    protected void eventoBoton1()
    {
        if(getFilterForm().validate())
        {
            Criteria cri = new Criteria();
            cri = getFilterForm().getValuesAsCriteria();
            // The fetch sends all filter values as criteria, with accion_filtro set to 1.
            cri.addCriteria("accion_filtro", "1");
            
            CargarArchivoDS.getInstance().fetchData(cri, 
            new DSCallback()
            {
                @Override
                public void execute(DSResponse response, Object rawData, DSRequest request)
                {
                    // mensajes con el status
                    if(response.getStatus() == 2)
                    {
                        AlertMessagePanel.getInstance().successfulMessage("Se cargo archivo.");
                    }
                    else if(response.getStatus() == DSResponse.STATUS_SUCCESS)
                    {
                        AlertMessagePanel.getInstance().successfulMessage("Proceso terminado.");
                    }
                    else
                    {
                        WinModalError.mostrarMensaje(response, rawData, request);
                    }
                    // actualizamos la tabla
                    eventoFiltrarTransaction();
                }
            });
        }
    }
}
