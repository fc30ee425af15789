/*
 * Covers the FID tables of controller 0:3. Setup learns and adds the device's tables. The
 * withPoints helper adds every point in a table's list, and the tests then check proxy types,
 * polled values and status, and the controller's stored blocks after a rename, schedule saves and
 * a set point write. Several tests change the simulated bus with busWith before or after points
 * are added, so that the station sees changed data or refused writes.
 */
package com.tridium.ccn.tables;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.point.BCcnFidOutputProxy;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.job.BJobState;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BDouble;
import javax.baja.sys.BRelTime;
import javax.baja.util.ByteArrayUtil;

/**
 * The FID controller CSM_03 (0:3) of the sample bus: its tables, points,
 * polling, point rename, time schedule and set point writes.
 */
public class CcnFidTablesTest
{
  /**
   * A fresh instance per test gives each test its own station and device.
   */
  CcnTestStation s = new CcnTestStation();
  BCcnDevice csm = s.addDevice("CSM_03", 0, 3);

  @Before
  public void addTables() throws Exception
  {
    s.start();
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

  private BCcnFidTable withPoints(String group, String name) throws Exception
  {
    BCcnFidTable t = table(group, name);
    // Submits a copy of the table's current point list, so every listed point is added.
    CcnTestStation.complete(t.submitAddFidPointsJob((BCcnPointList)t.getPointList().newCopy()));
    return t;
  }

  private String controllerBlock(int type, int instance, int block)
  {
    // Reads one block of the given table instance at element 3, bus 0 and returns its bytes as
    // hex.
    return ByteArrayUtil.toHexString(s.platform.readTable(new CcnTableDef((byte)3, (byte)0, null, (short)type, (byte)instance, (byte)block, (byte)0, (byte)0)).getResponseData());
  }

  private double out(BControlPoint p)
  {
    return ((BStatusNumeric)p.getStatusValue()).getValue();
  }

  @Test
  public void fidTablesAndPointsAreLearnedAndAdded() throws Exception
  {
    BCcnFidTable io = table("StatusDisplay", "IO_Points");
    assertEquals(4, io.getPointList().getPointList().length);
    assertEquals(4, io.getFidPointList().getChildren(BFidPointConfig.class).length);
    assertEquals(4, table("SetPoints", "SP1").getPointList().getPointList().length);
    assertTrue(table("TimeSchedules", "TST1") instanceof BCcnFidTableWithTimeSchedule);
    // The table's blocks can be read straight from the controller before any poll has run.
    assertNotNull("blocks read before any poll", io.interrogateTableForPointData(0, 3, 0x501, 1, io.getTableBlockCount()));

    io.getPointList().removeAll();
    CcnTestStation.complete(io.submitFidPointDiscoveryJob());
    // Rediscovery after clearing the list restores all four points in the controller's order.
    assertEquals("HTGVLV", io.getPointList().getPointList()[3].getFieldName());

    withPoints("StatusDisplay", "IO_Points");
    assertTrue(((BControlPoint)io.get("SPT")).getProxyExt() instanceof BCcnInputProxy);
    // Inputs and outputs get different proxy types.
    assertTrue(((BControlPoint)io.get("HTGVLV")).getProxyExt() instanceof BCcnFidOutputProxy);
  }

  @Test
  public void learnFidPointsAgainKeepsTheList() throws Exception
  {
    // Changes the bus, so the second discovery runs against a changed field name.
    s.busWith("\"RH\":8", "\"RH-2\":8");
    BCcnFidTable io = table("StatusDisplay", "IO_Points");
    io.getPointList().removeAll();
    CcnTestStation.complete(io.submitFidPointDiscoveryJob());
    // A second discovery over an existing list must succeed and leave it at four points.
    assertEquals(BJobState.success, CcnTestStation.complete(io.submitFidPointDiscoveryJob()).getJobState());
    assertEquals(4, io.getPointList().getPointList().length);
  }

  @Test
  public void pollSetsValueForceLevelAndOverride() throws Exception
  {
    // A fast poll rate lets the wait below see the valve's override within 2 s.
    s.network.getPollScheduler().setNormalRate(BRelTime.make(50));
    s.busWith("block 6 00 52 50", "block 6 00 52 52", "00 74 00", "00 74 01");   // SPT's status: in range; RH's: invalid
    BCcnFidTable io = withPoints("StatusDisplay", "IO_Points");
    BControlPoint spt = (BControlPoint)io.get("SPT");
    BControlPoint valve = (BControlPoint)io.get("HTGVLV");
    BCcnFidOutputProxy valveExt = (BCcnFidOutputProxy)valve.getProxyExt();
    for (int i = 0; i < 100 && !valveExt.getReadValue().getStatus().isOverridden(); i++) Thread.sleep(20);

    assertEquals(72.5, out(spt), 0.001);
    assertFalse(spt.getProxyExt().getReadValue().getStatus().isOverridden());
    // SPT's changed status byte surfaces as this field status without marking the point down.
    assertEquals("SoftwareError", ((BCcnInputProxy)spt.getProxyExt()).getFieldStatus());
    assertTrue("invalid data shows down", ((BControlPoint)io.get("RH")).getStatus().isDown());
    assertFalse(spt.getStatus().isDown());
    assertEquals(8.0, out(valve), 0.001);
    assertTrue("forced at level 4", valveExt.getReadValue().getStatus().isOverridden());
    assertEquals("Supervisor override", valveExt.getForceLevel());
  }

  @Test
  public void renamedPointIsRenamedInTheController() throws Exception
  {
    BCcnFidOutputProxy valve = (BCcnFidOutputProxy)((BControlPoint)withPoints("StatusDisplay", "IO_Points").get("HTGVLV")).getProxyExt();
    valve.setFieldName("HEATVLV");

    // The new name is written space-padded to eight bytes in block 1 of instance 4.
    assertEquals("0006" + "01" + ByteArrayUtil.toHexString("HEATVLV ".getBytes()), controllerBlock(0x501, 4, 1));
    assertEquals("HEATVLV", valve.getDuplicatePointName());
  }

  @Test
  public void timeScheduleOverSundayIsSavedOnItsDays() throws Exception
  {
    BCcnFidTableWithTimeSchedule tst = (BCcnFidTableWithTimeSchedule)table("TimeSchedules", "TST1");
    BCcnTimeScheduleEntry first = tst.getTimeScheduleList().getTimeScheduleList()[0];
    assertTrue(first.getMon() && first.getFri() && !first.getSat() && !first.getSun());

    BCcnTimeScheduleList list = (BCcnTimeScheduleList)tst.getTimeScheduleList().newCopy();
    BCcnTimeScheduleEntry second = list.getTimeScheduleList()[1];
    second.setSat(true);
    second.setSun(true);
    second.setMon(true);
    tst.saveTimeSchedule(list);

    // period 2: occupied 08:00, unoccupied 12:00 (quarter hours), days Sat, Sun, Mon
    assertEquals("20304" + "3", controllerBlock(0x503, 1, 2).substring(12, 18));
    assertEquals("the point list is replaced, not added to", 21, tst.getPointList().getPointList().length);
    tst.getPointList().removeAll();
    // Rediscovery reads the saved days back from the controller, not from the station's list.
    CcnTestStation.complete(tst.submitFidPointDiscoveryJob());
    BCcnTimeScheduleEntry read = tst.getTimeScheduleList().getTimeScheduleList()[1];
    assertTrue(read.getSat() && read.getSun() && read.getMon() && !read.getTues() && !read.getFri());
  }

  @Test
  public void refusedTimeScheduleSaveKeepsTheOriginal() throws Exception
  {
    BCcnFidTableWithTimeSchedule tst = (BCcnFidTableWithTimeSchedule)table("TimeSchedules", "TST1");
    String from = tst.getTimeScheduleList().getTimeScheduleList()[0].getFrom();
    // Block 2 becomes read only after the table is added, so the save is refused.
    s.busWith("0x0503 1 7 rights 1:0 2:3", "0x0503 1 7 rights 1:0 2:1");   // block 2 now read only

    BCcnTimeScheduleList list = (BCcnTimeScheduleList)tst.getTimeScheduleList().newCopy();
    list.getTimeScheduleList()[0].setFrom("05:00");
    tst.saveTimeSchedule(list);

    assertEquals(from, tst.getTimeScheduleList().getTimeScheduleList()[0].getFrom());
    assertEquals(from, tst.getPointList().getPointList()[0].getPointValue());
  }

  @Test
  public void setpointWriteIsHeldByTheController() throws Exception
  {
    BNumericWritable sp1 = (BNumericWritable)withPoints("SetPoints", "SP1").get("SP01");
    sp1.set(BDouble.make(74));

    // the first set point in the controller's counts: 76 was 56, 74 is 54
    assertTrue(controllerBlock(0x504, 1, 2).startsWith("000802" + "54" + "5f"));
  }
}
