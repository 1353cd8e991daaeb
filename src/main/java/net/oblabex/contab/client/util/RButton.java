package net.oblabex.contab.client.util;

import com.smartgwt.client.data.Record;

/**
 * Moves form data both ways between a form and a Record.
 */
public interface RButton
{

    /**
     * set the data of the form to a record
     * 
     * @param record configuration
     */
    void setRecord(Record record);

    /**
     * get a Record from the data of a form
     * 
     * @return Record  form data
     */
    Record getRecord();
}
