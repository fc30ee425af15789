// Stand-in for the Workbench framework (javax.baja.driver.ui.point), written from this module's calls only.
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

/** A manager of the proxy points under a device's points extension (driver:PointManager). */
public abstract class BPointManager extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointManager.class);
}
