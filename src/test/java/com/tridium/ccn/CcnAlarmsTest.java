/*
 * Exercises the alarm side of the CCN network on the simulated bus. It covers learning a
 * controller's alarm history table, routing unsolicited alarm messages, answering controllers'
 * time requests, and broadcasting date and time both by hand and on the daily check. The helpers
 * read table blocks through the network's async request queue to see what the network wrote, and
 * inject unsolicited messages straight into the platform service as if a controller had sent them.
 * The date helper gives the three bytes that the tests compare with the date block the network
 * writes.
 */
package com.tridium.ccn;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.platCcn.CcnTableDef;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.job.BJobState;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.Clock;

/**
 * Alarm history, unsolicited alarms and the date/time broadcast, on the
 * simulated bus, behind the licence check.
 */
public class CcnAlarmsTest
{
  CcnTestStation s = new CcnTestStation();

  @After
  public void stop()
  {
    s.stop();
  }

  /** A block of a table of a controller, read through the network's request queue (after what is queued before it). */
  private byte[] readBlock(int bus, int elem, int type, int block)
  {
    CcnTableDef def = new CcnTableDef((byte)elem, (byte)bus, null, (short)type, (byte)1, (byte)block, (byte)0, (byte)0);
    byte[] data = s.network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(new CcnReadTableRequest(def)).getData();
    // Drops the first three bytes of the reply, so the rest can be compared byte for byte with
    // expected block bytes such as the three date bytes.
    return Arrays.copyOfRange(data, 3, data.length);
  }

  private boolean receive(int bus, int elem, int command, byte[] data)
  {
    // Builds the message as sent from elem on bus with the given command, taking the length from
    // the array, and returns whether the platform accepted it.
    return s.platform.receiveUnsolicitedMsg(new CcnUnsolicitedMsg((byte)0, (byte)0, (byte)elem, (byte)bus, (byte)0, (byte)0,
                                                                  (byte)command, data, (short)data.length));
  }

  /** A controller's request for the time: a write of a 3 to block 2 of the broadcast table, by name. */
  private boolean receiveTimeRequest(int bus, int elem)
  {
    return receive(bus, elem, 12, new byte[] { 0, 0, 2, 'B', 'R', 'O', 'C', 'A', 'S', 'T', 'S', 3 });
  }

  private static byte[] date(BAbsTime t)
  {
    // Holds the day, the month of year and the year modulo 100, so a date in 2024 ends with the
    // byte 24.
    return new byte[] { (byte)t.getDay(), (byte)t.getMonth().getMonthOfYear(), (byte)(t.getYear() % 100) };
  }

  @Test
  public void alarmHistoryJobLearnsEachAlarmOnce() throws Exception
  {
    s.start();
    BCcnDevice ahu = s.addDevice("AHU_01", 0, 1);
    ahu.setAlarmHistory(true);
    // Alarm history is selected first so that learning and adding the tables includes the
    // AlarmHistory group read below.
    CcnTestStation.learnAndAddTables(ahu);
    BCcnAHTable table = (BCcnAHTable)CcnTestStation.table(ahu, "AlarmHistory", "ALARMHST");

    assertEquals(BJobState.success, CcnTestStation.complete(table.submitAlarmHistoryJob()).getJobState());
    // A second run over the same table must not duplicate entries: the counts below stay at the
    // three alarms the controller holds.
    assertEquals(BJobState.success, CcnTestStation.complete(table.submitAlarmHistoryJob()).getJobState());

    BCcnAlarmHistoryEntry[] alarms = (BCcnAlarmHistoryEntry[])table.getLearnedAlarms().getChildren(BCcnAlarmHistoryEntry.class);
    assertEquals(3, alarms.length);
    // Entries are checked by position. The expected date is built through BAbsTime, so its
    // formatting matches the summary, which ends with a space.
    assertEquals("AHU_01 0,1 ALERT - 4 at 09:00:00.000 " + BAbsTime.make(2024, BMonth.make(5), 13) + " ", alarms[2].getAlarmTextSummary());
    assertEquals("Filter service due: FILTHRS = 2100 hours, limit 2000 hours", alarms[2].getAlarm());
    assertEquals(3, table.getAlarmCount());
    assertEquals(3, table.getAlarmHistoryList().getAlarmHistoryList().length);
    assertEquals("Idle", table.getLearnStatus());
  }

