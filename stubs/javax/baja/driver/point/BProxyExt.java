// Stand-in for the station host framework (javax.baja.driver.point), written from this module's calls only.
package javax.baja.driver.point;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.log.Log;
import javax.baja.sys.BComplex;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy extension of a driver's point: it knows its device, network and
 * points extension by where it sits, names its tuning policy, and says with
 * getMode() whether the point is read, written or both. While it runs it is
 * read-subscribed: readSubscribed() is called as it starts and
 * readUnsubscribed() as it stops, so that the driver reads the value while
 * the point is in a running station.
 */
public abstract class BProxyExt extends BAbstractProxyExt
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);

  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

////////////////////////////////////////////////////////////////
// Driver hooks
////////////////////////////////////////////////////////////////

  /** The type of the points extension this proxy extension belongs under. */
  public abstract Type getDeviceExtType();

  /** Whether the point is read, written or both; read only here. */
  public BReadWriteMode getMode() { return BReadWriteMode.readonly; }

  /** The point became read-subscribed: the driver starts reading its value. */
  public void readSubscribed(Context cx) throws Exception {}

  /** The point is no longer read-subscribed: the driver stops reading its value. */
  public void readUnsubscribed(Context cx) throws Exception {}

////////////////////////////////////////////////////////////////
// Where it sits
////////////////////////////////////////////////////////////////

  /** The points extension above this proxy extension's point; null when there is none. */
  public BPointDeviceExt getDeviceExt()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BPointDeviceExt) return (BPointDeviceExt)c;
    return null;
  }

  /** The device above this proxy extension's point; null when there is none. */
  public BDevice getDevice()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDevice) return (BDevice)c;
    return null;
  }

  /** The network above this proxy extension's point; null when there is none. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  /** Read-subscribes the point; a failing readSubscribed() is logged. */
  public void started() throws Exception
  {
    if (subscribed) return;
    subscribed = true;
    try { readSubscribed(null); }
    catch (Exception e) { log.error("readSubscribed failed on " + getSlotPath(), e); }
  }

  /** Read-unsubscribes the point; a failing readUnsubscribed() is logged. */
  public void stopped() throws Exception
  {
    if (!subscribed) return;
    subscribed = false;
    try { readUnsubscribed(null); }
    catch (Exception e) { log.error("readUnsubscribed failed on " + getSlotPath(), e); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  private static final Log log = Log.getLog("driver.point");

  private volatile boolean subscribed;
}
