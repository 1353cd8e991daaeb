/*
 * Builds a report button for one output format and, on click, opens the report in a new browser
 * window. spawnButtonLayout creates the button and its handler, and the handler checks the form
 * before calling buttonFormat. buttonFormat builds a URL from the configured base plus modulo,
 * adds every form value and each detail field's display value as PARAM_ query parameters, then
 * adds the company id and the format. The form and detail list are held from construction and read
 * again at each click, so their current values are sent.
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

public class JasperButton {
		
	private String modulo;
	private DynamicForm form;
	private String format;
	/**
	 * Names of form fields whose display value, not stored value, is sent; each name must exist in
	 * the form.
	 */
	private Collection<String> detail;
	private VLayout layout;
	
	public JasperButton(String modulo, DynamicForm form, Collection<String> detail) {
		this.modulo = modulo;
		this.form=form;		
		this.detail = detail;
	}
	
	/**
	 * Only "PDF", "JRPRINT" and "XLS" add a button, so any other format returns an empty layout,
	 * and a null format throws NullPointerException. Each call replaces the layout field.
	 */
	public VLayout spawnButtonLayout(final String format) {
		layout = new VLayout();
		HLayout box = new HLayout();		
		
		if (format.equals("PDF")) {			
			IButton pdfButton = new IButton("PDF");
			pdfButton.setIcon("silk/pdf.jpg");			
			pdfButton.addClickHandler(new ClickHandler() {				
				@Override
				public void onClick(ClickEvent event) {
					if (form.validate()) {
						buttonFormat(format);
					}				
				}
			});
			layout.addMember(pdfButton);			
		}		
		
		if (format.equals("JRPRINT")) {			
			IButton jasperButton = new IButton("Ver en visor");			
			jasperButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (form.validate()) {
						buttonFormat(format);
					}				
				}
			});
			layout.addMember(jasperButton);			
		}		
		
		if (format.equals("XLS")) {			
			IButton excelButton = new IButton("Excel");
			excelButton.setIcon("silk/excel.png");
			excelButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					if (form.validate()) {
						buttonFormat(format);
					}				
				}
			});
			layout.addMember(excelButton);			
		}			
		
		return layout;
	}
	
	public void buttonFormat(String format) {
		if (form.validate()) {
			ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
			// Form values are query-encoded, but keys, display field names and modulo are added as
			// they stand.
			String url=sph.getJasper_url()+modulo;
			Map<String, Object> formValues = form.getValues();			
			Iterator<Map.Entry<String, Object>> iter=formValues.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> ent = iter.next();
				// Example: key "anio" with value 2024 adds "&PARAM_anio=2024", and a null value is
				// sent as "null" through String.valueOf.
				url += "&PARAM_" + ent.getKey() + "=" + URL.encodeQueryString(String.valueOf(ent.getValue()));
			}
			Iterator<String> iter1 = detail.iterator();
			while (iter1.hasNext()) {
				String fname=iter1.next();
				// A detail name missing from the form gives a null item here, and the next line
				// then throws.
				FormItem item=form.getField(fname);
				url += "&PARAM_" + item.getDisplayFieldName() + "=" + URL.encodeQueryString(String.valueOf(item.getDisplayValue()));
			}
			// Company id and format come last, after all form and detail parameters.
			url += "&PARAM_id_cia=" + ServicesPropertiesHandler.getInstance().getCompanyId() + "&format=" + format;		
			Window.open(url, "", "");
		}
	}
	
	/**
	 * Copies id_clase_cuenta into id_clase_cuenta_ini when the form values hold a subc_ini or
	 * subc_fin key; with both keys the copy runs twice with the same result.
	 */
	public void consultForm(String name, String value) {
		Map<String, Object> formValues = form.getValues();
		Iterator<Map.Entry<String, Object>> iter=formValues.entrySet().iterator();
		while (iter.hasNext()) {			
			Map.Entry<String, Object> ent = iter.next();
			
			if (ent.getKey().equals("subc_ini") || ent.getKey().equals("subc_fin")) {
				form.setValue("id_clase_cuenta_ini", (String)form.getValue("id_clase_cuenta"));
			}
		}
	}
	
	public String getModulo() {
		return modulo;
	}
	
	public void setModulo(String modulo) {
		this.modulo=modulo;		
	}
}
