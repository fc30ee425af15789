/*
 * Opens the data table manager on AHU_01's OCCPCPOC table and checks that Discover lists its data
 * tables and Add creates only the selected ones. Setup starts the station and adds the time
 * schedule tables before each test; discover() opens the view, invokes discover and waits for the
 * view to go idle.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;

import javax.baja.ui.BDialog;

/**
 * The data table manager, the default view of a POC table, on the sample
 * bus's AHU_01 (0:1): Discover and Add on the time schedule POC OCCPCPOC.
 */
public class BCcnDataTableManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);
  /**
   * Set in setup to the POC table that both tests open.
   */
  BCcnPocTable occ;

  @Before
  public void addTables() throws Exception
  {
    s.start();
    ahu.setTimeSchedules(true);
    CcnTestStation.learnAndAddTables(ahu);
    occ = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
  }

  @After
  public void stop()
  {
    s.stop();
  }

  /** The view opened on the POC table, with its discovery done. */
  private BCcnDataTableManager discover() throws Exception
  {
    BCcnDataTableManager view = (BCcnDataTableManager)CcnWorkbench.open(occ);
    view.getController().discover.invoke();
    CcnWorkbench.idle(view);
    return view;
  }

  @Test
  public void discoverListsTheDataTables() throws Exception
  {
    BCcnDataTableManager view = discover();

    StringBuilder sb = new StringBuilder();
    for (Object o : view.getLearnTable().getObjects())
      sb.append(((BCcnTableEntry)o).getTableName()).append(' ').append(((BCcnTableEntry)o).getTableTypeString()).append(';');
    // Each data table shows its type as the TimeSchedules group name.
    assertEquals("OCCPC01 TimeSchedules;OCCPC02 TimeSchedules;", sb.toString());
  }

  @Test
  public void addCreatesTheSelectedDataTables() throws Exception
  {
    BCcnDataTableManager view = discover();
    Object[] learned = view.getLearnTable().getObjects();
    // Only the second data table is selected, so OCCPC01 must not be created.
    view.getLearnTable().setSelectedObjects(new Object[] { learned[1] });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    BCcnDataTable occ02 = (BCcnDataTable)occ.get("OCCPC02");
    // A time schedule data table is created as the subclass with a time schedule.
    assertTrue(occ02 instanceof BCcnDataTableWithTimeSchedule);
    assertNull(occ.get("OCCPC01"));
    // getExisting links the learned entry to the created table, and gives null for the entry that
    // was not added.
    assertSame(occ02, view.getLearn().getExisting(learned[1]));
    assertNull(view.getLearn().getExisting(learned[0]));

    // Adding the same selection again shows the already-added message and leaves one data table.
    int shown = BDialog.getMessages().size();
    view.getController().add.invoke();
    assertEquals("The Selected table/s are already added to station database", BDialog.getMessages().get(shown));
    assertEquals(1, occ.getChildren(BCcnDataTable.class).length);
  }
}
