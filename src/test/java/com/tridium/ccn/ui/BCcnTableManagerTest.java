/*
 * Tests the table manager on AHU_01's points extension and on a table group. Each test gets its
 * own started station with the device, which is stopped afterwards. discover() opens the view,
 * runs Discover and waits for its job, and root() picks a learned entry by table name. The tests
 * check the learned list, the groups and tables that Add creates, and the New command on a group
 * view.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;

/**
 * The table manager, the default view of a device's points extension and of
 * a table group, on the sample bus's AHU_01 (0:1): Discover, Add and New.
 */
public class BCcnTableManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);

  @Before
  public void start()
  {
    s.start();
  }

  @After
  public void stop()
  {
    s.stop();
  }

  /** The view opened on the device's points, with its discovery done. */
  private BCcnTableManager discover() throws Exception
  {
    // open uses the component's first agent as its view and loads the component into it.
    BCcnTableManager view = (BCcnTableManager)CcnWorkbench.open(ahu.getPoints());
    view.getController().discover.invoke();
    CcnWorkbench.idle(view);
    return view;
  }

  private BCcnTableEntry root(BCcnTableManager view, String name)
  {
    for (Object o : view.getLearnTable().getObjects())
      if (((BCcnTableEntry)o).getTableName().equals(name)) return (BCcnTableEntry)o;
    // Returns null when no learned entry has the name; callers pass the result straight to
    // selection or getExisting.
    return null;
  }

  @Test
  public void discoverListsTheDeviceTables() throws Exception
  {
    BCcnTableManager view = discover();

    StringBuilder sb = new StringBuilder();
    for (Object o : view.getLearnTable().getObjects())
      sb.append(((BCcnTableEntry)o).getTableName()).append(' ').append(((BCcnTableEntry)o).getTableType()).append(';');
    // Each entry is written as name, a space, its table type and ';', in discovery order.
    assertEquals("STATUS 17;OCCPCPOC 20;HOLDYPOC 20;SETPOINT 23;ALARMHST 67;", sb.toString());
  }

  @Test
  public void addPutsTheSelectedTablesInTheirGroups() throws Exception
  {
    // Both flags are set before discovery; the test then expects STATUS and SETPOINT to be placed
    // in the StatusDisplay and SetPoints groups.
    ahu.setStatusDisplay(true);
    ahu.setSetPoints(true);
    BCcnTableManager view = discover();
    view.getLearnTable().setSelectedObjects(new Object[] { root(view, "STATUS"), root(view, "SETPOINT") });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    BCcnTableGroup status = (BCcnTableGroup)ahu.getPoints().get("StatusDisplay");
    BCcnTableGroup setPoints = (BCcnTableGroup)ahu.getPoints().get("SetPoints");
    assertTrue(status.get("STATUS") instanceof BCcnPicTable);
    assertTrue(setPoints.get("SETPOINT") instanceof BCcnPicTable);
    // Only the groups of the two selected tables are made.
    assertEquals(2, ahu.getPoints().getChildren(BCcnTableGroup.class).length);
    // For a learned table, getExisting gives its group rather than the table itself.
    assertSame(status, view.getLearn().getExisting(root(view, "STATUS")));
    assertNull(view.getLearn().getExisting(root(view, "ALARMHST")));
  }

  @Test
  public void onATableGroupDiscoverStaysDisabledAndNewMakesATable() throws Exception
  {
    BCcnTableGroup group = new BCcnTableGroup();
    ahu.getPoints().add("StatusDisplay", group);
    BCcnTableManager view = (BCcnTableManager)CcnWorkbench.open(group);
    // Discover is disabled on a group view, so only New is exercised here.
    assertFalse(view.getController().discover.isEnabled());

    view.getController().newCommand.invoke();
    // New adds exactly one table to the group, with no job to wait for.
    assertEquals(1, group.getChildren(BCcnTable.class).length);
  }
}
