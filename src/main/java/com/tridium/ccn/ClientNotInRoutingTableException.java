package com.tridium.ccn;

/**
 * Thrown when a client element that is not in the routing table sends an IP request.
 */
class ClientNotInRoutingTableException extends RuntimeException 
{
  private static final long serialVersionUID = 1L;
  private int iClientAddr;
  
  public String toString() 
  {
    StringBuffer errMsg = new StringBuffer();
    
    errMsg.append("ClientNotInRoutingTableException - ");
    
    errMsg.append("Received IP request from client element ");
    errMsg.append(iClientAddr);
    errMsg.append(" but that element is not in the routing table.");
    
    return(errMsg.toString());
  }

  public ClientNotInRoutingTableException(int clientAddr) 
  {
    iClientAddr = clientAddr;
  }
}
