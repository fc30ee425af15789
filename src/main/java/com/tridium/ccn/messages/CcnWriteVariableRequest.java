package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnVariableDef;

import java.io.OutputStream;

/**
 * This class provides a generic container for high level object
 * write variable request driver messages to CCN devices.
 * 
 *
 */
public class CcnWriteVariableRequest extends CcnRequestMessage {

 ////////////////////////////////////////////////////////////////
 // Variable Declarations
 ////////////////////////////////////////////////////////////////
 
	private CcnVariableDef 	variableDefinition; 
	private float 			writeVariableValue;
		
 ////////////////////////////////////////////////////////////////
 //************ P U B L I C   M E T H O D S ***********
 ////////////////////////////////////////////////////////////////
 	public CcnVariableDef getVarDef()
 	{
    	return variableDefinition;
 	}

 	public float getWriteVarValue()
 	{
		return writeVariableValue;
 	}

 ////////////////////////////////////////////////////////////////
 //*******************  Abstract Methods ******************
 ////////////////////////////////////////////////////////////////
    
	public void write( OutputStream out ){}

	public Message toResponse( ReceivedMessage data )
	{
		return null; 
	}
    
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
	    return new StringBuffer().append("Write variable ").append(variableDefinition).toString();
	}
    
 ////////////////////////////////////////////////////////////////
 //************* C O N S T R U C T O R S *************
 ////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public CcnWriteVariableRequest( CcnVariableDef varDef, float writeValue){
	 	super();

	 	this.variableDefinition = varDef;
	 	writeVariableValue = writeValue;
	 	super.structureForNativeLevelCommonality = variableDefinition;
	}
 }
