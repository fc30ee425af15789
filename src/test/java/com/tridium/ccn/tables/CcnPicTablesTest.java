/*
 * Drives a CCN test station against the sample bus to check table discovery, the adding of table
 * groups and PIC points, and the polling of created points. JUnit makes one instance per test
 * method, so each test gets a fresh station and AHU_01 device from the field initialisers. start
 * runs before each test and stop after it. Tests that change the bus call busWith before learning
 * or adding, so the discovery and add jobs that follow read the changed data. The helpers learn
 * tables through a completed discovery job, switch on four table groups and add them, and read a
 * numeric point's current value.
 */
package com.tridium.ccn.tables;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.point.BCcnNonForcableProxy;
import com.tridium.ccn.point.BCcnNumericWritable;
import com.tridium.ccn.point.BCcnOutputProxy;

import javax.baja.control.BControlPoint;
import javax.baja.control.BStringPoint;
import javax.baja.job.BJobState;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BRelTime;

/**
 * A device's tables learned and added, PIC points learned and added, and
 * the polling of subscribed points, on the sample bus's AHU_01 (0:1).
 */
public class CcnPicTablesTest
{
  /**
   * The device is added in the field initialiser, before start runs, so it is already on the
   * station when the station starts.
   */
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

  /**
   * Runs the device's table discovery job to completion and returns the learned table entries in
   * child order. The job's state is not checked here, so callers that care about failure check the
   * job themselves.
   */
  private BCcnTableEntry[] learnTables() throws Exception
  {
    CcnTestStation.complete(ahu.submitTableDiscoveryJob());
    return (BCcnTableEntry[])ahu.getLearnedTables().getChildren(BCcnTableEntry.class);
  }

  /**
   * Switches on the status display, setpoint, time schedule and alarm history groups before the
   * learn and add, so the station helper runs with all four groups set.
   */
  private void addTables() throws Exception
  {
    ahu.setStatusDisplay(true);
    ahu.setSetPoints(true);
    ahu.setTimeSchedules(true);
    ahu.setAlarmHistory(true);
    CcnTestStation.learnAndAddTables(ahu);
  }

  /**
   * Reads the numeric value out of the point's status value. A non-numeric point, such as MODE's
   * string point, fails the cast with ClassCastException.
   */
  private double out(BControlPoint p)
  {
    return ((BStatusNumeric)p.getStatusValue()).getValue();
  }

  @Test
  public void learnTablesListsEachTableWithItsAccessRights() throws Exception
  {
    // the alarm history holds one alarm: its block 1 lists 3 blocks, and no point definitions
    s.busWith("00 00 05  17 01  02 01  31 01  31 01  56 01", "00 00 03  17 01  02 01  31 01");
    BCcnTableEntry[] learned = learnTables();

    StringBuilder sb = new StringBuilder();
    // Joins name, type/instance, table number, block count and point count for every table, so the
    // whole learned list and its order are checked by one assertion.
    for (int i = 0; i < learned.length; i++)
      sb.append(learned[i].getTableName()).append(' ').append(learned[i].getTableType()).append('/').append(learned[i].getTableInstance())
        .append(" #").append(learned[i].getTableNum()).append(' ').append(learned[i].getBlockCount()).append('b').append(learned[i].getPointCount()).append("p;");
    assertEquals("STATUS 17/1 #3 10b6p;OCCPCPOC 20/1 #5 12b25p;HOLDYPOC 20/2 #8 10b3p;SETPOINT 23/1 #4 10b4p;ALARMHST 67/1 #11 3b0p;", sb.toString());
    // Access rights are keyed by table name followed by table number, SETPOINT plus 4. Each list
    // holds one byte entry per block, so rights[i] belongs to block i+1.
    BCcnByteEntry[] rights = (BCcnByteEntry[])((BCcnByteList)ahu.getTableAccessRights().get("SETPOINT4")).getChildren(BCcnByteEntry.class);
    assertEquals(10, rights.length);
    assertEquals(3, rights[4].getValue());   // block 5, the values, read and write
    assertEquals(1, rights[5].getValue());
  }

  @Test
  public void learnTablesFailsOnABlockItCannotRead() throws Exception
  {
    // the setpoint table's block 1 lists 10 blocks but holds none of their entries
    s.busWith("00 17 \"SETPOINT\":8 00 00 0A .*", "00 17 \"SETPOINT\":8 00 00 0A");
    // A block the job cannot read ends the job in the failed state rather than throwing, so
    // complete hands back the job and its state can be asserted.
    assertEquals(BJobState.failed, CcnTestStation.complete(ahu.submitTableDiscoveryJob()).getJobState());
  }

