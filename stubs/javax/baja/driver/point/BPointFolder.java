// Stand-in for the station host framework (javax.baja.driver.point), written from this module's calls only.
package javax.baja.driver.point;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** A folder of proxy points under a device's points extension. */
public class BPointFolder extends BFolder
{
  /** The device above this folder; null when there is none. */
  public BDevice getDevice()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDevice) return (BDevice)c;
    return null;
  }

  /** The network of this folder's device; null when there is none. */
  public BDeviceNetwork getNetwork()
  {
    BDevice device = getDevice();
    return device == null ? null : device.getNetwork();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointFolder.class);
}
