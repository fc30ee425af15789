/*
 * Checks how CCN writable points write forces to the sample controllers and release them, reading
 * the results back straight from the platform. Before each test the station starts with
 * auto-create on, and AHU_01's time schedule and status display tables are learned and added, so
 * FANSTAT and SAT exist as points. Polling runs in the background, so the helpers retry a read
 * every 20 ms, up to 100 times, until the shown force level, variable or display text matches, and
 * then return the last read for the assertion. Other tests switch between imperial and metric
 * display, rename a data table, and fetch a table again after the bus is rewritten.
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
import com.tridium.ccn.point.BCcnBooleanWritable;
import com.tridium.ccn.point.BCcnEnumWritable;
import com.tridium.ccn.point.BCcnNumericWritable;
import com.tridium.ccn.point.BCcnOutputProxy;
import com.tridium.ccn.point.BCcnStringWritable;
import com.tridium.platCcn.CcnTableDef;
import com.tridium.platCcn.CcnVariableDef;

import javax.baja.control.BControlPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.control.util.BOverride;
import javax.baja.control.util.BStringOverride;
import javax.baja.naming.SlotPath;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BLink;
import javax.baja.sys.BRelTime;

/**
 * The forcable points of the sample bus's AHU_01 (0:1) status table (FANSTAT,
 * SAT: variables 101, 102), and a time and a bit string of VAV_02 (0:2),
 * overridden, linked and released; the display switch between imperial and
 * metric; a table renamed and fetched.
 */
