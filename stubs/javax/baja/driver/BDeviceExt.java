// Stand-in for the station host framework (javax.baja.driver), written from this module's calls only.
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An extension of a device (its points, for one): a component held by the device. */
public abstract class BDeviceExt extends BComponent
{
  /** The type of the devices this extension belongs to. */
  public abstract Type getDeviceType();

  /** The device that holds this extension; null when there is none. */
  public BDevice getDevice()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDevice) return (BDevice)c;
    return null;
  }

  /** The network of this extension's device; null when there is none. */
  public BDeviceNetwork getNetwork()
  {
    BDevice device = getDevice();
    return device == null ? null : device.getNetwork();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceExt.class);
}
