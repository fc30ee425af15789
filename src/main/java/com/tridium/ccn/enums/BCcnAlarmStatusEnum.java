/*
 * Gives the six status codes of a single alarm, 0 to 5, as a frozen Baja enum: normal first, then
 * two error codes, then low, high and plain alarm. Each make method turns a raw code or a tag into
 * the shared constant.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmStatusEnum represents status for an individual alarm.
 */
public final class BCcnAlarmStatusEnum extends BFrozenEnum
{

  public static final int NORMAL = 0;
  public static final int HARDWARE_COMM_ERROR = 1;
  public static final int SOFTWARE_ERROR = 2;
  public static final int LO_ALARM = 3;
  public static final int HI_ALARM = 4;
  public static final int ALARM = 5;

  public static final BCcnAlarmStatusEnum Normal = new BCcnAlarmStatusEnum(NORMAL);
  public static final BCcnAlarmStatusEnum HardwareCommError = new BCcnAlarmStatusEnum(HARDWARE_COMM_ERROR);
  public static final BCcnAlarmStatusEnum SoftwareError = new BCcnAlarmStatusEnum(SOFTWARE_ERROR);
  public static final BCcnAlarmStatusEnum LoAlarm = new BCcnAlarmStatusEnum(LO_ALARM);
  public static final BCcnAlarmStatusEnum HiAlarm = new BCcnAlarmStatusEnum(HI_ALARM);
  public static final BCcnAlarmStatusEnum Alarm = new BCcnAlarmStatusEnum(ALARM);

  /**
   * For example, make(4) returns HiAlarm. The cast assumes the range reached through Normal holds
   * only this class's values.
   */
  public static final BCcnAlarmStatusEnum make(int ordinal)
  {
    return (BCcnAlarmStatusEnum)Normal.getRange().get(ordinal, false);
  }

  public static final BCcnAlarmStatusEnum make(String tag)
  {
    return (BCcnAlarmStatusEnum)Normal.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnAlarmStatusEnum.class);

  public final Type getType() { return TYPE; }

// Private Constructor
  private BCcnAlarmStatusEnum(int ordinal)
  {
    // The constructor is private, so only the six constants above ever exist.
    super(ordinal);
  }
}
