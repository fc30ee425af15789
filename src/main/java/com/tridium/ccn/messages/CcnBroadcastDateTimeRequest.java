/*
 * Captures the clock time at construction and, when executed, sends a three-byte time write to the
 * default CCN time block and, if requested, a three-byte date write to the default date block,
 * both through the asynchronous requester given to the constructor. Both writes use the captured
 * snapshot, so a delayed execute still sends construction-time values.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspDTUtil;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;

/**
 * Writes the current time, and optionally the date, to the CCN
 * date/time table blocks.
 */
public class CcnBroadcastDateTimeRequest implements AsynchronousRequest {

////////////////////////////////////////////////////////////////
// Public
////////////////////////////////////////////////////////////////

  public static final byte DATE_TIME_BROADCAST_BUS = (byte) 0xF1;
  public static final byte DATE_TIME_BROADCAST_ADDR = (byte) 0xF1;
  public static final byte HOLIDAY_FLAGS = (byte) 0x00;

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

  public void execute(){
    // Time is always sent first; the date follows only when shouldSyncDate was set at
    // construction.
    syncTime();
    if (shouldSyncDate)
      syncDate();
  }
  
  private final void syncTime() {
    ccnAsyncReq.sendAsyncRequest(
      new CcnWriteTableRequest(CcnRspDTUtil.getDefTimeBlock(),
                          getSyncTimeData()));
  }

  private final void syncDate() {
    ccnAsyncReq.sendAsyncRequest(
      new CcnWriteTableRequest(CcnRspDTUtil.getDefDateBlock(),
                          getSyncDateData()));
  }

  private final byte[] getSyncDateData() {
    byte[] syncData = new byte[3];

    syncData[0] = (byte)currentDateTime.getDay();
    syncData[1] = (byte)currentDateTime.getMonth().getMonthOfYear();
    // Keeps only the last two decimal digits of the year, a value from 0 to 99.
    syncData[2] = (byte)(currentDateTime.getYear() % 100);

     return syncData;
  }

  private final byte[] getSyncTimeData() {
    byte[] syncData = new byte[3];

    syncData[0] = (byte)currentDateTime.getHour();
    syncData[1] = (byte)currentDateTime.getMinute();
    // The third byte is the weekday in CCN numbering, as produced by getCcnDayOfWeek.
    syncData[2] = (byte)getCcnDayOfWeek();

     return syncData;
  }

  private final byte getCcnDayOfWeek() {
    byte day = (byte)currentDateTime.getWeekday().getOrdinal();
    // Weekday ordinals start at 0 for Sunday, while CCN expects Sunday as 7, so only Sunday is
    // remapped; Monday to Saturday keep ordinals 1 to 6.
    if (day == JAVA_SUNDAY) day = CCN_SUNDAY;
    return (byte)(day & 0xFF);
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private final void init() {
    currentDateTime = null;
    ccnAsyncReq = null;
    shouldSyncDate = false;
    // The log must exist before the constructor's trace call, which is why the constructor runs
    // init first.
    ccnMessageLog = Log.getLog("CCNMessagesLog");
  }

  public CcnBroadcastDateTimeRequest(CcnAsyncRequest asyncReq, boolean shouldSyncDate){
    init();
        ccnMessageLog.trace("CcnBroadcastDateTimeRequest invoked..." + BAbsTime.now() + "::Clock is::"+Clock.time());
        currentDateTime = Clock.time();
    this.ccnAsyncReq = asyncReq;
    this.shouldSyncDate = shouldSyncDate;
  }

  private BAbsTime currentDateTime;

  private static final int JAVA_SUNDAY = 0;
  private static final int CCN_SUNDAY = 7;
  private CcnAsyncRequest ccnAsyncReq;
  private boolean shouldSyncDate;
  Log ccnMessageLog;
}
