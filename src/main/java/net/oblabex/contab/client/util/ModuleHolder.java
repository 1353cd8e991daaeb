/*
 * Builds the screen component for a menu command and keeps a table of menu ids and their command
 * strings. getContentByIdMenu first stores the command in ServicesPropertiesHandler, then compares
 * it case-insensitively against a fixed chain of command strings. The matching branch builds or
 * fetches a Canvas, and the result is centered, or a notification is shown when nothing was built.
 * The single instance is created lazily by getInstance, and its constructor sends an asynchronous
 * GET that fills mod_names. Until that response has been processed, getModNameById returns null
 * for every id.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.http.client.Request;
import com.google.gwt.http.client.RequestBuilder;
import com.google.gwt.http.client.RequestCallback;
import com.google.gwt.http.client.Response;
import com.google.gwt.json.client.JSONArray;
import com.google.gwt.json.client.JSONObject;
import com.google.gwt.json.client.JSONParser;
import com.google.gwt.json.client.JSONValue;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;

import java.util.LinkedHashMap;
import java.util.Map;

import net.oblabex.contab.client.ds.AliasDS;
import net.oblabex.contab.client.ds.CatalogoDigitosDS;
import net.oblabex.contab.client.ds.CentroCostoDS;
import net.oblabex.contab.client.ds.CentroOperacionDS;
import net.oblabex.contab.client.ds.CiaDS;
import net.oblabex.contab.client.ds.ClaseCuentaDS;
import net.oblabex.contab.client.ds.LineaSH.AuxSIIFCaracDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.AuxSIIFDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.FirmasLineaDS;
import net.oblabex.contab.client.ds.LineaSH.SiglaAuxSIIFDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.TipoAuxSIIFDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.TipoCuentaDSLineaSH;
import net.oblabex.contab.client.ds.LineaSH.TipoParametroDSLineaSH;
import net.oblabex.contab.client.ds.PeriodoContableDS;
import net.oblabex.contab.client.ds.RegeneradorSaldosDS;
import net.oblabex.contab.client.ds.SubCentroCostoDS;
import net.oblabex.contab.client.ds.TipoComprobanteDS;
import net.oblabex.contab.client.ds.TipoDocumentoDS;
import net.oblabex.contab.client.ds.TipoRetencionDS;
import net.oblabex.contab.client.ds.VigenciaDS;
import net.oblabex.contab.client.mod.report.CeArchivosSIIF;
import net.oblabex.contab.client.mod.report.MetodosDepreciacionTR;
import net.oblabex.contab.client.mod.report.ReAnalisisAuxiliar;
import net.oblabex.contab.client.mod.report.ReAnalisisAuxiliarTercero;
import net.oblabex.contab.client.mod.report.ReAnalisisMovimientoDetallado;
import net.oblabex.contab.client.mod.report.ReArchivoContaduria;
import net.oblabex.contab.client.mod.report.ReArchivoReciproco;
import net.oblabex.contab.client.mod.report.ReAuditoriaMovimientoAuxNoCorres;
import net.oblabex.contab.client.mod.report.ReAuditoriaMovimientosAuxTer;
import net.oblabex.contab.client.mod.report.ReAutenticacionCAD;
import net.oblabex.contab.client.mod.report.ReAuxiliarSubcuenta;
import net.oblabex.contab.client.mod.report.ReBalanceConsolidado;
import net.oblabex.contab.client.mod.report.ReBalanceDetalladoPorCentroOp;
import net.oblabex.contab.client.mod.report.ReBalanceDetalladoPorCentroOpCosto;
import net.oblabex.contab.client.mod.report.ReBalanceGeneral;
import net.oblabex.contab.client.mod.report.ReBalancePruebaAuxiliar;
import net.oblabex.contab.client.mod.report.ReBalancePruebaAuxiliarComparativo;
import net.oblabex.contab.client.mod.report.ReBalancePruebaComparativo;
import net.oblabex.contab.client.mod.report.ReBalancePruebaMovimientos;
import net.oblabex.contab.client.mod.report.ReComprobantesPorTipo;
import net.oblabex.contab.client.mod.report.ReConsultaComprobantes;
import net.oblabex.contab.client.mod.report.ReConsultaDocumentos;
import net.oblabex.contab.client.mod.report.ReConsultaLog;
import net.oblabex.contab.client.mod.report.ReConsultaLogEspTR;
import net.oblabex.contab.client.mod.report.ReConsultarCatalogos;
import net.oblabex.contab.client.mod.report.ReDocumentos;
import net.oblabex.contab.client.mod.report.ReDocumentosPorTipo;
import net.oblabex.contab.client.mod.report.ReEstadoActividadFESA;
import net.oblabex.contab.client.mod.report.ReLibroAuxiliares;
import net.oblabex.contab.client.mod.report.ReLibroDiario;
import net.oblabex.contab.client.mod.report.ReLibroDiarioDetallado;
import net.oblabex.contab.client.mod.report.ReLibroMayorBalance;
import net.oblabex.contab.client.mod.report.ReLibroMayorBalanceConsol;
import net.oblabex.contab.client.mod.report.ReMovimientoDiarioAuxiliar;
import net.oblabex.contab.client.mod.transaction.CeAuxiliares;
import net.oblabex.contab.client.mod.transaction.CeCatalogo;
import net.oblabex.contab.client.mod.transaction.CeComprobanteCierreFiscal;
import net.oblabex.contab.client.mod.transaction.CeComprobantePeriodoTR;
import net.oblabex.contab.client.mod.transaction.CeControlPeriodo;
import net.oblabex.contab.client.mod.transaction.CeCuentaMayor;
import net.oblabex.contab.client.mod.transaction.CeCuentaTipoParametroTR;
import net.oblabex.contab.client.mod.transaction.CeEliminarCADTR;
import net.oblabex.contab.client.mod.transaction.CeGrupoCuenta;
import net.oblabex.contab.client.mod.transaction.CeHomologacionCuentas;
import net.oblabex.contab.client.mod.transaction.CeImportarMovimientoContableTR;
import net.oblabex.contab.client.mod.transaction.CeRegistroDocumentos;
import net.oblabex.contab.client.mod.transaction.CeTS_Retenciones;
import net.oblabex.contab.client.mod.transaction.CeTerceroTR;
import net.oblabex.contab.client.mod.transaction.CeTipoCuentaClaseTR;
import net.oblabex.contab.client.mod.transaction.CeTransacciones;
import net.oblabex.contab.client.mod.transaction.ControlPeriodoTR;
import net.oblabex.contab.client.util.gwtLine.CeTipoRevelacion;

/**
 *
 * Management of the diferent Types of Modules in a GWT implementation
 */
