/*
 * Reads values out of data-table responses and turns a flat list of point values into
 * time-schedule periods. Both getValue overloads and setProxyReadValue accept only table types
 * above 63 and pass the response data to the inherited getNextValue with the caller's variable
 * index. On a lower type, getValue throws while setProxyReadValue quietly does nothing.
 * buildTimeSchedules works only on its own input and shares no state with the other methods.
 */
package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;

public final class CcnRspDataUtil extends CcnRspPocUtil implements CcnErrorCodes {

    public static final String getValue(CcnResponseMessage m, int picVarIndex, BCcnPointEntry point) throws CcnException {
        if (m.getTableType() > 63)
            return getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, point);
        else
            throw new CcnException(E_CCN_WRONG_TABLE_TYPE,
                    "DataTable: " + m.getTableType() + " - Data Table type not valid to getValue");
    }

    public static final String getValue(CcnResponseMessage m, int picVarIndex, BCcnProxyExt proxyPoint) throws CcnException {
        if (m.getTableType() > 63)
            return getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, proxyPoint);
        else
            throw new CcnException(E_CCN_WRONG_TABLE_TYPE,
                    "DataTable: " + m.getTableType() + " - Data Table type not valid to getValue");
    }

    public static final void setProxyReadValue(CcnResponseMessage m, int picVarIndex, BCcnProxyExt proxyPoint) {
        // Only input proxies get a value. Any other proxy type, or a table type of 63 or less,
        // leaves the proxy unchanged and raises nothing.
        if (proxyPoint instanceof BCcnInputProxy) {
            if (m.getTableType() > 63) {
                String val = getNextValue(m.getResponseBuffer().getResponseData(), picVarIndex, proxyPoint);
                ((BCcnInputProxy) proxyPoint).setValue(val);
            }
        }
    }

    //builds eight schedule periods from a list of point values; element 0 is skipped and
    //each period takes three points: day bits (mon..hol, high bit first), time high, time low
    public static final BCcnTimeScheduleEntry[] buildTimeSchedules(BCcnPointEntry[] pointList) {
        BCcnTimeScheduleEntry[] result = new BCcnTimeScheduleEntry[8];
        int assignedIndex = 0;
        boolean mon = false;
        boolean tue = false;
        boolean wed = false;
        boolean thr = false;
        boolean fri = false;
        boolean sat = false;
        boolean sun = false;
        boolean hol = false;
        String th = null;
        String tl = null;
        // i takes 1, 4, ..., 22, so the eight passes read indexes up to 24. pointList must hold at
        // least 25 entries or the last pass throws ArrayIndexOutOfBoundsException.
        for (int i = 1; i <= 24; i += 3) {

            assignedIndex = (i - 1) / 3;
            //now decode/assign
            String sVal = pointList[i].getPointValue();
            int val = 0;
            // A null value leaves val at 0, which gives a period with no days set. A non-binary
            // string makes parseInt throw NumberFormatException. Example: "10000001" parses to
            // 129, which sets mon and hol.
            if (sVal != null)
                val = Integer.parseInt(sVal, 2); //binary string

            if ((val & 128) == 128) mon = true;
            if ((val & 64) == 64) tue = true;
            if ((val & 32) == 32) wed = true;
            if ((val & 16) == 16) thr = true;

            if ((val & 8) == 8) fri = true;
            if ((val & 4) == 4) sat = true;
            if ((val & 2) == 2) sun = true;
            if ((val & 1) == 1) hol = true;

            th = pointList[i + 1].getPointValue();
            tl = pointList[i + 2].getPointValue();
            //assign next entry in next array
            result[assignedIndex] = new BCcnTimeScheduleEntry(mon, tue, wed, thr, fri, sat, sun, hol, th, tl, "Period" + (assignedIndex + 1));

            //reset values
            mon = false;
            // The day flags are declared outside the loop, so without these resets a day set in
            // one period would carry into every later period. th and tl need no reset because each
            // pass reassigns them.
            tue = false;
            wed = false;
            thr = false;

            fri = false;
            sat = false;
            sun = false;
            hol = false;
        }
        return result;
    }


}
