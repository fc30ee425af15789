// Stand-in for the station host framework (javax.baja.driver), written from this module's calls only.
package javax.baja.driver;

import javax.baja.sys.BComplex;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/** A folder of devices (and of further device folders) under a network. */
public class BDeviceFolder extends BFolder
{
  /** The network above this folder, however deep; null when there is none. */
  public BDeviceNetwork getNetwork()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BDeviceNetwork) return (BDeviceNetwork)c;
    return null;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
}