public class CcnWritablesTest
{
  /**
   * One station and device per test instance. The device is added before addTables starts the
   * station.
   */
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);

  @Before
  public void addTables() throws Exception
  {
    s.start();
    // Auto-create is on before the tables are added, so the status table's fields come in as the
    // points that point() looks up.
    s.network.setAutoCreatePoints(true);
    ahu.setTimeSchedules(true);
    ahu.setStatusDisplay(true);
    CcnTestStation.learnAndAddTables(ahu);
  }

  @After
  public void stop()
  {
    s.stop();
  }

  private BControlPoint point(String name)
  {
    // Looks a point up by field name in AHU_01's STATUS table. A missing field gives null, which
    // the cast passes through.
    return (BControlPoint)CcnTestStation.table(ahu, "StatusDisplay", "STATUS").get(name);
  }

  private BCcnOutputProxy proxy(BControlPoint p)
  {
    // The cast is unchecked, so a point whose proxy is not an output proxy throws
    // ClassCastException.
    return (BCcnOutputProxy)p.getProxyExt();
  }

  // the force level the point shows, once the polls agree with it
  private String shownLevel(BControlPoint p, String expected) throws Exception
  {
    // Compares the trimmed level without regard to case, and returns it trimmed and lower-cased,
    // so callers pass and expect lower-case text. After about two seconds it returns whatever is
    // shown.
    for (int i = 0; i < 100 && !proxy(p).getForceLevel().trim().equalsIgnoreCase(expected); i++) Thread.sleep(20);
    return proxy(p).getForceLevel().trim().toLowerCase();
  }

  // the value and force level the controller at 0:elem holds for the variable
  private String variable(int elem, int number)
  {
    // Reads straight from the platform rather than through the point, so the result is what the
    // controller holds, not what the point shows.
    byte[] d = s.platform.readVariable(new CcnVariableDef((byte)elem, (byte)0, null, (short)number, (byte)0, (byte)0)).getResponseData();
    // The first four response bytes form a big-endian float and byte 4 is appended after "@". For
    // example, 60.5 with a fifth byte of 4 renders as "60.5 @4". Java prints a whole-number float
    // with one decimal, so 645 shows as "645.0".
    return Float.intBitsToFloat(((d[0] & 0xFF) << 24) | ((d[1] & 0xFF) << 16) | ((d[2] & 0xFF) << 8) | (d[3] & 0xFF)) + " @" + d[4];
  }

  private String awaitVariable(int elem, int number, String expected) throws Exception
  {
    // Retries the read every 20 ms, up to 100 times, then returns the last read so the assertion
    // shows what the controller ended with.
    for (int i = 0; i < 100 && !variable(elem, number).equals(expected); i++) Thread.sleep(20);
    return variable(elem, number);
  }

  // the table name block 1 of the controller's table shows
  private String controllerName(int type, int instance)
  {
    byte[] d = s.platform.readTable(new CcnTableDef((byte)1, (byte)0, null, (short)type, (byte)instance, (byte)1, (byte)0, (byte)0)).getResponseData();
    // Takes the eight bytes from offset 5 of the response, trimmed, so a name longer than eight
    // characters comes back cut to eight.
    return new String(d, 5, 8).trim();
  }

  private Thread reforceThread()
  {
    // Finds the re-force thread among all live threads by the end of its class name. Returns null
    // if none is running; if several are running, it returns whichever the map yields first, since
    // that iteration order is unspecified.
    for (Thread t : Thread.getAllStackTraces().keySet())
      if (t.isAlive() && t.getClass().getName().endsWith("BCcnNumericWritable$OverrideWrite")) return t;
    return null;
  }

  @Test
  public void numericOverrideForcesAtSupervisorLevelAndAutoReleases() throws Exception
  {
    BCcnNumericWritable sat = (BCcnNumericWritable)point("SAT");
    // The override writes 60.5 at level 4, the level shown as supervisor override, and starts a
    // re-force thread.
    sat.override(new BNumericOverride(60.5));
    assertEquals("60.5 @4", awaitVariable(1, 102, "60.5 @4"));
    assertEquals("supervisor override", shownLevel(sat, "supervisor override"));
    Thread reforce = reforceThread();
    assertNotNull(reforce);

    Thread.sleep(200);   // the re-force thread waits for its next force
    // auto releases the force at once: the variable reads 55.2 at level 0 without any wait, and
    // the shown level becomes empty.
    sat.auto();
    assertEquals("55.2 @0", variable(1, 102));
    assertEquals("", shownLevel(sat, ""));
    // Waits up to three seconds for the thread to finish before checking it.
    reforce.join(3000);
    assertFalse("the re-force thread ends with auto", reforce.isAlive());
  }

  @Test
  public void numericOverrideAgainEndsTheFirstReforceThread() throws Exception
  {
    BCcnNumericWritable sat = (BCcnNumericWritable)point("SAT");
    sat.override(new BNumericOverride(60.5));
    awaitVariable(1, 102, "60.5 @4");
    Thread first = reforceThread();
    // A second override must end the first re-force thread within the three-second join.
    sat.override(new BNumericOverride(61.5));
    first.join(3000);
    assertFalse(first.isAlive());
    // Releases the second force before the station stops.
    sat.auto();
  }

  @Test
  public void numericReforceThreadEndsWhenThePointStops() throws Exception
  {
    BCcnNumericWritable sat = (BCcnNumericWritable)point("SAT");
    sat.override(new BNumericOverride(60.5));
    awaitVariable(1, 102, "60.5 @4");
    Thread reforce = reforceThread();
    assertNotNull(reforce);

    // Here it is stopping the whole station, not auto, that must end the thread.
    s.stop();
    reforce.join(3000);
    assertFalse(reforce.isAlive());
  }

  @Test
  public void booleanActiveAndInactiveForceAndAutoReleases() throws Exception
  {
    BCcnBooleanWritable fan = (BCcnBooleanWritable)point("FANSTAT");
    // active and inactive write 1.0 and 0.0 at level 4 at once, since the variable is read without
    // waiting.
    fan.active(new BOverride());
    assertEquals("1.0 @4", variable(1, 101));
    fan.inactive(new BOverride());
    assertEquals("0.0 @4", variable(1, 101));
    assertEquals("supervisor override", shownLevel(fan, "supervisor override"));

    fan.auto();
    // After auto the variable reads 1.0 at level 0, not the 0.0 last forced.
    assertEquals("1.0 @0", variable(1, 101));
    assertEquals("", shownLevel(fan, ""));
  }

  @Test
  public void enumAutoReleasesAForceWithOrWithoutAnOverrideBefore() throws Exception
  {
    // A fast poll lets the point show the force that is written straight to the controller below.
    s.network.getPollScheduler().setNormalRate(BRelTime.make(50));
    // an enum writable in place of FANSTAT, on its proxy
    BCcnPicTable status = (BCcnPicTable)CcnTestStation.table(ahu, "StatusDisplay", "STATUS");
    // The FANSTAT proxy is copied before its point is removed, then set on the new enum writable,
    // so the enum point is bound through the same proxy settings.
    BCcnOutputProxy copy = (BCcnOutputProxy)point("FANSTAT").getProxyExt().newCopy();
    status.remove("FANSTAT");
    BCcnEnumWritable fan = new BCcnEnumWritable();
    fan.setProxyExt(copy);
    status.add("FANSTAT", fan);

    // a supervisor force the controller held already, shown by the poll
    s.platform.writeVariable(new CcnVariableDef((byte)1, (byte)0, null, (short)101, (byte)4, (byte)4), 0f);
    shownLevel(fan, "supervisor override");
    // auto must also release a force the point did not make; the variable goes back to 1.0 at
    // level 0.
    fan.auto();
    assertEquals("1.0 @0", variable(1, 101));

    // Ordinal 0 of the range, Start, is written as 0.0.
    fan.override(new BEnumOverride(BEnumRange.make(new String[] { "Start", "Stop" }).get(0)));
    assertEquals("0.0 @4", variable(1, 101));
    assertEquals("supervisor override", shownLevel(fan, "supervisor override"));
    fan.auto();
    assertEquals("1.0 @0", variable(1, 101));
  }

  // VAV_02 (0:2) with a time (OCCTIME, variable 302, 10:30) and a bit string (ALMBITS, 303) in its status table
  private BCcnPicTable vavStatus() throws Exception
  {
    // The bus is rewritten before VAV_02 is added, so its tables are learned from the new fields
    // and block 5 values.
    s.busWith("\"AIRFLOW\":8 02 00 03 00", "\"OCCTIME\":8 0C 00 00 00",
            "\"DMPPOS\":8  01 00 03 03", "\"ALMBITS\":8 00 80 00 00",
            "block 5 02 D1  01 C2  23", "block 5 02 D1  0A 1E  23");
    BCcnDevice vav = s.addDevice("VAV_02", 0, 2);
    vav.setStatusDisplay(true);
    CcnTestStation.learnAndAddTables(vav);
    return (BCcnPicTable)CcnTestStation.table(vav, "StatusDisplay", "VAVSTAT");
  }

  @Test
  public void stringOverrideForcesATimeAndAutoReleases() throws Exception
  {
    BCcnStringWritable occ = (BCcnStringWritable)vavStatus().get("OCCTIME");
    // The time field reads as text, 10:30.
    assertEquals("10:30", ((BStatusString)occ.getStatusValue()).getValue());
    occ.override(new BStringOverride("06:45"));
    // The string 06:45 is written as the number 645, hours times 100 plus minutes, just as 10:30
    // reads back as 1030.
    assertEquals("645.0 @4", variable(2, 302));
    assertEquals("supervisor override", shownLevel(occ, "supervisor override"));

    occ.auto();
    // auto leaves no fault cause on the proxy.
    assertEquals("", occ.getProxyExt().getFaultCause());
    assertEquals("1030.0 @0", variable(2, 302));
    assertEquals("", shownLevel(occ, ""));
  }

  @Test
  public void stringOverrideForcesABitString() throws Exception
  {
    BCcnStringWritable bits = (BCcnStringWritable)vavStatus().get("ALMBITS");
    assertEquals("00100011", ((BStatusString)bits.getStatusValue()).getValue());
    bits.override(new BStringOverride("11000100"));
    // The bit string is written as its binary value: 11000100 is 128 + 64 + 4 = 196.
    assertEquals("196.0 @4", variable(2, 303));
  }

  // a link from another writable's out into SAT's in10, which it writes
  private BCcnNumericWritable satLinkedAt10() throws Exception
  {
    // A plain numeric writable set to 62 feeds SAT through the link.
    BNumericWritable source = new BNumericWritable();
    s.station.add("Source", source);
    source.set(BDouble.make(62));
    BCcnNumericWritable sat = (BCcnNumericWritable)point("SAT");
    sat.add("link1", new BLink(source, "out", "in10"));
    // in10 is added with the source's current value, 62, after the link, and the tests then find
    // that value forced in the controller.
    sat.add("in10", new BStatusNumeric(((BStatusNumeric)source.getStatusValue()).getValue()));
    return sat;
  }

  @Test
  public void linkWriteForcesAtTheControllingPocLevel() throws Exception
  {
    BCcnNumericWritable sat = satLinkedAt10();
    // A linked input forces at level 7, shown as controlling poc commands, not at level 4, which
    // an override uses.
    assertEquals("62.0 @7", variable(1, 102));
    assertEquals("controlling poc commands", shownLevel(sat, "controlling poc commands"));
  }

  @Test
  public void linkWriteRefusedOrOutOfLimitsForcesNothing() throws Exception
  {
    s.network.getPollScheduler().setPollEnabled(false);   // no poll clears the write's fault
    s.busWith("block 9 00 65  00 66", "block 9 00 65  00 76");   // the controller no longer has variable 102
    BCcnNumericWritable sat = satLinkedAt10();
    // With the variable gone, the write is refused and no force level is shown.
    assertEquals("refused", "", proxy(sat).getForceLevel().trim());

    sat.set(sat.getProperty("in10"), new BStatusNumeric(120), null);   // SAT's limits are 40.0-100.0
    // Setting in10 beyond the high limit leaves the proxy in fault instead of forcing.
    assertTrue("aborted", proxy(sat).getStatus().isFault());
  }

  @Test
  public void removingTheLinkReleasesTheForce() throws Exception
  {
    BCcnNumericWritable sat = satLinkedAt10();
    // Removing the link releases the force as auto does: 55.2 at level 0.
    sat.remove("link1");
    assertEquals("55.2 @0", variable(1, 102));
    assertEquals("", shownLevel(sat, ""));
  }

  // the point's out, value, units, high limit and facets' maximum, once the polls agree with them
  private String awaitShown(String name, String expected) throws Exception
  {
    // Retries every 20 ms, up to 100 times, then returns the last text read.
    for (int i = 0; i < 100 && !shown(name).equals(expected); i++) Thread.sleep(20);
    return shown(name);
  }

  private String shown(String name)
  {
    BControlPoint p = point(name);
    BCcnOutputProxy ext = proxy(p);
    // The out value is cast to float so it prints in float's shorter form. The parts are separated
    // by spaces.
    return (float)((BStatusNumeric)p.getStatusValue()).getValue() + " " + ext.getFieldValue() + ' ' + ext.getUnitsEnum() + ' '
      + ext.getHiLimit() + ' ' + p.getFacets().get("max");
  }

  @Test
  public void displayMetricConvertsThePointsAndBack() throws Exception
  {
    s.network.getPollScheduler().setNormalRate(BRelTime.make(50));
    // Metric display converts every figure: 55.2 °F is (55.2 − 32) × 5/9 ≈ 12.9 °C, the high limit
    // 100.0 becomes 37.8 and the low limit 40.0 becomes 4.4. At about 248.84 Pa per inch of water,
    // SPRES 1.25 becomes 311 Pa and its limit 5.00 becomes 1244.
    s.network.setDisplayMetric(true);
    assertEquals("12.9 12.9 \u00baC 37.8 37.8", awaitShown("SAT", "12.9 12.9 \u00baC 37.8 37.8"));
    assertEquals("4.4", proxy(point("SAT")).getLoLimit());
    assertEquals("311.0 311 Pa 1244 1244.0", awaitShown("SPRES", "311.0 311 Pa 1244 1244.0"));

    // Switching back restores the imperial figures, with two decimals on SPRES's value and high
    // limit.
    s.network.setDisplayMetric(false);
    assertEquals("55.2 55.2 \u00baF 100.0 100.0", awaitShown("SAT", "55.2 55.2 \u00baF 100.0 100.0"));
    assertEquals("1.25 1.25 \"H2O 5.00 5.0", awaitShown("SPRES", "1.25 1.25 \"H2O 5.00 5.0"));
  }

  @Test
  public void renamingADataTableRenamesItInTheController() throws Exception
  {
    BCcnPocTable occ = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
    // The POC's data tables are learned and added, so OCCPC01 exists as a child.
    CcnTestStation.learnAndAddDataTables(occ);
    BCcnDataTable occ01 = (BCcnDataTable)occ.get("OCCPC01");

    // Setting the name writes it to the controller. Block 1 of type 0x614, the POC's data table
    // type, then shows only the first eight characters, while the POC table keeps its own name.
    occ01.setTableName("OCCUPANCY1");
    assertEquals("OCCUPANC", controllerName(0x614, 1));
    assertEquals("OCCPCPOC", controllerName(0x14, 1));
  }

  @Test
  public void fetchRereadsBlockOneAndSendsNothingBack() throws Exception
  {
    // the controller's status table is now table 12, named 1STATUS, with a writable block 5 and an absent block 11
    s.busWith("table 0x0011 1 3\\b", "table 0x0011 1 12",
            "\"STATUS\":8 00 00 0A  21 01  48 01  00 01  00 01  11 01(.*)90 01", "\"1STATUS\":8 00 00 0B  21 01  48 01  00 01  00 01  11 03$1 90 01  00 00");
    BCcnTable status = CcnTestStation.table(ahu, "StatusDisplay", "STATUS");
    // Waits up to two seconds for the fetch to report table 12 and an Idle learn status before
    // reading the results.
    status.fetch();
    for (int i = 0; i < 100 && !(status.getTableNum() == 12 && status.getLearnStatus().equals("Idle")); i++) Thread.sleep(20);

    // Name, number and block count all come from the reread block 1: 1STATUS, table 12 and 11
    // blocks.
    assertEquals("1STATUS 12 11", status.getTableName() + ' ' + status.getTableNum() + ' ' + status.getTableBlockCount());
    // The rights key escapes the name, since 1STATUS starts with a digit, and then appends the new
    // number 12.
    BCcnByteEntry[] rights = (BCcnByteEntry[])((BCcnByteList)ahu.getTableAccessRights().get(SlotPath.escape("1STATUS") + 12)).getChildren(BCcnByteEntry.class);
    assertEquals(11, rights.length);
    assertEquals(3, rights[4].getValue());
    // The controller still holds 1STATUS, so the fetch wrote no name back.
    assertEquals("1STATUS", controllerName(0x11, 1));
    assertFalse("the points match the fetched fields", proxy((BControlPoint)status.get("SAT")).getReadValue().getStatus().isDisabled());
  }
}
