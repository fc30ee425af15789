// Stand-in for the Workbench framework (javax.baja.driver.ui.device), written from this module's calls only.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrModel;

/** The model of a device manager. */
public abstract class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }
}