  @Test
  public void unsolicitedAlarmsReachTheDeviceOrElseTheAlarmService() throws Exception
  {
    s.start();
    s.addDevice("AHU_01", 0, 1);

    // The alarm bytes are first read from block 3 of the sending controller's table and then
    // replayed as an unsolicited message from that controller, so the message matches what the bus
    // holds.
    assertTrue(receive(0, 1, 30, readBlock(0, 1, 0x43, 3)));
    // Only AHU_01 has a device in the station, so the 0:2 alarm is typed after the service instead
    // of after a device. Both records reach the alarm service.
    assertTrue(receive(0, 2, 30, readBlock(0, 2, 0x43, 3)));

    BAlarmRecord[] routed = s.alarms.getAlarms();
    assertEquals(2, routed.length);
    assertEquals("Alarm - AHU_01", routed[0].getAlarmData().get("alarmType").toString());
    assertTrue(routed[0].getAlarmData().get("alarmText").toString().startsWith("AHU_01 0,1 ALARM - 1 at 06:42:00.000 "));
    assertEquals("Alarm - Service", routed[1].getAlarmData().get("alarmType").toString());
    String text = routed[1].getAlarmData().get("alarmText").toString();
    assertTrue(text, text.startsWith("VAV_02 0,2 ALARM - 2 at 14:16:00.000 ") && text.contains("SPT 80.0 "));
  }

  @Test
  public void timeRequestIsAnsweredOnlyByABroadcastAcknowledger() throws Exception
  {
    s.start();
    // Baseline of the date block at 0:2, taken before any time request.
    byte[] sample = readBlock(0, 2, 0x21, 3);

    assertTrue(receiveTimeRequest(0, 1));
    // Without the acknowledger flag, the request is accepted but the block stays unchanged.
    assertArrayEquals(sample, readBlock(0, 2, 0x21, 3));

    s.network.setBroadcastAcknowledger(true);
    assertTrue(receiveTimeRequest(0, 1));
    // With the flag set, the same request makes the network write today's date. It is compared
    // with the clock read afterwards, so a run across midnight would differ.
    assertArrayEquals(date(Clock.time()), readBlock(0, 2, 0x21, 3));
  }

  @Test
  public void timeBroadCastingWritesTheDateAndTime() throws Exception
  {
    s.start();
    // One manual broadcast is checked on both buses: the date is read back at 0:1 and the time at
    // 5:1.
    s.network.timeBroadCasting();
    BAbsTime now = Clock.time();

    assertArrayEquals(date(now), readBlock(0, 1, 0x21, 3));
    byte[] time = readBlock(5, 1, 0x21, 2);
    // Compared in minutes since midnight with a tolerance of one. For example, 9:59 written and
    // 10:00 read give 599 against 600.
    assertEquals(now.getHour() * 60 + now.getMinute(), time[0] * 60 + time[1], 1);
  }

  @Test
  public void periodicCheckBroadcastsWhenOneOclockPassesOnALaterDay() throws Exception
  {
    s.start();
    s.network.setTimeBroadcaster(true);
    // Enabling the broadcaster sets the status text to Running.
    assertEquals("Running...", s.network.getTimeSyncStat());

    // The first check runs in the real zone. The sleep makes the second check see a later instant.
    s.network.periodicTimeBroadCasting();
    Thread.sleep(10);
    // from here on, a zone where it has just turned 1:00 on the day after today (UTC)
    long oneOclock = System.currentTimeMillis();
    TimeZone zone = TimeZone.getDefault();
    // The raw offset is 25 hours minus the milliseconds past UTC midnight, which makes local time
    // exactly 1:00 the next day. For example, at 10:30 UTC: 90000000 - 37800000 = 52200000 ms, or
    // +14:30, and 10:30 + 14:30 = 01:00.
    TimeZone.setDefault(new SimpleTimeZone((int)(25 * 3600000L - oneOclock % 86400000L), "oneOclock"));
    try
    {
      s.network.periodicTimeBroadCasting();
      // The expected date is built inside the try, so it also uses the shifted zone.
      assertArrayEquals(date(BAbsTime.make(oneOclock)), readBlock(0, 1, 0x21, 3));
    }
    finally
    {
      // Restores the JVM-wide default zone even on failure, since otherwise it would carry into
      // later tests.
      TimeZone.setDefault(zone);
    }

    s.network.setTimeBroadcaster(false);
    assertEquals("Stopped...", s.network.getTimeSyncStat());

    // a stop ends the broadcast the start scheduled
    s.network.setTimeBroadcaster(true);
    // Enabling again schedules a broadcast. Stopping the network must clear the private ticket
    // field, which the test reads by reflection.
    s.network.stop();
    Field ticket = BCcnNetwork.class.getDeclaredField("ticket");
    ticket.setAccessible(true);
    assertNull(ticket.get(s.network));
  }
}
