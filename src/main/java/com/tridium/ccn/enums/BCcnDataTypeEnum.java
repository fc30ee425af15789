/*
 * Models the CCN data type codes as a frozen Baja enum of 52 values, one for each code from 0x00
 * through 0x33 with no gaps. Each code has an int constant named by its hex digits and a shared
 * instance built from it, so the instance's ordinal is the code itself. The two make methods map a
 * raw code or a tag to one of these instances.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnDataTypeEnum defines the CCN data type values 00H through 33H.
 */
public final class BCcnDataTypeEnum extends BFrozenEnum
{

  /**
   * Each name spells its value in hex with a trailing H, so TYPE_1AH is 0x1A, which is 26 in
   * decimal. The list rises by one per entry, 52 entries from 0 to 51, and any new code should
   * follow the same pattern.
   */
  public static final int TYPE_00H = 0x00;
  public static final int TYPE_01H = 0x01;
  public static final int TYPE_02H = 0x02;
  public static final int TYPE_03H = 0x03;
  public static final int TYPE_04H = 0x04;
  public static final int TYPE_05H = 0x05;
  public static final int TYPE_06H = 0x06;
  public static final int TYPE_07H = 0x07;
  public static final int TYPE_08H = 0x08;
  public static final int TYPE_09H = 0x09;
  public static final int TYPE_0AH = 0x0A;
  public static final int TYPE_0BH = 0x0B;
  public static final int TYPE_0CH = 0x0C;
  public static final int TYPE_0DH = 0x0D;
  public static final int TYPE_0EH = 0x0E;
  public static final int TYPE_0FH = 0x0F;
  /**
   * From here on, the digits in a name no longer read as decimal: TYPE_10H is 16, not 10. Compare
   * codes against the constants or hex literals, not the digits of the name.
   */
  public static final int TYPE_10H = 0x10;
  public static final int TYPE_11H = 0x11;
  public static final int TYPE_12H = 0x12;
  public static final int TYPE_13H = 0x13;
  public static final int TYPE_14H = 0x14;
  public static final int TYPE_15H = 0x15;
  public static final int TYPE_16H = 0x16;
  public static final int TYPE_17H = 0x17;
  public static final int TYPE_18H = 0x18;
  public static final int TYPE_19H = 0x19;
  public static final int TYPE_1AH = 0x1A;
  public static final int TYPE_1BH = 0x1B;
  public static final int TYPE_1CH = 0x1C;
  public static final int TYPE_1DH = 0x1D;
  public static final int TYPE_1EH = 0x1E;
  public static final int TYPE_1FH = 0x1F;
  /**
   * TYPE_20H is 32, and TYPE_33H at the end of the list is 51, the largest code this enum holds.
   */
  public static final int TYPE_20H = 0x20;
  public static final int TYPE_21H = 0x21;
  public static final int TYPE_22H = 0x22;
  public static final int TYPE_23H = 0x23;
  public static final int TYPE_24H = 0x24;
  public static final int TYPE_25H = 0x25;
  public static final int TYPE_26H = 0x26;
  public static final int TYPE_27H = 0x27;
  public static final int TYPE_28H = 0x28;
  public static final int TYPE_29H = 0x29;
  public static final int TYPE_2AH = 0x2A;
  public static final int TYPE_2BH = 0x2B;
  public static final int TYPE_2CH = 0x2C;
  public static final int TYPE_2DH = 0x2D;
  public static final int TYPE_2EH = 0x2E;
  public static final int TYPE_2FH = 0x2F;
  public static final int TYPE_30H = 0x30;
  public static final int TYPE_31H = 0x31;
  public static final int TYPE_32H = 0x32;
  public static final int TYPE_33H = 0x33;

