/*
 * Offers the three baud rates of the driver as a frozen Baja enum whose ordinals are the rates
 * themselves.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnBaudRateEnum represents the Baud RATE for this driver.
 */
public final class BCcnBaudRateEnum extends BFrozenEnum
{

  /**
   * The ordinals are sparse (9600, 19200 and 38400) rather than 0 to 2. A rate in bits per second
   * goes straight to make, and the ordinal gives the rate back.
   */
  public static final int BAUD_9600 = 9600;
  public static final int BAUD_19200 = 19200;
  public static final int BAUD_38400 = 38400;

  public static final BCcnBaudRateEnum Baud9600 = new BCcnBaudRateEnum(BAUD_9600);
  public static final BCcnBaudRateEnum Baud19200 = new BCcnBaudRateEnum(BAUD_19200);
  public static final BCcnBaudRateEnum Baud38400 = new BCcnBaudRateEnum(BAUD_38400);

  /**
   * For example, make(19200) returns Baud19200, while make(1) matches none of the constants.
   */
  public static final BCcnBaudRateEnum make(int ordinal)
  {
    return (BCcnBaudRateEnum)Baud9600.getRange().get(ordinal, false);
  }

  public static final BCcnBaudRateEnum make(String tag)
  {
    return (BCcnBaudRateEnum)Baud9600.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnBaudRateEnum.class);

  public final Type getType() { return TYPE; }


// Private Constructor
  private BCcnBaudRateEnum(int ordinal)
  {
    super(ordinal);
  }

}
