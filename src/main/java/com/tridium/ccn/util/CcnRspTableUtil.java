/*
 * Static readers for CCN read-block replies. Each picks a field out of the response data at a
 * fixed offset, after checking either the reply command (ACK or rejection) or the block number.
 * Block 1 carries the table header, with type, name, block count, access rights and word counts. A
 * wrong block makes a getter throw CcnException with E_CCN_WRONG_BLOCK. getSubByteArray,
 * isTableType and checkTableType back these readers, and checkTableType is also called by the POC
 * reader; compareFloatValues gives a tolerant float equality.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;

/**
 * This class provides static methods used for parsing table block data.
 *
 */
public abstract class CcnRspTableUtil
  implements CcnErrorCodes, CcnMessageConst
{

  /**
   * Offsets into the response data: the table number is in bytes 0-1 of an ACK, the block number
   * is in byte 2, and the reject status is in byte 0 of a rejection.
   */
  protected static final int TBL_NBR_HI = 0;
  protected static final int TBL_NBR_LO = 1;
  protected static final int BLOCK_NO_LOCATION = 2;
  protected static final int REJECT_STATUS_LOCATION = 0;


  public static String getTableTypeString(int tableType)
  {
    // Generic is the fallback tag for any type not matched below.
    String s = BCcnTableGroupTypeEnum.Generic.getTag();
    if (TT_FID_IO_POINT == tableType)
      s = BCcnTableGroupTypeEnum.StatusDisplay.getTag();
    else
    if (TT_FID_SETPOINT == tableType)
      s = BCcnTableGroupTypeEnum.SetPoints.getTag();
    else
    if (TT_FID_TIME_SCHEDULE == tableType)
      s = BCcnTableGroupTypeEnum.TimeSchedules.getTag();
    else
    if (TT_FID_HOLIDAY == tableType)
      s = BCcnTableGroupTypeEnum.Holiday.getTag();

    return s;
  }

  public static int parseTableNo(CcnResponseMessage msg) throws CcnException
  {
    int tableNbr;
    byte[] buf;

    // Only an ACK reply is parsed for a table number; any other command throws
    // E_CCN_COMM_COMMAND_NOT_ACK.
    if (msg.getResponseBuffer().getResponseCommand() == APPL_ACK)
    {
      buf = msg.getResponseBuffer().getResponseData();
      // Big-endian 16-bit value: bytes 0x00 and 0x11 give table 17.
      tableNbr = ( (buf[TBL_NBR_HI] & 0xFF) << 8) | (buf[TBL_NBR_LO] & 0xFF) ;
      tableNbr = tableNbr & ( 0xFFFF );   //remove effects of sign
    }
    else
    {
      throw new CcnException (E_CCN_COMM_COMMAND_NOT_ACK,
                          "Cannot parse table number because " +
                          "the read block reply was not an ACK (command 6)");
    }
    return tableNbr;
  }

  public static int parseBlockNo(CcnResponseMessage msg)
  {
    byte[] buf = msg.getResponseBuffer().getResponseData();

    // The byte is returned without masking, so block numbers above 127 come back negative.
    return buf[BLOCK_NO_LOCATION];
  }

  public static int parseRejectStatus(CcnResponseMessage msg) throws CcnException
  {
    int rejectStatus;
    byte[] buf;

    // The status is read only from a rejection reply, as a signed byte.
    if (msg.getResponseBuffer().getResponseCommand() == COMMAND_REJECTED)
    {
      buf = msg.getResponseBuffer().getResponseData();
      rejectStatus = buf[REJECT_STATUS_LOCATION];
    }
    else
    {
      throw new CcnException(6488166,
                              "Cannot parse rejection status because " +
                              "the read block reply was not a rejection notice (command 15)");
    }
    return rejectStatus;
  }

  public static int getTableType(CcnResponseMessage msg)
    throws CcnException
  {
    int type, respType;

    type = msg.getTableType();
    int blockNbr = parseBlockNo(msg);
    // Block 1 holds the table header. The type in bytes 3-4 is rebuilt as unsigned 16-bit and must
    // equal the type stored on the request message, or E_CCN_MISMATCHED_REQ_RSP_TABLE_TYPE is
    // thrown.
    if (1 == blockNbr)
    {
       byte[] s = msg.getResponseBuffer().getResponseData();

       int typeHi = s[3] & 0xFF;
       int typeLo = s[4] & 0xFF;
       respType =  ((typeHi << 8) | typeLo) ;
       respType = respType & ( 0xFFFF );   //remove effects of sign
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getTableType");
    }

    if (respType != type)
    {
      throw new CcnException(E_CCN_MISMATCHED_REQ_RSP_TABLE_TYPE,
          "Response tableType does not match request tableType");
    }
    return respType;
  }

  public static String getTableName(CcnResponseMessage msg)
    throws CcnException
  {
    int blockNbr = parseBlockNo(msg);
    if (1 == blockNbr)
    {
       byte[] s = msg.getResponseBuffer().getResponseData();
       // The name is 8 bytes from offset 5, decoded with the platform default charset; data
       // shorter than 13 bytes throws ArrayIndexOutOfBoundsException.
       return( new String(getSubByteArray(s, 5 , 8)) );
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getTableName");
    }
  }

  //get the 8 character table name
  public static String getFIDTableName(CcnResponseMessage msg)
    throws CcnException
  {
    int blockNbr = parseBlockNo(msg);
    if (1 == blockNbr)
    {
       byte[] s = msg.getResponseBuffer().getResponseData();
       // FID tables keep the 8-byte name at offset 3 instead of 5.
       return( new String(getSubByteArray(s, 3 , 8)) );
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getTableName");
    }
  }


  public static byte getBlockCount(CcnResponseMessage msg)
    throws CcnException
  {
    byte count;
    int blockNbr = parseBlockNo(msg);
    if (1 == blockNbr)
    {
      // The block count is byte 15, returned signed.
      count = (msg.getResponseBuffer().getResponseData())[15];
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getBlockCount");
    }
    return count;
  }

  public static byte getBlockAccessRights(CcnResponseMessage msg, int block)
    throws CcnException
  {
    byte rights;

    byte[] s;
    int blockNbr = parseBlockNo(msg);
    if (1 == blockNbr)
    {
        s = msg.getResponseBuffer().getResponseData();
      // Each block has a 2-byte entry starting at offset 16, and the rights are its second byte:
      // block 1 reads byte 17, block 3 reads byte 21.
      int loc = 16 + (2 * (block - 1) + 1);
      rights = s[loc];
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getBlockAccessRights");
    }
    return rights;
  }

  public static int getPointCount(CcnResponseMessage msg)
    throws CcnException
  {
    final int BINARY_WORDS_LOC = 18;  //read block one only
    final int ANALOG_WORDS_LOC = 20;  //read block one only
    final int ASCII_WORDS_LOC = 22;   //read block one only

    int binaryWords, analogWords, asciiWords;
    int pointCount;
    byte[] s;

    int blockNbr = parseBlockNo(msg);
    if (1 == blockNbr)
    {
        s = msg.getResponseBuffer().getResponseData();

      // Only the single byte at each of offsets 18, 20 and 22 is read, as unsigned.
      binaryWords = (s[BINARY_WORDS_LOC]& 0xFF);
      analogWords = (s[ANALOG_WORDS_LOC]& 0xFF);
      asciiWords  = (s[ASCII_WORDS_LOC]& 0xFF);
      // The word total is divided by 12 and truncated: 24 binary, 12 analog and 0 ASCII words give
      // 3 points.
      pointCount = (binaryWords + analogWords + asciiWords) / 12;
    }
    else
    {
      throw new CcnException(E_CCN_WRONG_BLOCK,
          "Need block 1 to getPointCount");
    }
    return pointCount;
  }

  protected static byte[] getSubByteArray(byte[] source, int start, int length)
  {
    // Copies length bytes from start; source must hold start+length bytes or
    // ArrayIndexOutOfBoundsException is thrown.
    byte dest[] = new byte[length];

    for (int i = 0; i < length; i++)
    {
      dest[i] = source[i + start];
    }
    return dest;
  }

  public static boolean compareFloatValues(float f1, float f2)
  {
    // The values count as equal when they are within 1 absolutely, or within 1/200 of the absolute
    // sum (1% of the mean). For example, 1000 and 1009 differ by 9 against a tolerance of 10.045,
    // so the result is true. A NaN fails both tests and gives false.
    float diff = Math.abs(f1 - f2);
    if (diff < 1f) return true;

    float sum = f1 + f2;
    float tol = Math.abs(sum) / 200f;
    if (diff <= tol) return true;
    return false;
  }

  protected static boolean isTableType(int theType, int[] expectedTypes)
  {
    // Linear search; an empty array matches nothing.
    for (int i = 0; i < expectedTypes.length; i++)
    {
      if (theType == expectedTypes[i])
        return true;
    }
    return false;
  }

  protected static void checkTableType(int theType, int[] expectedTypes)
    throws CcnException
  {
    int i;
    // Returns on the first match; with no match, including an empty array, it throws
    // E_CCN_WRONG_TABLE_TYPE.
    for (i = 0; i < expectedTypes.length; i++)
    {
      if (theType == expectedTypes[i])
        return;
    }
    throw new CcnException(E_CCN_WRONG_TABLE_TYPE,
        "Unexpected tableType is " + theType + " expectedTableTypes are " + expectedTypes);
  }
}
