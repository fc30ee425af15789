/*
 * Checks the CCN network's life cycle against the platform service's bus driver. Settings made
 * before start reach the driver when it opens, changes made while running are pushed to it, and
 * stop closes it. A second network in the same container faults as a duplicate while the first
 * stays ok. A setting the driver refuses comes back as a CcnRuntimeException carrying the driver's
 * code. Starting through the station runs the licence check, which leaves the network faulted and
 * the driver closed.
 */
package com.tridium.ccn;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.enums.BCcnBaudRateEnum;
import com.tridium.ccn.point.BCcnPointTuningPolicy;
import com.tridium.platCcn.CcnUnsolicitedMsg;

/**
 * The network's start behind the licence check, its stop, the one-network
 * rule, and the station's licence check on the network.
 */
public class BCcnNetworkTest
{
  CcnTestStation s = new CcnTestStation();

  /**
   * Runs before each test, so every test starts with COM3, 19200 baud and host address 0:200
   * unless it changes them.
   */
  @Before
  public void configure()
  {
    s.network.setCommPort("COM3");
    s.network.setHostBaudRate(BCcnBaudRateEnum.Baud19200);
    s.network.setBusAddress(0);
    s.network.setElemAddress(200);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  @Test
  public void startedNetworkOpensTheBusAndStopClosesIt()
  {
    s.start();

    assertTrue(s.platform.isDriverOpen());
    assertEquals("COM3", s.platform.getCommPort());
    assertEquals(19200, s.platform.getBaudRate());
    assertEquals(0, s.platform.getBusAddress());
    assertEquals(200, s.platform.getElemAddress());
    // Starting the network also gives it the point tuning policy, stored under its type name.
    assertTrue(s.network.getTuningPolicies().get("BCcnPointTuningPolicy") instanceof BCcnPointTuningPolicy);
    // The platform reports this message as handled, which the assertion takes as proof that the
    // network's unsolicited handler is registered.
    assertTrue("the unsolicited receive handler is registered",
      s.platform.receiveUnsolicitedMsg(new CcnUnsolicitedMsg((byte)200, (byte)0, (byte)1, (byte)0, (byte)0, (byte)0, (byte)1, new byte[0], (short)0)));
    assertTrue(s.network.isNetworkStatusOk());

    s.network.stop();
    assertFalse(s.platform.isDriverOpen());
  }

  @Test
  public void secondNetworkFailsAsDuplicate()
  {
    s.start();
    BCcnNetwork second = new BCcnNetwork();
    // The second network goes into the same container as the first. Its own start() faults with
    // the duplicate cause while the first keeps an ok status.
    s.drivers.add("CcnNetwork2", second);
    second.start();
    try
    {
      assertTrue(second.getStatus().isFault());
      assertEquals("Duplicate CCN network", second.getFaultCause());
      assertTrue(s.network.isNetworkStatusOk());
    }
    finally
    {
      // Stopped in finally so the second network does not outlive the test even when an assertion
      // fails. The After method stops only the station's own components.
      second.stop();
    }
  }

  @Test
  public void settingsChangedWhileRunningReachTheDriver()
  {
    // Set before start(), so the assertions after start show that the debug settings are handed
    // over when the driver opens, not only when they change.
    s.network.setLowLevelDebug(true);
    s.network.setLowLevelDebugMask(5);
    s.start();
    assertTrue("set before the driver started", s.platform.isLowLevelDebug());
    assertEquals(5, s.platform.getLowLevelDebugMask());
    BCcnDevice vav = s.addDevice("VAV_02", 0, 2);
    // Marks the device down with a failed ping, so the last assertion can show that the changes
    // below led to a new ping.
    vav.pingFail("test");

    s.network.setBroadcastAcknowledger(true);
    s.network.setAlarmAcknowledger(true);
    s.network.setHostBaudRate(BCcnBaudRateEnum.Baud38400);
    s.network.setResponseTimeout(javax.baja.sys.BRelTime.make(1500));
    s.network.setBusAddress(5);
    s.network.setElemAddress(201);
    s.network.setLowLevelDebug(false);
    // The port change comes last. After it the driver is still open, now on COM4, and every
    // earlier change is kept.
    s.network.setCommPort("COM4");

    assertTrue(s.platform.isBroadcastAck() && s.platform.isAlarmAck());
    assertEquals(38400, s.platform.getBaudRate());
    assertEquals(1500, s.platform.getResponseTimeout());
    assertEquals(5, s.platform.getBusAddress());
    assertEquals(201, s.platform.getElemAddress());
    assertFalse(s.platform.isLowLevelDebug());
    assertEquals("COM4", s.platform.getCommPort());
    assertTrue(s.platform.isDriverOpen());
    assertFalse("the devices are pinged", vav.getStatus().isDown());
  }

  @Test
  public void refusedSettingBecomesTheNetworksCcnError()
  {
    s.start();
    try
    {
      // The driver refuses element 240. The network rethrows the refusal as its CCN runtime
      // exception, carrying the driver's error code.
      s.network.setElemAddress(240);
      fail();
    }
    catch (com.tridium.ccn.exceptions.CcnRuntimeException e)
    {
      assertEquals(6488271, e.getCode());
    }
  }

  @Test
  public void stationStartRefusesUnlicensedNetwork()
  {
    // Starting the station rather than the network runs the licence check. It faults the network
    // with a not-licensed cause, while the platform service still runs but never opens the driver.
    s.station.start();

    assertFalse(s.network.isRunning());
    assertTrue(s.network.getStatus().isFault());
    assertTrue(s.network.getFaultCause().contains("not licensed"));
    assertTrue(s.platform.isRunning());
    assertFalse(s.platform.isDriverOpen());
  }
}
