package com.tridium.ccn;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.point.BCcnPointTuningPolicy;
import com.tridium.platCcn.BCcnPlatformService;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import javax.baja.alarm.BAlarmService;
import javax.baja.driver.BDriverContainer;
import javax.baja.util.BFolder;

/**
 * The network's start behind the licence check, its stop, the one-network
 * rule, and the station's licence check on the network.
 */
public class BCcnNetworkTest
{
  BFolder station;
  BCcnPlatformService platform;
  BAlarmService alarms;
  BDriverContainer drivers;
  BCcnNetwork network;

  @Before
  public void buildStation()
  {
    station = new BFolder();
    BFolder services = new BFolder();
    platform = new BCcnPlatformService();
    services.add("CcnPlatformService", platform);
    alarms = new BAlarmService();
    services.add("AlarmService", alarms);
    station.add("Services", services);
    drivers = new BDriverContainer();
    network = new BCcnNetwork();
    network.setCommPort("COM3");
    network.setHostBaudRate(BCcnBaudRateEnum.Baud19200);
    network.setBusAddress(0);
    network.setElemAddress(200);
    drivers.add("CcnNetwork", network);
    station.add("Drivers", drivers);
  }

  @After
  public void stopStation()
  {
    network.stop();
    platform.stop();
    alarms.stop();
    station.stop();
  }

  private void startServices()
  {
    platform.start();
    alarms.start();
  }

  @Test
  public void startedNetworkOpensTheBusAndStopClosesIt()
  {
    startServices();
    network.start();

    assertTrue(platform.isDriverOpen());
    assertEquals("COM3", platform.getCommPort());
    assertEquals(19200, platform.getBaudRate());
    assertEquals(0, platform.getBusAddress());
    assertEquals(200, platform.getElemAddress());
    assertTrue(network.getTuningPolicies().get("BCcnPointTuningPolicy") instanceof BCcnPointTuningPolicy);
    assertTrue("the unsolicited receive handler is registered",
      platform.receiveUnsolicitedMsg(new CcnUnsolicitedMsg((byte)200, (byte)0, (byte)1, (byte)0, (byte)0, (byte)0, (byte)1, new byte[0], (short)0)));
    assertTrue(network.isNetworkStatusOk());

    network.stop();
    assertFalse(platform.isDriverOpen());
  }

  @Test
  public void secondNetworkFailsAsDuplicate()
  {
    startServices();
    network.start();
    BCcnNetwork second = new BCcnNetwork();
    drivers.add("CcnNetwork2", second);
    second.start();
    try
    {
      assertTrue(second.getStatus().isFault());
      assertEquals("Duplicate CCN network", second.getFaultCause());
      assertTrue(network.isNetworkStatusOk());
    }
    finally
    {
      second.stop();
    }
  }

  @Test
  public void stationStartRefusesUnlicensedNetwork()
  {
    station.start();

    assertFalse(network.isRunning());
    assertTrue(network.getStatus().isFault());
    assertTrue(network.getFaultCause().contains("not licensed"));
    assertTrue(platform.isRunning());
    assertFalse(platform.isDriverOpen());
  }
}
