package com.tridium.ccn;

/**
 * Thrown when a tunnel client element has the same address as the Jace.
 */
class ClientSameAddressAsJaceException extends RuntimeException 
{
  private static final long serialVersionUID = 1L;
  private int iClientAddr;
  
  public String toString() 
  {
    StringBuffer errMsg = new StringBuffer();
    
    errMsg.append("ClientSameAddressAsJaceException - ");
    
    errMsg.append("Cannot register tunnel client element ");
    errMsg.append(iClientAddr);
    errMsg.append(" in routing table because that is the Jace's address!");
    
    return(errMsg.toString());
  }

  public ClientSameAddressAsJaceException(int clientAddr) 
  {
    iClientAddr = clientAddr;
  }
}