  @Test
  public void addTablesMakesGroupsTablesAndStatusPoints() throws Exception
  {
    // Auto-create is set before addTables, so points are made as the tables are added. The
    // SETPOINT table still gets none here, as the last assertion checks.
    s.network.setAutoCreatePoints(true);
    addTables();

    BCcnPicTable status = (BCcnPicTable)CcnTestStation.table(ahu, "StatusDisplay", "STATUS");
    // The point list holds one entry per field of the STATUS table, six here.
    BCcnPointEntry[] fields = status.getPointList().getPointList();
    assertEquals(6, fields.length);
    assertEquals("SAT", fields[1].getFieldName());
    // Field values and limits are kept as display strings, not as numbers.
    assertEquals("55.2", fields[1].getPointValue());
    assertEquals("40.0", fields[1].getLoLimit());
    assertEquals("100.0", fields[1].getHiLimit());
    assertEquals("Supply Air Temperature", fields[1].getDescription());
    assertTrue(CcnTestStation.table(ahu, "SetPoints", "SETPOINT") instanceof BCcnPicTable);
    BCcnPocTable poc = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
    // The POC table records the type and block of its data tables.
    assertEquals(0x614, poc.getDataTableType());
    assertEquals(2, poc.getDataTableBlock());
    assertTrue(CcnTestStation.table(ahu, "AlarmHistory", "ALARMHST") instanceof BCcnAHTable);

    // One point was created for each of the six fields.
    assertEquals(6, status.getPointCreateCount());
    ((BControlPoint)status.get("SAT")).stop();
    ((BControlPoint)status.get("SAT")).start();
    assertEquals("a point started again is counted again", 6, status.getPointCreateCount());
    // A forcable numeric field becomes a numeric writable with an output proxy, while MODE becomes
    // a plain string point.
    assertTrue(status.get("SAT") instanceof BCcnNumericWritable);
    assertTrue(((BControlPoint)status.get("SAT")).getProxyExt() instanceof BCcnOutputProxy);
    assertTrue(status.get("MODE") instanceof BStringPoint);
    assertEquals(0, ((BCcnPicTable)CcnTestStation.table(ahu, "SetPoints", "SETPOINT")).getPointCreateCount());
  }

  @Test
  public void fieldThatMakesNoPointLeavesTheOthers() throws Exception
  {
    // SAT is a BEST floating point value, which makes no forcable point
    s.busWith("\"SAT\":8     0A 41 03 01", "\"SAT\":8     06 41 03 01");
    s.network.setAutoCreatePoints(true);
    addTables();

    BCcnPicTable status = (BCcnPicTable)CcnTestStation.table(ahu, "StatusDisplay", "STATUS");
    // Only SAT is skipped; creation goes on for the other five fields, so one field that makes no
    // point does not stop the rest.
    assertNull(status.get("SAT"));
    assertEquals(5, status.getPointCreateCount());
    assertTrue(status.get("MODE") instanceof BStringPoint);
  }

  @Test
  public void learnAndAddPicPoints() throws Exception
  {
    addTables();
    BCcnPicTable setpoints = (BCcnPicTable)CcnTestStation.table(ahu, "SetPoints", "SETPOINT");
    // Points are not auto-created in this test, so once the learned point list is cleared the
    // discovery job has to fill it again.
    setpoints.getPointList().removeAll();

    CcnTestStation.complete(setpoints.submitPointDiscoveryJob());
    assertEquals(4, setpoints.getPointList().getPointList().length);
    // The add job gets a copy of the learned list, so the list it works on is separate from the
    // table's own.
    CcnTestStation.complete(setpoints.submitAddPointsJob((BCcnPointList)setpoints.getPointList().newCopy()));

    BControlPoint occCool = (BControlPoint)setpoints.get("CSPOCC");
    assertTrue(occCool instanceof BCcnNumericWritable);
    // A setpoint becomes a numeric writable with a non-forcable proxy, unlike the status table's
    // output proxy, and it shows the controller's value 74.0.
    assertTrue(occCool.getProxyExt() instanceof BCcnNonForcableProxy);
    assertEquals(74.0, out(occCool), 0.001);
    assertEquals(4, setpoints.getPointCreateCount());
  }

  @Test
  public void learnPicPointsAgainKeepsTheList() throws Exception
  {
    s.busWith("\"HSPOCC\":8", "\"HSP-OCC\":8");
    addTables();
    BCcnPicTable setpoints = (BCcnPicTable)CcnTestStation.table(ahu, "SetPoints", "SETPOINT");
    // Renaming a setpoint field on the bus does not keep discovery from succeeding with the same
    // four entries.
    assertEquals(BJobState.success, CcnTestStation.complete(setpoints.submitPointDiscoveryJob()).getJobState());
    assertEquals(4, setpoints.getPointList().getPointList().length);

    // a table whose type is not of its group reads no blocks and learns nothing
    setpoints.setTableType(0x11);
    // The job still succeeds, and the four earlier entries stay in place rather than being
    // cleared.
    assertEquals(BJobState.success, CcnTestStation.complete(setpoints.submitPointDiscoveryJob()).getJobState());
    assertEquals(4, setpoints.getPointList().getPointList().length);
  }

  @Test
  public void pollUpdatesPointsAndKeepsPollingAfterOneIsDeleted() throws Exception
  {
    // A 50 ms poll rate lets the wait loop below see the bus change well inside its two-second
    // bound.
    s.network.getPollScheduler().setNormalRate(BRelTime.make(50));
    s.network.setAutoCreatePoints(true);
    addTables();
    BCcnPicTable status = (BCcnPicTable)CcnTestStation.table(ahu, "StatusDisplay", "STATUS");
    assertEquals("two decimals", 1.25, out((BControlPoint)status.get("SPRES")), 0.0001);

    // Removing SAT takes the created count from 6 to 5. Polling of the remaining points must carry
    // on after the removal.
    status.remove("SAT");
    assertEquals(5, status.getPointCreateCount());

    // the controller's return air now reads 60.0 and the static pressure 2.50
    s.busWith("block 5 01  02 28  02 E6  02 44  00 7D", "block 5 01  02 28  02 58  02 44  00 FA");

    BControlPoint rat = (BControlPoint)status.get("RAT");
    BControlPoint spres = (BControlPoint)status.get("SPRES");
    // Retries up to 100 times at 20 ms, about two seconds, until a poll brings both new values. If
    // no poll arrives, the assertions after the loop fail.
    for (int i = 0; i < 100 && (out(rat) != 60.0 || out(spres) != 2.5); i++) Thread.sleep(20);
    assertEquals(60.0, out(rat), 0.001);
    assertEquals(2.5, out(spres), 0.0001);
  }
}
