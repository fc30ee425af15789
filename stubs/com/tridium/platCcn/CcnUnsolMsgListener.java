// Stand-in for the CCN platform service (com.tridium.platCcn): the listener for unsolicited CCN messages; not the native driver.
package com.tridium.platCcn;

/**
 * Receives the unsolicited messages (alarms, time-broadcast requests, ...)
 * that controllers send on the bus.
 */
public interface CcnUnsolMsgListener
{
  public void unsolicitedMessageReceived(CcnUnsolicitedMsg msg);
}
