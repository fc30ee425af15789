/*
 * Tests the FID point manager opened on tables of the CSM_03 controller. Each test gets its own
 * station with that device, which is started, has its tables learned and added, and is stopped
 * after the test. A view is opened through CcnWorkbench, Discover or Add is invoked on its
 * controller, and idle waits for the job before the learn table or the FID table's children are
 * checked.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.point.BCcnFidOutputProxy;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.tables.BCcnFidTable;

import javax.baja.control.BControlPoint;
import javax.baja.ui.BDialog;
import javax.baja.workbench.mgr.MgrColumn;

/**
 * The FID point manager, the default view of an FID table, on the sample
 * bus's FID controller CSM_03 (0:3): the columns for the table's type,
 * Discover and Add.
 */
public class BCcnFidPointListManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice csm = s.addDevice("CSM_03", 0, 3);

  @Before
  public void addTables() throws Exception
  {
    s.start();
    // Tables are learned and added after the start, because table() looks them up by group and
    // name.
    CcnTestStation.learnAndAddTables(csm);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  private BCcnFidTable table(String group, String name)
  {
    return (BCcnFidTable)CcnTestStation.table(csm, group, name);
  }

  /** The view opened on the table, with its discovery done. */
  private BCcnFidPointListManager discover(BCcnFidTable table) throws Exception
  {
    BCcnFidPointListManager view = (BCcnFidPointListManager)CcnWorkbench.open(table);
    view.getController().discover.invoke();
    // idle polls Cancel at most 600 times every 50 ms, about 30 s, and then returns without error
    // even if the job still runs.
    CcnWorkbench.idle(view);
    return view;
  }

  @Test
  public void columnsAreThoseOfTheTableType() throws Exception
  {
    BCcnFidPointListManager sp = (BCcnFidPointListManager)CcnWorkbench.open(table("SetPoints", "SP1"));
    MgrColumn[] columns = sp.getModel().getColumns();
    // A set point table gets seven columns, with the name column first and the to-string column
    // third.
    assertEquals(7, columns.length);
    assertSame(sp.colName, columns[0]);
    assertSame(sp.colToString, columns[2]);
    assertFalse("no tuning for a set point table", Arrays.asList(columns).contains(sp.colTuning));
  }

  @Test
  public void discoverListsThePoints() throws Exception
  {
    BCcnFidPointListManager view = discover(table("StatusDisplay", "IO_Points"));

    StringBuilder sb = new StringBuilder();
    for (Object o : view.getLearnTable().getObjects())
      sb.append(((BCcnPointEntry)o).getFieldName()).append(';');
    // The expected text also fixes the order in which discovery lists the points, each followed by
    // ';'.
    assertEquals("SPT;RH;FANSS;HTGVLV;", sb.toString());
  }

  @Test
  public void addCreatesThePointsWithTheirProxies() throws Exception
  {
    BCcnFidTable io = table("StatusDisplay", "IO_Points");
    BCcnFidPointListManager view = discover(io);
    Object[] learned = view.getLearnTable().getObjects();
    // Selects the first and fourth learned entries, SPT and HTGVLV, in the order checked by
    // discoverListsThePoints.
    view.getLearnTable().setSelectedObjects(new Object[] { learned[0], learned[3] });
    view.getController().add.invoke();
    CcnWorkbench.idle(view);

    BControlPoint spt = (BControlPoint)io.get("SPT"), valve = (BControlPoint)io.get("HTGVLV");
    assertTrue(spt.getProxyExt() instanceof BCcnInputProxy);
    // The proxy type differs per point: SPT gets an input proxy and HTGVLV an FID output proxy.
    assertTrue(valve.getProxyExt() instanceof BCcnFidOutputProxy);
    assertEquals(2, io.getChildren(BControlPoint.class).length);
    // getExisting maps a learned entry to the point added for it, and gives null for RH, which was
    // not added.
    assertSame(valve, view.getLearn().getExisting(learned[3]));
    assertNull(view.getLearn().getExisting(learned[1]));

    // Counts the messages shown so far, so the message from the second Add is read at index shown.
    int shown = BDialog.getMessages().size();
    view.getLearnTable().setSelectedObjects(new Object[] { learned[3] });
    view.getController().add.invoke();
    // The refusal is read straight after invoke, with no wait for a job.
    assertEquals("The Selected point/s are already added to station database", BDialog.getMessages().get(shown));
  }
}
