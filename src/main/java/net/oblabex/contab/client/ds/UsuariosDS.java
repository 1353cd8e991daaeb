/*
 * Extends RestDataSource so that every setFields call gets a hidden primary-key integer field,
 * id_user, appended after the given fields; it also carries a UserDS reference through a plain
 * getter and setter.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.RestDataSource;
import com.smartgwt.client.data.fields.DataSourceIntegerField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class UsuariosDS extends RestDataSource {
	private UserDS user_id;


	public UsuariosDS() {

	}


	public DataSourceIntegerField getUserIdField(){
		DataSourceIntegerField id_user = new DataSourceIntegerField("id_user","Usuario");
		id_user.setHidden(true);
		id_user.setPrimaryKey(true);

		return id_user;
	}


	public UserDS getUser_id() {
		return user_id;
	}


	public void setUser_id(UserDS user_id) {
		this.user_id = user_id;
	}


	@Override
	public void setFields(DataSourceField... fields )
			throws IllegalStateException {
		// Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before add
		// can append the key field.
		Collection<DataSourceField> nuevoFields = new ArrayList<DataSourceField>(Arrays.asList(fields));

		nuevoFields.add(getUserIdField());

        // Y finalmente llamamos al método de la clase padre:
        super.setFields(nuevoFields.toArray( new DataSourceField[]{} ));

	}


}
