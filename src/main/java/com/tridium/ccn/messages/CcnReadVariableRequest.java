/*
 * Wraps a CcnVariableDef as a read-variable request message. The constructor stores the definition
 * both in its own field and in the inherited structureForNativeLevelCommonality field, getVarDef
 * returns it, and toString labels it. write sends no bytes to the stream, and toResponse returns
 * null whatever data is received.
 */
package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnVariableDef;

import java.io.OutputStream;

public class CcnReadVariableRequest extends CcnRequestMessage {
 
    ////////////////////////////////////////////////////////////////
    // Variable Delcarations
    ////////////////////////////////////////////////////////////////

	private CcnVariableDef variableDefinition;

    ////////////////////////////////////////////////////////////////
    //************ P U B L I C   M E T H O D S ***********
    ////////////////////////////////////////////////////////////////
 
    
    public CcnVariableDef getVarDef()
    {
    	// Returns the reference passed in at construction, not a copy.
    	return variableDefinition;
    }
    
    ////////////////////////////////////////////////////////////////
    //*******************  Abstract Methods ******************
    ////////////////////////////////////////////////////////////////
 
    public void write( OutputStream out )
    {
    }

    
    public Message toResponse( ReceivedMessage data )
    {
        return null;
    }

    
    ////////////////////////////////////////////////////////////////
    //****************** Overloaded Methods *****************
    ////////////////////////////////////////////////////////////////
 
    public String toString() 
    { 
        // A null definition prints as "Read variable null", since StringBuffer appends null
        // objects as that text.
        return new StringBuffer().append("Read variable ").append(variableDefinition).toString();
    }
    
    ////////////////////////////////////////////////////////////////
    //************* C O N S T R U C T O R S *************
    ////////////////////////////////////////////////////////////////

    /**
     * Constructor.
     */
    public CcnReadVariableRequest( CcnVariableDef varDef )
    {
    	variableDefinition = varDef;
    	// Shares the definition with the inherited field, so both fields refer to one object and
    	// stay in step.
    	structureForNativeLevelCommonality = variableDefinition;
    }
    
 }
