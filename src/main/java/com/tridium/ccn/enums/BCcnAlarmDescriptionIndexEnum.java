/*
 * Defines eight alarm description index values as a frozen Baja enum, each a shared constant whose
 * ordinal is one of the int codes 0 to 7. Callers turn a raw code or a tag into a constant through
 * the two make methods, which both look it up in the range of this class.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmDescriptionIndexEnum defines the alarm description index values.
 */
public final class BCcnAlarmDescriptionIndexEnum extends BFrozenEnum
{
  /**
   * Ordinals run 0 to 7 with no gaps, and codes 2 and 6 go to the two reserved entries.
   */
  public static final int FIRE = 0;
  public static final int SECURITY = 1;
  public static final int RESERVED_1 = 2;
  public static final int BOILER = 3;
  public static final int CHILLER = 4;
  public static final int AIR_HANDLER = 5;
  public static final int RESERVED_2 = 6;
  public static final int THERMOSTAT = 7;

  public static final BCcnAlarmDescriptionIndexEnum Fire = new BCcnAlarmDescriptionIndexEnum(FIRE);
  public static final BCcnAlarmDescriptionIndexEnum Security = new BCcnAlarmDescriptionIndexEnum(SECURITY);
  public static final BCcnAlarmDescriptionIndexEnum Reserved1 = new BCcnAlarmDescriptionIndexEnum(RESERVED_1);
  public static final BCcnAlarmDescriptionIndexEnum Boiler = new BCcnAlarmDescriptionIndexEnum(BOILER);
  public static final BCcnAlarmDescriptionIndexEnum Chiller = new BCcnAlarmDescriptionIndexEnum(CHILLER);
  public static final BCcnAlarmDescriptionIndexEnum AirHandler = new BCcnAlarmDescriptionIndexEnum(AIR_HANDLER);
  public static final BCcnAlarmDescriptionIndexEnum Reserved2 = new BCcnAlarmDescriptionIndexEnum(RESERVED_2);
  public static final BCcnAlarmDescriptionIndexEnum Thermostat = new BCcnAlarmDescriptionIndexEnum(THERMOSTAT);

  /**
   * Looks the code up in the range reached through Fire, so make(4) yields Chiller. The cast
   * assumes that range holds only instances of this class.
   */
  public static final BCcnAlarmDescriptionIndexEnum make(int ordinal)
  {
    return (BCcnAlarmDescriptionIndexEnum)Fire.getRange().get(ordinal, false);
  }

  /**
   * Same lookup, by tag text instead of by code.
   */
  public static final BCcnAlarmDescriptionIndexEnum make(String tag)
  {
    return (BCcnAlarmDescriptionIndexEnum)Fire.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnAlarmDescriptionIndexEnum.class);

  public final Type getType() { return TYPE; }


// Private Constructor
  private BCcnAlarmDescriptionIndexEnum(int ordinal)
  {
    // The constructor is private, so the eight constants above are the only instances.
    super(ordinal);
  }

}
