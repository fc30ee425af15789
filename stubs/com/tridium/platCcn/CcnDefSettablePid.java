// Stand-in for the CCN platform service (com.tridium.platCcn): a request definition whose PID can be set; not the native driver.
package com.tridium.platCcn;

/**
 * A table, variable or object definition handed to the platform service,
 * whose message PID the caller may set (-1 reuses the last PID on a retry).
 */
public interface CcnDefSettablePid
{
  public void setPid(byte pid);
}
