/*
 * Covers the POC data tables of controller 0:1. Setup learns and adds the device's tables with
 * time schedules enabled. The holidays helper then sets the licence flag on the POC and on the
 * data table before learning and adding points, because adding user configuration data tables
 * without it throws. Other tests reshape the simulated bus with busWith and check the controller's
 * stored blocks, point values and proxy status after writes, saves and refusals.
 */
package com.tridium.ccn.tables;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.control.BControlPoint;
import javax.baja.control.BStringWritable;
import javax.baja.job.BJobState;
import javax.baja.status.BStatusString;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.util.ByteArrayUtil;

/**
 * POC data tables and their points on the sample bus's AHU_01 (0:1): the
 * holiday POC HOLDYPOC (user configuration, restricted by the licence) with
 * data tables HOLDY01 (writable) and HOLDY02 (read only), and the time
 * schedule POC OCCPCPOC with OCCPC01.
 */
public class CcnDataTablesTest
{
  /**
   * JUnit makes a new instance for each test, so each test has its own station and device.
   */
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);

  @Before
  public void addTables() throws Exception
  {
    s.start();
    ahu.setTimeSchedules(true);
    CcnTestStation.learnAndAddTables(ahu);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  private BCcnPocTable poc(String group, String name)
  {
    return (BCcnPocTable)CcnTestStation.table(ahu, group, name);
  }

  // the holiday data table with its points, the licence granted by the test's own call
  private BCcnDataTable holidays(String name) throws Exception
  {
    BCcnPocTable holdy = poc("UserConfiguration", "HOLDYPOC");
    // The flag must be set before data tables are learned, and again on the data table before its
    // points are added.
    holdy.setIsEnhancedVersion(true);
    CcnTestStation.learnAndAddDataTables(holdy);
    BCcnDataTable table = (BCcnDataTable)holdy.get(name);
    table.setIsEnhancedVersion(true);
    CcnTestStation.complete(table.submitAddDataPointsJob((BCcnPointList)table.getPointList().newCopy()));
    return table;
  }

  private String controllerBlock(int type, int instance, int block)
  {
    // Reads one block of a given table instance on element 1, bus 0 and returns its bytes as hex.
    return ByteArrayUtil.toHexString(s.platform.readTable(new CcnTableDef((byte)1, (byte)0, null, (short)type, (byte)instance, (byte)block, (byte)0, (byte)0)).getResponseData());
  }

  private String out(BControlPoint p)
  {
    return ((BStatusString)p.getStatusValue()).getValue();
  }

  @Test
  public void learnAndAddDataTablesBehindTheLicence() throws Exception
  {
    BCcnPocTable holdy = poc("UserConfiguration", "HOLDYPOC");
    CcnTestStation.complete(holdy.submitDataTableDiscoveryJob());
    BCcnTableEntry[] learned = (BCcnTableEntry[])holdy.getLearnedDataTables().getChildren(BCcnTableEntry.class);
    assertEquals(2, learned.length);
    assertEquals("HOLDY02", learned[1].getTableName());
    // Discovery also records the access rights of the learned tables on the device.
    assertNotNull(ahu.getTableAccessRights().get("HOLDY0210"));
    try
    {
      // Without the licence flag, the add job is refused at submit time with a
      // CcnRuntimeException.
      holdy.submitAddDataTablesJob(new BCcnTableList(learned));
      fail("user configuration data tables need the full licence");
    }
    catch (CcnRuntimeException expected) {}

    holdy.setIsEnhancedVersion(true);
    CcnTestStation.complete(holdy.submitAddDataTablesJob(new BCcnTableList(learned)));
    BCcnDataTable holdy01 = (BCcnDataTable)holdy.get("HOLDY01");
    assertEquals("HOLMON HOLDAY HOLLEN", holdy01.getPointList().getPointList()[0].getFieldName() + ' '
      + holdy01.getPointList().getPointList()[1].getFieldName() + ' ' + holdy01.getPointList().getPointList()[2].getFieldName());
    assertEquals("25", holdy01.getPointList().getPointList()[1].getPointValue());

    BCcnPocTable occ = poc("TimeSchedules", "OCCPCPOC");
    CcnTestStation.learnAndAddDataTables(occ);
    BCcnDataTableWithTimeSchedule occ01 = (BCcnDataTableWithTimeSchedule)occ.get("OCCPC01");
    assertEquals("TimeSchedules", occ01.getTableTypeString());
    assertEquals("07:00", occ01.getTimeScheduleList().getTimeScheduleList()[0].getFrom());
  }

  @Test
  public void shortDataBlockLeavesTheOtherDataTables() throws Exception
  {
    // the controller's HOLDY01 holds no holiday length
    s.busWith("block 2 0C 19 01", "block 2 0C 19");
    BCcnPocTable holdy = poc("UserConfiguration", "HOLDYPOC");
    holdy.setIsEnhancedVersion(true);
    CcnTestStation.learnAndAddDataTables(holdy);

    assertEquals(2, ((BCcnDataTable)holdy.get("HOLDY01")).getPointList().getPointList().length);
    assertNotNull(holdy.get("HOLDY02"));
  }

  @Test
  public void dataPointsAreLearnedAddedAndPolled() throws Exception
  {
    // A 50 ms poll rate lets the change below reach the point within the 2 s wait.
    s.network.getPollScheduler().setNormalRate(BRelTime.make(50));
    BCcnDataTable holdy01 = holidays("HOLDY01");
    assertEquals(3, holdy01.getPointList().getPointList().length);
    BControlPoint day = (BControlPoint)holdy01.get("HOLDAY");
    // Data table points get a proxy that cannot be forced.
    assertTrue(day.getProxyExt() instanceof BCcnNonForcableProxy);
    assertEquals("25", out(day));

    // the controller's holiday now starts on the 26th
    s.busWith("block 2 0C 19 01", "block 2 0C 1A 01");
    for (int i = 0; i < 100 && !out(day).equals("26"); i++) Thread.sleep(20);
    assertEquals("26", out(day));
  }

  @Test
  public void learnDataPointsAgainKeepsTheList() throws Exception
  {
    // Changes the bus before the tables are learned again, so the rediscovery sees the changed
    // field text.
    s.busWith("\"HOLLEN\":8", "\"HOL-LEN\":8");
    // Clearing the device's points first makes the relearn start from nothing.
    ahu.getPoints().removeAll();
    CcnTestStation.learnAndAddTables(ahu);
    BCcnPocTable holdy = poc("UserConfiguration", "HOLDYPOC");
    holdy.setIsEnhancedVersion(true);
    CcnTestStation.learnAndAddDataTables(holdy);
    BCcnDataTable holdy01 = (BCcnDataTable)holdy.get("HOLDY01");
    // The discovery job must still succeed, and the list must stay at three points rather than
    // grow.
    assertEquals(BJobState.success, CcnTestStation.complete(holdy01.submitDataPointDiscoveryJob()).getJobState());
    assertEquals(3, holdy01.getPointList().getPointList().length);
  }

  @Test
  public void setWritesTheMergedBlockToTheController() throws Exception
  {
    BStringWritable day = (BStringWritable)holidays("HOLDY01").get("HOLDAY");
    day.set(BString.make("24"));

    // The whole block is written with only the day byte changed from 0x19 (25) to 0x18 (24); the
    // other bytes keep their values.
    assertEquals("0009020c1801", controllerBlock(0x612, 1, 2));
    for (int i = 0; i < 100 && !out(day).equals("24"); i++) Thread.sleep(20);
    assertEquals("24", out(day));
    // A good write leaves the proxy status ok. The message shows the fault cause if it is not.
    assertTrue(day.getProxyExt().getStatus() + " " + day.getProxyExt().getFaultCause(), day.getProxyExt().getStatus().isOk());
  }

  @Test
  public void setWritesAFourPartTimeOneByteAPart() throws Exception
  {
    // HOLLEN as a four-part time (data type 0x33) holding 07:30 00:00
    s.busWith("\"HOLLEN\":8 01 00 03 00", "\"HOLLEN\":8 33 00 00 00", "\"HOLDY01\":8 00 00 02  11 01  03 03", "\"HOLDY01\":8 00 00 02  11 01  06 03",
              "block 2 0C 19 01", "block 2 0C 19 07 1E 00 00");
    // Setup already learned the old data, so the group is removed and learned again to pick up the
    // edited bus.
    ahu.getPoints().remove("UserConfiguration");
    CcnTestStation.learnAndAddTables(ahu);
    BStringWritable len = (BStringWritable)holidays("HOLDY01").get("HOLLEN");
    assertEquals("07:30 00:00", out(len));
    len.set(BString.make("08:15 17:45"));

    // One byte a part: 08:15 17:45 is written as 08 0f 11 2d after the unchanged 0c 19.
    assertEquals("000902" + "0c19" + "080f112d", controllerBlock(0x612, 1, 2));
  }

  @Test
  public void blockWithoutWriteAccessIsNotWritten() throws Exception
  {
    BStringWritable day = (BStringWritable)holidays("HOLDY02").get("HOLDAY");
    day.set(BString.make("5"));

    // HOLDY02's block 2 allows no writes, so the controller keeps its bytes and the proxy goes to
    // fault.
    assertEquals("000a02010101", controllerBlock(0x612, 2, 2));
    assertTrue(day.getProxyExt().getStatus().isFault());
  }

  @Test
  public void writeRefusedByTheControllerFaultsAndTheNextGoodOneIsWritten() throws Exception
  {
    BStringWritable day = (BStringWritable)holidays("HOLDY01").get("HOLDAY");
    // Changes block 2's rights after the points are added, so the controller refuses the next
    // write.
    s.busWith("table 0x0612 1 9", "table 0x0612 1 9 rights 2:1");   // the controller refuses writes
    day.set(BString.make("5"));
    assertEquals("000902" + "0c1901", controllerBlock(0x612, 1, 2));
    assertTrue(day.getProxyExt().getStatus().isFault());

    // Restoring the rights shows that a fault does not stop the next good write.
    s.busWith("table 0x0612 1 9 rights 2:1", "table 0x0612 1 9");
    day.set(BString.make("24"));
    assertEquals("0009020c1801", controllerBlock(0x612, 1, 2));
  }

  @Test
  public void savedTimeScheduleIsHeldAndConfirmed() throws Exception
  {
    s.network.getPollScheduler().setPollEnabled(false);  // the points change by the save alone
    BCcnPocTable occ = poc("TimeSchedules", "OCCPCPOC");
    CcnTestStation.learnAndAddDataTables(occ);
    BCcnDataTableWithTimeSchedule occ01 = (BCcnDataTableWithTimeSchedule)occ.get("OCCPC01");
    CcnTestStation.complete(occ01.submitAddDataPointsJob((BCcnPointList)occ01.getPointList().newCopy()));

    BCcnTimeScheduleList list = (BCcnTimeScheduleList)occ01.getTimeScheduleList().newCopy();
    // Entry 7 is the eighth and last period.
    BCcnTimeScheduleEntry last = list.getTimeScheduleList()[7];
    last.setSun(true);
    last.setFrom("09:15");
    last.setTo("10:45");
    occ01.saveTimeSchedule(list);

    // period 8, the last bytes of the block: Sunday 09:15-10:45; the rest as it was
    assertEquals("000602" + "00" + "f807001200" + "0408000c00" + "00000000000000000000000000000000000000000000000000" + "02090f0a2d",
      controllerBlock(0x614, 1, 2));
    assertEquals("confirmed saves update the points", "09:15", out((BControlPoint)occ01.get("OCC8")));
    // The save replaces the point list, so it stays at 25 entries rather than adding new ones.
    assertEquals("the point list is replaced, not added to", 25, occ01.getPointList().getPointList().length);
  }

  @Test
  public void refusedTimeScheduleSaveKeepsTheOriginal() throws Exception
  {
    BCcnPocTable occ = poc("TimeSchedules", "OCCPCPOC");
    CcnTestStation.learnAndAddDataTables(occ);
    BCcnDataTableWithTimeSchedule occ01 = (BCcnDataTableWithTimeSchedule)occ.get("OCCPC01");
    // Changing the rights after the tables are added makes the save fail on write.
    s.busWith("table 0x0614 1 6", "table 0x0614 1 6 rights 2:1");   // block 2 now read only

    BCcnTimeScheduleList list = (BCcnTimeScheduleList)occ01.getTimeScheduleList().newCopy();
    list.getTimeScheduleList()[0].setFrom("08:00");
    occ01.saveTimeSchedule(list);

    // A refused save leaves both the schedule list and the points at their old 07:00.
    assertEquals("07:00", occ01.getTimeScheduleList().getTimeScheduleList()[0].getFrom());
    assertEquals("07:00", occ01.getPointList().getPointList()[2].getPointValue());
  }
}
