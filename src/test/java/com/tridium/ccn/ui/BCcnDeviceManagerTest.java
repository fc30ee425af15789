/*
 * Opens the device manager on the network or on a device folder, and checks Discover, Add, Match
 * and New against the sample bus. Setup sets the last bus number and the highest element number to
 * 5 before any test starts the station. Tests that need a folder or a spare device add it first
 * and then start. discover() opens the view, invokes discover and waits for idle; root() finds a
 * learned controller by device name, and lastMessage() reads the newest dialog message.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnDeviceFolder;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnControllerEntry;
import com.tridium.ccn.enums.BCcnDeviceTypeEnum;

import javax.baja.driver.ui.device.DeviceController;
import javax.baja.sys.BComponent;
import javax.baja.ui.BDialog;

/**
 * The device manager, the default view of a CCN network and of a device
 * folder, on the sample bus: Discover, Add, Match and New.
 */
public class BCcnDeviceManagerTest
{
  /**
   * No device is added up front; each test adds what it needs through the manager.
   */
  CcnTestStation s = new CcnTestStation();

  @Before
  public void busOfFiveByFive()
  {
    // Both limits are set before start. Discovery then reaches bus 5 and element 5 inclusive,
    // finding BRIDGE05 at 0:5 and FCU_5_1 at 5:1.
    s.network.setLastBusNo(5);
    s.network.setHighElemNo(5);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  /** The view opened on the component, with its discovery done. */
  private BCcnDeviceManager discover(BComponent component) throws Exception
  {
    BCcnDeviceManager view = (BCcnDeviceManager)CcnWorkbench.open(component);
    view.getController().discover.invoke();
    CcnWorkbench.idle(view);
    return view;
  }

  private BCcnControllerEntry root(BCcnDeviceManager view, String name)
  {
    // Returns the first learned entry with that device name, or null when discovery did not find
    // one.
    for (Object o : view.getLearnTable().getObjects())
      if (((BCcnControllerEntry)o).getDevName().equals(name)) return (BCcnControllerEntry)o;
    return null;
  }

  private String lastMessage()
  {
    List<String> shown = BDialog.getMessages();
    // Null when no message has been shown yet.
    return shown.isEmpty() ? null : shown.get(shown.size() - 1);
  }

  @Test
  public void discoverListsTheControllersOnTheBus() throws Exception
  {
    s.start();
    BCcnDeviceManager view = discover(s.network);

    StringBuilder sb = new StringBuilder();
    for (Object o : view.getLearnTable().getObjects())
    {
      BCcnControllerEntry e = (BCcnControllerEntry)o;
      sb.append(e.getDevName()).append(' ').append(e.getBusNo()).append(':').append(e.getElemNo()).append(';');
    }
    assertEquals("AHU_01 0:1;VAV_02 0:2;CSM_03 0:3;BRIDGE05 0:5;FCU_5_1 5:1;", sb.toString());
    // The discover command is still enabled after the run.
    assertTrue(view.getController().discover.isEnabled());
  }

  @Test
  public void addAddsTheSelectedControllersAndSaysWhenAllAreAddedAlready() throws Exception
  {
    s.start();
    BCcnDeviceManager view = discover(s.network);
    BCcnControllerEntry ahu = root(view, "AHU_01"), vav = root(view, "VAV_02");
    view.getLearnTable().setSelectedObjects(new Object[] { ahu, vav });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    // AHU_01 and VAV_02 become the network's two devices in that order, and each is linked back to
    // its learned entry; CSM_03, which was not selected, has none.
    BCcnDevice[] devices = s.network.getChildren(BCcnDevice.class);
    assertEquals(2, devices.length);
    assertSame(devices[0], view.getLearn().getExisting(ahu));
    assertSame(devices[1], view.getLearn().getExisting(vav));
    assertNull(view.getLearn().getExisting(root(view, "CSM_03")));

    // Exactly one new message appears, and no device is added twice.
    int shown = BDialog.getMessages().size();
    view.getController().add.invoke();
    assertEquals(shown + 1, BDialog.getMessages().size());
    assertEquals("The Selected device/s are already added to station database", lastMessage());
    assertEquals(2, s.network.getChildren(BCcnDevice.class).length);
  }

  @Test
  public void onADeviceFolderAddPutsTheDevicesInTheFolder() throws Exception
  {
    // The folder is added before the station starts and before the view is opened on it.
    BCcnDeviceFolder folder = new BCcnDeviceFolder();
    s.network.add("Folder", folder);
    s.start();
    BCcnDeviceManager view = discover(folder);
    view.getLearnTable().setSelectedObjects(new Object[] { root(view, "CSM_03") });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    // The device goes into the folder under its controller name, with element number 3, and none
    // goes into the network itself.
    BCcnDevice csm = (BCcnDevice)folder.get("CSM_03");
    assertEquals(3, csm.getElemNo());
    assertEquals(0, s.network.getChildren(BCcnDevice.class).length);
    assertSame(csm, view.getLearn().getExisting(root(view, "CSM_03")));

    int shown = BDialog.getMessages().size();
    view.getController().add.invoke();
    assertEquals(shown + 1, BDialog.getMessages().size());
    assertEquals("The Selected device/s are already added to station database", lastMessage());
    assertFalse("no folder in a folder", ((DeviceController)view.getController()).newFolder.isEnabled());
  }

  @Test
  public void matchGivesTheSelectedDeviceTheControllerAddress() throws Exception
  {
    BCcnDevice spare = new BCcnDevice(new BCcnControllerEntry("Spare", 0, 9, 0));
    s.network.add("Spare", spare);
    s.start();
    BCcnDeviceManager view = discover(s.network);
    BCcnControllerEntry vav = root(view, "VAV_02");
    // The spare device matches no learned controller yet, so VAV_02 shows no existing device.
    assertNull(view.getLearn().getExisting(vav));

    view.getLearnTable().setSelectedObjects(new Object[] { vav });
    view.getTable().setSelectedObjects(new Object[] { spare });
    // Match copies the learned controller's element number, name and device type onto the selected
    // device, which then counts as VAV_02's existing device.
    view.getController().match.invoke();

    assertEquals(2, spare.getElemNo());
    assertEquals("VAV_02", spare.getDeviceName());
    assertEquals(BCcnDeviceTypeEnum.NonBridge, spare.getDeviceType());
    assertSame(spare, view.getLearn().getExisting(vav));
  }

  @Test
  public void newAddsADevice() throws Exception
  {
    s.start();
    BCcnDeviceManager view = (BCcnDeviceManager)CcnWorkbench.open(s.network);
    // New adds a device named CcnDevice to the network and lists it as the only device in the
    // view's table.
    view.getController().newCommand.invoke();

    assertTrue(s.network.get("CcnDevice") instanceof BCcnDevice);
    assertEquals(1, view.getTable().getObjects().length);
  }
}
