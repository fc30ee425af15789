// Stand-in for the CCN platform service (com.tridium.platCcn): something that carries CCN message data; not the native driver.
package com.tridium.platCcn;

/**
 * Carries the data bytes of a CCN message: an unsolicited message from a
 * controller or a response read from one.
 */
public interface CcnDataWrapper
{
  public byte[] getData();
}
