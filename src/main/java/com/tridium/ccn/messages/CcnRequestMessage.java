package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.util.CcnErrorCodes;
import com.tridium.platCcn.CcnDefSettablePid;
import com.tridium.platCcn.CcnResponseBuffer;

/**
 * This abstract base class is a wrapper for generic request message 
 * objects that we send to CCN devices.  It acts as a container a
 * a single object that provides
 * 1. a protocol format for the information going to a CCN device, and
 * 2. a reference for passing information between components.
 * Non-abstract child classes will provide protocol data formats
 * thru setPid().
 */
public abstract class CcnRequestMessage extends Message {
 
	/**
	 * Never assigned in this class. Subclasses must set it before setPid is called, or setPid
	 * throws NullPointerException.
	 */
	protected CcnDefSettablePid structureForNativeLevelCommonality;
	
    ////////////////////////////////////////////////////////////////
    //************ P U B L I C   M E T H O D S ***********
    ////////////////////////////////////////////////////////////////
 
    /**
     * Wraps the response buffer in a new CcnResponseMessage.
     */
    public CcnResponseMessage toCcnResponse( CcnResponseBuffer buffer)
    {
    	return new CcnResponseMessage( buffer);
    }

    
	/**
	 * Sets the PID for CCN messaging.
	 * @param newPid - The functional PID for the message.
	 */
	public void setPid( byte newPid )
	{
		structureForNativeLevelCommonality.setPid( newPid );
	}
	
    /**
     * Always throws here. Requests that carry raw bytes override this, as CcnSendByteArrayRequest
     * does.
     */
    public byte[] getByteArray()
    {
    	throw new CcnRuntimeException( CcnErrorCodes.E_METHOD_OBSOLETE,
    		"This method is obsolete in CcnMessage.  " + 
    		"The CcnNativeDriver needs more than just a byte array, " +
    		"it needs either a table description or variable description." );
    }
    
  
    ////////////////////////////////////////////////////////////////
    // Message Overrides
    ////////////////////////////////////////////////////////////////

    public CcnResponse toResponse( byte[] bytes)
    {    	
    	// Always throws. Responses are built through toCcnResponse(CcnResponseBuffer) instead, so
    	// byte-array parsing is never used for CCN.
    	throw new CcnRuntimeException( CcnErrorCodes.E_METHOD_OBSOLETE,
    		"This method is obsolete in CcnMessage.  " + 
    		"Instead, please call toCcnResponse( CcnResponseBuffer)." );
    }
 
}
