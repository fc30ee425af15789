package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnResponseBuffer;

import java.io.OutputStream;

import javax.baja.util.ByteArrayUtil;

/**
 * A request that carries a ready-made byte array. It overrides getByteArray so it does not throw,
 * and makes setPid a no-op, so the inherited PID structure is never dereferenced.
 */
public class CcnSendByteArrayRequest extends CcnRequestMessage
{

	////////////////////////////////////////////////////////////////
	// Variable Delcarations
	////////////////////////////////////////////////////////////////

	private byte[] byteArray;

	////////////////////////////////////////////////////////////////
	// ************ P U B L I C M E T H O D S ***********
	////////////////////////////////////////////////////////////////

	public byte[] getByteArray()
	{
		// Returns the stored array itself, not a copy. Changes made through it are visible to
		// every holder.
		return byteArray;
	}		

	/**
	 * Wraps the response buffer in a new CcnResponseMessage.
	 */
	public CcnResponseMessage toCcnResponse( CcnResponseBuffer response )
	{
		return new CcnResponseMessage( response);
	}

	/**
	 * A raw byte array request has no PID to set, so this does nothing.
	 */
	public void setPid( byte newPid )
	{
	}

	////////////////////////////////////////////////////////////////
	// Message Overrides
	////////////////////////////////////////////////////////////////

	public void write( OutputStream out )
	{
	}

	/**
	 * This message is not generic; it should never be sent anywhere, and thus
	 * should never come down this way.
	 */
	public Message toResponse( ReceivedMessage message )
	{
		// Always null. Responses come from toCcnResponse.
		return null;
	}

	/**
	 * toString
	 * 
	 * @return String.
	 */
	public String toString()
	{
		return new StringBuffer().append( "Send byte array request " ).append(
				ByteArrayUtil.toHexString( byteArray ) ).toString();
	}

	////////////////////////////////////////////////////////////////
	// C O N S T R U C T O R S
	////////////////////////////////////////////////////////////////

	/**
	 * Constructor.
	 */
	public CcnSendByteArrayRequest( byte [] byteArray )
	{
		// Keeps the caller's reference without copying. Later changes by the caller show through
		// getByteArray and toString.
		this.byteArray = byteArray;
	}

}
