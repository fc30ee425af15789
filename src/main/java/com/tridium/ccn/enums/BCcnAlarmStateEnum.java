/*
 * Lists the five states an alarm can be in as a frozen Baja enum with codes 0 to 4, and converts a
 * code or a tag to the matching shared constant.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmStateEnum represents state of an alarm.
 */
public final class BCcnAlarmStateEnum extends BFrozenEnum
{

  public static final int NORMAL = 0;
  /**
   * The acked and unacked states are not adjacent, because Rtn sits between them at 2, so compare
   * against these constants rather than assume an order.
   */
  public static final int UNACKED_ALARM = 1;
  public static final int RTN = 2;
  public static final int ACKED_ALARM = 3;
  public static final int ALERT = 4;

  public static final BCcnAlarmStateEnum Normal = new BCcnAlarmStateEnum(NORMAL);
  public static final BCcnAlarmStateEnum Unacked_Alarm = new BCcnAlarmStateEnum(UNACKED_ALARM);
  public static final BCcnAlarmStateEnum Rtn = new BCcnAlarmStateEnum(RTN);
  public static final BCcnAlarmStateEnum Acked_Alarm = new BCcnAlarmStateEnum(ACKED_ALARM);
  public static final BCcnAlarmStateEnum Alert = new BCcnAlarmStateEnum(ALERT);

  /**
   * For example, make(3) returns Acked_Alarm. The lookup goes through the range of Normal, and the
   * cast assumes it holds only this class's values.
   */
  public static final BCcnAlarmStateEnum make(int ordinal)
  {
    return (BCcnAlarmStateEnum)Normal.getRange().get(ordinal, false);
  }

  public static final BCcnAlarmStateEnum make(String tag)
  {
    return (BCcnAlarmStateEnum)Normal.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnAlarmStateEnum.class);

  public final Type getType() { return TYPE; }


// Private Constructor
  private BCcnAlarmStateEnum(int ordinal)
  {
    // The constructor is private, so only the five constants above exist.
    super(ordinal);
  }

}
