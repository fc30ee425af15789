package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.platCcn.CcnDataWrapper;
import com.tridium.platCcn.CcnResponseBuffer;

import java.io.OutputStream;

/**
 * This class provides generic methods for parsing received and 
 * verifying CCN messages.
 * 
 * The complete CCN response is held in a CcnResponseBuffer and
 * wrapped by this message for the Niagara Java API.
 *
 */
public class CcnResponseMessage
  extends Message
  implements CcnDataWrapper
{

	/**
	 * Stays null after the default constructor, so every accessor that reads it throws
	 * NullPointerException until a buffer is supplied.
	 */
	protected CcnResponseBuffer response;

	protected int  tableType;
	protected int  tableInstance;
	
	////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////
  
	/**
	 * Resets the response buffer, table type and table instance.
	 */
	private final void initialize()
	{ 
		response = null;
	   
		tableType     = 0;
		tableInstance = 0;
	}
	


  ////////////////////////////////////////////////////////////////
  // Response Accessors
  ////////////////////////////////////////////////////////////////


  /**
   * Get the response command.
  */
  public byte getResponseCommand()
  {
      return response.getResponseCommand();
  }
  

  /**
   * Get the table number returned with the response.  Only valid for
   * class 6 responses.  May be invalid for any other class.
   * The table number is the first two data bytes as an unsigned 16 bit value.
   */
  public int getTableNumber()
  {
	int tableNumber = 0;
	   
      // The bytes are masked to keep them unsigned, so a high bit cannot sign-extend into the
      // upper bits. Example: data bytes 0x01, 0x2C give 0x012C = 300.
      tableNumber = ( ( response.getResponseData( )[0] & 0xFF) << 8) & 0xFF00;
      tableNumber |= ( response.getResponseData( )[1] & 0xFF) & 0xFF;

	  // The result is always in 0..65535.
	  return tableNumber & 0xFFFF;
  }

  /**
   * Get the block number returned with the response.  Only valid for 
   * class 6 responses.  May be invalid for any other class.
   */
  public byte getBlock()
  {
      // Returned as a signed byte, so block numbers above 127 come out negative. Callers need &
      // 0xFF for the unsigned value. There is no length check before indexing byte 2.
      return response.getResponseData( )[2];
  }

  /**
   * Get the length of the block (data length) returned with the response.  
   * Only valid for class 6 responses.  May be invalid for any other class. 
   */
  public int getBlockLen()
  {
	  // Masked to 0..255. A length of 256 would read as 0.
	  return response.getResponseDataLength() & 0xFF;
  }


  /**
   * Returns 0 for a class 6 response, the first data byte for a class 21
   * response carrying data, and -1 otherwise.
   */
  public byte getResponseCode()
  {
    byte command = response.getResponseCommand();
    if ( command == CcnMessageConst.APPL_ACK )
    {
      return 0;
    }
    else
    {
      boolean validClass21 = false;
      if ( command == CcnMessageConst.COMMAND_REJECTED )
      {
        validClass21 = true;
      }

      boolean validLen = false;
      if ( getBlockLen() > 0 )
      {
    	validLen = true;
      }

      // Both operands are plain booleans computed beforehand, so & acts like &&. getData()[0] is
      // only read when at least one data byte exists.
      if ( validClass21 & validLen )
      {
        // The mask and cast give back the same signed byte. A reject code of 0xFF therefore also
        // reads as -1.
        return (byte) ( getData( )[0] & 0xFF );
      }
      else
      {
        // Reached for any command other than APPL_ACK or COMMAND_REJECTED, or for a reject that
        // carries no data.
        return -1;
      }
    }
  }

  ////////////////////////////////////////////////////////////////
  // Non-Message Methods
  ////////////////////////////////////////////////////////////////

  /**
   * Sets the table type associated with this response.
   * @param newType table type we received.
   */
  public void setTableType( int newType )
  {
    tableType = newType;
  }

  /**
   * Gets the table type associated with this response.
   */
  public int getTableType()
  {
    return tableType;
  }

  /**
   * Sets the table instance associated with this response.
   */
  public void setTableInstance( int newInstance )
  {
    tableInstance = newInstance;
  }

  /**
   * Gets the table instance associated with this response.
   */
  public int getTableInstance()
  {
    return tableInstance;
  }

  /**
   * A response is not written out, so no data is written here.
   */
  public void write()
  {
  }

  public byte[] getData()
  {
		return response.getResponseData();
  }
  
  /**
   * Returns a CCN debug representation of this response message.
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    // With no buffer set, StringBuffer.append(Object) writes "null" instead of throwing.
    sb.append( response );

    return sb.toString();
  }

  ////////////////////////////////////////////////////////////////
  // Abstract Methods
  ////////////////////////////////////////////////////////////////

  /**
   * A response is not written out, so no data is written here.
   */
  public void write( OutputStream out )
  {
  }
  
  
  /**
   * This message is not generic; it should never be sent anywhere,
   * and thus should never come down this way.
   */
  public Message toResponse( ReceivedMessage data )
  {   
    // Always null. Callers must take responses from toCcnResponse.
    return null;
  }

  ////////////////////////////////////////////////////////////////
  // Get and Set methods
  ////////////////////////////////////////////////////////////////

  /**
   * Returns the buffer holding the complete CCN response.
   */
  public CcnResponseBuffer getResponseBuffer()
  {
    return response;
  }
    
  ////////////////////////////////////////////////////////////////
  // Constructors
  ////////////////////////////////////////////////////////////////

  /**
   * Default constructor.
   */
  public CcnResponseMessage()
  {
	  initialize();
  }

  /**
   * Constructor wrapping the given response buffer.
   * 
   * @param data the response buffer
   */
  public CcnResponseMessage( CcnResponseBuffer data )
  {
    // initialize runs first, so tableType and tableInstance start at 0 and only the buffer is
    // taken from the argument.
    initialize();
    response = data;
  }

}
