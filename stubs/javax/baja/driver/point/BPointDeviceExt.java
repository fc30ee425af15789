// Stand-in for the station host framework (javax.baja.driver.point), written from this module's calls only.
package javax.baja.driver.point;

import javax.baja.driver.BDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The points extension of a device: it holds the device's proxy points, in
 * point folders of the driver's folder type, with proxy extensions of the
 * driver's proxy extension type.
 */
public abstract class BPointDeviceExt extends BDeviceExt
{
  /** The type of the point folders under this extension. */
  public abstract Type getPointFolderType();

  /** The type of the proxy extensions of the points under this extension. */
  public abstract Type getProxyExtType();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);
}
