/*
 * Builds the filter form for audit-log queries and, on request, a results panel for one of three
 * logs: CAD, document or movement. generarFilterItems creates every form item and must have run
 * before inicializar, which only configures items that already exist. The "tipo" radio group picks
 * the log: visualizarComponent turns its value into a DetailHolder bound to the matching data
 * source, and defineServicioJasper turns it into a report service name. Show-if functions hide the
 * CAD and support date ranges unless their checkbox is ticked, and clear those ranges while they
 * are hidden.
 */
package net.oblabex.contab.client.mod.report;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemIfFunction;
import com.smartgwt.client.widgets.form.fields.BooleanItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;

import net.oblabex.contab.client.ds.logs.LogCADDS;
import net.oblabex.contab.client.ds.logs.LogDocumentoDS;
import net.oblabex.contab.client.ds.logs.LogMovimientoDS;
import net.oblabex.contab.client.mod.cc.CbCenOp;
import net.oblabex.contab.client.mod.cc.CbInformes;
import net.oblabex.contab.client.mod.cc.CbMaeTer;
import net.oblabex.contab.client.mod.cc.CbOperaciones;
import net.oblabex.contab.client.mod.cc.CbTipCom;
import net.oblabex.contab.client.util.CcDateItem;
import net.oblabex.contab.client.util.CcRadioGroupItem;
import net.oblabex.contab.client.util.CcTextItem;
import net.oblabex.contab.client.util.DetailHolder;
import net.oblabex.contab.client.util.gwtLine.DateToolSH;
import net.oblabex.contab.client.util.transactions.ConsultaTR;

public class ReConsultaLogEspTR extends ConsultaTR
{
	private CcDateItem fecha_ini;
	private CcDateItem fecha_fin;
	private FormItem cbCenOp;
	private CcTextItem noRegistro;
	private CcTextItem coment;
	private CbInformes inf;
	private FormItem cbTer; 
	private CbOperaciones cbOpe;
	private int sizeWin;
	private CcRadioGroupItem combo;
	/**
	 * These are constant variables, so every use of them is inlined and reads the text correctly
	 * even in code that runs before this object's field initializers.
	 */
	public final String CONSULTA_CAD = "Consulta de log Cad";
	public final String CONSULTA_DOCUMENTO = "Consulta de log Documento";
	public final String CONSULTA_MOVIMIENTO = "Consulta de log Movimiento";
	
	private BooleanItem si_fc;
	private CcDateItem fecha_cad_ini;
	private CcDateItem fecha_cad_fin;
	private FormItem cbTipoCom;
	
	private BooleanItem si_fs;
	private CcDateItem fecha_soporte_ini;
	private CcDateItem fecha_soporte_fin;
	
	public ReConsultaLogEspTR()
	{
		this.inicializar();
	}
	
