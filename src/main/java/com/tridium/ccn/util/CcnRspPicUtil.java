/*
 * Decodes PIC table responses into point values and statuses and pushes them onto input proxies.
 * The entry points that take a message check that its table type is one of EXPECTED_PIC_TBL_TYPES
 * and then expect a specific block. Block 5 carries values, read through the inherited
 * getNextValue. Block 6 carries one status byte per field starting at index 3. Block 9 holds two
 * bytes per variable number. setStatus feeds the block 6 byte into setProxyReadStatus, which sets
 * the force level, override flag and field status on the proxy.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.enums.BCcnAlarmStatusEnum;
import com.tridium.ccn.enums.BCcnForceStatusEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;

public final class CcnRspPicUtil extends CcnRspPicPocUtil implements CcnErrorCodes {

    //accepted PIC table types
    public static int[] EXPECTED_PIC_TBL_TYPES = new int[]{TT_USER_CONFIG, TT_STATUS_DISPLAY, TT_MAINTENANCE, TT_SERVICE_CONFIG, TT_SETPOINT};

    //decodes the alarm status (low 3 bits) and force status (high nibble) of a point
    public static final void setProxyReadStatus(byte ccnValue, BCcnProxyExt proxy) {
        // Example for a discrete input: 0x43 gives alarm status 3, which is remapped to 5, and
        // force status 4, which also sets overridden. Non-input proxies are left untouched.
        int statusValue = ccnValue & 0x0007;
        if (proxy instanceof BCcnInputProxy) {
            if (((BCcnInputProxy) proxy).isDiscrete()) {
                if (statusValue == 3) statusValue = statusValue + 2; //3+=2 gets us alarmcode for high
            }

            if (statusValue > 5)
                statusValue = 0; //in some cases the value we get back is an Out Of Service or HiddenStatus, and in this case we  should set it as Normal.
            BCcnAlarmStatusEnum alarmStatus = BCcnAlarmStatusEnum.make(statusValue);

            // The shift sign-extends a negative byte, but the 0x0F mask keeps only bits 4 to 7, so
            // 0xC2 yields 12.
            int forceStatus = (ccnValue >> 4) & 0x0F;
            BCcnForceStatusEnum ofs = BCcnForceStatusEnum.make(forceStatus);
            ((BCcnInputProxy) proxy).setForceLevel(CcnEnumsUtil.setProperForceLevel(ofs.getTag()));
            if (forceStatus == 0x4) {
                ((BCcnInputProxy) proxy).setOverridden(true);
            } else {
                ((BCcnInputProxy) proxy).setOverridden(false);
            }

            String fldString = alarmStatus.getTag();
            // Only the tags normal and HardwareCommError are rewritten. Every other alarm tag is
            // shown as it is.
            if (alarmStatus.getTag().equalsIgnoreCase("normal")) {
                fldString = "";
            } else if (alarmStatus.getTag().equalsIgnoreCase("HardwareCommError")) {
                fldString = "COMM...";
            }

            ((BCcnInputProxy) proxy).setFieldStatus(fldString); //shows Normal as blank

        }
    }

    public static final void setProxyReadValue(CcnResponseMessage m, int picVarIndex, BCcnProxyExt proxyPoint) {
        // Unlike getValue, a wrong table type, a non-input proxy or a block other than 5 makes
        // this return with no change and no exception.
        if (isTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES))
            if (proxyPoint instanceof BCcnInputProxy) {
                if (5 == parseBlockNo(m)) {
                    String val = getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, proxyPoint);
                    ((BCcnInputProxy) proxyPoint).setValue(val);
                }
            }
    }

    public static final String getValue(CcnResponseMessage m, int picVarIndex, BCcnProxyExt proxyPoint) throws CcnException {
        checkTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES);

        if (5 == parseBlockNo(m))
            return getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, proxyPoint);
        else
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 5 to getValue");
    }

    public static final String getValue(CcnResponseMessage m, int picVarIndex, BCcnPointEntry point) throws CcnException {
        checkTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES);

        if (5 == parseBlockNo(m))
            return getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, point);
        else
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 5 to getValue");
    }

    //sets the point's status from the status byte of block 6;
    //the point's 'fieldIndex' is used to deref the byte containing the status

    public static final void setStatus(CcnResponseMessage m, BCcnProxyExt proxyPoint) throws CcnException {
        if (null == m || null == m.getResponseBuffer() || null == m.getResponseBuffer().getResponseData()) { //status may be requested before any read of the point's data has occurred
            //just return...
            return;
        }

        checkTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES);

        // A block other than 6 is ignored here, whereas getStatus throws E_CCN_WRONG_BLOCK.
        // fieldIndex is not range-checked, so an index past the data length throws
        // ArrayIndexOutOfBoundsException.
        if (6 == parseBlockNo(m))
            setProxyReadStatus(m.getResponseBuffer().getResponseData()[3 + proxyPoint.getFieldIndex()], proxyPoint);

    }

    public static final byte getStatus(CcnResponseMessage m, int fieldIndex) throws CcnException {
        checkTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES);

        if (6 == parseBlockNo(m)) return m.getResponseBuffer().getResponseData()[3 + fieldIndex];
        else
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "PicTable - Need block 6 to getStatus");
    }


    //must use unsigned int
    public static final int getVariableNum(CcnResponseMessage m, int pic) throws CcnException {
        checkTableType(m.getTableType(), EXPECTED_PIC_TBL_TYPES);

        if (9 == parseBlockNo(m)) {
            byte[] data = m.getResponseBuffer().getResponseData();
            // Each variable number takes two big-endian bytes from index 3, so pic 2 reads bytes 7
            // and 8. Both bytes are masked, which gives a value from 0 to 65535.
            return ((data[3 + pic * 2] & 0xff) << 8 | (data[3 + pic * 2 + 1] & 0xff)) & 0xffff;
        } else
            throw new CcnException(E_CCN_WRONG_BLOCK, "PicTable - Need block 9 to getVariableNum");
    }
}
