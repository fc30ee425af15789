/*
 * Decodes CCN alarm records at fixed byte offsets in a wrapper's data, where the wrapper is either
 * an unsolicited message carrying the alarm command or a response to a read of the alarm-history
 * table. Every method that reads the data reaches verifyWrapperType first, so any other wrapper
 * kind, or a wrong command or table code, fails with a CcnException. Date fields also need at
 * least 42 data bytes, and extended fields (snapshot table, table name, text) need at least 43.
 * The priority byte is split into a type bit and a 3-bit source, which give the alarm, alert or
 * return-to-normal status. getAlarmTextSummary and getAlarmTextDetail turn these fields into
 * console text, and getAlarmConsoleSummary joins the two with a space.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.enums.BCcnDiscreteStateEnum;
import com.tridium.ccn.enums.BCcnUnitMappingEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.platCcn.CcnDataWrapper;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import javax.baja.alarm.ext.BAlarmState;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BTime;
import javax.baja.sys.Clock;
import javax.baja.util.ByteArrayUtil;

public abstract class CcnAlarmUtil extends CcnRspTableUtil
{
  /**
   * Codes that verifyTableType and verifyCommandType require of a response and of an unsolicited
   * message respectively.
   */
  public static int EXPECT_TBL_TYPE = TT_ALARM_HISTORY;
  public static int EXPECT_CMD_TYPE = ALARM;
  
  public final static int HOST_ALARM_OFFSET = 5;
  /**
   * Byte offsets into the wrapper data. The names are fixed 8-byte slots, so the device name spans
   * 4..11 and the variable name 15..22, and the value and limit fields sit four bytes apart at 23
   * and 27.
   */
  public final static int BUILDING_NO_LOCATION = 3;
  public final static int DEV_SYS_NAME_LOCATION = 4;
  public final static int DEV_SYS_NAME_LENGTH_MAX = 8;
  public final static int ALARM_DESC_INDEX_LOCATION = 12;
  public final static int ALARM_CONTROL_LOCATION = 13;
  public final static int ALARM_PRIORITY_LOCATION = 14;
  public final static int VARIABLE_NAME_LOCATION = 15;
  public final static int VARIABLE_NAME_LENGTH_MAX = 8;
  public final static int VARIABLE_VALUE_LOCATION = 23;
  public final static int EXCEED_LIMIT_LOCATION = 27;
  public final static int ALARM_HOUR_LOCATION = 31;
  public final static int ALARM_MINUTE_LOCATION = 32;
  /**
   * Four format bytes at 33..36: the top bit of the first marks metric, the second holds digit
   * counts or a discrete state set, the top bit of the third marks discrete, and the fourth is the
   * unit code.
   */
  public final static int ALARM_FORMAT_LOCATION = 33;
  public final static int ALARM_FORMAT_LENGTH_MAX = 4;
  public final static int MIN_ALARM_WO_DATE_LENGTH = 38;
  public final static int ALARM_MONTH_LOCATION = 39;
  public final static int ALARM_DAY_LOCATION = 40;
  public final static int ALARM_YEAR_LOCATION = 41;
  /**
   * The year byte at 41 is the last byte a dated alarm needs, so a dated record has at least 42
   * bytes.
   */
  public final static int MIN_ALARM_W_DATE_LENGTH = 42;
  public final static int SNAP_SHOT_LOCATION = 42;
  public final static int MIN_EXTENDED_ALARM_LENGTH = 43;
  public final static int TABLE_NAME_LOCATION = 44;
  public final static int TABLE_NAME_LENGTH_MAX = 8;
  public final static int ALARM_TEXT_LOCATION = 52;
  /**
   * Text runs from 52 to the end of the data, so 53 bytes means at least one text character.
   */
  public final static int MIN_EXTENDED_ALARM_TEXT_LENGTH = 53;

  /**
   * Priority byte layout: bit 7 is the type (0 alarm, 1 alert) and bits 4..6 are the source, with
   * 7 meaning return to normal. For example, 0xF0 sign-extends to 0xFFFFFFF0, but the masks still
   * give type 1 and source 7.
   */
  private final static int RETURN_TO_NORMAL = 7;
  private final static int ALARM_PRIORITY_TYPE_MASK = 0x80;
  private final static int ALARM_PRIORITY_TYPE_SHIFT = 7;
  private final static int ALARM_PRIORITY_SOURCE_MASK = 0x70;
  private final static int ALARM_PRIORITY_SOURCE_SHIFT = 4;

  private final static CcnException wrongUnsolicitedCommandTypeException()
  {
    return new CcnException(E_CCN_WRONG_COMMAND_TYPE, "Method needs unsolicited message with command " + EXPECT_CMD_TYPE + '.');
  }

  private final static CcnException wrongDataWrapperException()
  {
    return new CcnException(E_CCN_WRONG_ALARM_DATA_WRAPPER, "Method needs either an unsolicited alarm message or a ccn response to a read alarm table request.");
  }

  private final static CcnException wrongTableException()
  {
    return new CcnException(E_CCN_WRONG_TABLE_TYPE, "Method needs table " + EXPECT_TBL_TYPE + '.');
  }

  /**
   * Chooses the check by runtime type. A null wrapper fails both instanceof tests and gets the
   * wrong-wrapper exception.
   */
  private final static void verifyWrapperType(CcnDataWrapper wrapper) throws CcnException
  {
    if ( wrapper instanceof CcnUnsolicitedMsg )
    {
      verifyCommandType((CcnUnsolicitedMsg)wrapper);
    }
    else if ( wrapper instanceof CcnResponseMessage )
    {
      verifyTableType((CcnResponseMessage)wrapper);
    }
    else
    {
      throw wrongDataWrapperException();
    }
  }

  private final static void verifyTableType(CcnResponseMessage msg) throws CcnException
  {
    if ( msg.getTableType() != EXPECT_TBL_TYPE )
    {
      throw wrongTableException();
    }
  }

  private final static void verifyCommandType(CcnUnsolicitedMsg msg) throws CcnException
  {
    if ( msg.getCommand() != EXPECT_CMD_TYPE )
      throw wrongUnsolicitedCommandTypeException();
  }

  /**
   * Checks length only. getAlarmDsDate adds the all-zero-date check on the content.
   */
  private final static void verifyStandardAlarmWithDate(CcnDataWrapper cdw) throws CcnException
  {
    if ( cdw.getData().length < MIN_ALARM_W_DATE_LENGTH )
    {
      throw new CcnException(E_CCN_ALARM_NOT_STANDARD_WITH_DATE, "Cannot proceed because the alarm is not a standard alarm with date.");
    }
  }

  private final static void verifyExtendedAlarm(CcnDataWrapper cdw) throws CcnException
  {
    if ( cdw.getData().length < MIN_EXTENDED_ALARM_LENGTH )
    {
      throw new CcnException(E_CCN_ALARM_NOT_EXTENDED_ALARM, "Cannot proceed because the alarm is not an extended alarm.");
    }
  }

  public static int getBuildingNumber(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    // Returns the raw signed byte, so stored values above 127 come back negative. The same holds
    // for the other single-byte getters.
    return wrapper.getData()[BUILDING_NO_LOCATION];
  }

  public static String getDeviceOrSystemName(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    // No length check comes before this read, so data shorter than 12 bytes makes the String
    // constructor throw IndexOutOfBoundsException instead of a CcnException. trim removes both
    // space and NUL padding.
    return new String(wrapper.getData(), DEV_SYS_NAME_LOCATION, DEV_SYS_NAME_LENGTH_MAX).trim();
  }

  public static int getAlarmDescIndex(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return wrapper.getData()[ALARM_DESC_INDEX_LOCATION];
  }

  public static int getAlarmControl(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return wrapper.getData()[ALARM_CONTROL_LOCATION];
  }

  public static int getAlarmPriority(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return wrapper.getData()[ALARM_PRIORITY_LOCATION];
  }

  public static String getVariableName(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return new String(wrapper.getData(), VARIABLE_NAME_LOCATION, VARIABLE_NAME_LENGTH_MAX).trim();
  }

  /**
   * Reads the two bytes at index with ByteArrayUtil.readShort. It is used only for the snapshot
   * table number at 42.
   */
  private final static int intFrom2Bytes(byte[] array, int index)
  {
    return ByteArrayUtil.readShort(array, index);
  }

  public static float getVariableValue(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    // The integer read at 23 is converted numerically to float, not reinterpreted as float bits.
    return ByteArrayUtil.readLong(wrapper.getData(), VARIABLE_VALUE_LOCATION);
  }

  public static float getExceedLimit(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return ByteArrayUtil.readLong(wrapper.getData(), EXCEED_LIMIT_LOCATION);
  }

  public static int getAlarmHour(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return wrapper.getData()[ALARM_HOUR_LOCATION];
  }

  public static int getAlarmMinute(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return wrapper.getData()[ALARM_MINUTE_LOCATION];
  }

  /**
   * Both getters verify the wrapper again. Seconds and milliseconds are always zero.
   */
  public static BTime getAlarmDsTime(CcnDataWrapper wrapper) throws CcnException
  {
    return BTime.make(getAlarmHour(wrapper), getAlarmMinute(wrapper), 0, 0);
  }

  public static boolean isValueMetric(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    // When the bit is set, both operands sign-extend to -128, so the equality holds. A clear bit
    // gives 0.
    return((wrapper.getData()[ALARM_FORMAT_LOCATION] & (byte)0x80) == (byte)0x80);
  }

  public static boolean isValueDiscrete(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    return((wrapper.getData()[ALARM_FORMAT_LOCATION + 2] & (byte)0x80) == (byte)0x80);
  }

  /**
   * For a discrete point this yields a state name. Otherwise it yields the number with the point's
   * digit count, optionally converted to metric, followed by a space and the unit name. limit
   * selects the exceed-limit field instead of the current value.
   */
  public static String getFormattedValue(CcnDataWrapper wrapper, boolean limit, boolean metric) throws CcnException
  {
	StringBuffer buf = new StringBuffer();
    float value;
    verifyWrapperType(wrapper);

    if ( !limit )
    {
      value = getVariableValue(wrapper);
    }
    else
    {
      value = getExceedLimit(wrapper);
    }

    // Local indexes 0..3 map to data bytes 33..36.
    byte []data = new byte[ALARM_FORMAT_LENGTH_MAX];

    for ( int i = 0; i < ALARM_FORMAT_LENGTH_MAX; i++ )
    {
      data[i] = wrapper.getData()[ALARM_FORMAT_LOCATION + i];
    }

    if ( isValueDiscrete(wrapper) )
    {
      int intValue = 0;

      // Any nonzero value, negative or fractional, maps to state 1.
      if ( value == 0 )
      {
        intValue = 0;
      }
      else
      {
        intValue = 1;
      }

      // The low 6 bits of the second format byte pick the discrete state set, and intValue picks
      // the entry within it.
      buf.append (CcnEnumsUtil.setProperDiscreteOffset(BCcnDiscreteStateEnum.parseId(data[1] & 0x3F, intValue)));
    }
    else  //not discrete
    {
      // Masking after the shift keeps the nibble correct even though a byte with its top bit set
      // is sign-extended first. For example, 0xA3 gives 10 left and 3 right.
      int decimalDigitsRight = data[1] & 0x0F;
      int decimalDigitsLeft = data[1] >>> 4 & 0x0F;
      // The & 0xFF makes the unit code unsigned, 0..255.
      int units = data[3] & 0xFF;

      String strValue = formatFloatString(value, decimalDigitsLeft, decimalDigitsRight);

      if ( metric  ) strValue = CcnRspPicPocUtil.toMetric(decimalDigitsRight, units, strValue);

      buf.append(strValue);
      buf.append(" ");
      String unitName = CcnEnumsUtil.setProperUnitsMappingEnum(BCcnUnitMappingEnum.parseId(units, metric));
      // A unit mapping of none0 adds no unit word, but the space appended above remains.
      if ( unitName.equalsIgnoreCase("none0") ) unitName = "";
      buf.append (unitName);
    }

    return buf.toString();
  }

  /**
   * Truncates rather than rounds. The integer part comes from intValue (toward zero), and the
   * fraction is scaled to seven digits, zero-padded on the left, then cut or right-padded to
   * decimalDigitsRight. For example, 2.5 with 2 digits gives 2 and 5000000, so 2.50, and -1.25
   * gives -1 and 2500000, so -1.25.
   */
  public static String formatFloatString(float  f, int decimalDigitsLeft, int decimalDigitsRight)
  {
    String right, left;
    int leftDigit = new Float(f).intValue();

    // abs keeps the fraction positive for negative inputs, because intValue truncates toward zero.
    // The factor 10^7 fixes seven fraction digits.
    int rightDigit = new Float(((Math.abs(f - leftDigit)) * (10000000))).intValue();

    left = new Integer(leftDigit).toString();
    right =  new Integer(rightDigit).toString();

    // keep the leading zeros of the 7-digit fraction
    while ( right.length() < 7 )
    {
      right = new StringBuffer().append('0').append(right).toString();
    }

    //Build up the string to be returned
    if ( decimalDigitsRight == 0 )
    {
      return left;
    }

    // Digit counts above seven, up to 15 from the format nibble, get trailing zeros, so 2.5 with 9
    // digits gives 2.500000000.
    while ( right.length() < decimalDigitsRight )
    {
      right = new StringBuffer().append(right).append('0').toString();
    }

    right = right.substring(0, decimalDigitsRight);

    return new StringBuffer().append(left).append('.').append(right).toString();
  }

  public static int getAlarmMonth(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);

    verifyStandardAlarmWithDate(wrapper);

    // Shifts the 1-based month byte to the zero-based ordinal passed to BMonth.make. A zero byte
    // becomes -1.
    return wrapper.getData()[ALARM_MONTH_LOCATION] - 1;
  }

  public static int getAlarmDay(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);
    verifyStandardAlarmWithDate(wrapper);

    return wrapper.getData()[ALARM_DAY_LOCATION];
  }

  public static int getAlarmYear(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);
    verifyStandardAlarmWithDate(wrapper);

    // The byte holds only the last two digits, and the century comes from the station clock:
    // (clockYear / 100) * 100 + byte. With a clock year in the 2000s, a byte of 7 gives 2007.
    return(Clock.time().getYear() / 100) * 100 + wrapper.getData()[ALARM_YEAR_LOCATION];
  }

  public static BAbsTime getAlarmDsDate(CcnDataWrapper wrapper) throws CcnException
  {
    int year, month, day;

    year = getAlarmYear(wrapper);
    month = getAlarmMonth(wrapper);
    day = getAlarmDay(wrapper);

    // An all-zero date block decodes to this triple (year byte 0 in the 2000s, month -1, day 0).
    // It is rejected with the same code that getAlarmTextSummary treats as no date.
    if ( ( year == 2000 ) && ( month == -1 ) && ( day == 0 ))
    {
      throw new CcnException(E_CCN_ALARM_NOT_STANDARD_WITH_DATE, "Cannot proceed because the alarm is not a standard alarm with date.");
    }

    return BAbsTime.make(year, BMonth.make(month), day);
  }

  public static int getSnapShotDataTable(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);
    verifyExtendedAlarm(wrapper);

    // The snapshot table number is the two bytes at 42 and 43.
    return intFrom2Bytes(wrapper.getData(), SNAP_SHOT_LOCATION);
  }

  public static String getTableName(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);
    verifyExtendedAlarm(wrapper);

    return new String(wrapper.getData(), TABLE_NAME_LOCATION, TABLE_NAME_LENGTH_MAX).trim();
  }

  public static String getAlarmText(CcnDataWrapper wrapper) throws CcnException
  {
    verifyWrapperType(wrapper);
    verifyExtendedAlarm(wrapper);

    // An extended alarm of 43 to 52 bytes carries no text and yields an empty string.
    if ( wrapper.getData().length < MIN_EXTENDED_ALARM_TEXT_LENGTH )
    {
      return "";
    }

    return new String(wrapper.getData(), ALARM_TEXT_LOCATION, wrapper.getData().length - ALARM_TEXT_LOCATION).trim();
  }

  /**
   * Expands placeholders in the alarm text in a fixed order: #1 becomes the table name, #2 the
   * variable name, #3 the formatted current value and #4 the formatted limit. Each loop rescans
   * from the start after every replacement, so all occurrences are replaced. For example, "#2
   * above #4" becomes the variable name, " above ", then the formatted limit with its unit.
   */
  public static String getCustomAlarmText(CcnDataWrapper wrapper, boolean metric) throws CcnException
  {
    int index;
    String alarmText = getAlarmText(wrapper);
    String firstPart, secondPart;

    if ( alarmText.length() == 0 )
    {
      return alarmText;
    }

    index = alarmText.indexOf("#1");
    while ( index != -1 )
    {
      firstPart = alarmText.substring(0, index);
      secondPart = alarmText.substring(index + 2);
      alarmText = new StringBuffer().append(firstPart).append(getTableName(wrapper)).append(secondPart).toString();
      index = alarmText.indexOf("#1");
    }

    index = alarmText.indexOf("#2");
    while ( index != -1 )
    {
      firstPart = alarmText.substring(0, index);
      secondPart = alarmText.substring(index + 2);
      alarmText = new StringBuffer().append(firstPart).append(getVariableName(wrapper)).append(secondPart).toString();
      index = alarmText.indexOf("#2");
    }

    index = alarmText.indexOf("#3");
    while ( index != -1 )
    {
      firstPart = alarmText.substring(0, index);
      secondPart = alarmText.substring(index + 2);
      alarmText = new StringBuffer().append(firstPart).append(getFormattedValue(wrapper,false, metric)).append(secondPart).toString();
      index = alarmText.indexOf("#3");
    }

    index = alarmText.indexOf("#4");
    while ( index != -1 )
    {
      firstPart = alarmText.substring(0, index);
      secondPart = alarmText.substring(index + 2);
      alarmText = new StringBuffer().append(firstPart).append(getFormattedValue(wrapper,true, metric)).append(secondPart).toString();
      index = alarmText.indexOf("#4");
    }

    return alarmText;
  }

  /**
   * Maps the descriptor index to a fixed phrase. Cases 2, 3, 4, 6, 7 and 8 append the formatted
   * exceed-limit field. A negative signed byte or an index above 15 falls to the default empty
   * string.
   */
  public static String getIndexedText(CcnDataWrapper wrapper, boolean metric) throws CcnException
  {
    int index = getAlarmDescIndex(wrapper);

    switch ( index )
    {
      case 0:
        return "";
      case 1:
        return "discrete state";
      case 2:
        return new StringBuffer().append("total time exceeds ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 3:
        return new StringBuffer().append("starts, limit is ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 4:
        return new StringBuffer().append("commanded state is ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 5:
        return "safety chain first out";
      case 6:
        return new StringBuffer().append("interlock ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 7:
        return new StringBuffer().append("outside limit of ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 8:
        return new StringBuffer().append("interlocked, exceeds limit of ").append(getFormattedValue(wrapper,true, metric)).toString();
      case 9:
        return "IO channel failure";
      case 10:
        return "has illegal configuration";
      case 11:
        return "additional cooling capacity required";
      case 12:
        return "communications error";
      case 13:
        return "clock error";
      case 14:
        return "alarm buffer full";
      case 15:
        return "directory not available";
      default:
        return "";
    }
  }

  public static String getAlarmState(CcnDataWrapper wrapper) throws CcnException
  {
    // Source 7 wins over the type bit. Any other source reports Alarm or Alert from bit 7.
    if ( getSourceInt(wrapper) == RETURN_TO_NORMAL )
    {
      return "Return to Normal";
    }

    return getTypeDesc(wrapper);
  }

  public static final BAlarmState getToStateEnum(CcnDataWrapper wrapper) throws CcnException
  {
    // Return to normal is reported as offnormal to normal, and any other alarm as normal to
    // offnormal, matching getFromStateEnum below.
    return isRTN(wrapper) ? BAlarmState.normal : BAlarmState.offnormal;
  }

  public static final BAlarmState getFromStateEnum(CcnDataWrapper wrapper) throws CcnException
  {
    return isRTN(wrapper) ? BAlarmState.offnormal : BAlarmState.normal;
  }

  public static int getTypeInt(CcnDataWrapper wrapper) throws CcnException
  {
    return((getAlarmPriority(wrapper) & ALARM_PRIORITY_TYPE_MASK) >> ALARM_PRIORITY_TYPE_SHIFT);
  }

  public static String getTypeDesc(CcnDataWrapper wrapper) throws CcnException
  {
    return (getTypeInt(wrapper) == 0) ? "Alarm" : "Alert";
  }

  public static int getSourceInt(CcnDataWrapper wrapper) throws CcnException
  {
    return((getAlarmPriority(wrapper) & ALARM_PRIORITY_SOURCE_MASK) >> ALARM_PRIORITY_SOURCE_SHIFT);
  }

  /**
   * The source comes from three bits, so only 0 reaches the default and yields an empty string.
   */
  public static String getSourceDesc(CcnDataWrapper wrapper) throws CcnException
  {
    int source = getSourceInt(wrapper);
    String retval = "";

    switch ( source )
    {
      case 1:
        retval = "Critical";
        break;
      case 2:
        retval = "Service";
        break;
      case 3:
        retval = "reserved";
        break;
      case 4:
        retval = "Maintenance";
        break;
      case 5:
        retval = "reserved";
        break;
      case 6:
        retval = "Control loop problem";
        break;
      case 7:
        retval = "Return to Normal";
        break;
      default:
        retval = "";
        break;
    }

    return retval;
  }

  public static boolean isRTN(CcnDataWrapper wrapper) throws CcnException
  {
    int source;

    source = getAlarmPriority(wrapper);
    // Same computation as getSourceInt, compared with 7.
    source = (source & ALARM_PRIORITY_SOURCE_MASK) >> ALARM_PRIORITY_SOURCE_SHIFT;

    return(source == RETURN_TO_NORMAL);
  }

  public static boolean isAlarmNotification(CcnDataWrapper wrapper) throws CcnException
  {
    int type;
    int priority;

    // A return-to-normal record is neither an alarm nor an alert notification, whatever its type
    // bit.
    if ( isRTN(wrapper) )
    {
      return false;
    }

    priority = getAlarmPriority(wrapper);
    type = (priority & ALARM_PRIORITY_TYPE_MASK) >> ALARM_PRIORITY_TYPE_SHIFT;

    return(type == 0);
  }

  public static boolean isRecurring(CcnDataWrapper wrapper) throws CcnException
  {
    // Bit 2 of the priority byte. The mask discards any sign extension.
    return((getAlarmPriority(wrapper) & 0x04) > 0);
  }

  public static boolean isAlertNotification(CcnDataWrapper wrapper) throws CcnException
  {
    int type;
    int priority;

    if ( isRTN(wrapper) )
    {
      return false;
    }

    priority = getAlarmPriority(wrapper);
    type = (priority & ALARM_PRIORITY_TYPE_MASK) >> ALARM_PRIORITY_TYPE_SHIFT;

    return (type == 1);
  }

  public static int getAlarmLevel(CcnDataWrapper wrapper) throws CcnException
  {
    // Same three source bits as getSourceInt. The summary prints this number, for example "ALARM -
    // 2 at".
    return (getAlarmPriority(wrapper) & ALARM_PRIORITY_SOURCE_MASK) >> ALARM_PRIORITY_SOURCE_SHIFT;
  }

  public static String getAlarmConsoleSummary(CcnUnsolicitedMsg msg, boolean metric) throws CcnException
  {
    StringBuffer buf = new StringBuffer();

    // The bus and address come from the message itself, which is why this entry point takes only
    // unsolicited messages.
    buf.append(getAlarmTextSummary(msg, msg.getSrcAddr(), msg.getSrcBus()));
    buf.append(' ');
    buf.append(getAlarmTextDetail(msg, metric));

    return buf.toString();
  }

  /**
   * Builds "<name> <bus>,<addr> ", then a status of RETURN TO NORMAL, ALARM - level or ALERT -
   * level, then the time and, when present, the date, each followed by a space.
   */
  public static String getAlarmTextSummary(CcnDataWrapper wrapper, int srcAddr, int srcBus) throws CcnException
  {
    StringBuffer buf = new StringBuffer();

    String deviceSystemName = getDeviceOrSystemName(wrapper);

    buf.append(new StringBuffer().append(deviceSystemName).append(' ').toString());

    buf.append(new StringBuffer().append(srcBus).append(',').append(srcAddr).append(' ').toString());

    if ( isRTN(wrapper) )
    {
      buf.append(" RETURN TO NORMAL at ");
    }
    else if ( isAlarmNotification(wrapper) )
    {
      buf.append(new StringBuffer().append("ALARM - ").append(getAlarmLevel(wrapper)).append(" at ").toString());
    }
    else
    {
      buf.append(new StringBuffer().append("ALERT - ").append(getAlarmLevel(wrapper)).append(" at ").toString());
    }

    BTime dsTime = getAlarmDsTime(wrapper);
    buf.append(new StringBuffer().append(dsTime).append(' ').toString());

    // Only the no-date code is swallowed, so a record shorter than 42 bytes or with an all-zero
    // date simply omits the date, and any other CcnException still propagates.
    try
    {
      BAbsTime dsDate = getAlarmDsDate(wrapper);
      buf.append(new StringBuffer().append(dsDate).append(' ').toString());
    }
    catch(CcnException e)
    {
      if ( e.getCode() != E_CCN_ALARM_NOT_STANDARD_WITH_DATE )
      {
        throw e;
      }
    }

    return buf.toString();
  }

  public static String getAlarmTextDetail(CcnDataWrapper wrapper, boolean metric) throws CcnException
  {
	  StringBuffer buf = new StringBuffer();

    String buffer;
    int alarmDescIndex = getAlarmDescIndex(wrapper);

    // Indexes 1..15 produce the variable name, current value and indexed phrase, and 0 or above 15
    // produce the custom text. A negative index, from a byte with its top bit set, matches neither
    // branch and yields an empty string.
    if ( alarmDescIndex > 0 && alarmDescIndex < 16 )
    {
      String variableName = getVariableName(wrapper);
      buf.append(new StringBuffer().append(variableName).append(' ').toString());

      String variableValue = getFormattedValue(wrapper, false, metric);
      buf.append(new StringBuffer().append(variableValue).append(' ').toString());

      buffer = getIndexedText(wrapper, metric);
      buf.append(new StringBuffer().append(buffer).append(' ').toString());
    }
    else if ( alarmDescIndex == 0 || alarmDescIndex > 15 )
    {
      buf.append(getCustomAlarmText(wrapper, metric));
    }

    return buf.toString();
  }
}
