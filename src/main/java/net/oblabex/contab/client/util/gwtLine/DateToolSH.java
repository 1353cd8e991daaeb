package net.oblabex.contab.client.util.gwtLine;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.Date;

import net.oblabex.contab.client.util.CcDateItem;

/**
 * Clase de utilidades para SmartGWT Valores tipo Date
 *
 */
public class DateToolSH {
	
	
	/**
	 * Convierte de tipo Date a tipo String segun estandar solicitado yyyy-MM-dd.
	 * @param fecha
	 * @return Retorna Fecha con anio-mes-dia
	 */
	public static String formatDate(Date fecha){
		
		// A null date gives "" rather than null.
		if(fecha == null)
			return "";
		
		Date date = fecha;
		DateTimeFormat fmt = DateTimeFormat.getFormat("dd");
		String day = fmt.format(date);
		fmt = DateTimeFormat.getFormat("MM");
		String mes = fmt.format(date);
		fmt = DateTimeFormat.getFormat("yyyy");
		String year = fmt.format(date);
			
		// Formatted in the browser's time zone. Example: 5 March 2024 gives "2024-03-05".
		return year + "-" + mes + "-" + day;
	}
	
	/**
	 * Formatear Fecha Date a String segun Patrón indicado.
	 * @param fecha
	 * @param patron
	 * @return Retorna String el cual es el Formato Pedido segun Pattern.
	 */
	public static String formatDate(Date fecha, String patron){
		
		if(fecha == null)
			return "";
		
		// An invalid pattern returns null while a null date returns "", so callers must handle
		// both.
		try{
			DateTimeFormat fmt = DateTimeFormat.getFormat(patron);
			return fmt.format(fecha);			
		}
		catch(Exception ex){
			return null;
		}
		
	}
	
    /**
     * Convierte de tipo Date a tipo String segun estandar solicitado yyyy-MM-dd HH:mm:ss.
     * yyyy-MM-dd HH:mm:ss
     * @param fecha
     * @return
     */
    public static String formatDateHour(Date fecha) {
	   
    	if(fecha == null)
    		return "";
    	
		// HH is 24-hour: 5 March 2024, 2:07:09 pm gives "2024-03-05 14:07:09".
		DateTimeFormat fmt = DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
		return fmt.format(fecha);

	}
    
    /**
     * Starts from the form's own values and replaces each given date item's entry, keyed by item
     * name, with yyyy-MM-dd. Null items and empty dates keep the form's value. A non-Date value
     * throws ClassCastException.
     */
    public static Criteria mapDateToCriteria(DynamicForm fConsulta,FormItem[] dates){
    	
    	Criteria temp = fConsulta.getValuesAsCriteria();

    	if (dates != null) {
			for (int i = 0; i < dates.length; i++) {
				if (dates[i] != null) {
					Date date = (Date) dates[i].getValue();
					if(date != null){
						DateTimeFormat fmt = DateTimeFormat.getFormat("dd");
						String day = fmt.format(date);
						fmt = DateTimeFormat.getFormat("MM");
						String mes = fmt.format(date);
						fmt = DateTimeFormat.getFormat("yyyy");
						String year = fmt.format(date);
						temp.setAttribute(dates[i].getName(),
								year + "-" + mes + "-" + day);
					}
				}
			}
		}
    	
		return temp;
    	
    	
    }
    
    /**
     * Detectar registro con fecha, y conversión generica a formato objetivo
     * @param recordInfo
     * @return Record formateado de acuerdo al formato predefinido.
     */
    public static Record mapDateToRecord(Record recordInfo){
    	
    	// Every attribute whose name contains "fecha" (case-sensitive) is rewritten in place as
    	// yyyy-MM-dd. Conversion failures leave it unchanged, and the same record is returned.
    	String[] atributes = recordInfo.getAttributes();
    	
    	//Recorremos los atributos disponibles
    	for (String key : atributes) {
    		
    		//Fecha identificado
			if(key.contains("fecha")){
				try{
					//Capturar Fecha
					Date date = recordInfo.getAttributeAsDate(key);
					recordInfo.setAttribute(key, formatDate(date));
				}catch(Exception ex){}				
			}			
		}
    	
    	return recordInfo;
    }
    
    /**
     * Unlike formatDate, these getters do no null check.
     */
    public static String getYear(Date date){
    	
		DateTimeFormat fmt = DateTimeFormat.getFormat("yyyy");
		return fmt.format(date);
    	
    }

    public static String getMonth(Date date){
    	
		DateTimeFormat fmt = DateTimeFormat.getFormat("MM");
		return fmt.format(date);
    	
    }
    
    public static String getDay(Date date){
    	
		DateTimeFormat fmt = DateTimeFormat.getFormat("dd");
		return fmt.format(date);
    }
    
    public static Date invertFormat(String texto){
    	
		// Inverse of formatDate; text not matching yyyy-MM-dd makes parse throw
		// IllegalArgumentException.
		DateTimeFormat dtf = DateTimeFormat.getFormat("yyyy-MM-dd");
    	return dtf.parse(texto);
    }
    
	/**
	 * Both items must hold a date whenever either changes. When the range is inverted, the changed
	 * date is reset to the other one whichever button is pressed.
	 */
	public static void validarRangoFechas(final CcDateItem fechaIni,final CcDateItem fechaFin) {
		
		fechaIni.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				if(fechaIni.getValueAsDate().compareTo(fechaFin.getValueAsDate()) > 0){
					SC.confirm(fechaIni.getTitle(), "Fecha no puede ser mayor a " + fechaFin.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaIni.setValue(fechaFin.getValueAsDate());
							fechaIni.focusInItem();
						}
					});
				}
			}
		});
		
		fechaFin.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				// Mirror of the start-date check: the end date may equal the start but not precede
				// it.
				if(fechaFin.getValueAsDate().compareTo(fechaIni.getValueAsDate()) < 0){
					SC.confirm(fechaFin.getTitle(), "Fecha no puede ser menor a " + fechaIni.getValueAsStringOblaBex(), new BooleanCallback() {
						
						@Override
						public void execute(Boolean value) {
							fechaFin.setValue(fechaIni.getValueAsDate());
							fechaFin.focusInItem();
						}
					});
				}
			}
		});
		
	}

}
