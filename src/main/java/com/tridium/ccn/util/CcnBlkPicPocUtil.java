package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnMessageConst;

public abstract class CcnBlkPicPocUtil implements CcnErrorCodes, CcnMessageConst
{
  /**
   * Table types accepted as PIC/POC tables.
   */
  public static int[] EXPECTED_PICPOC_TBL_TYPES = {TT_USER_CONFIG, TT_STATUS_DISPLAY, TT_MAINTENANCE, TT_SERVICE_CONFIG, TT_POC_USER_CONFIG, TT_POC_MAINT, TT_POC_SERVICE, TT_SETPOINT, TT_POC_SETPOINT};



  //////////////////////////////////////////////////////////////////
  // Field info, 12 bytes per field                               //
  //////////////////////////////////////////////////////////////////

  public static void setFieldName(byte[] data, int index, String name) throws CcnException
  {
    // The name is encoded with the platform default charset, cut to 8 bytes and zero-padded if
    // shorter.
    byte[] nameBytes = name.getBytes();

    int offset = getStartOffset(index, FIELD_ENTRY_SIZE);

    for(int i = 0; i < 8; i++)
    {
      if(i <= nameBytes.length - 1)
        data[offset + i] = nameBytes[i];
      else
        data[offset + i] = 0;
    }
  }


  public static void setDisplayType(byte[] data, int index, boolean top) throws CcnException
  {
    //set the top bit of byte 8
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 8;

    if(top)  //display type will be top items
      data[offset] |= 0x80;
    else //bottom
      data[offset] &= 0x7F;
  }

  public static void setDataType(byte[] data, int index, byte type) throws CcnException
  {
    //Do not set the top bit as this is reserved for top/bottom
    //set the lower 7 bits of byte 8
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 8;

    //clear out the lower 7 bits but leave the top bit as it is.
    data[offset] &= 0x80;

    // type must fit in 7 bits, or its top bit would set the display flag.
    data[offset] |= type;
  }

  public static void setDisplayDigits(byte[] data, int index, byte numDigits, BCcnPointEntry entry) throws CcnException
  {
      //Set the 8-bit left justified range (Display field 2) at
      //byte location 9 in the field of the controlByte
      int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 9;

      //According to the data dictionary, there are a list of data types that will not need
      //their "Display Field Range" set. These values are determined based on the data type (which
       //must be passed to this routine.)
       int pt = entry.getPointDataType();

       // Types 12, 16..34 and 51 keep whatever is at byte 9.
       if (pt == 12  ||
           (pt >= 16 && pt <= 34) ||
           pt == 51)
              return;

      // Byte 9 is shared with setFieldByteCount and setDiscreteTextOffset; whichever applies and
      // runs last wins.
      data[offset] = numDigits;
  }

  public static void setFieldByteCount(byte[] data, int index, byte byteCount, BCcnPointEntry entry) throws CcnException
  {
    //Set the 8-bit left justified range (Display field 2) at
    //byte location 9 in the field of the controlByte
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 9;

    int pt = entry.getPointDataType();

    // Only types 16, 17 and 32..34 take a byte count here, overlapping the types skipped by
    // setDisplayDigits.
    if(pt == 16 || pt == 17 ||
       (pt >= 32 && pt <= 34))
      data[offset] = byteCount;

  }

  public static void setDiscreteTextOffset(byte[] data, int index, byte numStates, BCcnPointEntry entry) throws CcnException
  {
    //Set the 8-bit left justified range (Display field 2) at
    //byte location 9 in the field of the controlByte
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 9;

    int configFlags = entry.getConfigFlags();

    //Check to see whether this is a discrete point
    if((configFlags & 0x80) != 0)
      data[offset] = numStates;

  }


  public static void setConfigFlags(byte[] data, int index, byte flags) throws CcnException
  {
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 10;

    data[offset] = flags;
  }

  public static void setUnits(byte[] data, int index, int units) throws CcnException
  {
    int offset = getStartOffset(index, FIELD_ENTRY_SIZE) + 11;

    // Only the low 8 bits of units are stored.
    data[offset] = (byte)units;
  }

  ////////////////////////////////////////////////////////////////////////////////////
  //  Custom picPoc table help methods                                              //
  ////////////////////////////////////////////////////////////////////////////////////

  public static void setDataTableType(byte[] data, int dataTableType) throws CcnException
  {
    // The table type is written big-endian across bytes 0..1.
    data[0] = (byte)((dataTableType >> 8) & 0xFF);
    data[1] = (byte)(dataTableType & 0xFF);
  }

  public static void setDataBlock(byte[] data, int dataTableBlock) throws CcnException
  {
    data[2] = (byte)(dataTableBlock & 0xFF);
  }

  public static void setStrDataBlock(byte[] data, int strBlock) throws CcnException
  {
    data[5] = (byte)(strBlock & 0xFF);
  }

  public static void setEndDataBlock(byte[] data, int endBlock) throws CcnException
  {
    data[6] = (byte)(endBlock & 0xFF);
  }

  //////////////////////////////////////////////////////////////////
  // Variable info is bytes 0..1, no offset                       //
  //////////////////////////////////////////////////////////////////

  public static void setVariableNum(byte[] data, int index, int varNum) throws CcnException
  {
    int startOffset = getStartOffset(index, 2);

    // Big-endian: varNum 0x0102 writes 0x01 then 0x02.
    data[startOffset] = (byte)((varNum >> 8) & 0xFF);
    data[startOffset + 1] = (byte)(varNum & 0xFF);

  }

  //////////////////////////////////////////////////////////////////
  // Description info is bytes 0..23. Note that the description    //
  //   entry is given a starting location for index. This is       //
  //   to maintain consistency with the other set methods.         //
  //////////////////////////////////////////////////////////////////

  public static void setDescription(byte[] data, int index, String description) throws CcnException
  {
    // Cut or zero-padded to exactly FIELD_DESCRIPTOR_SIZE bytes.
    byte[] descBytes = description.getBytes();

    int startOffset = getStartOffset(index, FIELD_DESCRIPTOR_SIZE);

    for(int i = 0; i < FIELD_DESCRIPTOR_SIZE; i++)
    {
      if (i <= descBytes.length - 1)
      {
        data[startOffset + i] = descBytes[i];
      }
      else
      {
        data[startOffset + i] = 0;
      }
    }

  }


  ///////////////////////////////////////////////////////////////////////////////////////////////
  //
  //  Return the byte location of the start of this field within its data block
  //
  ///////////////////////////////////////////////////////////////////////////////

  protected static int getStartOffset(int cfiIndex, int bytesLength) throws CcnException
  {

    // Fields are packed into 240-byte blocks, and the result is an offset inside the block that
    // holds the index. With length 2, 120 fields fit and index 59 gives 118. With length 12, 20
    // fit and index 25 gives 60. bytesLength must be 1..240, or the division or modulo throws.
    int fieldsPerBlock =  240 / bytesLength;


    // Indexes outside 0..59 are rejected whatever the field size.
    if((cfiIndex < 0) || (cfiIndex > 59))
        throw new CcnException(E_CCN_FIELD_INDEX_OUT_OF_RANGE,
                               "Field index must be between 0-59");

    return (cfiIndex % fieldsPerBlock) * bytesLength;
  }

}
