/*
 * Defines the fixed set of states that CCN discrete points can show, as one frozen enumeration
 * whose ordinals come in pairs, one pair per CCN discrete text table. Integer constants name the
 * ordinals, and a matching instance is built from each. Callers turn a table id and value index
 * into an ordinal with parseId, then into an instance with make(int); make(String) looks one up by
 * tag instead. Ordinals run from 0 to 73 without gaps, and the arithmetic in parseId depends on
 * that exact layout.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnDiscreteStateEnum is used to map the enumerated strings used in CCN for discrete values
 * to a discrete list of baja facets.
 */

public final class BCcnDiscreteStateEnum
  extends BFrozenEnum
{

  /**
   * Ordinals 0 and 1 form the numeric-display pair for table 0. From here on, each two consecutive
   * ordinals belong to one table: the even ordinal is for value index 0 and the odd one for index
   * 1.
   */
  public static final int NUMERIC_DISPLAY_ZERO = 0;
  public static final int NUMERIC_DISPLAY_ZONE = 1;
  /**
   * In every two-word pair, the even ordinal carries the second word of the pair name and the odd
   * ordinal carries the first. So START_STOP gives Stop for index 0 and Start for index 1, while
   * STOP_START gives Start for index 0 and Stop for index 1.
   */
  public static final int START_STOP_STOP = 2;
  public static final int START_STOP_START = 3;
  public static final int STOP_START_START = 4;
  public static final int STOP_START_STOP = 5;
  public static final int ENABLE_DISABLE_DISABLE = 6;
  public static final int ENABLE_DISABLE_ENABLE = 7;
  public static final int DISABLE_ENABLE_ENABLE = 8;
  public static final int DISABLE_ENABLE_DISABLE = 9;
  public static final int ON_OFF_OFF = 10;
  public static final int ON_OFF_ON = 11;
  public static final int OFF_ON_ON = 12;
  public static final int OFF_ON_OFF = 13;
  public static final int OPEN_CLOSE_CLOSE = 14;
  public static final int OPEN_CLOSE_OPEN = 15;
  public static final int CLOSE_OPEN_OPEN = 16;
  public static final int CLOSE_OPEN_CLOSE = 17;
  public static final int HIGH_LOW_LOW = 18;
  public static final int HIGH_LOW_HIGH = 19;
  public static final int LOW_HIGH_HIGH = 20;
  public static final int LOW_HIGH_LOW = 21;
  public static final int ALARM_NORMAL_NORMAL = 22;
  public static final int ALARM_NORMAL_ALARM = 23;
  public static final int NORMAL_ALARM_ALARM = 24;
  public static final int NORMAL_ALARM_NORMAL = 25;
  public static final int ENABLED_EMERGENCY_STOP_EMERGENCY_STOP = 26;
  public static final int ENABLED_EMERGENCY_STOP_ENABLED = 27;
  public static final int EMERGENCY_STOP_ENABLED_ENABLED = 28;
  public static final int EMERGENCY_STOP_ENABLED_EMERGENCY_STOP = 29;
  public static final int YES_NO_NO = 30;
  public static final int YES_NO_YES = 31;
  public static final int NO_YES_YES = 32;
  public static final int NO_YES_NO = 33;
  public static final int TRUE_FALSE_FALSE = 34;
  public static final int TRUE_FALSE_TRUE = 35;
  public static final int FALSE_TRUE_TRUE = 36;
  public static final int FALSE_TRUE_FALSE = 37;
  public static final int ANALOG_DISCRETE_DISCRETE = 38;
  public static final int ANALOG_DISCRETE_ANALOG = 39;
  public static final int NONLINEAR_LINEAR_LINEAR = 40;
  public static final int NONLINEAR_LINEAR_NON_LINEAR = 41;
  /**
   * The value 42 of ENERGY_FLOW_FLOW is also used by parseId as the first table id of the upper
   * block. Changing this constant therefore shifts the ordinal computed for every table id above
   * 25.
   */
  public static final int ENERGY_FLOW_FLOW = 42;
  public static final int ENERGY_FLOW_ENERGY = 43;
  public static final int INVERT_NORMAL_NORMAL = 44;
  public static final int INVERT_NORMAL_INVERT = 45;
  /**
   * SPACE_0 and SPACE_1 fill table 23. Like the numeric-display pair, they don't follow the
   * two-word naming, so the even/odd word rule above does not apply to them.
   */
  public static final int SPACE_0 = 46;
  public static final int SPACE_1 = 47;
  public static final int DIRTY_CLEAN_CLEAN = 48;
  public static final int DIRTY_CLEAN_DIRTY = 49;
  /**
   * HEAT_COOL is table 25, the last table reached by the lower branch of parseId (25*2 = 50).
   * UP_DOWN at 52 is where the upper branch starts, for table 42.
   */
  public static final int HEAT_COOL_COOL = 50;
  public static final int HEAT_COOL_HEAT = 51;
  public static final int UP_DOWN_DOWN = 52;
  public static final int UP_DOWN_UP = 53;
  public static final int FAST_SLOW_SLOW = 54;
  public static final int FAST_SLOW_FAST = 55;
  public static final int AUTO_MANUAL_MANUAL = 56;
  public static final int AUTO_MANUAL_AUTO = 57;
  public static final int AUTO_ON_ON = 58;
  public static final int AUTO_ON_AUTO = 59;
  public static final int BRINE_WATER_WATER = 60;
  public static final int BRINE_WATER_BRINE = 61;
  public static final int FULL_REDUCED_REDUCED = 62;
  public static final int FULL_REDUCED_FULL = 63;
  public static final int CCN_LOCAL_LOCAL = 64;
  public static final int CCN_LOCAL_CCN = 65;
  public static final int TONE_PULSE_PULSE = 66;
  public static final int TONE_PULSE_TONE = 67;
  public static final int OR_AND_AND = 68;
  public static final int OR_AND_OR = 69;
  public static final int METRIC_US_US = 70;
  public static final int METRIC_US_METRIC = 71;
  /**
   * SLAVE_MASTER closes the range at ordinals 72 and 73, reached through parseId by table 52. A
   * pair added after it would be reached from table 53 and would need ordinals 74 and 75.
   */
  public static final int SLAVE_MASTER_MASTER = 72;
  public static final int SLAVE_MASTER_SLAVE = 73;

  /**
   * There is one instance per ordinal constant, in the same order. The make methods read them back
   * through the range of this first instance, which every constant shares.
   */
  public static final BCcnDiscreteStateEnum NumericDisplayZero = new BCcnDiscreteStateEnum(NUMERIC_DISPLAY_ZERO);
  public static final BCcnDiscreteStateEnum NumericDisplayZone = new BCcnDiscreteStateEnum(NUMERIC_DISPLAY_ZONE);
  public static final BCcnDiscreteStateEnum StartStop_Stop = new BCcnDiscreteStateEnum(START_STOP_STOP);
  public static final BCcnDiscreteStateEnum StartStop_Start = new BCcnDiscreteStateEnum(START_STOP_START);
  public static final BCcnDiscreteStateEnum StopStart_Start = new BCcnDiscreteStateEnum(STOP_START_START);
  public static final BCcnDiscreteStateEnum StopStart_Stop = new BCcnDiscreteStateEnum(STOP_START_STOP);
  public static final BCcnDiscreteStateEnum EnableDisable_Disable = new BCcnDiscreteStateEnum(ENABLE_DISABLE_DISABLE);
  public static final BCcnDiscreteStateEnum EnableDisable_Enable = new BCcnDiscreteStateEnum(ENABLE_DISABLE_ENABLE);
  public static final BCcnDiscreteStateEnum DisableEnable_Enable = new BCcnDiscreteStateEnum(DISABLE_ENABLE_ENABLE);
  public static final BCcnDiscreteStateEnum DisableEnable_Disable = new BCcnDiscreteStateEnum(DISABLE_ENABLE_DISABLE);
  public static final BCcnDiscreteStateEnum OnOff_Off = new BCcnDiscreteStateEnum(ON_OFF_OFF);
  public static final BCcnDiscreteStateEnum OnOff_On = new BCcnDiscreteStateEnum(ON_OFF_ON);
  public static final BCcnDiscreteStateEnum OffOn_On = new BCcnDiscreteStateEnum(OFF_ON_ON);
  public static final BCcnDiscreteStateEnum OffOn_Off = new BCcnDiscreteStateEnum(OFF_ON_OFF);
  public static final BCcnDiscreteStateEnum OpenClose_Close = new BCcnDiscreteStateEnum(OPEN_CLOSE_CLOSE);
  public static final BCcnDiscreteStateEnum OpenClose_Open = new BCcnDiscreteStateEnum(OPEN_CLOSE_OPEN);
  public static final BCcnDiscreteStateEnum CloseOpen_Open = new BCcnDiscreteStateEnum(CLOSE_OPEN_OPEN);
  public static final BCcnDiscreteStateEnum CloseOpen_Close = new BCcnDiscreteStateEnum(CLOSE_OPEN_CLOSE);
  public static final BCcnDiscreteStateEnum HighLow_Low = new BCcnDiscreteStateEnum(HIGH_LOW_LOW);
  public static final BCcnDiscreteStateEnum HighLow_High = new BCcnDiscreteStateEnum(HIGH_LOW_HIGH);
  public static final BCcnDiscreteStateEnum LowHigh_High = new BCcnDiscreteStateEnum(LOW_HIGH_HIGH);
  public static final BCcnDiscreteStateEnum LowHigh_Low = new BCcnDiscreteStateEnum(LOW_HIGH_LOW);
  public static final BCcnDiscreteStateEnum AlarmNormal_Normal = new BCcnDiscreteStateEnum(ALARM_NORMAL_NORMAL);
  public static final BCcnDiscreteStateEnum AlarmNormal_Alarm = new BCcnDiscreteStateEnum(ALARM_NORMAL_ALARM);
  public static final BCcnDiscreteStateEnum NormalAlarm_Alarm = new BCcnDiscreteStateEnum(NORMAL_ALARM_ALARM);
  public static final BCcnDiscreteStateEnum NormalAlarm_Normal = new BCcnDiscreteStateEnum(NORMAL_ALARM_NORMAL);
  public static final BCcnDiscreteStateEnum EnabledEmergencyStop_EmergencyStop = new BCcnDiscreteStateEnum(ENABLED_EMERGENCY_STOP_EMERGENCY_STOP);
  public static final BCcnDiscreteStateEnum EnabledEmergencyStop_Enabled = new BCcnDiscreteStateEnum(ENABLED_EMERGENCY_STOP_ENABLED);
  public static final BCcnDiscreteStateEnum EmergencyStopEnabled_Enabled = new BCcnDiscreteStateEnum(EMERGENCY_STOP_ENABLED_ENABLED);
  public static final BCcnDiscreteStateEnum EmergencyStopEnabled_EmergencyStop = new BCcnDiscreteStateEnum(EMERGENCY_STOP_ENABLED_EMERGENCY_STOP);
  public static final BCcnDiscreteStateEnum YesNo_No = new BCcnDiscreteStateEnum(YES_NO_NO);
  public static final BCcnDiscreteStateEnum YesNo_Yes = new BCcnDiscreteStateEnum(YES_NO_YES);
  public static final BCcnDiscreteStateEnum NoYes_Yes = new BCcnDiscreteStateEnum(NO_YES_YES);
  public static final BCcnDiscreteStateEnum NoYes_No = new BCcnDiscreteStateEnum(NO_YES_NO);
  public static final BCcnDiscreteStateEnum TrueFalse_False = new BCcnDiscreteStateEnum(TRUE_FALSE_FALSE);
  public static final BCcnDiscreteStateEnum TrueFalse_True = new BCcnDiscreteStateEnum(TRUE_FALSE_TRUE);
  public static final BCcnDiscreteStateEnum FalseTrue_True = new BCcnDiscreteStateEnum(FALSE_TRUE_TRUE);
  public static final BCcnDiscreteStateEnum FalseTrue_False = new BCcnDiscreteStateEnum(FALSE_TRUE_FALSE);
  public static final BCcnDiscreteStateEnum AnalogDiscrete_Discrete = new BCcnDiscreteStateEnum(ANALOG_DISCRETE_DISCRETE);
  public static final BCcnDiscreteStateEnum AnalogDiscrete_Analog = new BCcnDiscreteStateEnum(ANALOG_DISCRETE_ANALOG);
  public static final BCcnDiscreteStateEnum NonlinearLinear_Linear = new BCcnDiscreteStateEnum(NONLINEAR_LINEAR_LINEAR);
  public static final BCcnDiscreteStateEnum NonlinearLinear_NonLinear = new BCcnDiscreteStateEnum(NONLINEAR_LINEAR_NON_LINEAR);
  public static final BCcnDiscreteStateEnum EnergyFlow_Flow = new BCcnDiscreteStateEnum(ENERGY_FLOW_FLOW);
  public static final BCcnDiscreteStateEnum EnergyFlow_Energy = new BCcnDiscreteStateEnum(ENERGY_FLOW_ENERGY);
  public static final BCcnDiscreteStateEnum InvertNormal_Normal = new BCcnDiscreteStateEnum(INVERT_NORMAL_NORMAL);
  public static final BCcnDiscreteStateEnum InvertNormal_Invert = new BCcnDiscreteStateEnum(INVERT_NORMAL_INVERT);
  public static final BCcnDiscreteStateEnum Space_0 = new BCcnDiscreteStateEnum(SPACE_0);
  public static final BCcnDiscreteStateEnum Space_1 = new BCcnDiscreteStateEnum(SPACE_1);
  public static final BCcnDiscreteStateEnum DirtyClean_Clean = new BCcnDiscreteStateEnum(DIRTY_CLEAN_CLEAN);
  public static final BCcnDiscreteStateEnum DirtyClean_Dirty = new BCcnDiscreteStateEnum(DIRTY_CLEAN_DIRTY);
  public static final BCcnDiscreteStateEnum HeatCool_Cool = new BCcnDiscreteStateEnum(HEAT_COOL_COOL);
  public static final BCcnDiscreteStateEnum HeatCool_Heat = new BCcnDiscreteStateEnum(HEAT_COOL_HEAT);
  public static final BCcnDiscreteStateEnum UpDown_Down = new BCcnDiscreteStateEnum(UP_DOWN_DOWN);
  public static final BCcnDiscreteStateEnum UpDown_Up = new BCcnDiscreteStateEnum(UP_DOWN_UP);
  public static final BCcnDiscreteStateEnum FastSlow_Slow = new BCcnDiscreteStateEnum(FAST_SLOW_SLOW);
  public static final BCcnDiscreteStateEnum FastSlow_Fast = new BCcnDiscreteStateEnum(FAST_SLOW_FAST);
  public static final BCcnDiscreteStateEnum AutoManual_Manual = new BCcnDiscreteStateEnum(AUTO_MANUAL_MANUAL);
  public static final BCcnDiscreteStateEnum AutoManual_Auto = new BCcnDiscreteStateEnum(AUTO_MANUAL_AUTO);
  public static final BCcnDiscreteStateEnum AutoOn_On = new BCcnDiscreteStateEnum(AUTO_ON_ON);
  public static final BCcnDiscreteStateEnum AutoOn_Auto = new BCcnDiscreteStateEnum(AUTO_ON_AUTO);
  public static final BCcnDiscreteStateEnum BrineWater_Water = new BCcnDiscreteStateEnum(BRINE_WATER_WATER);
  public static final BCcnDiscreteStateEnum BrineWater_Brine = new BCcnDiscreteStateEnum(BRINE_WATER_BRINE);
  public static final BCcnDiscreteStateEnum FullReduced_Reduced = new BCcnDiscreteStateEnum(FULL_REDUCED_REDUCED);
  public static final BCcnDiscreteStateEnum FullReduced_Full = new BCcnDiscreteStateEnum(FULL_REDUCED_FULL);
  public static final BCcnDiscreteStateEnum CcnLocal_Local = new BCcnDiscreteStateEnum(CCN_LOCAL_LOCAL);
  public static final BCcnDiscreteStateEnum CcnLocal_Ccn = new BCcnDiscreteStateEnum(CCN_LOCAL_CCN);
  public static final BCcnDiscreteStateEnum TonePulse_Pulse = new BCcnDiscreteStateEnum(TONE_PULSE_PULSE);
  public static final BCcnDiscreteStateEnum TonePulse_Tone = new BCcnDiscreteStateEnum(TONE_PULSE_TONE);
  public static final BCcnDiscreteStateEnum OrAnd_And = new BCcnDiscreteStateEnum(OR_AND_AND);
  public static final BCcnDiscreteStateEnum OrAnd_Or = new BCcnDiscreteStateEnum(OR_AND_OR);
  public static final BCcnDiscreteStateEnum MetricUs_Us = new BCcnDiscreteStateEnum(METRIC_US_US);
  public static final BCcnDiscreteStateEnum MetricUs_Metric = new BCcnDiscreteStateEnum(METRIC_US_METRIC);
  public static final BCcnDiscreteStateEnum SlaveMaster_Master = new BCcnDiscreteStateEnum(SLAVE_MASTER_MASTER);
  public static final BCcnDiscreteStateEnum SlaveMaster_Slave = new BCcnDiscreteStateEnum(SLAVE_MASTER_SLAVE);


  /**
   * Static fields initialise in textual order, so every constant above already exists when this
   * line runs.
   */
  public static final Type TYPE = Sys.loadType(BCcnDiscreteStateEnum.class);

  public final Type getType() {return TYPE;}

  public static final BCcnDiscreteStateEnum make(int ordinal)
  {
    // Looks the ordinal up in the shared enum range; any constant's range would serve, and
    // NumericDisplayZero is simply the first. For example, make(7) returns EnableDisable_Enable.
    return (BCcnDiscreteStateEnum)NumericDisplayZero.getRange().get(ordinal, false);
  }

  public static final BCcnDiscreteStateEnum make(String tag)
  {
    // Same lookup as make(int), but keyed by the value's tag string instead of its ordinal.
    return (BCcnDiscreteStateEnum)NumericDisplayZero.getRange().get(tag);
  }

  /**
   * Maps a CCN discrete table id and value index to an ordinal.  Table ids
   * above 25 continue from table 42, which maps to table slot 26.
   */
  public static final int parseId(int tableId, int valueId)
  {
    // Tables 0 to 25 map straight onto ordinals 0 to 51: table 3 with index 1 gives 3*2+1 = 7,
    // EnableDisable_Enable. Larger ids subtract ENERGY_FLOW_FLOW, used here as the number 42, and
    // add 26. So table 45 with index 0 gives (45-42+26)*2 = 58, AutoOn_On, and table 52 reaches
    // the last pair at 72 and 73. valueId selects within the pair only when it is 0 or 1; a
    // valueId of 2 lands on the next table's first ordinal.
    if (tableId <= 25)
      return tableId*2 + valueId;
    else
      return (tableId - ENERGY_FLOW_FLOW + 26)*2 + valueId;
  }

  /**
   * The constructor is private, so the constants above are the only instances. Each one hands its
   * ordinal to BFrozenEnum.
   */
  private BCcnDiscreteStateEnum(int ordinal)
  {
    super(ordinal);
  }
}
