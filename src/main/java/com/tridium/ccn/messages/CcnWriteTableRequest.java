package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnTableDef;

import java.io.OutputStream;

/**
 * This class provides a generic container for high level object
 * write table request driver messages to CCN devices.
 * 
 *
 */
public class CcnWriteTableRequest extends CcnRequestMessage
{

	////////////////////////////////////////////////////////////////
	// Variable Delcarations
	////////////////////////////////////////////////////////////////
 
	private CcnTableDef tableDefinition;
	private byte [] writeTableData;

	////////////////////////////////////////////////////////////////
	// ************ P U B L I C M E T H O D S ***********
	////////////////////////////////////////////////////////////////
    
    public CcnTableDef getTableDef() 
    {
    	return tableDefinition;
    }

	public byte[] getWriteTableData()
    {
		return writeTableData;
    }

	////////////////////////////////////////////////////////////////
	//******************* Abstract Methods ******************
	////////////////////////////////////////////////////////////////
    
    public void write(OutputStream out){}

    public Message toResponse( ReceivedMessage data ){ return null; }
    
    ////////////////////////////////////////////////////////////////
    //****************** Overloaded Methods *****************
    ////////////////////////////////////////////////////////////////

	/**
	* toString
	* 
	* @return String.
	*/
    public String toString() 
    { 
        return new StringBuffer().append("Write table block ").append(tableDefinition).toString(); 
    }
    
    ////////////////////////////////////////////////////////////////
    //************* C O N S T R U C T O R S *************
    ////////////////////////////////////////////////////////////////

	/**
	* Constructor.
	*/
	public CcnWriteTableRequest( CcnTableDef tblDef, byte[] data)
	{
		super();

		this.tableDefinition = tblDef;
		writeTableData = data;
		super.structureForNativeLevelCommonality = tableDefinition;
	}

}
