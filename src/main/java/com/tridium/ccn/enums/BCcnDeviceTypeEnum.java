/*
 * Classifies a device this driver sees as unknown, non-bridge or bridge, held as a frozen Baja
 * enum with codes 0 to 2. The make methods turn a code or a tag into the shared constant.
 */
package com.tridium.ccn.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnDeviceTypeEnum represents the types of devices that this driver will see: unknown,
 * non-bridge or bridge.
 */
public final class BCcnDeviceTypeEnum extends BFrozenEnum
{

  /**
   * Unknown takes code 0, so make(0) returns Unknown.
   */
  public static final int UNKNOWN = 0;
  public static final int NON_BRIDGE = 1;
  public static final int BRIDGE = 2;

  public static final BCcnDeviceTypeEnum Unknown = new BCcnDeviceTypeEnum(UNKNOWN);
  public static final BCcnDeviceTypeEnum NonBridge = new BCcnDeviceTypeEnum(NON_BRIDGE);
  public static final BCcnDeviceTypeEnum Bridge = new BCcnDeviceTypeEnum(BRIDGE);

  /**
   * For example, make(2) returns Bridge. The lookup goes through the range of Unknown, and the
   * cast assumes it holds only this class's values.
   */
  public static final BCcnDeviceTypeEnum make(int ordinal)
  {
    return (BCcnDeviceTypeEnum)Unknown.getRange().get(ordinal, false);
  }

  public static final BCcnDeviceTypeEnum make(String tag)
  {
    return (BCcnDeviceTypeEnum)Unknown.getRange().get(tag);
  }

  public static final Type TYPE = Sys.loadType(BCcnDeviceTypeEnum.class);

  public final Type getType() { return TYPE; }

// Private Constructor
  private BCcnDeviceTypeEnum(int ordinal)
  {
    // The constructor is private, so these three constants are the only instances.
    super(ordinal);
  }
}