  /**
   * There is one instance per int constant, built in the same order. Type00H is also the instance
   * through which both make methods reach the shared range.
   */
  public static final BCcnDataTypeEnum Type00H = new BCcnDataTypeEnum(TYPE_00H);
  public static final BCcnDataTypeEnum Type01H = new BCcnDataTypeEnum(TYPE_01H);
  public static final BCcnDataTypeEnum Type02H = new BCcnDataTypeEnum(TYPE_02H);
  public static final BCcnDataTypeEnum Type03H = new BCcnDataTypeEnum(TYPE_03H);
  public static final BCcnDataTypeEnum Type04H = new BCcnDataTypeEnum(TYPE_04H);
  public static final BCcnDataTypeEnum Type05H = new BCcnDataTypeEnum(TYPE_05H);
  public static final BCcnDataTypeEnum Type06H = new BCcnDataTypeEnum(TYPE_06H);
  public static final BCcnDataTypeEnum Type07H = new BCcnDataTypeEnum(TYPE_07H);
  public static final BCcnDataTypeEnum Type08H = new BCcnDataTypeEnum(TYPE_08H);
  public static final BCcnDataTypeEnum Type09H = new BCcnDataTypeEnum(TYPE_09H);
  public static final BCcnDataTypeEnum Type0AH = new BCcnDataTypeEnum(TYPE_0AH);
  public static final BCcnDataTypeEnum Type0BH = new BCcnDataTypeEnum(TYPE_0BH);
  public static final BCcnDataTypeEnum Type0CH = new BCcnDataTypeEnum(TYPE_0CH);
  public static final BCcnDataTypeEnum Type0DH = new BCcnDataTypeEnum(TYPE_0DH);
  public static final BCcnDataTypeEnum Type0EH = new BCcnDataTypeEnum(TYPE_0EH);
  public static final BCcnDataTypeEnum Type0FH = new BCcnDataTypeEnum(TYPE_0FH);
  public static final BCcnDataTypeEnum Type10H = new BCcnDataTypeEnum(TYPE_10H);
  public static final BCcnDataTypeEnum Type11H = new BCcnDataTypeEnum(TYPE_11H);
  public static final BCcnDataTypeEnum Type12H = new BCcnDataTypeEnum(TYPE_12H);
  public static final BCcnDataTypeEnum Type13H = new BCcnDataTypeEnum(TYPE_13H);
  public static final BCcnDataTypeEnum Type14H = new BCcnDataTypeEnum(TYPE_14H);
  public static final BCcnDataTypeEnum Type15H = new BCcnDataTypeEnum(TYPE_15H);
  public static final BCcnDataTypeEnum Type16H = new BCcnDataTypeEnum(TYPE_16H);
  public static final BCcnDataTypeEnum Type17H = new BCcnDataTypeEnum(TYPE_17H);
  public static final BCcnDataTypeEnum Type18H = new BCcnDataTypeEnum(TYPE_18H);
  public static final BCcnDataTypeEnum Type19H = new BCcnDataTypeEnum(TYPE_19H);
  public static final BCcnDataTypeEnum Type1AH = new BCcnDataTypeEnum(TYPE_1AH);
  public static final BCcnDataTypeEnum Type1BH = new BCcnDataTypeEnum(TYPE_1BH);
  public static final BCcnDataTypeEnum Type1CH = new BCcnDataTypeEnum(TYPE_1CH);
  public static final BCcnDataTypeEnum Type1DH = new BCcnDataTypeEnum(TYPE_1DH);
  public static final BCcnDataTypeEnum Type1EH = new BCcnDataTypeEnum(TYPE_1EH);
  public static final BCcnDataTypeEnum Type1FH = new BCcnDataTypeEnum(TYPE_1FH);
  /**
   * Each instance name matches its int constant's hex digits, so Type2AH carries ordinal 0x2A,
   * which is 42.
   */
  public static final BCcnDataTypeEnum Type20H = new BCcnDataTypeEnum(TYPE_20H);
  public static final BCcnDataTypeEnum Type21H = new BCcnDataTypeEnum(TYPE_21H);
  public static final BCcnDataTypeEnum Type22H = new BCcnDataTypeEnum(TYPE_22H);
  public static final BCcnDataTypeEnum Type23H = new BCcnDataTypeEnum(TYPE_23H);
  public static final BCcnDataTypeEnum Type24H = new BCcnDataTypeEnum(TYPE_24H);
  public static final BCcnDataTypeEnum Type25H = new BCcnDataTypeEnum(TYPE_25H);
  public static final BCcnDataTypeEnum Type26H = new BCcnDataTypeEnum(TYPE_26H);
  public static final BCcnDataTypeEnum Type27H = new BCcnDataTypeEnum(TYPE_27H);
  public static final BCcnDataTypeEnum Type28H = new BCcnDataTypeEnum(TYPE_28H);
  public static final BCcnDataTypeEnum Type29H = new BCcnDataTypeEnum(TYPE_29H);
  public static final BCcnDataTypeEnum Type2AH = new BCcnDataTypeEnum(TYPE_2AH);
  public static final BCcnDataTypeEnum Type2BH = new BCcnDataTypeEnum(TYPE_2BH);
  public static final BCcnDataTypeEnum Type2CH = new BCcnDataTypeEnum(TYPE_2CH);
  public static final BCcnDataTypeEnum Type2DH = new BCcnDataTypeEnum(TYPE_2DH);
  public static final BCcnDataTypeEnum Type2EH = new BCcnDataTypeEnum(TYPE_2EH);
  public static final BCcnDataTypeEnum Type2FH = new BCcnDataTypeEnum(TYPE_2FH);
  public static final BCcnDataTypeEnum Type30H = new BCcnDataTypeEnum(TYPE_30H);
  public static final BCcnDataTypeEnum Type31H = new BCcnDataTypeEnum(TYPE_31H);
  public static final BCcnDataTypeEnum Type32H = new BCcnDataTypeEnum(TYPE_32H);
  public static final BCcnDataTypeEnum Type33H = new BCcnDataTypeEnum(TYPE_33H);

  /**
   * Looks a numeric code up in the range reached through Type00H. For example, make(0x0C), which
   * is make(12), returns Type0CH, and make(51) returns Type33H. No instance here holds a code
   * above 0x33.
   */
  public static final BCcnDataTypeEnum make(int ordinal)
  {
    return (BCcnDataTypeEnum)Type00H.getRange().get(ordinal, false);
  }

  /**
   * Same lookup, by tag text instead of by numeric code. The cast assumes the range holds only
   * this class's instances.
   */
  public static final BCcnDataTypeEnum make(String tag)
  {
    return (BCcnDataTypeEnum)Type00H.getRange().get(tag);
  }

  /**
   * Java runs static initializers in textual order, so all 52 instances above already exist when
   * the type is loaded here.
   */
  public static final Type TYPE = Sys.loadType(BCcnDataTypeEnum.class);

  /**
   * Returns the type loaded once above, which every instance shares.
   */
  public final Type getType() { return TYPE; }


// Private Constructor
  private BCcnDataTypeEnum(int ordinal)
  {
    // The constructor is private, so the 52 instances above are the only values of this enum.
    super(ordinal);
  }
}