public class ModuleHolder
{

    /**
     * Lazily created shared instance; the first getInstance call creates it, and that starts the
     * menu request.
     */
    private static ModuleHolder instance;
    /**
     * Maps id_credencial values to command strings, filled only by the response callback in the
     * constructor. Because that callback runs later, the map is empty right after construction. A
     * LinkedHashMap keeps entries in the order the server listed them.
     */
    private Map<Integer, String> mod_names = new LinkedHashMap<Integer, String>();

    /**
     * get a Canvas instance based on the module command
     *
     * @param id_menu id menu of a module
     * @param comand command of the module
     * @return Canvas A component that correspond to a specific module type
     */

    public Canvas getContentByIdMenu(Integer id_menu, String comand)
    {
        // Stays null unless a branch assigns it; the null case is reported to the user at the end
        // instead of being thrown.
        Canvas res = null;
        // Stores the command before any branch runs, so it is already set while the chosen
        // component is constructed. A null comand is stored here, then fails with a
        // NullPointerException at the first equalsIgnoreCase.
        ServicesPropertiesHandler.getInstance().setComando(comand);
		// Fixed pixel width applied to several components obtained through getComponent(). Other
		// branches leave the component's own width unchanged.
		int size_mini = 850;
        // Branches are tested top to bottom, and the first case-insensitive match wins. For
        // example, "CB_VIG" selects the vigencia editor. Adding a command means adding another
        // else-if, and its string must not equal an earlier one ignoring case, or it will never be
        // reached.
        if (comand.equalsIgnoreCase("cb_comp"))
        {
            // A generic CompoundEditor pairs a data source singleton with a second string
            // argument; many branches follow this pattern.
            res = new CompoundEditor(CiaDS.getInstance(), "cia");
        }
        else if (comand.equalsIgnoreCase("cb_cenope"))
        {
            res = new CompoundEditor(CentroOperacionDS.getInstance(), "centro_operacion");
        }
        else if (comand.equalsIgnoreCase("cb_percont"))
        {
            // setSorted is called before the editor is returned, so this editor is set to sort on
            // id_periodo_contable.
            CompoundEditor temp = new CompoundEditor(PeriodoContableDS.getInstance(), "periodo_contable");
            temp.setSorted("id_periodo_contable");
            res = temp;
        }
        else if (comand.equalsIgnoreCase("cb_percont_2"))
        {
            // Fetched through getInstance() rather than constructed, unlike the CompoundEditor
            // branches.
            res = CeControlPeriodo.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_vig"))
        {
            res = new CompoundEditor(VigenciaDS.getInstance(), "vigencia");
        }
        else if (comand.equalsIgnoreCase("cb_conper"))
        {
            // The TR-style classes are constructed and then asked for their Canvas through
            // getComponent(); the width is set on that returned Canvas.
            res = new ControlPeriodoTR().getComponent();
			res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_tipcom"))
        {
            res = new CompoundEditor(TipoComprobanteDS.getInstance(), "tipo_comprobante");
        }
        else if (comand.equalsIgnoreCase("cb_clacuen"))
        {
            res = new CompoundEditor(ClaseCuentaDS.getInstance(), "clase_cuenta");
        }
        else if (comand.equalsIgnoreCase("cb_grucuen"))
        {
            res = CeGrupoCuenta.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_cuenmay"))
        {
            res = CeCuentaMayor.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_tipret"))
        {
            res = new CompoundEditor(TipoRetencionDS.getInstance(), "tipo_retencion");
        }
        else if (comand.equalsIgnoreCase("cb_tipdoc"))
        {
            CompoundEditor temp = new CompoundEditor(TipoDocumentoDS.getInstance(), "td");
            temp.setSorted("cod_td");
            res = temp;
        }
        else if (comand.equalsIgnoreCase("cb_cat"))
        {
            res = CeCatalogo.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_aux"))
        {
            res = CeAuxiliares.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_cencost"))
        {
            res = new CompoundEditor(CentroCostoDS.getInstance(), "centro_costo");
        }
        else if (comand.equalsIgnoreCase("cb_subcencost"))
        {
            res = new CompoundEditor(SubCentroCostoDS.getInstance(), "sub_centro_costo");
        }
        else if (comand.equalsIgnoreCase("cb_regsal"))
        {
            res = new CompoundSaldos(RegeneradorSaldosDS.getInstance());
        }
        else if (comand.equalsIgnoreCase("cb_ali"))
        {
            res = new CompoundEditor(AliasDS.getInstance(), "alias");
        }
        else if (comand.equalsIgnoreCase("cb_concat"))
        {
            res = new ReConsultarCatalogos();
        }
        else if (comand.equalsIgnoreCase("cb_catdig"))
        {
            res = new CompoundEditor(CatalogoDigitosDS.getInstance(), "cat_dig");
        }
        else if (comand.equalsIgnoreCase("cb_ter"))
        {
            res = new CeTerceroTR().getComponent();
			res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_tipo_cuenta"))
        {
            // CeBasic is assignable to CompoundEditor, so it takes only the data source and no
            // second string argument.
            CompoundEditor t = new CeBasic(TipoCuentaDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb_comp_per"))
        {
            res = new CeComprobantePeriodoTR().getComponent();
			res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_cla_tipo_cuenta"))
        {
            res = new CeTipoCuentaClaseTR().getComponent();
			res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_tipo_param"))
        {
            CompoundEditor t = new CeBasic(TipoParametroDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb_cuenta_tipo_param"))
        {
            res = new CeCuentaTipoParametroTR().getComponent();
            res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_cuenta_tipo_revel"))
        {
            res = new CeTipoRevelacion().getComponent();
            res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cb_regdoc"))
        {
            res = new CeRegistroDocumentos();
        }
        else if (comand.equalsIgnoreCase("cb_doc"))
        {
            res = new ReDocumentos();
        }
        else if (comand.equalsIgnoreCase("cb_comdes"))
        {
            res = new ReConsultaComprobantes();
        }
        else if (comand.equalsIgnoreCase("cb_rescom"))
        {
            res = new ReComprobantesPorTipo();
        }
        else if (comand.equalsIgnoreCase("cb_resdoc"))
        {
            res = new ReDocumentosPorTipo();
        }
        else if (comand.equalsIgnoreCase("cb_resaux"))
        {
            res = new ReAuxiliarSubcuenta();
        }
        else if (comand.equalsIgnoreCase("cb_resana"))
        {
            res = new ReAnalisisAuxiliar();
        }
        else if (comand.equalsIgnoreCase("cb_anamov"))
        {
            res = new ReAnalisisMovimientoDetallado();
        }
        else if (comand.equalsIgnoreCase("cb_movdia"))
        {
            res = new ReMovimientoDiarioAuxiliar();
        }
        else if (comand.equalsIgnoreCase("cb_cons_docu"))
        {
            res = new ReConsultaDocumentos();
        }
        else if (comand.equalsIgnoreCase("cb_balniv"))
        {
            res = new ReBalancePruebaAuxiliar();
        }
        else if (comand.equalsIgnoreCase("cb_anaaux"))
        {
            res = new ReAnalisisAuxiliarTercero();
        }
        else if (comand.equalsIgnoreCase("cb_balcon"))
        {
            res = new ReBalanceConsolidado();
        }
        else if (comand.equalsIgnoreCase("cb_baldet"))
        {
            res = new ReBalanceDetalladoPorCentroOp();
        }
        else if (comand.equalsIgnoreCase("cb_libmaybal"))
        {
            res = new ReLibroMayorBalanceConsol();
        }
        else if (comand.equalsIgnoreCase("cb_libmaycenop"))
        {
            res = new ReLibroMayorBalance();
        }
        else if (comand.equalsIgnoreCase("cb_libaux"))
        {
            res = new ReLibroAuxiliares();
        }
        else if (comand.equalsIgnoreCase("cb_libdia"))
        {
            res = new ReLibroDiario();
        }
        else if (comand.equalsIgnoreCase("cb_libdiadet"))
        {
            res = new ReLibroDiarioDetallado();
        }
        else if (comand.equalsIgnoreCase("cb_balgen"))
        {
            res = new ReBalanceGeneral();
        }
        else if (comand.equalsIgnoreCase("cb_estact"))
        {
            res = new ReEstadoActividadFESA();
        }
        else if (comand.equalsIgnoreCase("cb_firmrep"))
        {
            // Same CeBasic pattern, with the editor set to sort on the orden field.
            CompoundEditor temp = new CeBasic(FirmasLineaDS.getInstance());
            temp.setSorted("orden");
            res = temp;
        }
        else if (comand.equalsIgnoreCase("cb_confir"))
        {
            res = new CompoundFirmas();
        }
        else if (comand.equalsIgnoreCase("cb_aut_cad"))
        {
            res = new ReAutenticacionCAD();
        }
        else if (comand.equalsIgnoreCase("cb_conlog"))
        {
            res = new ReConsultaLog();
        }
        else if (comand.equalsIgnoreCase("cb_conlog_esp"))
        {
            res = new ReConsultaLogEspTR().getComponent();
			res.setWidth(size_mini );
        }
        else if (comand.equalsIgnoreCase("cbi_gen_transa"))
        {
            res = CeTransacciones.getInstance();
        }
        else if (comand.equalsIgnoreCase("cbi_ts_reten"))
        {
            res = CeTS_Retenciones.getInstance();
        }
        else if (comand.equalsIgnoreCase("cb_balprucom"))
        {
            res = new ReBalancePruebaComparativo();
        }
        else if (comand.equalsIgnoreCase("cb_balprumov"))
        {
            res = new ReBalancePruebaMovimientos();
        }
        else if (comand.equalsIgnoreCase("cb_balprunivaux_comp"))
        {
            res = new ReBalancePruebaAuxiliarComparativo();
        }
        else if (comand.equalsIgnoreCase("cb_arch_conta"))
        {
            res = new ReArchivoContaduria();
        }
        else if (comand.equalsIgnoreCase("cb_arch_recip"))
        {
            res = new ReArchivoReciproco();
        }
        else if (comand.equalsIgnoreCase("cb_comp_cierre_fiscal"))
        {
            // Unlike the earlier getComponent branches, this one and the following ones set no
            // width.
            res = new CeComprobanteCierreFiscal().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_eliminar_docu"))
        {
            res = new CeEliminarCADTR().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_homolo_cuen"))
        {
            res = new CeHomologacionCuentas().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_importar_movi"))
        {
            res = new CeImportarMovimientoContableTR().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_baldet_centro_costo"))
        {
            res = new ReBalanceDetalladoPorCentroOpCosto();
        }
        else if (comand.equalsIgnoreCase("cb_aud_mov_aux_ter"))
        {
            res = new ReAuditoriaMovimientosAuxTer().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_aud_mov_aux_nocorr"))
        {
            res = new ReAuditoriaMovimientoAuxNoCorres().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_tipo_aux_siif"))
        {
            CompoundEditor t = new CeBasic(TipoAuxSIIFDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb_sigla_aux_siif"))
        {
            CompoundEditor t = new CeBasic(SiglaAuxSIIFDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb_aux_siif"))
        {
            CompoundEditor t = new CeBasic(AuxSIIFDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb_aux_siif_carac"))
        {
            CompoundEditor t = new CeBasic(AuxSIIFCaracDSLineaSH.getInstance());
            res = t;
        }
        else if (comand.equalsIgnoreCase("cb__siif"))
        {
            res = null;
        }
        else if (comand.equalsIgnoreCase("cb_exportar_archivos_siif"))
        {
            res = new CeArchivosSIIF().getComponent();
        }
        else if (comand.equalsIgnoreCase("cb_met_dep"))
        {
            res = new MetodosDepreciacionTR().getComponent();
        }
        // Alignment is applied only to a non-null result, which avoids calling setAlign on null.
        if (res != null)
        {
            res.setAlign(Alignment.CENTER);
        }
        else
        {
            // Reached for an unmatched command and for any branch that assigns null. The message
            // includes the command text, and the caller still receives null.
            AlertMessagePanel.getInstance().notificationMessage("Funcionalidad en proceso de desarrollo " + comand);
        }
        return res;
    }

    /**
     * private constructor, preserving Singleton pattern
     *
     */
    private ModuleHolder()
    {
        // The request path is relative to the page, with list_menu appended as the q value. For
        // example, if list_menu were "m1", the URL would be "jsonFwd.php?q=m1".
        String command = "jsonFwd.php?q=";
        String url = command + ServicesPropertiesHandler.getInstance().list_menu;
        RequestBuilder builder = new RequestBuilder(RequestBuilder.GET, url);
        try
        {
            // The request is sent only when getModulo() is non-null. Otherwise mod_names stays
            // empty for the life of the single instance, since the constructor never runs again.
            if (ServicesPropertiesHandler.getInstance().getModulo() != null)
                builder.sendRequest(null, new RequestCallback()
                {
                    // Called when the request fails at the transport level, before any HTTP status
                    // is available.
                    public void onError(Request request, Throwable exception)
                    {
                        Window.alert("Ocurrio un error al intentar conectar");
                    }

                    public void onResponseReceived(Request request, Response response)
                    {
                        // Any status other than 200 leads to the alert at the else branch,
                        // whatever the actual code.
                        if (200 == response.getStatusCode())
                        {
                            String respuesta = response.getText();
                            // The body is expected to look like {"response":{"data":[{...},...]}},
                            // and each element of data is read as a JSON object.
                            JSONValue value = JSONParser.parse(respuesta);
                            JSONObject dataSourceObject;
                            dataSourceObject = value.isObject();
                            JSONObject dataSourceObject2;
                            // A missing "response" key, or a "response" value that is not an
                            // object, becomes null here. That null then makes dataSourceArray null
                            // and triggers the "Error Objetual" alert.
                            dataSourceObject2 = dataSourceObject.get("response") != null ? dataSourceObject.get("response").isObject() : null;
                            JSONArray dataSourceArray;
                            // Both the object and its "data" key must be present, and "data" must
                            // be an array; otherwise this is null.
                            dataSourceArray = dataSourceObject2 != null && dataSourceObject2.get("data") != null ? dataSourceObject2.get("data").isArray() : null;
                            if (dataSourceArray != null)
                            {
                                for (int i = 0; i < dataSourceArray.size(); i++)
                                {
                                    JSONObject dataSourceObj = dataSourceArray.get(i).isObject();
                                    // id_credencial must be a JSON string holding an integer,
                                    // because it is passed to Integer.parseInt below.
                                    String id = dataSourceObj.get("id_credencial").isString().stringValue();
                                    String comando = "";
                                    // A missing or non-string comando makes get() or isString()
                                    // return null, and the resulting exception is swallowed here.
                                    // comando then stays empty, and the entry is skipped.
                                    try
                                    {
                                        comando = dataSourceObj.get("comando").isString().stringValue();
                                    }
                                    catch (Exception e)
                                    {
                                    }
                                    // Entries with an empty command are not stored, so
                                    // getModNameById returns null for their ids.
                                    if (comando != null && !"".equals(comando))
                                    {
                                        // A repeated id overwrites the earlier command but keeps
                                        // its original insertion position. For example,
                                        // {"id_credencial":"12","comando":"cb_vig"} stores 12 →
                                        // "cb_vig".
                                        mod_names.put(Integer.parseInt(id), comando);
                                    }
                                }
                            }
                            else
                            {
                                // Shown when response.data is absent or not an array; mod_names is
                                // left unchanged.
                                Window.alert("Error Objetual");
                            }
                        }
                        else
                        {
                            // The alert text mentions 404, but it is shown for every non-200
                            // status.
                            Window.alert("Ocurrio un error 404 al intentar conectar");
                        }
                    }
                });
        }
        catch (Exception e)
        {
            // Catches failures raised while starting the request in sendRequest. Responses
            // arriving later are handled only in the callback.
            Window.alert("Ocurrio un error al intentar conectar");
        }
    }

    public String getModNameById(Integer id_menu)
    {
        // Returns null both for unknown ids and for any lookup made before the asynchronous menu
        // response has filled the map.
        if (mod_names.containsKey(id_menu))
        {
            return mod_names.get(id_menu);
        }
        return null;
    }

    /**
     * Creates the instance on first use without synchronization; GWT client code runs on the
     * browser's single thread. The first call also triggers the one menu request, so later changes
     * to list_menu or getModulo are never fetched.
     */
    public static ModuleHolder getInstance()
    {
        if (null == instance)
        {
            instance = new ModuleHolder();

        }
        return instance;
    }

}
