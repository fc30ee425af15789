/*
 * Reads and writes field data in CCN table response messages whose table type is in
 * EXPECTED_PICPOC_TBL_TYPES. The accessors that take a CcnResponseMessage all work the same way:
 * they check the table type and the block number and throw CcnException on a mismatch. Then they
 * find a fixed-size entry through getStartOffset and pull bytes out of it. Field definitions come
 * from blocks 2–4, limits from blocks 7–8 and descriptions from blocks 10–15. getNextValue turns
 * raw value bytes into a display string, driven by a point's data type, display digits and display
 * type. mergeNewValue goes the other way and writes a user string, or default bytes, back into the
 * same buffer in place. convertToImperial, toMetric, toImperial and checkRange work on strings
 * that are already decoded.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.enums.BCcnDiscreteStateEnum;
import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.enums.BCcnUnitMappingEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnProxyExt;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 *  Process CCN table messages
 */
public abstract class CcnRspPicPocUtil extends CcnRspTableUtil implements CcnErrorCodes
{
 /**
  * Table types that every CcnResponseMessage accessor passes to checkTableType. getTableTypeString
  * also handles TT_ALARM_HISTORY, but that type is not in this list, so the accessors reject such
  * messages.
  */
 public static int EXPECTED_PICPOC_TBL_TYPES[] = {TT_USER_CONFIG, TT_STATUS_DISPLAY, TT_MAINTENANCE, TT_SERVICE_CONFIG, TT_POC_USER_CONFIG, TT_POC_MAINT, TT_POC_SERVICE, TT_SETPOINT, TT_POC_SETPOINT};
 /* ----------------------------------------------------------------
 * public API used to access one fields definition data
 * note:  field definition starts at 0, i,e,  getFieldName(msg, 3) means get the field name of the fourth field
 * ---------------------------------------------------------------- */

