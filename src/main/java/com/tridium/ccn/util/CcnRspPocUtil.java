/*
 * Static readers for block 6 of POC table responses. Each getter first checks the message's table
 * type against EXPECTED_POC_TBL_TYPES with checkTableType, then checks the block number with
 * parseBlockNo. A mismatch throws CcnException; otherwise the getter reads a fixed offset of the
 * response data. convertTimeToByte works on its own, turning an hh:mm string into a two-byte
 * array.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;

/**
 * This class provides static methods used for parsing
 * PocTable data.
 */
public abstract class CcnRspPocUtil
  extends CcnRspPicPocUtil
  implements CcnErrorCodes
{
  public static byte[] convertTimeToByte(String tStr)
  {
//	Time format is hh:mm  note there is no time range checking here.
//	The result should be two bytes hh and mm.

    byte[] timeBytes = {(byte) -1,(byte) -1};
    int index = tStr.indexOf(":");
    if (index == -1)
      return timeBytes;

    // Each side is parsed as a signed byte, so a non-numeric part or a value outside -128..127
    // throws NumberFormatException; for "08:30" h is 8 and m is 30.
    byte h = new Byte(tStr.substring(0,index)).byteValue();
    byte m = new Byte(tStr.substring(index+1)).byteValue();

    if ((h <= 59) && (h >= 0) && (m <= 23) && (m >= 0) || index != -1)
    {
    	timeBytes[0] = h;
    	timeBytes[1] = m;
    }

    return timeBytes;
  }

  public static int getDataTableType(CcnResponseMessage msg)
    throws CcnException
    {
      checkTableType(msg.getTableType(), EXPECTED_POC_TBL_TYPES);
      int blockNbr = parseBlockNo(msg);
      if (6 != blockNbr)
      {
        throw new CcnException(E_CCN_WRONG_BLOCK,
            "PocTable - Need block 6 to getDataTableType");
      }
       byte[] s = msg.getResponseBuffer().getResponseData();

       // The data table type is a big-endian 16-bit value in bytes 3 and 4, and masking each byte
       // keeps it unsigned: 0x01 and 0x2C give 300.
       int typeHi = s[3] & 0xFF;
       int typeLo = s[4] & 0xFF;
       int type =  ((typeHi << 8) | typeLo) ;
       type = type & ( 0xFFFF );   //remove effects of sign

      return type;
    }

    public static int getDataTableBlock(CcnResponseMessage msg)
      throws CcnException
    {
      checkTableType(msg.getTableType(), EXPECTED_POC_TBL_TYPES);
      int blockNbr = parseBlockNo(msg);
      if (6 != blockNbr)
      {
        throw new CcnException(E_CCN_WRONG_BLOCK,
            "PocTable - Need block 6 to getDataTableBlock");
      }
       byte[] s = msg.getResponseBuffer().getResponseData();

      // Byte 5 of block 6, read as unsigned 0..255.
      return s[5] & 0xFF;
    }

    public static int getDataTableStrBlock(CcnResponseMessage msg)
      throws CcnException
    {
      checkTableType(msg.getTableType(), EXPECTED_POC_TBL_TYPES);
      int blockNbr = parseBlockNo(msg);
      if (6 != blockNbr)
      {
        throw new CcnException(E_CCN_WRONG_BLOCK,
            "PocTable - Need block 6 to getDataTableBlock");
      }
       byte[] s = msg.getResponseBuffer().getResponseData();

      // Byte 8 of block 6, read as unsigned.
      return s[8] & 0xFF;
    }

    public static int getDataTableEndBlock(CcnResponseMessage msg)
      throws CcnException
    {
      checkTableType(msg.getTableType(), EXPECTED_POC_TBL_TYPES);
      int blockNbr = parseBlockNo(msg);
      if (6 != blockNbr)
      {
        throw new CcnException(E_CCN_WRONG_BLOCK,
            "PocTable - Need block 6 to getDataTableBlock");
      }
       byte[] s = msg.getResponseBuffer().getResponseData();

      // Byte 9 of block 6, read as unsigned.
      return s[9] & 0xFF;
    }

    /**
     * The table types accepted by all four block 6 getters; any other type makes checkTableType
     * throw E_CCN_WRONG_TABLE_TYPE.
     */
    public static int[] EXPECTED_POC_TBL_TYPES = {TT_POC_USER_CONFIG, TT_POC_MAINT, TT_POC_SERVICE, TT_POC_SETPOINT};

  }
