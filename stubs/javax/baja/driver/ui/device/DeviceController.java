// Stand-in for the Workbench framework (javax.baja.driver.ui.device), written from this module's calls only.
package javax.baja.driver.ui.device;

import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;

/** The commands of a device manager, with New Folder: a folder of the network's device folder type, added to the value. */
public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager)
  {
    super(manager);
    this.deviceManager = manager;
  }

  public final Command newFolder = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception
    {
      BObject value = deviceManager.getCurrentValue();
      BDeviceNetwork network = value instanceof BDeviceFolder ? ((BDeviceFolder)value).getNetwork() : (BDeviceNetwork)value;
      Type type = network.getDeviceFolderType();
      new Mark(new BComponent[] { (BComponent)type.getInstance() }, new String[] { type.getTypeName() }).moveTo((BComponent)value, cx);
      return null;
    }
  };

  private final BDeviceManager deviceManager;
}
