/*
 * Builds report buttons and opens a report URL in a browser window. The URL is assembled from a
 * base address, the module name, every form value, and the display values of the fields listed in
 * detail. The company id and the chosen format are added last. spawnButtonLayout returns a layout
 * holding at most one button, and its click handler validates the form and calls buttonFormat.
 * buttonFormatAnt assembles the same query against a different base address. consultForm copies
 * one form value into another.
 */
package net.oblabex.contab.client.util;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class JasperButton{
	private String modulo;
	private DynamicForm form;
	private String format;
	/**
	 * Names of form fields whose display value, not their stored value, is also sent.
	 */
	private Collection<String> detail;
	private VLayout layout;
	
	public JasperButton(String modulo, DynamicForm form, Collection<String> detail){
		this.modulo = modulo;
		this.form = form;
		this.detail = detail;
	}
	
	/**
	 * Only "PDF", "JRPRINT" or "XLS" add a button; any other string returns an empty layout. Each
	 * call replaces the stored layout.
	 */
	public VLayout spawnButtonLayout(final String format){
		layout = new VLayout();
		HLayout uphlayout = new HLayout();

		if(format.equals("PDF")){
			IButton pdfButton = new IButton("PDF");
			pdfButton.setIcon("silk/pdf.jpg");
			pdfButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if(form.validate()){
						buttonFormat(format);
					}
				}
			});
			layout.addMember(pdfButton);
		}
		if(format.equals("JRPRINT")){
			
			IButton jasperButton = new IButton("Ver en visor");
			jasperButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if(form.validate()){						
						buttonFormat(format);
					}
				}
			});	
			layout.addMember(jasperButton);
		}
		if(format.equals("XLS")){
			IButton excelButton = new IButton("Excel");
			excelButton.setIcon("silk/excel.png");
			excelButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					if(form.validate()){						
						buttonFormat(format);
					}
				}
			});
			layout.addMember(excelButton);
		}	
		
		return layout;
	}
	
	/**
	 * Same URL assembly as buttonFormat, but the base address comes from getJasper_url_contab_ant.
	 */
	public void buttonFormatAnt(String format){
		if(form.validate()){
			String url;
			ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
			url = sph.getJasper_url_contab_ant() + modulo;	
	
			Map<String,Object> formValues = form.getValues();
			Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Object> ent = iter.next();
				url +=  "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
			}
			Iterator<String> iter1 = detail.iterator();
			while(iter1.hasNext()){
				String fname = iter1.next();
				FormItem item = form.getField(fname);
				url += "&PARAM_"+ item.getDisplayFieldName() + "=" + URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
			}
			url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format; 

			Window.open(url,"","");
		}
	}
	public void buttonFormat(String format){
		// The form is validated again here, so direct callers get the same check as the buttons.
		if(form.validate()){
			String url;
			ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
			// Every parameter is appended with '&', so the start of the query string must come
			// from the base address or modulo.
			url = sph.getJasper_url() + modulo;	
	
			Map<String,Object> formValues = form.getValues();
			Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<String, Object> ent = iter.next();
				// Each entry becomes "&PARAM_<key>=<encoded value>", so key subc_ini with value 10
				// gives "&PARAM_subc_ini=10". A null value is sent as the text "null".
				url +=  "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
			}
			Iterator<String> iter1 = detail.iterator();
			while(iter1.hasNext()){
				String fname = iter1.next();
				// Every name in detail must match a field on the form. The value is sent under
				// that field's display field name.
				FormItem item = form.getField(fname);
				url += "&PARAM_"+ item.getDisplayFieldName() + "=" + URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
			}
			// Company id and format always come last, after all form parameters.
			url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format; 

			// Opens the finished URL in a browser window with no name or window features.
			Window.open(url,"","");
		}
	}
	public void consultForm(String name,String value){
		Map<String,Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter = formValues.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<String, Object> ent = iter.next();
			// Runs only when the form holds a subc_ini or subc_fin entry, and the cast assumes
			// id_clase_cuenta holds a String.
			if(ent.getKey().equals("subc_ini") || 
			ent.getKey().equals("subc_fin") ){
				
			form.setValue("id_clase_cuenta_ini", (String) form.getValue("id_clase_cuenta"));

			}
			
		}

	}
	public String getModulo() {
		return modulo;
	}

	/**
	 * Changes which report module later button clicks request.
	 */
	public void setModulo(String modulo) {
		this.modulo = modulo;
	}

}
