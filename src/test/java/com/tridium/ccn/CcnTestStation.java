package com.tridium.ccn;

import java.io.File;
import java.nio.file.Files;

import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.platCcn.BCcnPlatformService;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.util.BFolder;

/**
 * A station for the tests: the CCN platform service on the sample bus file,
 * the alarm service and a driver container with a CCN network. start() runs
 * the services and the network's own life cycle, behind the station's
 * licence check.
 */
public class CcnTestStation
{
  public final BFolder station = new BFolder();
  public final BCcnPlatformService platform = new BCcnPlatformService();
  public final BAlarmService alarms = new BAlarmService();
  public final BDriverContainer drivers = new BDriverContainer();
  public final BCcnNetwork network = new BCcnNetwork();

  /**
   * Both folders hang under station, which the licence-check test starts as a whole.
   */
  public CcnTestStation()
  {
    BFolder services = new BFolder();
    services.add("CcnPlatformService", platform);
    services.add("AlarmService", alarms);
    station.add("Services", services);
    drivers.add("CcnNetwork", network);
    station.add("Drivers", drivers);
  }

  /**
   * Starts the components one by one, not through station.start(), which leaves an unlicensed
   * network faulted. The platform service starts before the network, which opens its driver on
   * start.
   */
  public CcnTestStation start()
  {
    platform.start();
    alarms.start();
    network.start();
    return this;
  }

  /**
   * The network stops first, while the platform service still runs, and the station stops last.
   */
  public void stop()
  {
    network.stop();
    platform.stop();
    alarms.stop();
    station.stop();
  }

  /** Loads the sample bus with the given replacements (regex, replacement pairs, each made once) in the platform service. */
  public void busWith(String... replacements) throws Exception
  {
    // Reads the platform's current bus file, so a second call builds on the result of the first.
    String bus = new String(Files.readAllBytes(new File(platform.getBusFile()).toPath()), "UTF-8");
    for (int i = 0; i < replacements.length; i += 2)
      bus = bus.replaceFirst(replacements[i], replacements[i + 1]);
    File f = File.createTempFile("bus", ".txt");
    // The temp file is removed when the JVM exits.
    f.deleteOnExit();
    Files.write(f.toPath(), bus.getBytes("UTF-8"));
    platform.setBusFile(f.getPath());
  }

  /** A device for the controller (device type 1) at bus:elem, added under the network by its name. */
  public BCcnDevice addDevice(String name, int bus, int elem)
  {
    // Device type 1, as discovery reports these controllers. The bridge is type 2.
    BCcnDevice device = new BCcnDevice(new BCcnControllerEntry(name, bus, elem, 1));
    network.add(name, device);
    return device;
  }

  /** Learns the device's tables and adds them, in the groups the device has selected. */
  public static void learnAndAddTables(BCcnDevice device) throws InterruptedException
  {
    complete(device.submitTableDiscoveryJob());
    // Every learned table is added. Which tables exist depends on the groups selected on the
    // device.
    complete(device.submitAddTablesJob(new BCcnTableList((BCcnTableEntry[])device.getLearnedTables().getChildren(BCcnTableEntry.class))));
  }

  /** Learns the POC table's data tables and adds them. */
  public static void learnAndAddDataTables(BCcnPocTable poc) throws InterruptedException
  {
    complete(poc.submitDataTableDiscoveryJob());
    complete(poc.submitAddDataTablesJob(new BCcnTableList((BCcnTableEntry[])poc.getLearnedDataTables().getChildren(BCcnTableEntry.class))));
  }

  /** The device's table of the name in the group. */
  public static BCcnTable table(BCcnDevice device, String group, String name)
  {
    return (BCcnTable)((BComplex)device.getPoints().get(group)).get(name);
  }

  /** The job of the ord, once it has completed. */
  public static BJob complete(BOrd ord) throws InterruptedException
  {
    BJob job = (BJob)ord.get();
    // Polls up to 600 × 50 ms = 30 s, then returns the job even if it is still alive, so callers
    // must check its state.
    for (int i = 0; i < 600 && job.isAlive(); i++) Thread.sleep(50);
    return job;
  }
}
