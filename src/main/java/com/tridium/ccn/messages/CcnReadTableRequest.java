package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnResponseBuffer;
import com.tridium.platCcn.CcnTableDef;

import java.io.OutputStream;

public class CcnReadTableRequest extends CcnRequestMessage {

    ////////////////////////////////////////////////////////////////
    // Variable Delcarations
    ////////////////////////////////////////////////////////////////

	private CcnTableDef tableDefinition;

    ////////////////////////////////////////////////////////////////
    //************ P U B L I C   M E T H O D S ***********
    ////////////////////////////////////////////////////////////////
    
    public CcnTableDef getTableDef()
    {
    	return tableDefinition;
    }
    
    ////////////////////////////////////////////////////////////////
    //*******************  Abstract Methods ******************
    ////////////////////////////////////////////////////////////////
 
    /**
     * Wraps the response buffer and tags it with this request's table type and instance.
     */
    public CcnResponseMessage toCcnResponse( CcnResponseBuffer response )
    {
    	CcnResponseMessage ccnResponse = new CcnResponseMessage( response );
        ccnResponse.setTableType( tableDefinition.getType() );
        ccnResponse.setTableInstance( tableDefinition.getInstance() );
        return ccnResponse;
    }

    
    public void write( OutputStream out )
    {
    }


    public Message toResponse( ReceivedMessage data )
    { 
        return null; 
    }

    /**
     * toString
     * @return String.
     */
    public String toString() 
    { 
        return new StringBuffer().append("Read table block ").append(tableDefinition).toString(); 
    }
    
    ////////////////////////////////////////////////////////////////
    //************* C O N S T R U C T O R S *************
    ////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public CcnReadTableRequest( CcnTableDef tblDef )
    {
    	tableDefinition = tblDef;
    	structureForNativeLevelCommonality = tableDefinition;
    }

}