    /**
     *  Get Field Name for a field entry.
     */
    public static String getFieldName(CcnResponseMessage msg, int fieldIndex)
        throws CcnException
    {
        int     blockNo;
        int     startOffset;

        // The table type is checked before the block number, so a message of the wrong table type
        // fails here even if its block is right.
        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        // Blocks 2–4 hold field definition entries of FIELD_ENTRY_SIZE bytes. The first 8 bytes of
        // each entry are the field name.
        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            // getStartOffset computes (fieldIndex % (240/size)) * size + 3 and rejects indexes
            // outside 0–59. With a 12-byte entry size, 20 entries fit in a block, so index 25
            // lands at 5*12+3 = 63. The block number never enters the offset, so the caller must
            // pass the block that actually holds the field.
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // The name is decoded with the platform default charset and returned untrimmed,
            // padding included.
            return new String(getSubByteArray(tableData, startOffset, 8));
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getFieldName");
        }
    }

    /**
     *  Get Field data type for a field entry.
     */
    public static byte getDataType(CcnResponseMessage msg, int fieldIndex)
        throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // Byte 8 of the entry packs two values: the low 7 bits are the data type, and the high
            // bit is the display type read by getDisplayType. A byte of 0x87 gives data type 7
            // here.
            return (byte)(tableData[startOffset+8] & 0x7F);
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getDataType");
        }
    }

    /**
     *  Get Field Display Type for a field entry.
     */
    public static boolean getDisplayType(CcnResponseMessage msg, int fieldIndex)
        throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // Only the high bit of byte 8 counts, so 0x87 gives true and 0x07 gives false.
            if ((tableData[startOffset+8] & 0x80) != 0)
                return true;
            else
                return false;
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getDisplayType");
        }
    }

    /**
     *  Get Field Display Digits for a field entry.
     */
    public static byte getDisplayDigits(CcnResponseMessage msg, int dataType, int fieldIndex)
        throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
                // Data types 0x0C, 0x10 through 0x22 and 0x33 return 0 without touching the table.
                // For those types byte 9 holds something else: a byte count for the text types in
                // getFieldByteCount.
                if(dataType == 0xC || 0x10<=dataType && dataType<=0x22 || dataType == 0x33 )
                        return 0;
                else {
                    byte[]  tableData = msg.getResponseBuffer().getResponseData();
                    startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
                    // getNextValue treats the low nibble of this byte as the number of implied
                    // decimals and the high nibble as the bit-string width. So 0x41 means 1
                    // decimal and 4 bits.
                    return tableData[startOffset+9];
                }
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getDisplayDigits");
        }
    }

    /**
     *  Get Field data byte count for a field entry.
     */
    public static byte getFieldByteCount(CcnResponseMessage msg, byte dataType, int fieldIndex)
            throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            // The size comes from the caller's dataType, not from the entry. Only the text types
            // 0x10, 0x11 and 0x20–0x22 read a count from byte 9 of the definition.
            switch (dataType) {
                case 0:     // Bit string
                case 1:     // u8
                case 9:     // s8
                case 0x19:
                case 0x31:
                case 0x32:
                {
                    return 1;
                }
                case 0xa:    // s16
                case 2:     // u16
                case 0xc:    // time
                {
                    return 2;
                }
                case 7:
                case 0x30:
                case 0x33:
                    return 4;
                case 0x10:
                case 0x11:
                case 0x20:    // ASCII
                case 0x21:    // VAV ASCII (max 3 characters)
                case 0x22:    // 40 Volt VAV ASCII (max 5 characters)
                {
                    // byte count is stored in the field definition
                    startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
                    return tableData[startOffset+9];
                }
                case 0x12:
                case 0x13:
                case 0x14:
                case 0x15:
                case 0x16:
                case 0x17:
                case 0x18:
                    // Types 0x12–0x18 are 8 bytes, which matches the fixed 8 bytes that
                    // getNextValue reads and mergeNewValue writes for them.
                    return 8;
            }
            // Any unlisted type gives 0, including 6, which getNextValue decodes from three bytes.
            return 0;
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getFieldByteCount");
        }
    }

    /**
     *  Get the discrete text offset for a field entry.
     */
    public static byte getDiscreteTextOffset(CcnResponseMessage msg, int fieldIndex)
            throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // This reads the same byte 9 as getDisplayDigits, so what it means depends on whether
            // the point is discrete or numeric.
            return tableData[startOffset+9];
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getDiscreteTextOffset");
        }
    }

    /**
     *  Get Config Flags value, this includes the Status Disabled and the
     *  Static fields.
     */
    public static byte getConfigFlags(CcnResponseMessage msg, int fieldIndex)
        throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        if (2 <= blockNo && blockNo <= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // Bit 0x80 of this byte is the flag that convertToImperial(int, ...) and checkRange
            // test as metric only.
            return tableData[startOffset+10];
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getConfigFlags");
        }
    }

    /**
     *  Get values units ID.
     */
    public static int getUnits(CcnResponseMessage msg, int fieldIndex)
            throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);
        if (2 <= blockNo && blockNo<= 4) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_ENTRY_SIZE);
            // The mask makes unit IDs 128–255 come out positive rather than sign-extended.
            // toMetric and toImperial look the ID up in BCcnUnitMappingEnum.
            return (tableData[startOffset + 11]) & 0xFF;    // as unsigned
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 2, 3, 4 to getUnits");
        }
    }

    /**
     *  Get values Limit Data
     */
    public static String getLimit(CcnResponseMessage msg, int fieldIndex, BCcnPointEntry picPocTablePoint)
            throws CcnException
    {
        int     blockNo;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);
        // Limits live in blocks 7 and 8 and are decoded with the point's own type, byte count and
        // precision. fieldIndex goes straight to getNextValue, which adds 3, so here it is a byte
        // offset into the value data. It is not a field number, and it is not range-checked the
        // way getStartOffset checks.
        if (7 == blockNo  || 8 == blockNo) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            return getNextValue(tableData, fieldIndex, picPocTablePoint);
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 7 or 8 to getLimit");
        }
    }

    /**
     *  Decode the value of a field from table data.
     */
    public static String getNextValue(byte[] tableData, int fieldIndex, BCcnPointEntry point) {
        int number = 0;
        float fnumber = 0F;
        // Every decoding parameter comes from the point, not from the message. The point must
        // already hold its type, byte count, digits and flags from the field definition.
        int dataType = point.getPointDataType();
        int byteCount = point.getFieldByteCount();
        int precision = 0;
        // Discrete points keep precision 0, so their values are never scaled.
        if(!point.isDiscrete())
            precision = point.getDisplayDigits() & 0x0f;
        int digit = (point.getDisplayDigits()  & 0xf0) >> 4;  //upper four bits
        // fieldIndex is a byte offset past the 3 header bytes. The entry stride used by
        // getStartOffset is not applied here.
        int index = fieldIndex + 3;        // skip tag and list count
        String value;

        switch (dataType) {
            // An unknown type yields the text "Invalid data type". For a discrete point that text
            // later collapses to "0".
            default:
                value = "Invalid data type";            // can not obtain value from this byte
                break;

            // bit string, padded to the number of digits
            case 0:
                // Java bytes are signed, so 0xFF reads as -1 and adding 256 restores 255.
                number = tableData[index];
                if(number < 0 )
                    number += (int)Math.pow(2.0,8);
                value = Integer.toBinaryString(number);
                // The bits are left-padded with zeros and then cut to the width held in the high
                // nibble. Value 5 with width 4 gives "101", then "0000101", then "0101". A value
                // wider than the width loses its high bits. The width must be 0–8, otherwise the
                // first substring throws StringIndexOutOfBoundsException.
                if(value.length()==digit)
                  value=value;
                else{
                  String binaryValue = "00000000";
                  value =  binaryValue.substring(binaryValue.length()-digit);
                  value =  value + Integer.toBinaryString(number);
                  value =  value.substring(value.length()-digit);
                }
                break;

            case 1:
            case 25:
            case 49:
            case 50:
                // Unsigned byte: 0xC8 reads as -56, becomes 200, and with precision 1 gives
                // "20.0".
                if (tableData[index] < 0)
                    value = integerImpliedDecimals(256 + tableData[index], precision);
                else
                    value = integerImpliedDecimals(tableData[index], precision);
                break;

            case 9:
                // Signed byte: 0xC8 stays -56, so precision 1 gives "-5.6".
                value = integerImpliedDecimals(tableData[index], precision);
                break;

            case 2:
                // Big-endian 16 bits. The shift sign-extends the high byte, so 0xFF,0x38 gives
                // -200, and adding 65536 yields the unsigned 65336.
                number = (tableData[index]<<8) | (tableData[index+1] & 0x00ff);
                if (number < 0){
                    number += (int)Math.pow(2.0,16);
                }
                value = integerImpliedDecimals(number, precision);
                break;

            case 10:
                // Same big-endian read without the unsigned fix-up. 0xFF,0x38 gives -200, which is
                // "-20.0" at precision 1.
                number = (tableData[index]<<8) | (tableData[index+1] & 0x00ff);
                value = integerImpliedDecimals(number, precision);
                break;

            case 12:
            {
                // Hour and minute are one byte each, zero-padded to two digits, so 7 and 5 give
                // "07:05". 24:00 is reported as "00:00".
                byte hour = tableData[index];
                byte minute= tableData[index+1];
                String hourStr, minuteStr;
                if(hour < 10 ){
                    hourStr = new StringBuffer("0").append(hour).toString();
                }else{
                    hourStr = new StringBuffer().append(hour).toString();
                }

                if(minute < 10 ){
                    minuteStr = new StringBuffer().append(hourStr).append(":0").append(minute).toString();
                }else{
                    minuteStr = new StringBuffer().append(hourStr).append(':').append(minute).toString();
                }
                value = minuteStr;

                if (value.equalsIgnoreCase("24:00")){
                    value = "00:00";
                }
                break;
            }

            // binary coded decimal digits
            case 17:
                // Packed BCD, two decimal digits per byte with the high nibble first. For bytes
                // 0x12,0x34 and a byteCount of 2 the result is 1234, which is "12.34" at precision
                // 2.
                number = 0;
                for (int i = 0; i < byteCount; i++) {
                    int data = tableData[index + i] & 0xff;
                    number = number * 100 + (data >> 4 & 0x0f) * 10 + (data & 0x0f);
                }
                value = integerImpliedDecimals(number, precision);
                break;

            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // Types 18–24 are always read as 8 bytes of text, whatever byteCount says.
                value = new String(getSubByteArray(tableData, index, 8));
                break;

            case 7:
            case 48:
                // Big-endian IEEE 754 single. Each shifted byte is masked so that sign extension
                // cannot spill into the higher bytes.
                fnumber = Float.intBitsToFloat((tableData[index]<<24)&0xff000000 | (tableData[index+1]<<16)&0x00ff0000 | (tableData[index+2]<<8)&0x0000ff00 | (tableData[index+3]&0x000000ff));
                // The format uses the default locale, so the decimal separator follows it. Minimum
                // and maximum fraction digits both equal the precision, which pads and rounds
                // alike. A grouping size of 20 keeps separators out of ordinary values.
                NumberFormat double_nf = NumberFormat.getInstance();
                double_nf.setMaximumFractionDigits(precision);
                double_nf.setMinimumFractionDigits(precision);
                ((DecimalFormat) double_nf).setGroupingSize(20);
                value = double_nf.format(fnumber);
                break;

            // Ascii field, N octet field depending on data type
            case 16:
            case 32:
            case 33:
            case 34:
                // The text is byteCount bytes in the default charset. Trailing NUL padding is
                // removed by the final trim, because trim strips every char at or below a space.
                value = new String(getSubByteArray(tableData, index, byteCount));
                break;


            // the value = (M) * 10 ** (E)
            case 6:
                // Byte 0 is a signed decimal exponent and bytes 1–2 a signed big-endian mantissa.
                // Exponent 0xFF (-1) with mantissa 0x01,0x2C (300) gives 30.0.
                fnumber =(tableData[index + 1] << 8 | tableData[index + 2] & 0xff);
                fnumber = (float)(fnumber * Math.pow(10.0,(double)tableData[index]) );
                      NumberFormat float_nf = NumberFormat.getInstance();
                float_nf.setMaximumFractionDigits(precision);
                float_nf.setMinimumFractionDigits(precision);
                ((DecimalFormat) float_nf).setGroupingSize(20);
                value = float_nf.format(fnumber);
                break;

            case 51:
            {
                // Four bytes are hour, minute, second and hundredths, formatted as "HH:MM SS:hh".
                // Bytes 8, 30, 5 and 7 give "08:30 05:07", which is the layout that mergeNewValue
                // and checkRange parse back.
                byte hour = tableData[index];
                byte minute= tableData[index+1];
                byte second= tableData[index+2];
                byte hundredth= tableData[index+3];
                String hourStr, minuteStr,secondStr,hundredthStr;
                if(hour < 10 ){
                    hourStr = new StringBuffer("0").append(hour).toString();
                }else{
                    hourStr = new StringBuffer().append(hour).toString();
                }

                if(minute < 10 ){
                    minuteStr = new StringBuffer().append(hourStr).append(":0").append(minute).toString();
                }else{
                    minuteStr = new StringBuffer().append(hourStr).append(':').append(minute).toString();
                }

                if(second < 10 ){
                    secondStr = new StringBuffer("0").append(second).toString();
                }else{
                    secondStr = new StringBuffer().append(second).toString();
                }

                if(hundredth < 10 ){
                    hundredthStr = new StringBuffer().append(secondStr).append(":0").append(hundredth).toString();
                }else{
                    hundredthStr = new StringBuffer().append(secondStr).append(':').append(hundredth).toString();
                }
                value = new StringBuffer().append(minuteStr).append(' ').append(hundredthStr).toString();
                break;
            }
        }

        // Discrete points reduce to "1" if the decoded text contains any '1' and to "0" otherwise.
        // A bit string "0100" gives "1", and so does "10".
        if(point.isDiscrete()) {

            if(value.trim().indexOf("1")==-1 ){
                value="0";
            }else{
                value="1";
            }
        }
        else if(point.getDisplayType()){
            if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x11 || dataType==0x30){
                  value = CcnRspPicUtil.toMetric(point.getDisplayDigits(), point.getUnits(),  value);
            }
        }
        // The final trim strips surrounding spaces and NUL padding from text values, and from
        // every other result as well.
        return value.trim();
    }

    /**
     *  Decode the value of a field from table data.
     */
    public static String getNextValue(byte[] tableData, int fieldIndex, BCcnProxyExt msgExt) {
        int number = 0;
        float fnumber = 0F;
        // Decodes exactly as the BCcnPointEntry overload does, but reads type, size, digits and
        // flags from the proxy extension. A change to either overload has to be made in both.
        int dataType = msgExt.getPointDataType();
        int byteCount = msgExt.getFieldByteCount();
        int precision = 0;
        if(!msgExt.isDiscrete())
            precision = (msgExt.getDisplayDigits() & 0x0F);
        int digit = (msgExt.getDisplayDigits()  & 0xF0) >> 4;  //upper four bits
        // As in the other overload, fieldIndex is a byte offset after the 3 header bytes.
        int index = fieldIndex + 3;        // skip tag and list count
        String value;

        switch (dataType) {
            default:
                value = "Invalid data type";            // can not obtain value from this byte
                break;

            // bit string, padded to the number of digits
            case 0:
                number = tableData[index];
                if(number < 0 )
                    number += (int)Math.pow(2.0,8);
                value = Integer.toBinaryString(number);
                // Pads or truncates to the width in the high nibble of the display digits. A width
                // above 8 throws.
                if(value.length()==digit)
                  value=value;
                else{
                  String binaryValue = "00000000";
                  value =  binaryValue.substring(binaryValue.length()-digit);
                  value =  value + Integer.toBinaryString(number);
                  value =  value.substring(value.length()-digit);
                }
                break;

            case 1:
            case 25:
            case 49:
            case 50:
                if (tableData[index] < 0)
                    value = integerImpliedDecimals(256+tableData[index], precision);
                else
                    value = integerImpliedDecimals(tableData[index], precision);
                break;

            case 9:
                value = integerImpliedDecimals(tableData[index], precision);
                break;

            case 2:
                // The signed high byte is shifted, and the unsigned form is recovered by adding
                // 65536 when the result is negative.
                number = (tableData[index]<<8) | (tableData[index+1] & 0x00ff);
                if (number < 0){
                    number += (int)Math.pow(2.0,16);
                }
                value = integerImpliedDecimals(number, precision);
                break;

            case 10:
                // Keeps the sign: bytes 0x80,0x00 give -32768.
                number = (tableData[index]<<8) | (tableData[index+1] & 0x00ff);
                value = integerImpliedDecimals(number, precision);
                break;

            case 12:
            {
                byte hour = tableData[index];
                byte minute= tableData[index+1];
                String hourStr, minuteStr;
                if(hour < 10 ){
                    hourStr = new StringBuffer("0").append(hour).toString();
                }else{
                    hourStr = new StringBuffer().append(hour).toString();
                }

                if(minute < 10 ){
                    minuteStr = new StringBuffer().append(hourStr).append(":0").append(minute).toString();
                }else{
                    minuteStr = new StringBuffer().append(hourStr).append(':').append(minute).toString();
                }
                value = minuteStr;

                if (value.equalsIgnoreCase("24:00")){
                    value = "00:00";
                }
                break;
            }

            // binary coded decimal digits
            case 17:
                number = 0;
                // BCD bytes, two digits each. For 0x00,0x99 the result is 99.
                for (int i = 0; i < byteCount; i++) {
                    int data = tableData[index + i] & 0xff;
                    number = number * 100 + (data >> 4 & 0x0f) * 10 + (data & 0x0f);
                }
                value = integerImpliedDecimals(number, precision);
                break;

            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                value = new String(getSubByteArray(tableData, index, 8));
                break;

            case 7:
            case 48:
                // Big-endian float bits, masked per byte before they are combined.
                fnumber = Float.intBitsToFloat((tableData[index]<<24)&0xff000000 | (tableData[index+1]<<16)&0x00ff0000 | (tableData[index+2]<<8)&0x0000ff00 | (tableData[index+3]&0x000000ff));
                NumberFormat double_nf = NumberFormat.getInstance();
                double_nf.setMaximumFractionDigits(precision);
                double_nf.setMinimumFractionDigits(precision);
                ((DecimalFormat) double_nf).setGroupingSize(20);
                value = double_nf.format(fnumber);
                break;

            // Ascii field, N octet field depending on data type
            case 16:
            case 32:
            case 33:
            case 34:
                value = new String(getSubByteArray(tableData, index, byteCount));
                break;


            // the value = (M) * 10 ** (E)
            case 6:
                // Mantissa times a power of ten from the exponent byte. Exponent 2 with mantissa 5
                // gives 500.0.
                fnumber =(tableData[index + 1] << 8 | tableData[index + 2] & 0xff);
                fnumber = (float)(fnumber * Math.pow(10.0,(double)tableData[index]) );
                      NumberFormat float_nf = NumberFormat.getInstance();
                float_nf.setMaximumFractionDigits(precision);
                float_nf.setMinimumFractionDigits(precision);
                ((DecimalFormat) float_nf).setGroupingSize(20);
                value = float_nf.format(fnumber);
                break;

            case 51:
            {
                // Same four-byte "HH:MM SS:hh" layout as the BCcnPointEntry overload.
                byte hour = tableData[index];
                byte minute= tableData[index+1];
                byte second= tableData[index+2];
                byte hundredth= tableData[index+3];
                String hourStr, minuteStr,secondStr,hundredthStr;
                if(hour < 10 ){
                    hourStr = new StringBuffer("0").append(hour).toString();
                }else{
                    hourStr = new StringBuffer().append(hour).toString();
                }

                if(minute < 10 ){
                    minuteStr = new StringBuffer().append(hourStr).append(":0").append(minute).toString();
                }else{
                    minuteStr = new StringBuffer().append(hourStr).append(':').append(minute).toString();
                }

                if(second < 10 ){
                    secondStr = new StringBuffer("0").append(second).toString();
                }else{
                    secondStr = new StringBuffer().append(second).toString();
                }

                if(hundredth < 10 ){
                    hundredthStr = new StringBuffer().append(secondStr).append(":0").append(hundredth).toString();
                }else{
                    hundredthStr = new StringBuffer().append(secondStr).append(':').append(hundredth).toString();
                }
                value = new StringBuffer().append(minuteStr).append(' ').append(hundredthStr).toString();
                break;
            }
        }

        // A discrete value becomes "1" or "0" depending on whether any '1' appears in the text.
        if(msgExt.isDiscrete()) {

            if(value.trim().indexOf("1")==-1 ){
                value="0";
            }else{
                value="1";
            }
        }
        else if(msgExt.getDisplayType()){
            // The same eight types are converted here as in the BCcnPointEntry overload.
            if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x11 || dataType==0x30){
                  value = CcnRspPicUtil.toMetric(msgExt.getDisplayDigits(), msgExt.getUnits(),  value);
            }
        }
        return value.trim();
    }

    /**
     *  Format the value to have the correct number of implied decimals.
     */
    private final static String integerImpliedDecimals(int value, int precision) {
        // Precision 0 gives the plain integer. Otherwise the value is divided by 10^precision as a
        // float: 1234 with precision 2 gives "12.34". Float.toString switches to exponent notation
        // at magnitudes of 10^7 and above or below 10^-3. It also keeps only about seven
        // significant digits.
        if (precision == 0)
            return new Integer(value).toString();
        else
            return new Float(value/(float)Math.pow(10, precision)).toString();
    }

    /**
     * This is the inverse of the int overload. "12.34" with precision 2 becomes "1234.0", and
     * mergeNewValue converts that result to an integer with CcnStringNumberConverter.getInt.
     */
    private final static String integerImpliedDecimals(String value, int precision) {
        if (precision == 0)
            return value;
        else
        {
            float power = new Float(value).floatValue() * (float)Math.pow(10, precision);
            return (new Float(power)).toString();
        }
    }

    // apply the unit's slope and offset to get the metric value
    public static String toMetric(int displayDigits, int units, String metricValue)
    {
        // A null or blank value is returned as it came in, so an empty field never reaches the
        // parse below.
        if (metricValue == null || metricValue.trim().equals(""))
            return metricValue;
        double slopM = BCcnUnitMappingEnum.getSlopM(units);
        double offsetC = BCcnUnitMappingEnum.getOffsetC(units);
        int decimalAdjust = BCcnUnitMappingEnum.getDecimalAdjust(units);

        NumberFormat NF;
        NF = NumberFormat.getInstance();
        // The digit count is the low nibble of the display digits plus the unit's decimal
        // adjustment. Low nibble 1 with an adjustment of 1 formats with 2 decimals.
        NF.setMaximumFractionDigits((displayDigits & 0x0F) + decimalAdjust);
        NF.setMinimumFractionDigits((displayDigits & 0x0F) + decimalAdjust);
        ((DecimalFormat) NF).setGroupingSize(20);

        // The input must parse as a Java double, meaning a dot decimal with no grouping, or a
        // NumberFormatException is thrown. That is why the formats in this class use a grouping
        // size of 20.
        double value = (new Double(metricValue)).doubleValue();
        value = value * slopM + offsetC;

        return (NF.format(value));
    }

    // reverse the unit's slope and offset to get the imperial value
    public static String toImperial(int displayDigits, int units, String imperialValue)
    {
        // Null or blank input is returned unchanged.
        if (imperialValue == null || imperialValue.trim().equals(""))
            return imperialValue;
        double slopM = BCcnUnitMappingEnum.getSlopM(units);
        double offsetC = BCcnUnitMappingEnum.getOffsetC(units);
        int decimalAdjust = BCcnUnitMappingEnum.getDecimalAdjust(units);

        NumberFormat NF;
        NF = NumberFormat.getInstance();
        // Unlike toMetric, only the low nibble of the display digits is used; decimalAdjust is
        // fetched but not used in the format.
        NF.setMaximumFractionDigits((displayDigits & 0x0F));
        NF.setMinimumFractionDigits((displayDigits & 0x0F));
        ((DecimalFormat) NF).setGroupingSize(20);

        double value = (new Double(imperialValue)).doubleValue();
        // Reverses toMetric's value * slope + offset. With slope 2 and offset 1, the value 21 maps
        // back to 10.
        value = (value - offsetC) / slopM;

        return (NF.format(value));
    }

    public static String convertToImperial(int configFlags, boolean displayType, int displayDigits, int units, String metricValue)
    {
        // The metric-only flag, bit 0x80 of the config flags, wins over the display type.
        if ((configFlags & 0x80) == 0x80)   // Metric only
            return metricValue;

        // Only a set display-type bit converts. Otherwise the value is already in the form to
        // show.
        if (displayType) //false for display metric
            return toImperial(displayDigits, units, metricValue);
        else    // display metric as metric
            return metricValue;
    }

    public static String convertToImperial(BCcnProxyExt msgExt)
    {
        // The config-flag metric-only bit is not consulted here, unlike in the int-based overload.
        String fieldValue = msgExt.getFieldValue();
        int dataType = msgExt.getPointDataType();

        // For a discrete point the value comes back as it stands. fieldValue must not be null, or
        // equalsIgnoreCase is called on null.
        if (msgExt.isDiscrete()) {
            if (fieldValue.equalsIgnoreCase("1"))
                return "1";
            else if (fieldValue.equalsIgnoreCase("0"))
                return "0";
            else
                return fieldValue;
        }
        else if(msgExt.getDisplayType()){
              // Converts back only the same eight numeric types that getNextValue sends to
              // CcnRspPicUtil.toMetric. The field value is passed again rather than the local
              // copy.
              if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x11 || dataType==0x30)
                    return toImperial(msgExt.getDisplayDigits(), msgExt.getUnits(), msgExt.getFieldValue());
              else
                  return fieldValue;
        }
        else{
                   // Values whose display-type bit is clear are returned untouched.
                   return fieldValue;
        }
    }

    public static String convertToImperial(BCcnPointEntry picPocTablePoint)
    {
        // Same flow as the BCcnProxyExt overload, using the point's stored value.
        String pointValue = picPocTablePoint.getPointValue();
        int dataType = picPocTablePoint.getPointDataType();

        // pointValue must not be null for discrete points.
        if (picPocTablePoint.isDiscrete()) {
            if (pointValue.equalsIgnoreCase("1"))
                return "1";
            else if (pointValue.equalsIgnoreCase("0"))
                return "0";
            else
                return pointValue;
        }
        else if(picPocTablePoint.getDisplayType()){
              // Only these numeric types are reversed through toImperial.
              if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x11 || dataType==0x30)
                   return toImperial(picPocTablePoint.getDisplayDigits(), picPocTablePoint.getUnits(), picPocTablePoint.getPointValue());
              else
                   return pointValue;
        }
        else{
                   return pointValue;
        }
    }

    public static boolean checkRange(String newFieldValue, BCcnProxyExt msgExt)
    {
        // Time types are checked for format and range only. For every other type, numeric limits
        // are compared unless the point is metric-only or a bit string. Malformed numbers throw
        // NumberFormatException rather than returning false.
        int dataType = msgExt.getPointDataType();
        boolean returnValue = false;
        boolean loLimitOK = true;
        boolean hiLimitOK = true;
        int timehour=0;
        int timeMin=0;
        int timeHour=0;
        int timeMinute=0;
        int time=0;

        // Type 0x0C accepts "HH:MM" or a plain number HHMM: "1230" splits into 12 and 30. Hours
        // run 0–24 and minutes 0–60, so "24:00" passes and "24:01" fails.
        if(dataType==0xC){   //C
            if(newFieldValue.indexOf(":") != -1){
                timehour = Integer.parseInt(newFieldValue.substring(0,newFieldValue.indexOf(":")));
                timeMin = Integer.parseInt(newFieldValue.substring(newFieldValue.indexOf(":")+1));
            }else{
                time = new Float(newFieldValue).intValue();
                timehour = time/100;
                timeMin = time%100;
            }
            if(timehour>24 || timehour<0 || timeMin>60 || timeMin<0)
                return false;
            else if(timehour==24 && timeMin>0)
                return false;
            else
                return true;
        }
        else if(dataType==0x33){  //33
            // Type 0x33 expects the "HH:MM SS:hh" layout that getNextValue produces. The input
            // needs one space and two colons, or an indexOf of -1 makes substring throw.
            if(newFieldValue.indexOf(":") != -1){
                int firstOccurrence = newFieldValue.indexOf(":");
                int firstBlankOccurrence = newFieldValue.indexOf(" ");
                int lastOccurrence = newFieldValue.lastIndexOf(":");
                timeHour = Integer.parseInt(newFieldValue.substring(0,firstOccurrence));
                timeMinute =Integer.parseInt(newFieldValue.substring((firstOccurrence+1),firstBlankOccurrence).trim());
                timehour=Integer.parseInt(newFieldValue.substring((firstBlankOccurrence+1),lastOccurrence).trim());
                timeMin=Integer.parseInt(newFieldValue.substring((lastOccurrence+1)));
            }else{
                // A plain number is read as HHMMSShh. 12300545 gives 1230 (12 and 30) from
                // time/10000 and 545 (5 and 45) from time%10000. The value goes through a float,
                // so numbers above 16777216 may not be exact.
                time = new Float(newFieldValue).intValue();
                timeHour=time/10000/100;
                timeMinute= time/10000%100;
                timehour=time%10000/100;
                timeMin=time%10000%100;
            }
            if(timeHour>24 || timeHour<0 ||timehour>24 || timehour<0 || timeMinute>60 || timeMinute<0||timeMin>60 || timeMin<0)
                return false;
            else
                return true;
        }


        // Metric-only points skip every limit check, as do bit strings just below.
        if ((msgExt.getConfigFlags() & 0x80) == 0x80)   // Metric only
            return true;

        if(dataType==0) //0x00=bit string
            return true;

        // A null or blank limit imposes no bound. The limit strings are compared as they are
        // stored, without unit conversion.
        if (msgExt.getLoLimit() != null && !msgExt.getLoLimit().trim().equals(""))
        {
            // The limit types include 0x19, 0x31 and 0x32 but not 0x11, so BCD and text values
            // pass unchecked. Equal values pass, because the comparison is strict.
            if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x19 || dataType==0x30 || dataType==0x31||dataType==0x32)
            {
             if (CcnStringNumberConverter.getFloat(newFieldValue) < CcnStringNumberConverter.getFloat(msgExt.getLoLimit()))
                   loLimitOK = false;
            }
        }
        if (msgExt.getHiLimit() != null && !msgExt.getHiLimit().trim().equals(""))
        {
            if (dataType==0x01 || dataType==0x02|| dataType==0x06 ||dataType==0x07 || dataType==0x09 || dataType==0x0a || dataType==0x19 || dataType==0x30 || dataType==0x31||dataType==0x32)
            {
            if (CcnStringNumberConverter.getFloat(newFieldValue) > CcnStringNumberConverter.getFloat(msgExt.getHiLimit()))
                  hiLimitOK = false;
            }
        }
        if (loLimitOK && hiLimitOK)
            returnValue = true;

        return returnValue;
    }

    //---------------------------------------------------------------------------------------------------
    /**
     *  Get the Description of a field.
     */
    public static String getDescription(CcnResponseMessage msg, int fieldIndex)
            throws CcnException
    {
        int     blockNo;
        int     startOffset;

        checkTableType(msg.getTableType(), EXPECTED_PICPOC_TBL_TYPES);

        blockNo = parseBlockNo(msg);

        // Descriptions occupy blocks 10–15 as entries of FIELD_DESCRIPTOR_SIZE bytes. The same
        // modulo layout from getStartOffset applies, so the block has to match the field.
        if (10 <= blockNo && blockNo <= 15) {
            byte[]  tableData = msg.getResponseBuffer().getResponseData();
            startOffset = getStartOffset(fieldIndex, FIELD_DESCRIPTOR_SIZE);
            // The whole descriptor is returned as default-charset text, padding included, with no
            // trim.
            return new String(getSubByteArray(tableData, startOffset, FIELD_DESCRIPTOR_SIZE));
        }
        else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicPocTable - Need block 10-15 to getDescription");
        }
    }

    /**
     *  Determine offset into message data based upon field index
     */
    protected static int getStartOffset(int fieldIndex, int byteCount)
        throws CcnException
    {
        // determine whether fieldIndex is between 0 - 59
        if (0 <= fieldIndex && fieldIndex <= 59) {
            // 240/byteCount tells how many fields fit in a block.  Then,
            // add 3 (first three bytes aren't part of fields)
            return (fieldIndex % (240/byteCount)) * byteCount + 3;
        }
        else
            throw new CcnException(E_CCN_FIELD_INDEX_OUT_OF_RANGE, "Field index must be between 0-59");
    }

    /**
     *  Get Active Text for a field entry.
     */
    public static String getActiveText(int discreteTextOffset ){
        // Looks up the discrete state for this offset with state 1, then passes it through
        // CcnEnumsUtil.setProperDiscreteOffset.
        return(  CcnEnumsUtil.setProperDiscreteOffset(BCcnDiscreteStateEnum.parseId(discreteTextOffset, 1)));  // 1:active
    }

    /**
     *  Get InActive Text for a field entry.
     */
    public static String getInActiveText(int discreteTextOffset ){
        // Same lookup as getActiveText, with state 0.
        return( CcnEnumsUtil.setProperDiscreteOffset(BCcnDiscreteStateEnum.parseId(discreteTextOffset, 0)));    //0:inactive
    }
    // Merge user modified data with default data
    public static byte[] mergeNewValue(byte[] tableData,
                                       int    fieldIndex,
                                       int    dataType,
                                       int    fieldByteCount,
                                       String newValue,
                                       byte[] defaultValue,
                                       BCcnPointEntry picPocTablePoint)
    {
        // As in getNextValue, fieldIndex is a byte offset past the 3 header bytes. tableData is
        // changed in place, and the same array is returned.
        int index = fieldIndex + 3;     // skip tag and list count
        int length = fieldByteCount;
        int floatToInt;

        switch (dataType) {
            // An unknown type changes no bytes and only prints a message.
            default:
                System.out.println("Invalid data type");            // can not obtain value from this byte
                break;

            case 0:     // bit string
                // Parses base 2, so "0101" becomes 5. A null newValue copies defaultValue[0], so
                // defaultValue must have at least as many bytes as the field.
                if(newValue!=null)
                    tableData[index] = (byte)Integer.parseInt(newValue, 2);
                else
                    tableData[index] = defaultValue[0];
                break;

            case 1:
            case 9:
            case 25:
            case 49:
            case 50:
                // Scales by the point's implied decimals, then keeps the low byte. "20.5" with
                // precision 1 gives "205.0", then 205, stored as 0xCD.
                if(newValue!=null)
                {
                    int precision = 0;
                    if(!picPocTablePoint.isDiscrete())
                        precision = (picPocTablePoint.getDisplayDigits()  & 0x0F);
                    tableData[index] = (byte)CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision));
                }
                else
                    tableData[index] = defaultValue[0];
                break;

            case 2:
            case 10:
                // Stored big-endian, the reverse of getNextValue's 16-bit read. "-20.0" with
                // precision 1 gives -200, stored as 0xFF,0x38.
                if(newValue!=null){
                    int precision = 0;
                    if(!picPocTablePoint.isDiscrete())
                        precision = (picPocTablePoint.getDisplayDigits() & 0x0F);
                    int tempValue = CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision));
                    tableData[index] = (byte)((tempValue >> 8) & 0xFF);
                    tableData[index+1] = (byte)(tempValue & 0xFF);
                }
                else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                }
                break;

            case 17:       // binary coded decimal
                if (newValue != null)
                {
                    int precision = 0;
                    if(!picPocTablePoint.isDiscrete())
                        precision = (picPocTablePoint.getDisplayDigits() & 0x0F);
                    // The scaled decimal digits are reparsed as hexadecimal, so each decimal digit
                    // becomes one nibble: 1234 becomes 0x1234. With a length of 2 that is written
                    // as 0x12,0x34. A value with more than 2*length digits loses its leading
                    // digits.
                    int value = Integer.parseInt(String.valueOf(CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision))), 16);

                    for (int i = 0; i < length; i++) {
                        // Bytes go most significant first: for i = 0 the shift is (length-1)*8.
                        tableData[index + i] = (byte)((value >> (((length - i) - 1) * 8)) & 0xFF);
                    }
                }
                else
                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = defaultValue[i];
                    }
                break;

            case 12:
                if(newValue!=null){
                    // newValue must contain a colon, otherwise substring(0, -1) throws. "07:05"
                    // stores 7 and 5.
                    String hour = newValue.substring(0,newValue.indexOf(":"));
                    String minute = newValue.substring(newValue.indexOf(":")+1);
                    tableData[index] = (byte)(Integer.valueOf(hour).intValue()&0xFF);
                    tableData[index+1] = (byte)(Integer.valueOf(minute).intValue()&0xFF);
                }else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                }
                break;

            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 32:
            case 33:
            case 34:
            {
                // Copies at most fieldByteCount bytes of the default-charset encoding and
                // zero-fills the rest. "AB" in a 5-byte field becomes 'A','B',0,0,0, and longer
                // text is cut off.
                length = fieldByteCount;
                if(newValue!=null){
                    byte[] tempBytes = newValue.getBytes();
                    if(tempBytes.length < length)
                        length = tempBytes.length;
                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = tempBytes[i];
                    }

                    for (int i = length; i < fieldByteCount; i++) {
                        tableData[index + i] = 0x00;
                    }
                }
                else{
                    // A default shorter than the field is also zero-filled up to fieldByteCount.
                    if(defaultValue.length < length)
                        length = defaultValue.length;

                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = defaultValue[i];
                    }
                    for (int i = length; i < fieldByteCount; i++) {
                        tableData[index + i] = 0x00;
                    }
                }
                break;
            }

            case 7:         // IEEE float
            case 48:
                if(newValue!=null){
                    // Writes the IEEE 754 bits big-endian, the reverse of getNextValue's float
                    // read.
                    floatToInt = Float.floatToIntBits(new Float(CcnStringNumberConverter.getFloat(newValue)));
                    tableData[index] = (byte)((floatToInt >> 24) & 0xFF);
                    tableData[index+1] = (byte)((floatToInt >> 16) & 0xFF);
                    tableData[index+2] = (byte)((floatToInt >> 8) & 0xFF);
                    tableData[index+3] = (byte)(floatToInt & 0xFF);
                }
                else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                    tableData[index+2] = defaultValue[2];
                    tableData[index+3] = defaultValue[3];
                }
                break;

            // Time stored as 32 bits, need conversion
            case 51:
                if(newValue!=null){
                    // Parses the "HH:MM SS:hh" layout from getNextValue. "08:30 05:07" stores 8,
                    // 30, 5 and 7.
                    String hour = newValue.substring(0,newValue.indexOf(":"));
                    int firstOccurrence = newValue.indexOf(":");
                    int firstBlankOccurrence = newValue.indexOf(" ");
                    int lastOccurrence = newValue.lastIndexOf(":");
                    String minute = newValue.substring(firstOccurrence+1,firstBlankOccurrence).trim();
                    String second = newValue.substring(firstBlankOccurrence+1,lastOccurrence).trim();
                    String hundredth = newValue.substring(lastOccurrence+1);
                    tableData[index] = (byte)(Integer.valueOf(hour).intValue()&0xFF);
                    tableData[index+1] = (byte)(Integer.valueOf(minute).intValue()&0xFF);
                    tableData[index+2] = (byte)(Integer.valueOf(second).intValue()&0xFF);
                    tableData[index+3] = (byte)(Integer.valueOf(hundredth).intValue()&0xFF);
                }else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                    tableData[index+2] = defaultValue[2];
                    tableData[index+3] = defaultValue[3];
                }
                break;
       }

       return tableData;
    }

    // mergeNewValue with BCcnProxyExt
    // Merge user modified data with default data
    public static byte[] mergeNewValue(byte[] tableData,
                                       int    fieldIndex,
                                       int    dataType,
                                       int    fieldByteCount,
                                       String newValue,
                                       byte[] defaultValue,
                                       BCcnProxyExt msgExt)
    {
        // Same merge as the BCcnPointEntry overload, with precision taken from the proxy
        // extension. The buffer is written in place and returned.
        int index = fieldIndex + 3;     // skip tag and list count
        int length = fieldByteCount;
        int floatToInt;

        switch (dataType) {
            default:
                // An unrecognised type leaves the buffer unchanged.
                System.out.println("Invalid data type");            // can not obtain value from this byte
                break;

            case 0:     // bit string
                // Binary text, as in the other overload. A null newValue takes the first default
                // byte.
                if(newValue!=null)
                    tableData[index] = (byte)Integer.parseInt(newValue, 2);
                else
                    tableData[index] = defaultValue[0];
                break;

            case 1:
            case 9:
            case 25:
            case 49:
            case 50:
                if(newValue!=null)
                {
                    int precision = 0;
                    if(!msgExt.isDiscrete())
                        precision = (msgExt.getDisplayDigits()  & 0x0F);
                    // Scaled by the implied decimals and truncated to one byte by the cast.
                    tableData[index] = (byte)CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision));
                }
                else
                    tableData[index] = defaultValue[0];
                break;

            case 2:
            case 10:
                if(newValue!=null){
                    int precision = 0;
                    if(!msgExt.isDiscrete())
                        precision = (msgExt.getDisplayDigits() & 0x0F);
                    // Two bytes, high first. tempValue 65336 is stored as 0xFF,0x38.
                    int tempValue = CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision));
                    tableData[index] = (byte)((tempValue >> 8) & 0xFF);
                    tableData[index+1] = (byte)(tempValue & 0xFF);
                }
                else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                }
                break;

            case 17:       // binary coded decimal
                if (newValue != null)
                {
                    int precision = 0;
                    if(!msgExt.isDiscrete())
                        precision = (msgExt.getDisplayDigits() & 0x0F);
                    // Decimal digits become BCD nibbles through a hex reparse: 99 becomes 0x99.
                    int value = Integer.parseInt(String.valueOf(CcnStringNumberConverter.getInt(integerImpliedDecimals(newValue, precision))), 16);

                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = (byte)((value >> (((length - i) - 1) * 8)) & 0xFF);
                    }
                }
                else
                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = defaultValue[i];
                    }
                break;

            case 12:
                if(newValue!=null){
                    // Expects "HH:MM", with hour and minute each stored in one byte.
                    String hour = newValue.substring(0,newValue.indexOf(":"));
                    String minute = newValue.substring(newValue.indexOf(":")+1);
                    tableData[index] = (byte)(Integer.valueOf(hour).intValue()&0xFF);
                    tableData[index+1] = (byte)(Integer.valueOf(minute).intValue()&0xFF);
                }else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                }
                break;

            case 16:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 32:
            case 33:
            case 34:
            {
                // Text is truncated or zero-padded to exactly fieldByteCount bytes.
                length = fieldByteCount;
                if(newValue!=null){
                    byte[] tempBytes = newValue.getBytes();
                    if(tempBytes.length < length)
                        length = tempBytes.length;
                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = tempBytes[i];
                    }

                    for (int i = length; i < fieldByteCount; i++) {
                        tableData[index + i] = 0x00;
                    }
                }
                else{
                    if(defaultValue.length < length)
                        length = defaultValue.length;

                    for (int i = 0; i < length; i++) {
                        tableData[index + i] = defaultValue[i];
                    }
                    for (int i = length; i < fieldByteCount; i++) {
                        tableData[index + i] = 0x00;
                    }
                }
                break;
            }

            case 7:         // IEEE float
            case 48:
                if(newValue!=null){
                    // Float bits are written big-endian across four bytes.
                    floatToInt = Float.floatToIntBits(new Float(CcnStringNumberConverter.getFloat(newValue)));
                    tableData[index] = (byte)((floatToInt >> 24) & 0xFF);
                    tableData[index+1] = (byte)((floatToInt >> 16) & 0xFF);
                    tableData[index+2] = (byte)((floatToInt >> 8) & 0xFF);
                    tableData[index+3] = (byte)(floatToInt & 0xFF);
                }
                else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                    tableData[index+2] = defaultValue[2];
                    tableData[index+3] = defaultValue[3];
                }
                break;

            // Time stored as 32 bits, need conversion
            case 51:
                if(newValue!=null){
                    // Needs the space and both colons of "HH:MM SS:hh".
                    String hour = newValue.substring(0,newValue.indexOf(":"));
                    int firstOccurrence = newValue.indexOf(":");
                    int firstBlankOccurrence = newValue.indexOf(" ");
                    int lastOccurrence = newValue.lastIndexOf(":");
                    String minute = newValue.substring(firstOccurrence+1,firstBlankOccurrence).trim();
                    String second = newValue.substring(firstBlankOccurrence+1,lastOccurrence).trim();
                    String hundredth = newValue.substring(lastOccurrence+1);
                    tableData[index] = (byte)(Integer.valueOf(hour).intValue()&0xFF);
                    tableData[index+1] = (byte)(Integer.valueOf(minute).intValue()&0xFF);
                    tableData[index+2] = (byte)(Integer.valueOf(second).intValue()&0xFF);
                    tableData[index+3] = (byte)(Integer.valueOf(hundredth).intValue()&0xFF);
                }else{
                    tableData[index] = defaultValue[0];
                    tableData[index+1] = defaultValue[1];
                    tableData[index+2] = defaultValue[2];
                    tableData[index+3] = defaultValue[3];
                }
                break;
       }

       return tableData;
    }

    /**
     *  Convert a Table Group Type number to its String representation.
     */
    public static String getTableTypeString(int tableType) {
        // Any type without a case, including unknown ones, falls back to the Generic tag.
        String tableTypeStr = BCcnTableGroupTypeEnum.Generic.getTag();

        switch (tableType) {
            case TT_USER_CONFIG:
                tableTypeStr = BCcnTableGroupTypeEnum.UserConfiguration.getTag();
                break;

            case TT_STATUS_DISPLAY:
                tableTypeStr = BCcnTableGroupTypeEnum.StatusDisplay.getTag();
                break;

            case TT_MAINTENANCE:
                tableTypeStr = BCcnTableGroupTypeEnum.Maintenance.getTag();
                break;

            case TT_SERVICE_CONFIG:
                tableTypeStr = BCcnTableGroupTypeEnum.ServiceConfiguration.getTag();
                break;

            // The POC table types map to the same tags as their counterparts above, so the tag
            // alone does not tell the two apart.
            case TT_POC_USER_CONFIG:
                tableTypeStr = BCcnTableGroupTypeEnum.UserConfiguration.getTag();
                break;

            case TT_POC_MAINT:
                tableTypeStr = BCcnTableGroupTypeEnum.Maintenance.getTag();
                break;

            case TT_POC_SERVICE:
                tableTypeStr = BCcnTableGroupTypeEnum.ServiceConfiguration.getTag();
                break;

            case TT_SETPOINT:
                tableTypeStr = BCcnTableGroupTypeEnum.SetPoints.getTag();
                break;

            case TT_POC_SETPOINT:
                tableTypeStr = BCcnTableGroupTypeEnum.SetPoints.getTag();
                break;

            // Alarm history gets its own tag here even though the field accessors reject that
            // table type.
            case TT_ALARM_HISTORY:
                tableTypeStr = BCcnTableGroupTypeEnum.AlarmHistory.getTag();
                break;
        }
        return(tableTypeStr);
    }
}
