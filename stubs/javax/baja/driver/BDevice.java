// Stand-in for the station host framework (javax.baja.driver), written from this module's calls only.
package javax.baja.driver;

import javax.baja.driver.util.BPingHealth;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A device of a network: a component with a status made of its enabled flag,
 * its ping health and its configuration faults. A driver's device says how
 * it is pinged in doPing() and reports the outcome with pingOk()/pingFail().
 */
public abstract class BDevice extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property health = newProperty(Flags.READONLY, new BPingHealth(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BPingHealth getHealth() { return (BPingHealth)get(health); }
  public void setHealth(BPingHealth v) { set(health, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action ping = newAction(0, null);

  public void ping() { invoke(ping, null, null); }

  /** Asks the device whether it answers, and reports with pingOk() or pingFail(cause). */
  public abstract void doPing();

////////////////////////////////////////////////////////////////
// Network
////////////////////////////////////////////////////////////////

  /** The network above this device, however deep in device folders; null when there is none. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

////////////////////////////////////////////////////////////////
// Health and status
////////////////////////////////////////////////////////////////

  /** A good ping: the health is up and the status loses its down bit. */
  public void pingOk()
  {
    getHealth().pingOk();
    updateStatus();
  }

  /** A failed ping: the health is down with the cause and the status is down. */
  public void pingFail(String cause)
  {
    getHealth().pingFail(cause);
    updateStatus();
  }

  /** The configuration is bad: the device is in fault with the cause until configOk(). */
  public void configFail(String cause)
  {
    configFault = true;
    setFaultCause(cause == null ? "" : cause);
    updateStatus();
  }

  /** The configuration is good again: the fault and its cause are cleared. */
  public void configOk()
  {
    configFault = false;
    setFaultCause("");
    updateStatus();
  }

  public boolean isDown() { return getStatus().isDown(); }
  public boolean isDisabled() { return getStatus().isDisabled(); }

  /** True while a configuration failure holds the device in fault. */
  public boolean isFatalFault() { return configFault; }

  /** Recomputes the status from the configuration fault, the health and the enabled flag. */
  protected void updateStatus()
  {
    BStatus s = BStatus.ok;
    s = BStatus.makeFault(s, configFault);
    s = BStatus.makeDown(s, getHealth().getDown());
    s = BStatus.makeDisabled(s, !getEnabled());
    if (!s.equals(getStatus())) setStatus(s);
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    updateStatus();
  }

  public void changed(Property property, Context context)
  {
    if (property == enabled) updateStatus();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDevice.class);

  private volatile boolean configFault;
}
