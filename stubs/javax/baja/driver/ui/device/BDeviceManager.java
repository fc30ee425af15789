// Stand-in for the Workbench framework (javax.baja.driver.ui.device), written from this module's calls only.
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

/** A manager of the devices of a network or a device folder. */
public abstract class BDeviceManager extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);
}
