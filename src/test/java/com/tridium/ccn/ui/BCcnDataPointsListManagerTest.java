/*
 * Opens the data points manager on HOLDY01, the holiday data table under AHU_01's HOLDYPOC table,
 * and checks its Discover and Add commands. Setup adds the time schedule tables, marks the POC
 * table as the enhanced version before its data tables are learned and added, and then marks
 * HOLDY01 the same way. Each test opens the view through discover(), which invokes discover and
 * waits for the view to go idle.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnPocTable;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusString;
import javax.baja.ui.BDialog;

/**
 * The data points manager, the default view of a data table, on the sample
 * bus's holiday data table HOLDY01 of AHU_01 (0:1), whose licence result
 * the test sets: Discover and Add.
 */
public class BCcnDataPointsListManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);
  /**
   * Set in setup to the data table that both tests open.
   */
  BCcnDataTable holdy01;

  @Before
  public void addDataTable() throws Exception
  {
    s.start();
    ahu.setTimeSchedules(true);
    CcnTestStation.learnAndAddTables(ahu);
    BCcnPocTable holdy = (BCcnPocTable)CcnTestStation.table(ahu, "UserConfiguration", "HOLDYPOC");
    // The enhanced flag is set before learnAndAddDataTables, so the data tables are learned with
    // it already set.
    holdy.setIsEnhancedVersion(true);
    CcnTestStation.learnAndAddDataTables(holdy);
    holdy01 = (BCcnDataTable)holdy.get("HOLDY01");
    holdy01.setIsEnhancedVersion(true);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  /** The view opened on the data table, with its discovery done. */
  private BCcnDataPointsListManager discover() throws Exception
  {
    BCcnDataPointsListManager view = (BCcnDataPointsListManager)CcnWorkbench.open(holdy01);
    view.getController().discover.invoke();
    CcnWorkbench.idle(view);
    return view;
  }

  @Test
  public void discoverListsThePoints() throws Exception
  {
    BCcnDataPointsListManager view = discover();

    StringBuilder sb = new StringBuilder();
    for (Object o : view.getLearnTable().getObjects())
      sb.append(((BCcnPointEntry)o).getFieldName()).append(' ').append(((BCcnPointEntry)o).getPointValue()).append(';');
    // Discovery lists all three fields of HOLDY01 with their values, in order.
    assertEquals("HOLMON 12;HOLDAY 25;HOLLEN 1;", sb.toString());
  }

  @Test
  public void addCreatesThePointsWithTheirProxiesAndShowsThemExisting() throws Exception
  {
    BCcnDataPointsListManager view = discover();
    Object[] learned = view.getLearnTable().getObjects();
    // Only the first two fields are selected, so HOLLEN must stay absent.
    view.getLearnTable().setSelectedObjects(new Object[] { learned[0], learned[1] });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    BControlPoint month = (BControlPoint)holdy01.get("HOLMON"), day = (BControlPoint)holdy01.get("HOLDAY");
    assertTrue(day.getProxyExt() instanceof BCcnProxyExt);
    assertEquals("25", ((BStatusString)day.getStatusValue()).getValue());
    assertNull(holdy01.get("HOLLEN"));
    // getExisting maps each learned entry to the point made from it, and gives null for an entry
    // that was not added.
    assertSame(month, view.getLearn().getExisting(learned[0]));
    assertSame(day, view.getLearn().getExisting(learned[1]));
    assertNull(view.getLearn().getExisting(learned[2]));

    // The message count is noted first, so the message shown by the second add can be read by
    // index. Adding again shows the already-added message and creates nothing new.
    int shown = BDialog.getMessages().size();
    view.getController().add.invoke();
    assertEquals("The Selected point/s are already added to station database", BDialog.getMessages().get(shown));
    assertEquals(2, holdy01.getChildren(BControlPoint.class).length);
  }
}
