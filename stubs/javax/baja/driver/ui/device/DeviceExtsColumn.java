// Stand-in for the Workbench framework (javax.baja.driver.ui.device), written from this module's calls only.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.workbench.mgr.MgrColumn;

/** The column of a device's extensions, those of the given device's type. */
public class DeviceExtsColumn extends MgrColumn
{
  public DeviceExtsColumn(BDevice prototype)
  {
    super(0);
    this.prototype = prototype;
  }

  private final BDevice prototype;
}