	/**
	 * Every field used here is assigned in generarFilterItems, so that method must already have
	 * run, or these calls throw a NullPointerException.
	 */
	private void inicializar()
	{
		this.setDrag(true);
		this.fecha_ini.setRequired(true);
		this.fecha_fin.setRequired(true);
		this.cbCenOp.setRequired(false);
		this.coment.setWidth(300);
		
		this.inf.setName("comando_informe");
		this.inf.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				// Clicking the combo first drops its selection and then sets an empty string, so
				// the filter value is blank rather than the previous choice.
				inf.clearValue();
				inf.setValue("");
			}
		});
		
		this.cbOpe.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				cbOpe.clearValue();
				cbOpe.setValue("");
			}
		});
		
		this.cbCenOp.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				cbCenOp.clearValue();
				cbCenOp.setValue("");
			}
		});
		
		this.cbTipoCom.addClickHandler(new ClickHandler()
		{
			public void onClick(ClickEvent event)
			{
				cbTipoCom.clearValue();
				cbTipoCom.setValue("");
			}
		});
		
		this.sizeWin = 850;
		this.setTitulo("Consulta de Log Específico");
	}
	
	@Override
	public Canvas visualizarComponent()
	{
		// The match ignores case. With the radio group defaulting to CONSULTA_CAD, the CAD panel
		// is built unless the user picks another option; a value matching none of the three
		// returns null.
		if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_CAD))
		{
			return this.ventanaCad();
		}
		else if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_DOCUMENTO))
		{
			return this.ventanaDocumento();
		}
		else if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_MOVIMIENTO))
		{
			return this.ventanaMovimiento();
		}

		return null;
	}
	
	private Canvas ventanaMovimiento()
	{
		// The movement and document panels take the shared criteria from getCriteriaFilter and
		// differ only in data source and title.
		DetailHolder compHolder = new DetailHolder(LogMovimientoDS.getInstance(), null, LogMovimientoDS.getInstance().defineListGridFields());
		compHolder.setCriteria(this.getCriteriaFilter());
		this.setTituloAlterno(this.CONSULTA_MOVIMIENTO);
		return compHolder;
	}
			
	private Canvas ventanaDocumento()
	{
		DetailHolder compHolder = new DetailHolder(LogDocumentoDS.getInstance(), null, LogDocumentoDS.getInstance().defineListGridFields());
		compHolder.setCriteria(this.getCriteriaFilter());
		this.setTituloAlterno(this.CONSULTA_DOCUMENTO);
		return compHolder;
	}
	
	private Canvas ventanaCad()
	{
		DetailHolder compHolder = new DetailHolder(LogCADDS.getInstance(), null, LogCADDS.getInstance().defineListGridFields());
		// The CAD panel builds its own criteria instead. It first removes any form value under
		// fecha_cad, then maps the form together with the date items from filterFechas.
		this.getFilterForm().clearValue("fecha_cad");
		
		Criteria cri = DateToolSH.mapDateToCriteria(this.getFilterForm(), this.filterFechas());
		compHolder.setCriteria(cri);
		
		this.setTituloAlterno(this.CONSULTA_CAD);
		return compHolder;
	}
	
	@Override
	protected FormItem[] generarFilterItems()
	{
		this.fecha_ini = new CcDateItem("di_ini", "Fecha log inicial", true, true);
		this.fecha_fin = new CcDateItem("di_fin", "Fecha log final", false, true);
		this.cbCenOp = new CbCenOp();
		this.noRegistro = new CcTextItem("noRegistro", "Numero Registro");   
		this.noRegistro.setOnClickClear(true);
		this.coment = new CcTextItem("observacion", "Observacion");
		this.coment.setOnClickClear(true);
		
		this.inf = new CbInformes();
		this.cbTer = new CbMaeTer();
		this.cbOpe = new CbOperaciones();
		
		// Redraw on change makes the form re-run every show-if function when the view changes, so
		// support-date items appear or disappear for CAD at once.
		this.combo = new CcRadioGroupItem("tipo", "Visualizar por")
		{
			@Override
			public void onChangeEvent(ChangedEvent event)
			{
				if ( event.getValue().equals(CONSULTA_CAD) )
				{
				}
			}
		};
		this.combo.setValueMap(new String[] {this.CONSULTA_CAD, this.CONSULTA_DOCUMENTO, this.CONSULTA_MOVIMIENTO});
		this.combo.setDefaultValue(this.CONSULTA_CAD);
		this.combo.setRedrawOnChange(true);
		this.combo.setVertical(true);
		
		// Ticking this box redraws the form, which shows the two CAD date items; unticking it
		// hides them and clears their values.
		this.si_fc = new BooleanItem("si_fc", "Activar Fecha Cad");
		this.si_fc.setRedrawOnChange(true);
		this.si_fc.setDefaultValue(false);
		this.si_fc.setColSpan(4);
		
		this.fecha_cad_ini = new CcDateItem("fecha_cad_ini", "Fecha CAD Inicial", true, true);
		this.fecha_cad_ini.setShowIfCondition(new FormItemIfFunction() 
		{
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form)
			{
				// Runs on every form redraw and clears the value while hidden; while hidden, the item
				// switches to a plain text field.
				boolean mostrar = (Boolean) si_fc.getValue();
				
				if (!mostrar) fecha_cad_ini.clearValue();
				fecha_cad_ini.setUseTextField(!mostrar);
				
				return mostrar;
			}
		});
		this.fecha_cad_fin = new CcDateItem("fecha_cad_fin", "Fecha CAD Final", false, true);
		this.fecha_cad_fin.setShowIfCondition(new FormItemIfFunction() 
		{
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form)
			{
				// The cast unboxes, so si_fc must hold a non-null Boolean when the form draws.
				boolean mostrar = (Boolean) si_fc.getValue();
				
				if (!mostrar) fecha_cad_fin.clearValue();
				fecha_cad_fin.setUseTextField(!mostrar);
				
				return mostrar;
			}
		});
		
		this.si_fs = new BooleanItem("si_fs", "Activar Fecha Soporte");
		this.si_fs.setRedrawOnChange(true);
		this.si_fs.setDefaultValue(false);
		this.si_fs.setShowIfCondition(new FormItemIfFunction() 
		{
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form)
			{
				// The support-date checkbox is offered only for the document and movement views.
				return combo.getValue().equals(CONSULTA_CAD) ? false : true;
			}
		});
		this.si_fs.setColSpan(4);
		
		this.fecha_soporte_ini = new CcDateItem("fecha_soporte_ini", "Fecha Soporte Inicial", true, true);
		this.fecha_soporte_ini.setShowIfCondition(new FormItemIfFunction() 
		{
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form)
			{
				// Both conditions must hold. For example, with si_fs ticked but the CAD view
				// selected, mostrar is false, so the range is cleared and hidden.
				boolean mostrar = (Boolean) si_fs.getValue() && !combo.getValue().equals(CONSULTA_CAD);
				
				if (!mostrar) fecha_soporte_ini.clearValue();
				fecha_soporte_ini.setUseTextField(!mostrar);
				
				return mostrar;
			}
		});
		this.fecha_soporte_fin = new CcDateItem("fecha_soporte_fin", "Fecha Soporte Final", false, true);
		this.fecha_soporte_fin.setShowIfCondition(new FormItemIfFunction() 
		{
			@Override
			public boolean execute(FormItem item, Object value, DynamicForm form)
			{
				boolean mostrar = (Boolean) si_fs.getValue() && !combo.getValue().equals(CONSULTA_CAD);
				
				if (!mostrar) fecha_soporte_fin.clearValue();
				fecha_soporte_fin.setUseTextField(!mostrar);
				
				return mostrar;
			}
		});
		
		this.cbTipoCom = new CbTipCom();
		this.cbTipoCom.setColSpan(4);
		// The array order is the order in which the items appear on the filter form.
		return new FormItem[] { this.fecha_ini, this.fecha_fin, this.cbCenOp, this.noRegistro, this.inf, this.cbOpe, this.cbTer, this.coment, this.combo, this.cbTipoCom,
				this.si_fc, this.fecha_cad_ini, this.fecha_cad_fin, this.si_fs, this.fecha_soporte_ini, this.fecha_soporte_fin };
	}

	@Override
	protected FormItem[] filterFechas()
	{
		// Lists the start and end of all three date ranges. Ranges hidden by their show-if
		// functions have already been cleared, so they hold no value here.
		return new FormItem[] { this.fecha_ini, this.fecha_fin, this.fecha_cad_ini, this.fecha_cad_fin, this.fecha_soporte_ini, this.fecha_soporte_fin };
	}

	@Override
	protected String defineServicioJasper()
	{
		// Uses the same case-insensitive comparison as visualizarComponent, so the report always
		// matches the panel on screen; no match returns null.
		if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_CAD))
		{
			return "log_cad";
		}
		else if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_DOCUMENTO))
		{
			return "log_documento";
		}
		else if (this.combo.getValueAsString().equalsIgnoreCase(this.CONSULTA_MOVIMIENTO))
		{
			return "log_movimiento";
		}	
		
		return null;
	}

}
