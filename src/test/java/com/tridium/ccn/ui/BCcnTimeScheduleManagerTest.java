/*
 * Tests the time schedule view on a data table, OCCPC01 of AHU_01, and an FID table, TST1 of
 * CSM_03. Setup starts the station, learns the tables of both devices, then learns the data tables
 * under OCCPCPOC to reach OCCPC01. The view's rows are read back through widgets in objTablePanel,
 * named by row and column, and turned into one string per row. Station entries are turned into
 * strings the same way, so the two compare directly. A save is checked three ways: against the
 * station entries, against a block read from the controller through the platform, and by the count
 * of BDialog messages.
 */
package com.tridium.ccn.ui;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.CcnTestStation;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BCanvasPane;
import javax.baja.util.ByteArrayUtil;

/**
 * The time schedule view, the default view of a time schedule table, on the
 * sample bus's data table OCCPC01 of AHU_01 (0:1) and FID table TST1 of
 * CSM_03 (0:3): a row per period, Save Time Schedules, a refused hh:mm entry.
 */
public class BCcnTimeScheduleManagerTest
{
  CcnTestStation s = new CcnTestStation();
  BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);
  BCcnDevice csm = s.addDevice("CSM_03", 0, 3);
  BCcnDataTableWithTimeSchedule occ01;
  BCcnFidTableWithTimeSchedule tst1;

  @Before
  public void addTables() throws Exception
  {
    s.start();
    // This is set before the tables are learned, and the lookup of OCCPCPOC in the TimeSchedules
    // group below depends on it.
    ahu.setTimeSchedules(true);
    CcnTestStation.learnAndAddTables(ahu);
    CcnTestStation.learnAndAddTables(csm);
    BCcnPocTable occ = (BCcnPocTable)CcnTestStation.table(ahu, "TimeSchedules", "OCCPCPOC");
    // Data tables sit under their POC table, so they are learned in a step of their own.
    CcnTestStation.learnAndAddDataTables(occ);
    occ01 = (BCcnDataTableWithTimeSchedule)occ.get("OCCPC01");
    tst1 = (BCcnFidTableWithTimeSchedule)CcnTestStation.table(csm, "TimeSchedules", "TST1");
  }

  @After
  public void stop()
  {
    s.stop();
  }

  private static BCheckBox day(BCcnTimeScheduleManager view, int row, int day)
  {
    // Row and day are joined without a separator, so row 7, day 6 gives "checkBox76".
    return (BCheckBox)view.objTablePanel.get("checkBox" + row + day);
  }

  /** The widget in column 8 (From), 9 (To) or 10 (Period) of the row. */
  private static Object cell(BCcnTimeScheduleManager view, int row, int column)
  {
    // Each text widget sits inside a canvas pane with the same suffix; for example, row 1 From is
    // textField18 inside textCanvas18.
    return ((BCanvasPane)view.objTablePanel.get("textCanvas" + row + column)).get("textField" + row + column);
  }

  /** The row of the view as "MTWTFSSH from-to period", an unticked day as '-'; null when there is no such row. */
  private static String row(BCcnTimeScheduleManager view, int row)
  {
    // A missing Monday check box marks the end of the rows, and the row count check relies on
    // that.
    if (day(view, row, 0) == null) return null;
    StringBuilder sb = new StringBuilder();
    // A ticked day d gives the d-th letter of "MTWTFSSH" and an unticked one gives '-', so Monday
    // to Friday reads "MTWTF---".
    for (int d = 0; d < 8; d++) sb.append(day(view, row, d).getSelected() ? "MTWTFSSH".charAt(d) : '-');
    // From and To are text fields, while Period is a label.
    return sb.append(' ').append(((BTextField)cell(view, row, 8)).getText()).append('-').append(((BTextField)cell(view, row, 9)).getText())
      .append(' ').append(((BLabel)cell(view, row, 10)).getText()).toString();
  }

  /** The period as the view's row shows it. */
  private static String row(BCcnTimeScheduleEntry e)
  {
    // The days follow the order of the view's check boxes, Monday to Sunday then holiday, so both
    // strings compare letter for letter.
    boolean[] days = { e.getMon(), e.getTues(), e.getWed(), e.getThur(), e.getFri(), e.getSat(), e.getSun(), e.getHoliday() };
    StringBuilder sb = new StringBuilder();
    for (int d = 0; d < 8; d++) sb.append(days[d] ? "MTWTFSSH".charAt(d) : '-');
    return sb.append(' ').append(e.getFrom()).append('-').append(e.getTo()).append(' ').append(e.getPeriodNo()).toString();
  }

  private static void assertShowsTheStationSchedule(BCcnTimeScheduleManager view, BCcnTimeScheduleEntry[] periods)
  {
    // Row i must match period i, and the row after the last must not exist, so the view and the
    // station have the same number of periods.
    for (int i = 0; i < periods.length; i++) assertEquals(row(periods[i]), row(view, i));
    assertNull(row(view, periods.length));
  }

  private String controllerBlock(int elem, int type, int block)
  {
    // Reads the block from the controller through the test platform rather than the station's
    // components, and returns the response as hex so a save can be compared byte for byte.
    return ByteArrayUtil.toHexString(s.platform.readTable(new CcnTableDef((byte)elem, (byte)0, null, (short)type, (byte)1, (byte)block, (byte)0, (byte)0)).getResponseData());
  }

  @Test
  public void loadingShowsOneRowPerPeriod() throws Exception
  {
    BCcnTimeScheduleManager view = (BCcnTimeScheduleManager)CcnWorkbench.open(occ01);
    // Data table periods are labelled "Period1" to "Period8"; an unused period shows no days and
    // 00:00-00:00.
    assertEquals("MTWTF--- 07:00-18:00 Period1", row(view, 0));
    assertEquals("-----S-- 08:00-12:00 Period2", row(view, 1));
    assertEquals("-------- 00:00-00:00 Period8", row(view, 7));
    assertShowsTheStationSchedule(view, occ01.getTimeScheduleList().getTimeScheduleList());

    BCcnTimeScheduleManager fid = (BCcnTimeScheduleManager)CcnWorkbench.open(tst1);
    // The FID table holds seven periods, so its view must end after row 6.
    assertEquals(7, tst1.getTimeScheduleList().getTimeScheduleList().length);
    assertShowsTheStationSchedule(fid, tst1.getTimeScheduleList().getTimeScheduleList());
  }

  /** Opens the view on the table, makes the row Sunday 09:15-10:45 and presses Save Time Schedules. */
  private BCcnTimeScheduleManager saveSunday(BCcnTable table, int row)
  {
    BCcnTimeScheduleManager view = (BCcnTimeScheduleManager)CcnWorkbench.open(table);
    // Day 6 is Sunday, the seventh letter of "MTWTFSSH".
    day(view, row, 6).setSelected(true);
    // enter fires the field's action as Enter would, so each time is checked as it is typed.
    CcnWorkbench.enter((BTextField)cell(view, row, 8), "09:15");
    CcnWorkbench.enter((BTextField)cell(view, row, 9), "10:45");
    // objButton is the Save Time Schedules button.
    CcnWorkbench.press(view.objButton);
    return view;
  }

  @Test
  public void saveSendsTheDataTableScheduleToTheController() throws Exception
  {
    // The message count taken before the save must be equal at the end, which shows the save
    // raised no dialog.
    int shown = BDialog.getMessages().size();
    BCcnTimeScheduleManager view = saveSunday(occ01, 7);

    // period 8, the last bytes of the block: Sunday 09:15-10:45; the rest as it was
    assertEquals("000602" + "00" + "f807001200" + "0408000c00" + "00000000000000000000000000000000000000000000000000" + "02090f0a2d",
      controllerBlock(1, 0x614, 2));
    // Row 7 of the view is period 8, the last period of the data table.
    assertEquals("------S- 09:15-10:45 Period8", row(occ01.getTimeScheduleList().getTimeScheduleList()[7]));
    assertShowsTheStationSchedule(view, occ01.getTimeScheduleList().getTimeScheduleList());
    assertEquals(shown, BDialog.getMessages().size());
  }

  @Test
  public void saveSendsTheFidScheduleToTheController() throws Exception
  {
    BCcnTimeScheduleManager view = saveSunday(tst1, 6);

    // FID period labels contain a space, "Period 7", unlike the data table's "Period8".
    assertEquals("------S- 09:15-10:45 Period 7", row(tst1.getTimeScheduleList().getTimeScheduleList()[6]));
    assertShowsTheStationSchedule(view, tst1.getTimeScheduleList().getTimeScheduleList());
    // read back from the controller
    tst1.getPointList().removeAll();
    // complete waits for the point discovery job, so the schedule checked next was loaded from the
    // controller.
    CcnTestStation.complete(tst1.submitFidPointDiscoveryJob());
    assertEquals("------S- 09:15-10:45 Period 7", row(tst1.getTimeScheduleList().getTimeScheduleList()[6]));
  }

  @Test
  public void aFromThatIsNotHhMmIsRefusedAndNothingIsSent() throws Exception
  {
    // The block read before any edit is used below to show that the controller is unchanged.
    String block = controllerBlock(1, 0x614, 2);
    BCcnTimeScheduleManager view = (BCcnTimeScheduleManager)CcnWorkbench.open(occ01);
    int shown = BDialog.getMessages().size();
    CcnWorkbench.enter((BTextField)cell(view, 1, 8), "8.30");
    // "8.30" is refused as soon as Enter is pressed, with one message giving the hour and minute
    // limits.
    assertEquals("User value 8.30 out of limits.\nThe limits for hour are 00 to 23; The limits for minute are 00 to 59.",
      BDialog.getMessages().get(shown));

    CcnWorkbench.press(view.objButton);
    // Pressing Save with the bad value still in the field adds a second message: the limits text
    // directly followed by the hh:mm request.
    assertEquals("User value 8.30 out of limits.\nThe limits for hour are 00 to 23; The limits for minute are 00 to 59."
      + "Please Enter the value in hh:mm format!", BDialog.getMessages().get(shown + 1));
    // The controller block is unchanged and station period 2 keeps 08:00-12:00, so nothing was
    // sent or stored.
    assertEquals(block, controllerBlock(1, 0x614, 2));
    assertEquals("-----S-- 08:00-12:00 Period2", row(occ01.getTimeScheduleList().getTimeScheduleList()[1]));
  }
}
