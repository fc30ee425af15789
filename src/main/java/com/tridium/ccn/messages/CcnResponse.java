package com.tridium.ccn.messages;

import com.tridium.basicdriver.message.ReceivedMessage;

/*
 * This class provides generic methods for parsing received and 
 * verifying CCN messages.
 *
 *
 */
public abstract class CcnResponse extends ReceivedMessage
  implements CcnMessageConst
{

	
	////////////////////////////////////////////////////////////////
	// ReceivedMessage Overrides
	////////////////////////////////////////////////////////////////

  /**
   * Returns a CCN debug representation of this response message.
   */
  public String toDebugString()
  {
    return new StringBuffer().toString();
  }
}
