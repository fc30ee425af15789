/*
 * Tests discovery of controllers on the simulated bus, the add-devices job both at the network and
 * under a device folder, and device pings. Each test submits a job, waits on it with
 * CcnTestStation.complete, and then checks the learned entries or the created devices. The After
 * method stops the station, which closes the bus driver and services between tests.
 */
package com.tridium.ccn;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import com.tridium.ccn.components.BCcnBridgesEntry;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.components.BCcnControllerList;
import com.tridium.ccn.enums.BCcnBaudRateEnum;

import javax.baja.job.BJobState;

/**
 * Discovery of the controllers on the bus, adding them as devices, and
 * the device ping.
 */
public class BCcnDevicesTest
{
  /**
   * A new station per test. JUnit 4 builds one instance per test method, so no component tree or
   * replaced bus file carries over from another test.
   */
  CcnTestStation s = new CcnTestStation();

  @After
  public void stop()
  {
    s.stop();
  }

  /**
   * Wraps the controller entries, in the order given, in the list type that the add-devices jobs
   * take.
   */
  private BCcnControllerList entries(BCcnControllerEntry... list)
  {
    BCcnControllerList l = new BCcnControllerList();
    l.setControllerList(list);
    return l;
  }

  @Test
  public void discoveryFindsControllersAndBridgeAndSkipsEmptyAddress() throws Exception
  {
    // Limits the scan to buses up to 5 and elements up to 5. The expected list below holds entries
    // on buses 0 and 5 only, with no element above 5.
    s.network.setLastBusNo(5);
    s.network.setHighElemNo(5);
    s.start();

    assertEquals(BJobState.success, CcnTestStation.complete(s.network.submitDeviceDiscoveryJob()).getJobState());

    BCcnControllerEntry[] found = (BCcnControllerEntry[])s.network.getLearnedDevices().getChildren(BCcnControllerEntry.class);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < found.length; i++)
      sb.append(found[i].getDevName()).append(' ').append(found[i].getBusNo()).append(':').append(found[i].getElemNo()).append('/').append(found[i].getDevType()).append(';');
    // Entries are formatted as name bus:elem/devType and come back in bus, then element, order.
    // The bridge at 0:5 has type 2 and the controllers type 1. An address with no controller gives
    // no entry, so five entries result, matching the learn count below.
    assertEquals("AHU_01 0:1/1;VAV_02 0:2/1;CSM_03 0:3/1;BRIDGE05 0:5/2;FCU_5_1 5:1/1;", sb.toString());
    BCcnBridgesEntry[] bridges = (BCcnBridgesEntry[])s.network.getBridges().getChildren(BCcnBridgesEntry.class);
    assertEquals(1, bridges.length);
    // The bridge entry records bus 5, the same bus on which FCU_5_1 was found.
    assertEquals(5, bridges[0].getBridgeBus());
    assertEquals("Idle", s.network.getLearnStatus());
    assertEquals(5, s.network.getDeviceLearnCount());
  }

  @Test
  public void addCreatesDevicesWithTheirDataOnce() throws Exception
  {
    s.start();
    BCcnControllerEntry ahu = new BCcnControllerEntry("AHU_01", 0, 1, 1);
    // The device takes its name from the entry. The baud rate, description, location, serial
    // number and PIC type checked below are those of AHU_01 on the simulated bus.
    assertEquals(BJobState.success, CcnTestStation.complete(s.network.submitAddDevicesJob(entries(ahu))).getJobState());

    BCcnDevice[] devices = (BCcnDevice[])s.network.getChildren(BCcnDevice.class);
    assertEquals(1, devices.length);
    BCcnDevice d = devices[0];
    assertEquals("AHU_01", d.getName());
    assertEquals(BCcnBaudRateEnum.Baud9600, d.getPrimaryBaudRate());
    assertEquals("Air handling unit 1", d.getDeviceDescription());
    assertEquals("Mechanical room, roof", d.getLocation());
    assertEquals("A1234567", d.getSerialNo());
    assertEquals("42AH", d.getPicType());
    assertTrue(d.getStatusDisplay());
    assertFalse("restricted groups need the full licence", d.getMaintenance());

    // A second add of the same entry, now with a folder beside the device, must not create a
    // duplicate: the existing AHU_01 is still found among the network's devices.
    s.network.add("Folder", new BCcnDeviceFolder());
    CcnTestStation.complete(s.network.submitAddDevicesJob(entries(ahu)));
    assertEquals("found beside a device folder too", 1, s.network.getChildren(BCcnDevice.class).length);
  }

  @Test
  public void addUnderDeviceFolderUsesUniqueNames() throws Exception
  {
    BCcnDeviceFolder folder = new BCcnDeviceFolder();
    s.network.add("Folder", folder);
    s.start();
    // A device named AHU_01 but at 0:9 already holds the name, so the added 0:1 controller must
    // get a different name instead of replacing it.
    folder.add("AHU_01", new BCcnDevice(new BCcnControllerEntry("AHU_01", 0, 9, 1)));

    CcnTestStation.complete(folder.submitAddDevicesJob(entries(new BCcnControllerEntry("AHU_01", 0, 1, 1))));

    // The unique name is the entry name with 1 appended, so AHU_01 becomes AHU_011. The element
    // number shows that it is the newly added 0:1 device.
    BCcnDevice added = (BCcnDevice)folder.get("AHU_011");
    assertNotNull(added);
    assertEquals(1, added.getElemNo());
  }

  @Test
  public void pingSetsDownWhenTheControllerStopsAnswering() throws Exception
  {
    s.start();
    BCcnDevice vav = s.addDevice("VAV_02", 0, 2);
    vav.doPing();
    assertFalse(vav.getStatus().isDown());
    assertTrue(vav.isDeviceStatusOk());

    // the same bus without the controller at 0:2
    s.busWith("(?s)controller 0 2\\b.*?(?=controller 0 3)", "");

    // The regex removes the text from "controller 0 2" up to, but not including, "controller 0 3",
    // so the reloaded bus has no 0:2. The network's ping then marks VAV_02 down and its status not
    // ok.
    s.network.pingOk();
    assertTrue(vav.getStatus().isDown());
    assertFalse(vav.isDeviceStatusOk());
  }
}
