package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.util.ByteArrayUtil;

public class CcnReceivedMessage extends ReceivedMessage {
 
   ////////////////////////////////////////////////////////////////
    // Variable Delcarations
    ////////////////////////////////////////////////////////////////
 
	private byte[] data;
	private int len;
	
    ////////////////////////////////////////////////////////////////
    //************ P U B L I C   M E T H O D S ***********
    ////////////////////////////////////////////////////////////////
  
	public byte[] getBytes() {
		return data;
	}
	
	public void	setBytes( byte[] data) {
		this.data = data;
	}
	
	public int getLength() {
		return len;
	}
	
	public void	setLength( int len) {
		this.len = len;
	}
	
	////////////////////////////////////////////////////////////////
    //*******************  Abstract Methods ******************
    ////////////////////////////////////////////////////////////////
    
	/**
     * Returns a Ccn debug representation of this response message.
     */
    public String toDebugString()
    {
        return ByteArrayUtil.toHexString( data, 0, len );
    }
 
	 ////////////////////////////////////////////////////////////////
	    //************* C O N S T R U C T O R S *************
	    ////////////////////////////////////////////////////////////////

	    /**
	     * Constructor.
	     */
	    public CcnReceivedMessage( byte[] data, int len)
	    {
	    	this.data = data;
	    	this.len = len;
	    }

}
