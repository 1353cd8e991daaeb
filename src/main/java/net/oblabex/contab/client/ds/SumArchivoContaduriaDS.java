/*
 * Declares the accounting archive report row: account code and name plus previous, debit, credit,
 * new, current and non-current balances. One lazily created instance is shared. The constructor
 * keeps the field array in an instance field, so setHidden can later hide a column by name and
 * apply the array again. Only a POST-parameter fetch is bound, with its URL taken from the CUSTOM
 * module URL for mod_name.
 */
package net.oblabex.contab.client.ds;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.OperationBinding;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSOperationType;
import com.smartgwt.client.types.DSProtocol;

import net.oblabex.contab.client.util.ServicesPropertiesHandler;

public class SumArchivoContaduriaDS extends CompanyDS{

  /**
   * Singleton instance
   */
  private static SumArchivoContaduriaDS instance = null;
  
  /** 
   * Module name
   */
  public static String mod_name = "archivo_contaduria";

	
  /**
   * Kept after construction so that setHidden can change these same field objects.
   */
  DataSourceField[] fields ;
  	
    /**
     * Both branches return the shared instance, which is created only on the first call.
     */
    public static SumArchivoContaduriaDS getInstance()
    {
        if(instance == null)
        {
            instance = new SumArchivoContaduriaDS();
            return instance;
        }
        else 
        {
            return instance;
        }            
    }

  /**
   * Uses the static instance, so getInstance must come first.
   */
  static void AddData(Record record) {
	  
	  
      instance.addData(record);
  }


  static void RemoveData(Record record) {
	 	  
	  
      instance.removeData(record);
      
  }

  private SumArchivoContaduriaDS()
  {

      
      int i = 0;
      	// Eight slots, matching the eight fields assigned below.
      	fields = new DataSourceField[8];

      // Each field is assigned at index i, and the next statement's i++ moves to the next slot.
      // The index ends at 8 after nuevo_saldo, saldo_corriente and saldo_nocorriente.
      fields[i] = new DataSourceTextField("cuenta", "Codigo", 6, true);
      fields[i++].setPrimaryKey(true);

      fields[i] = new DataSourceTextField("nombre_cuenta", "Nombre Cuenta", 6);
	  fields[i++].setPrimaryKey(true);

      
      fields[i] = new DataSourceFloatField("saldo_anterior", "Saldo Anterior", 107);
      fields[i++].setPrimaryKey(true);
      
      // This field only advances the index, with a separate i++.
      fields[i] = new DataSourceFloatField("mvto_debito", "Debito", 107);
      i++;
      
      fields[i] = new DataSourceFloatField("mvto_credito", "Credito", 107);
	  	  fields[i++].setPrimaryKey(true);
      
      fields[i] = new DataSourceFloatField("nuevo_saldo", "Nuevo Saldo", 107);
	  fields[i++].setPrimaryKey(true);

	  fields[i] = new DataSourceFloatField("saldo_corriente", "Saldo Corriente", 107);
	  fields[i++].setPrimaryKey(true);

	  fields[i] = new DataSourceFloatField("saldo_nocorriente", "Saldo No Corriente", 107);
	  fields[i++].setPrimaryKey(true);

	 
      setFields(fields);
      
	  OperationBinding fetch = new OperationBinding();    
      fetch.setOperationType(DSOperationType.FETCH);
      fetch.setDataProtocol(DSProtocol.POSTPARAMS);
      
      
      setOperationBindings(fetch);
      setDataFormat(DSDataFormat.JSON);

	ServicesPropertiesHandler sph = ServicesPropertiesHandler.getInstance();
	String adicionales = sph.getAdicionales();
	
	setFetchDataURL(sph.getJsonUrlModule(DSOperationType.CUSTOM, mod_name) + adicionales);
	
  }
  
  /**
   * The match ignores case, and every field with that name is hidden.
   */
  public void setHidden (String name){
	  
	  for(int i=0; i < fields.length; i++){
		  
		  if (fields[i].getName().equalsIgnoreCase(name)){
			  
			  fields[i].setHidden(true);
			  
		  }
		  
		  
		  
	  }
	  
	  // Setting the fields again is needed so that the changed hidden flag reaches the data
	  // source.
	  setFields(fields);
	  
  }
  

}
