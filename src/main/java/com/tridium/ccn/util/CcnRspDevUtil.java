/*
 * Extracts device-identification fields from device-table responses. Most getters first check the
 * block number from the inherited parseBlockNo and throw E_CCN_WRONG_BLOCK for any other block,
 * then read fixed byte offsets from the response data. Block 3 holds two 16-bit baud rates, block
 * 4 a run of fixed-width text fields, and block 6 platform, version and type bytes. Only
 * getDevName and getPICType also check the table type against EXPECTED_DEV_TBL_TYPE. getDevName
 * does no block check and takes the name from the inherited getTableName.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;

public final class CcnRspDevUtil extends CcnRspTableUtil implements CcnErrorCodes {
    /**
     * Returns a new exception on each call. The message reads EXPECTED_DEV_TBL_TYPE at call time,
     * so it follows any reassignment of that public field.
     */
    private static final CcnException wrongTableException() {
        return new CcnException(E_CCN_WRONG_TABLE_TYPE,
                "Method needs table " + EXPECTED_DEV_TBL_TYPE + '.');
    }

    //desired table number
    public static int EXPECTED_DEV_TBL_TYPE = TT_DEVICE_ID;

    public static final String getDevName(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECTED_DEV_TBL_TYPE) throw wrongTableException();
        return getTableName(m);
    }

    public static final int getPrimaryBaudRate(CcnResponseMessage m) throws CcnException {
        if (3 == parseBlockNo(m)) {
            byte[] data = m.getResponseBuffer().getResponseData();
            // Bytes 3 and 4 form an unsigned big-endian value. Masking each byte stops sign
            // extension, so 0x25, 0x80 gives 9600 rather than a negative number.
            return ((data[3] & 0xff) << 8 | (data[4] & 0xff)) & 0xffff;
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 3 to getPrimaryBaudRate");
    }

    public static final int getSecondaryBaudRate(CcnResponseMessage m) throws CcnException {
        if (3 == parseBlockNo(m)) {
            byte[] data = m.getResponseBuffer().getResponseData();
            return ((data[5] & 0xff) << 8 | (data[6] & 0xff)) & 0xffff;
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 3 to getSecondaryBaudRate");
    }

    public static final String getDevDesc(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            // The block 4 text fields sit back to back from index 3: 24 bytes here, then 24 from
            // 27, 16 from 51, 20 from 67, 12 from 87 and 24 from 99, ending at 123. The bytes
            // decode with the platform default charset, and no trimming is done, so every byte of
            // the field ends up in the string.
            return new String(getSubByteArray(info, 3, 24));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getDevDesc");
    }

    public static final String getLocDesc(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 27, 24));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getLocDesc");
    }

    public static final String getSwPartNum(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 51, 16));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getSwPartNum");
    }

    public static final String getModelNum(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 67, 20));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getModelNum");
    }

    public static final String getSerialNum(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 87, 12));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getSerialNum");
    }

    public static final String getReferenceNum(CcnResponseMessage m) throws CcnException {
        if (4 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 99, 24));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 4 to getReferenceNum");
    }

    public static final String getPlatformId(CcnResponseMessage m) throws CcnException {
        if (6 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            // The single byte becomes a one-character string, not its numeric value.
            // getPICExecSWVerNum does the same with byte 4.
            return new String(getSubByteArray(info, 3, 1));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 6 to getPlatformId");
    }

    public static final String getPICExecSWVerNum(CcnResponseMessage m) throws CcnException {
        if (6 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            return new String(getSubByteArray(info, 4, 1));
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 6 to getPICExecSWVerNum");
    }

    public static final String getPICType(CcnResponseMessage m) throws CcnException {
        // the unsigned PIC type number from block 6 is followed by the two characters stored after it
        if (m.getTableType() != EXPECTED_DEV_TBL_TYPE) {
            throw wrongTableException();
        }

        if (6 == parseBlockNo(m)) {
            byte[] info = m.getResponseBuffer().getResponseData();
            // Java bytes are signed, so a type above 127 reads as negative. Adding 256 restores
            // it: byte 0xC8 reads -56 and becomes 200.
            int picInt = info[5];
            if (picInt < 0) {
                picInt = 256 + picInt;
            }
            return new String(Integer.toString(picInt) + new String(getSubByteArray(info, 6, 2)));
        } else {
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 6 to getPICType");
        }
    }

    public static final String getPICApplSwVerNum(CcnResponseMessage m) throws CcnException {
        if (6 == parseBlockNo(m)) {
            byte[] info = getSubByteArray(m.getResponseBuffer().getResponseData(), 8, 1);
            // Byte 8 is read unsigned and split into tens and units, so 23 gives "2.3" and 255
            // gives "25.5". Values of 100 or more produce a two-digit major part.
            return Integer.toString((info[0] & 0xff) / 10) + '.' + Integer.toString((info[0] & 0xff) % 10);
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "Device Table - Need block 6 to getPICApplSwVerNum");
    }
}
