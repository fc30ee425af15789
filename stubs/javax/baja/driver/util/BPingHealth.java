// Stand-in for the station host framework (javax.baja.driver.util), written from this module's calls only.
package javax.baja.driver.util;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The outcome of the last pings of a network or device: down after a
 * failed ping, up again after a good one, with the times and the cause.
 */
public final class BPingHealth extends BStruct
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property down = newProperty(Flags.READONLY, false, null);
  public static final Property lastOkTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Property lastFailTime = newProperty(Flags.READONLY, BAbsTime.DEFAULT, null);
  public static final Property lastFailCause = newProperty(Flags.READONLY, "", null);

  public boolean getDown() { return getBoolean(down); }
  public void setDown(boolean v) { setBoolean(down, v, null); }

  public BAbsTime getLastOkTime() { return (BAbsTime)get(lastOkTime); }
  public void setLastOkTime(BAbsTime v) { set(lastOkTime, v, null); }

  public BAbsTime getLastFailTime() { return (BAbsTime)get(lastFailTime); }
  public void setLastFailTime(BAbsTime v) { set(lastFailTime, v, null); }

  public String getLastFailCause() { return getString(lastFailCause); }
  public void setLastFailCause(String v) { setString(lastFailCause, v, null); }

////////////////////////////////////////////////////////////////
// Ping outcomes
////////////////////////////////////////////////////////////////

  /** A good ping: up, with the time. */
  public void pingOk()
  {
    setLastOkTime(BAbsTime.now());
    setDown(false);
  }

  /** A failed ping: down, with the time and the cause. */
  public void pingFail(String cause)
  {
    setLastFailTime(BAbsTime.now());
    setLastFailCause(cause == null ? "" : cause);
    setDown(true);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPingHealth.class);
}
