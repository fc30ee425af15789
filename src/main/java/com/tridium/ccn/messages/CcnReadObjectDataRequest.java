/*
 * Wraps a CcnObjectDef as a read-object-data request message. The constructor stores the
 * definition both in its own field and in the inherited structureForNativeLevelCommonality field,
 * getObjDef hands it back, and toString labels it for display. write puts nothing on the stream,
 * and toResponse returns null for any received data.
 */
package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnObjectDef;

import java.io.OutputStream;

public class CcnReadObjectDataRequest extends CcnRequestMessage {

    ////////////////////////////////////////////////////////////////
    // Variable Delcarations
    ////////////////////////////////////////////////////////////////
    
	private CcnObjectDef objectDefinition;


    ////////////////////////////////////////////////////////////////
    //************ P U B L I C   M E T H O D S ***********
    ////////////////////////////////////////////////////////////////

    
    public CcnObjectDef getObjDef()
    {
    	// Returns the same reference given to the constructor, so callers see any later changes
    	// made to that definition.
    	return objectDefinition;
    }
    
    ////////////////////////////////////////////////////////////////
    //*******************  Abstract Methods ******************
    ////////////////////////////////////////////////////////////////

    public void write(OutputStream out)
    {
    }

    public Message toResponse(ReceivedMessage data)
    {
        return null;    
    }
    
    ////////////////////////////////////////////////////////////////
    //****************** Overloaded Methods *****************
    ////////////////////////////////////////////////////////////////
  
    public String toString() 
    { 
        // StringBuffer appends a null definition as the text "null", giving "Read object data
        // null".
        return new StringBuffer().append("Read object data ").append( objectDefinition ).toString(); 
    }
    
    ////////////////////////////////////////////////////////////////
    //************* C O N S T R U C T O R S *************
    ////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public CcnReadObjectDataRequest( CcnObjectDef objDef )
    {
    	objectDefinition = objDef;
    	// Points the inherited field at the same object, so code reading that field sees exactly
    	// what getObjDef returns.
    	structureForNativeLevelCommonality = objectDefinition;
    }

}
