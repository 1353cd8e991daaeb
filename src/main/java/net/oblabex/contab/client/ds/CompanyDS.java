/*
 * Base for company-scoped data sources: setFields appends a hidden primary-key id_cia field to
 * whatever fields a subclass passes. A CiaDS reference can be stored alongside.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class CompanyDS extends UserDS {
	private CiaDS company_id;

	public DataSourceIntegerField getCompanyIdField() {
		DataSourceIntegerField id_cia = new DataSourceIntegerField("id_cia", "Compañia");
		id_cia.setHidden(true);
		id_cia.setPrimaryKey(true);
		return id_cia;
	}
	
	public CiaDS getCompany_id() {
		return company_id;
	}
	public void setCompany_id(CiaDS company_id) {
		this.company_id = company_id;
	}
	/**
	 * Copies the given array into a list, adds a new id_cia field at the end and passes the result
	 * on, so subclasses need not declare the field.
	 */
	@Override
	public void setFields(DataSourceField... fields) throws IllegalStateException{
		Collection<DataSourceField> nuevoFields =new ArrayList<DataSourceField>(
				Arrays.asList(fields));
		nuevoFields.add(getCompanyIdField());
		
		super.setFields(nuevoFields.toArray(new DataSourceField[0]));
		
	}
}
