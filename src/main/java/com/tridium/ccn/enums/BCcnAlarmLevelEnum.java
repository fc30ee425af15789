/*
 * Defines eight alarm level values as a frozen Baja enum with the same codes and names as the
 * alarm description index enum, but as a separate final type, so a value of one is not accepted
 * where the other is expected. The two make methods map a code or a tag to the matching shared
 * constant.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmLevelEnum represents the alarm level values.
 */
public final class BCcnAlarmLevelEnum extends BFrozenEnum
{

  public static final int FIRE = 0;
  public static final int SECURITY = 1;
  public static final int RESERVED_1 = 2;
  public static final int BOILER = 3;
  public static final int CHILLER = 4;
  public static final int AIR_HANDLER = 5;
  public static final int RESERVED_2 = 6;
  public static final int THERMOSTAT = 7;

  public static final BCcnAlarmLevelEnum Fire = new BCcnAlarmLevelEnum(FIRE);
  public static final BCcnAlarmLevelEnum Security = new BCcnAlarmLevelEnum(SECURITY);
  public static final BCcnAlarmLevelEnum Reserved1 = new BCcnAlarmLevelEnum(RESERVED_1);
  public static final BCcnAlarmLevelEnum Boiler = new BCcnAlarmLevelEnum(BOILER);
  public static final BCcnAlarmLevelEnum Chiller = new BCcnAlarmLevelEnum(CHILLER);
  public static final BCcnAlarmLevelEnum AirHandler = new BCcnAlarmLevelEnum(AIR_HANDLER);
  public static final BCcnAlarmLevelEnum Reserved2 = new BCcnAlarmLevelEnum(RESERVED_2);
  public static final BCcnAlarmLevelEnum Thermostat = new BCcnAlarmLevelEnum(THERMOSTAT);

  /**
   * For example, make(7) returns Thermostat. The lookup goes through the range of Fire, and the
   * cast relies on that range holding only this class's instances.
   */
  public static final BCcnAlarmLevelEnum make(int ordinal)
  {
    return (BCcnAlarmLevelEnum)Fire.getRange().get(ordinal, false);
  }

  public static final BCcnAlarmLevelEnum make(String tag)
  {
    return (BCcnAlarmLevelEnum)Fire.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnAlarmLevelEnum.class);

  public final Type getType() { return TYPE; }


// Private Constructor
  private BCcnAlarmLevelEnum(int ordinal)
  {
    // The private constructor keeps the constants above as the only instances.
    super(ordinal);
  }

}
