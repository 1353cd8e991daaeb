package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.DSOperationType;

/**
 * Contract for building a data source one field at a time and for registering its operations.
 */
public interface IDS {

    /**
     * NO_SIZE stands for a field given no length. Its value of -1 lies outside any real length.
     */
    public enum Size {
        NO_SIZE(-1);
        /**
         * This field is public and not final, so a change to it affects every use of NO_SIZE.
         */
        public int value;

        private Size(int val) {
            this.value = val;
        }
    }

    /**
     * Añade campos que no variarán, como el id de la compañía, a la clase concreta
     */
    void setAll();

    /**
     * Añade un campo al datasource, con un DataSourceField ya formado
     * @param field
     */
    void addAField(DataSourceField field);

    /**
     * Añade un campo al datasource, con tipo TextField
     * @param fieldName
     * @param userFriendlyFieldName
     * @param hidden
     * @param required
     * @param primaryKey
     * @param size
     */
    void addATextField(String fieldName, String userFriendlyFieldName, boolean hidden,
        boolean required, boolean primaryKey, int size);

    /**
     * Añade un campo al datasource, con tipo BooleanField
     * @param fieldName
     * @param userFriendlyFieldName
     * @param hidden
     * @param required
     * @param primaryKey
     * @param size
     */
    void addABooleanField(String fieldName, String userFriendlyFieldName, boolean hidden,
        boolean required, boolean primaryKey, int size);

    /**
     * Añade un campo al datasource, con tipo IntegerField
     * @param fieldName
     * @param userFriendlyFieldName
     * @param hidden
     * @param required
     * @param primaryKey
     * @param size
     */
    void addAnIntegerField(String fieldName, String userFriendlyFieldName, boolean hidden,
        boolean required, boolean primaryKey, int size);

    /**
     * Añade un campo al datasource, con tipo FloatField
     * @param fieldName
     * @param userFriendlyFieldName
     * @param hidden
     * @param required
     * @param primaryKey
     * @param size
     */

    void addAFloatField(String fieldName, String userFriendlyFieldName, boolean hidden,
        boolean required, boolean primaryKey, int size);

    /**
     * Añade un campo al datasource, con tipo DateField
     * @param fieldName
     * @param userFriendlyFieldName
     * @param hidden
     * @param required
     * @param primaryKey
     * @param size
     */
    void addADateField(String fieldName, String userFriendlyFieldName, boolean hidden,
        boolean required, boolean primaryKey, int size);

    /**
     * Elimina un campo por su nombre
     * @param fieldName
     */
    void removeFieldByName(String fieldName);

    /**
     * Devuelve un campo por su nombre
     * @param fieldName
     */
    DataSourceField getFieldByName(String fieldName);

    /**
     * Añade una operación al datasource
     * @param operationType
     * @param protocol
     */
    void addOperation(DSOperationType operationType, String protocol);

}
