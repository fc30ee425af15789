/*
 * Integer constants for error codes, summarized execution statuses, action kinds and option-setup
 * results, available to any class that implements or references the interface. Each error code is
 * built by OR-ing a small offset into SUB. Because the low 16 bits of SUB are zero, every code
 * equals SUB plus its offset.
 */
package com.tridium.ccn.util;

/**
 * <P>COMMAND EXECUTION STATUS</P>
 * <ol>
 * <li>RESPONSE OK</li>
 * <li>RESPONSE NOT OK, BUT PROCESSED AND SAVED</li>
 * <li>NO RESPONSE</li>
 * <li>RESPONSE NOT OK, AND NOT PROCESSED</li>
 * </ol>
 */
public interface CcnErrorCodes
{

  /**
   * Base for every E_ code below. Its low 16 bits are zero, so OR-ing an offset up to 0xd7 is the
   * same as adding it: SUB | 0x64 = 6488064 + 100 = 6488164.
   */
  public final static int SUB = 6488064;
  public final static int E_CCN_UPDATE_TABLE_GROUP_EXCEPTION = SUB | 0x64;
  public final static int E_CCN_NATIVE_DRIVER_NOT_STARTED = SUB | 0x65; //6488165
  public final static int E_CCN_COMM_COMMAND_NOT_ACK = SUB | 0x66; //6488166
  public final static int E_CCN_WRONG_BLOCK = SUB | 0x67; //6488167
  public final static int E_CCN_WRONG_TABLE_TYPE = SUB | 0x68; //6488168
  public final static int E_CCN_MISMATCHED_REQ_RSP_TABLE_TYPE = SUB | 0x69; //6488169
  public final static int E_CCN_WRONG_COMMAND_TYPE = SUB | 0x6a; //6488170
  public final static int E_CCN_ALARM_NOT_STANDARD_WITH_DATE = SUB | 0x6b; //6488171
  public final static int E_CCN_ALARM_NOT_EXTENDED_ALARM = SUB | 0x6c; //6488172
  public final static int E_CCN_WRONG_ALARM_DATA_WRAPPER = SUB | 0x6d; //6488173
  public final static int E_CCN_VALUE_FORMAT_NOT_FLOAT = SUB | 0x6e; //6488174
  public final static int E_CCN_WRITE_NOT_SUCCESSFUL = SUB | 0x6f; //6488175
  public final static int E_CCN_VALUE_OUT_OF_RANGE = SUB | 0x70; //6488176
  public final static int E_CCN_READ_NOT_SUCCESSFUL = SUB | 0x71; //6488177
  public final static int E_CCN_TUNNEL_MSG_TOO_SHORT = SUB | 0x72; //6488178
  public final static int E_CCN_TUNNEL_UNSUPPORTED_COMMAND = SUB | 0x73;
  public final static int E_CCN_FID_UNSUPPORTED_EUC = SUB | 0x74;
  public final static int E_CCN_VALUE_FORMAT_NOT_8_BIT_FLAG = SUB | 0x75;
  /**
   * Offsets jump here from 0x75 to 0xc8, which starts a second run of codes at 6488264.
   */
  public final static int E_CCN_DUPLICATE_TABLE_GROUP_EXCEPTION = SUB | 0xc8;
  public final static int E_TABLE_GROUP_NOT_REG_TO_CCN_DEVICE = SUB | 0xc9;
  public final static int E_METHOD_OBSOLETE = SUB | 0xca;  // "method is no longer supported"
  public final static int E_PANIC_ENTERED_BAD_BLOCK = SUB | 0xcb;
  public final static int E_PLATFORM_NOT_IMPLEMENTED = SUB | 0xcc;
  public final static int E_CCN_FIELD_INDEX_OUT_OF_RANGE = SUB | 0xcd; //6488269
  public final static int E_INVALID_DEVICE_NAME = SUB | 0xce; //6488270
  public final static int E_CCN_ERROR_SETTING_OPTS = SUB | 0xcf; //6488271
  public final static int E_CCN_ERROR_GETTING_OPTS = SUB | 0xd0; //6488272
  public final static int E_CCN_ERROR_NATIVE_UNKOWN_WHY = SUB | 0xd1; //6488273
  public final static int E_CCN_UNSUPPORTED_BAUD_RATE_EXCEPTION = SUB | 0xd2; //6488274
  public final static int E_CCN_TABLE_NOT_LICENSED = SUB | 0xd3; //6488275
  public final static int E_CCN_TUNNEL_COULD_NOT_SEND_ACK_02 = SUB | 0xd4;
  public final static int E_CCN_TUNNEL_COULD_NOT_SEND_TBL20_B02 = SUB | 0xd5;
  public final static int E_CCN_BAD_DEVICE_STATUS = SUB | 0xd6; //6488278
  public final static int E_CCN_NO_SUCH_COMM_PORT = SUB | 0xd7; //6488279


  /**
   * Summarized execution statuses.
   */

  //ok
  public final static int SUCCESSFUL_OPERATION = 0;        //success
  //not ok
  public final static int NO_OPERATION_NODE_OOS = 1;  //not responding but process data normally
  /**
   * The statuses run from 0 to 3 in the order of the list in the interface comment. 0 means
   * success, and the higher values are the not-OK outcomes.
   */
  public final static int UNRESPONSIVE_OPERATION = 2;     //no response
  public final static int UNSUCCESSFUL_OPERATION = 3;     //response NOT ok so do not process

  /**
   * POLL_ACTION and WRITE_ACTION are plain 0 and 1, so they share values with SUCCESSFUL_OPERATION
   * and NO_OPERATION_NODE_OOS. Which set a value belongs to depends on where it is used.
   */
  public final static int POLL_ACTION = 0;
  public final static int WRITE_ACTION = 1;
  //communications error mappings
  public final static int ERROR_GETTING_OPTS = -4;            // could not get options
  /**
   * Negative option-setup results keep failures apart from OPTS_SETUP_SUCCESS, which is 0.
   */
  public final static int ERROR_SETTING_OPTS = -5;            // could not setup options
  public final static int OPTS_SETUP_SUCCESS = 0;            // options were setup correctly
}
