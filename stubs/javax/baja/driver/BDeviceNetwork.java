// Stand-in for the station host framework (javax.baja.driver), written from this module's calls only.
package javax.baja.driver;

import javax.baja.alarm.BAlarmSourceInfo;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.driver.util.BPingHealth;
import javax.baja.license.Feature;
import javax.baja.license.FeatureNotLicensedException;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A network of devices: a service with a status made of its enabled flag,
 * its ping health and its configuration faults, how its alarms are sent, the
 * tuning policies of its proxy extensions, and the licence feature it needs. The station's start
 * runs checkLicense() on a network before starting it.
 */
public class BDeviceNetwork extends BAbstractService
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property health = newProperty(Flags.READONLY, new BPingHealth(), null);
  public static final Property alarmSourceInfo = newProperty(0, new BAlarmSourceInfo(), null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public BPingHealth getHealth() { return (BPingHealth)get(health); }
  public void setHealth(BPingHealth v) { set(health, v, null); }

  public BAlarmSourceInfo getAlarmSourceInfo() { return (BAlarmSourceInfo)get(alarmSourceInfo); }
  public void setAlarmSourceInfo(BAlarmSourceInfo v) { set(alarmSourceInfo, v, null); }

  public BTuningPolicyMap getTuningPolicies() { return (BTuningPolicyMap)get(tuningPolicies); }
  public void setTuningPolicies(BTuningPolicyMap v) { set(tuningPolicies, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action ping = newAction(0, null);

  public void ping() { invoke(ping, null, null); }

  /** Checks that the network can talk; this base has nothing to check and reports a good ping. */
  public void doPing() { pingOk(); }

////////////////////////////////////////////////////////////////
// Type hooks
////////////////////////////////////////////////////////////////

  /** The type of the devices of this network. */
  public Type getDeviceType() { return BDevice.TYPE; }

  /** The type of the device folders of this network. */
  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

////////////////////////////////////////////////////////////////
// Licence
////////////////////////////////////////////////////////////////

  /**
   * The licence feature this network runs under, got from the host's licence
   * manager; null when the network needs none. The manager throws
   * FeatureNotLicensedException for a feature it refuses.
   */
  public Feature getLicenseFeature() { return null; }

  /**
   * The station's licence check, run before the network is started: true when
   * getLicenseFeature() is granted; otherwise the network is put in fault with
   * the refusal as its fault cause, and false is returned.
   */
  public final boolean checkLicense()
  {
    try
    {
      getLicenseFeature();
      return true;
    }
    catch (FeatureNotLicensedException e)
    {
      configFail(e.getMessage());
      return false;
    }
  }

  /** Whether the station's start may start this network: its licence check. */
  public boolean isStartAllowed() { return checkLicense(); }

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

  /** The configuration is bad: the network is in fault with the cause until configOk(). */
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

  /** True while a configuration failure (a refused licence, a duplicate) holds the network in fault. */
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
  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  private volatile boolean configFault;
}
