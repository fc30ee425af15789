/*
 * Opens the alarm history manager on AHU_01's ALARMHST table and checks its Discover and Add
 * commands. Setup starts the station, turns on the alarm history group and learns and adds tables,
 * so the table exists before each test. discover() opens the view, invokes the controller's
 * discover command and waits for the view to go idle, so both tests start from the three learned
 * alarms.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.tables.BCcnAHTable;

/**
 * The alarm history manager, the default view of an alarm history table, on
 * the sample bus's AHU_01 (0:1) with its three alarms: Discover and Add.
 */
public class BCcnAlarmHistoryManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);
  /**
   * Set in setup; it holds the ALARMHST table that every test opens.
   */
  BCcnAHTable table;

  @Before
  public void addTable() throws Exception
  {
    s.start();
    ahu.setAlarmHistory(true);
    CcnTestStation.learnAndAddTables(ahu);
    table = (BCcnAHTable)CcnTestStation.table(ahu, "AlarmHistory", "ALARMHST");
  }

  @After
  public void stop()
  {
    s.stop();
  }

  /** The view opened on the table, with its discovery done. */
  private BCcnAlarmHistoryManager discover() throws Exception
  {
    BCcnAlarmHistoryManager view = (BCcnAlarmHistoryManager)CcnWorkbench.open(table);
    view.getController().discover.invoke();
    CcnWorkbench.idle(view);
    return view;
  }

  @Test
  public void discoverRunsTheAlarmHistoryJobAndListsTheAlarms() throws Exception
  {
    BCcnAlarmHistoryManager view = discover();

    Object[] learned = view.getLearnTable().getObjects();
    assertEquals(3, learned.length);
    // The summary begins with device name, address, alarm number and time; only that beginning is
    // checked.
    assertTrue(((BCcnAlarmHistoryEntry)learned[0]).getAlarmTextSummary().startsWith("AHU_01 0,1 ALARM - 1 at 06:42:00.000 "));
    assertEquals("Filter service due: FILTHRS = 2100 hours, limit 2000 hours", ((BCcnAlarmHistoryEntry)learned[2]).getAlarm());
    // Discovery also records the alarm count on the table itself.
    assertEquals(3, table.getAlarmCount());
  }

  @Test
  public void addPutsTheSelectedAlarmsIntoTheTableWithTheirSummary() throws Exception
  {
    BCcnAlarmHistoryManager view = discover();
    Object[] learned = view.getLearnTable().getObjects();
    // Only the first and third learned alarms are selected, so two entries are added, each with
    // the same summary as its learned entry.
    view.getLearnTable().setSelectedObjects(new Object[] { learned[0], learned[2] });
    view.getController().add.invoke();

    BCcnAlarmHistoryEntry[] added = (BCcnAlarmHistoryEntry[])table.getChildren(BCcnAlarmHistoryEntry.class);
    assertEquals(2, added.length);
    assertEquals(((BCcnAlarmHistoryEntry)learned[0]).getAlarmTextSummary(), added[0].getAlarmTextSummary());
    assertEquals(((BCcnAlarmHistoryEntry)learned[2]).getAlarmTextSummary(), added[1].getAlarmTextSummary());
    // assertArrayEquals compares element by element with equals, so the view lists exactly the
    // added entries in the same order.
    assertArrayEquals(added, view.getTable().getObjects());
  }
}
