package com.tridium.ccn;

import com.tridium.platCcn.BCcnPlatformService;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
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

  public CcnTestStation()
  {
    BFolder services = new BFolder();
    services.add("CcnPlatformService", platform);
    services.add("AlarmService", alarms);
    station.add("Services", services);
    drivers.add("CcnNetwork", network);
    station.add("Drivers", drivers);
  }

  public CcnTestStation start()
  {
    platform.start();
    alarms.start();
    network.start();
    return this;
  }

  public void stop()
  {
    network.stop();
    platform.stop();
    alarms.stop();
    station.stop();
  }

  /** The job of the ord, once it has completed. */
  public static BJob complete(BOrd ord) throws InterruptedException
  {
    BJob job = (BJob)ord.get();
    for (int i = 0; i < 600 && job.isAlive(); i++) Thread.sleep(50);
    return job;
  }
}
