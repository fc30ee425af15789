// The station example: does the station program's part (not rebuilt here) and no more.
package example;

import com.tridium.ccn.BCcnNetwork;
import com.tridium.platCcn.BCcnPlatformService;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.sys.BComponent;
import javax.baja.util.BFolder;

/**
 * Builds a station with the CCN platform service on the sample bus file, the
 * alarm service and a driver container holding a CCN network, starts it (the
 * host's licence check runs on the network first) and prints what it shows.
 */
public class CcnStation
{
  public static void main(String[] args)
  {
    BFolder station = new BFolder();
    BFolder services = new BFolder();
    BCcnPlatformService platform = new BCcnPlatformService();
    if (args.length > 0) platform.setBusFile(args[0]);
    services.add("CcnPlatformService", platform);
    services.add("AlarmService", new BAlarmService());
    station.add("Services", services);
    BDriverContainer drivers = new BDriverContainer();
    drivers.add("CcnNetwork", new BCcnNetwork());
    station.add("Drivers", drivers);

    station.start();
    print(station, "station", "");
    station.stop();
  }

  static void print(BComponent c, String name, String indent)
  {
    String line = indent + name + " (" + c.getType() + ") " + (c.isRunning() ? "running" : "not running");
    if (c instanceof BDeviceNetwork)
      line += ", status " + ((BDeviceNetwork)c).getStatus() + ", fault cause \"" + ((BDeviceNetwork)c).getFaultCause() + '"';
    if (c instanceof BDevice)
      line += ", status " + ((BDevice)c).getStatus();
    System.out.println(line);
    BComponent[] kids = c.isRunning() ? c.getChildComponents() : new BComponent[0];
    for (int i = 0; i < kids.length; i++)
      print(kids[i], kids[i].getName(), indent + "  ");
  }
}
