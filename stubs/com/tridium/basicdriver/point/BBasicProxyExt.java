// Stand-in for the host's basic-driver module (com.tridium.basicdriver.point), written from this module's calls only.
package com.tridium.basicdriver.point;

import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension of a basic driver's point. A write asked of it by its
 * writable point (requestWrite, then write(cx)) is handed to the driver's
 * write callback doWrite(value) with the value to write, on the caller's
 * thread, when getMode() allows writing; the driver sends it and reports
 * with writeOk/writeFail.
 */
public abstract class BBasicProxyExt extends BProxyExt
{
  /** Hands the write value to doWrite when the mode is writable; true when it did. */
  public boolean write(Context cx) throws Exception
  {
    if (!getMode().isWritable()) return false;
    doWrite(getWriteValue());
    return true;
  }

  /** The driver's write callback: sends the value to the device; nothing to send here. */
  public void doWrite(BStatusValue value) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicProxyExt.class);
}
