package com.tridium.ccn.util;

import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.platCcn.CcnTableDef;
import com.tridium.platCcn.CcnUnsolicitedMsg;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.util.ByteArrayUtil;

/**
 * Decodes date/time table responses and unsolicited write-table requests. Checks the table type
 * before the block number, so a wrong table always reports E_CCN_WRONG_TABLE_TYPE first.
 */
public abstract class CcnRspDTUtil extends CcnRspTableUtil {

//desired table number

    public static int EXPECT_TBL_TYPE = TT_DATE_TIME;
//block number

    public static byte TIME_BLOCK = 0x02;
    public static byte DATE_BLOCK = 0x03;

//VTAM attribute point ID

    public static byte DATE_TIME_PID = 0x23;

    //hour position in the time block

    public static int HOUR_POSITION = 3;
    //minute position

    public static int MINUTE_POSITION = 4;
    //holiday / daylight savings flags position

    public static int HOLIDAY_DOW_POSITION = 5;

    //position of the day in the date block
    public static final int DAY_POSITION = 3;

    //position of the month in the date block
    public static final int MONTH_POSITION = 4;

    //position of the year in the date block
    public static final int YEAR_POSITION = 5;

    //from the spec, low-level device addrs
    public static final byte DATE_TIME_BROADCAST_ADDR = (byte) 0xF1, DATE_TIME_BROADCAST_BUS = (byte) 0xF1;

    //size in bytes of returned data
    public static final byte TIME_DATA_SIZE = 0x03, DATE_DATA_SIZE = 0x03;

    //PID, flags
    public static final byte NO_HOLIDAY_FLAGS = 0x00;

    private static final CcnException wrongTableException() {
        return new CcnException(E_CCN_WRONG_TABLE_TYPE,
                "Method needs table " + EXPECT_TBL_TYPE + '.');
    }

    /**
     * Returns the raw signed byte with no 0xff mask, so values 0 to 127 pass through unchanged.
     */
    private static final int getHour(CcnResponseMessage m) throws CcnException {
        byte[] data = m.getResponseBuffer().getResponseData();
        return data[HOUR_POSITION];
    }

    private static final int getMinute(CcnResponseMessage m) throws CcnException {
        byte[] data = m.getResponseBuffer().getResponseData();
        return data[MINUTE_POSITION];
    }

    /*
    the time of day is returned as a BAbsTime carrying only the hour and minute
    */
    public static BAbsTime getDsTime(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) throw wrongTableException();

        //Error if not the comm time block
        if (parseBlockNo(m) != TIME_BLOCK)
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "Need block " + TIME_BLOCK + " to getHour");

        // Only hour and minute come from the block. Year 0, month index 0 and day 1 are
        // placeholders, so only compare the time-of-day fields of the result.
        return BAbsTime.make(0, BMonth.make(0), 1, getHour(m), getMinute(m));

    }

    /**
     used to check if Tommorow is designated as a holiday for this unit.
     */
    public boolean isTommorowHoliday(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) throw wrongTableException();

        //Error if not the comm time block
        if (parseBlockNo(m) != TIME_BLOCK)
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "Need block " + TIME_BLOCK + " to determine isTommorowHoliday");

        boolean result = false;

        // Each flag is one bit of the byte at HOLIDAY_DOW_POSITION: 0x10 is tomorrow's holiday,
        // 0x20 today's, 0x40 DST off and 0x80 DST on.
        if (((m.getResponseBuffer().getResponseData()[HOLIDAY_DOW_POSITION]) & 0x10) > 0) result = true; //tommorow is Holiday

        return result;
    }

    /**
     * Used to check if Today is designated as a holiday for this Unit.
     */
    public boolean isTodayHoliday(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) {
            throw wrongTableException();
        }

        //Error if not the comm time block
        if (parseBlockNo(m) != TIME_BLOCK) {
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "Need block " + TIME_BLOCK + " to determine isTodayHoliday");
        }

        boolean result = false;

        if (((m.getResponseBuffer().getResponseData()[HOLIDAY_DOW_POSITION]) & 0x20) > 0) {
            result = true; //today is Holiday
        }

        return result;
    }

    /**
     used to check if daylight savings time is Off for this Unit.
     */
    public boolean isDaylightSavingsTimeOff(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) {
            throw wrongTableException();
        }

        //Error if not the comm time block
        if (parseBlockNo(m) != TIME_BLOCK) {
            throw new CcnException(E_CCN_WRONG_BLOCK, "Need block " + TIME_BLOCK + " to determine isDaylightSavingsTimeOff");
        }

        boolean result = false;

        if (((m.getResponseBuffer().getResponseData()[HOLIDAY_DOW_POSITION]) & 0x40) > 0) {
            result = true; //daylight savings time is off
        }

        return result;
    }

    /**
     used to check if daylight savings time is on for this unit.
     */
    public boolean isDaylightSavingsTimeOn(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) {
            throw wrongTableException();
        }

        //Error if not the comm time block
        if (parseBlockNo(m) != TIME_BLOCK) {
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "Need block " + TIME_BLOCK + " to determine isDaylightSavingsTimeOn");
        }

        boolean result = false;

        // The byte is sign-extended to int, but the mask keeps only bit 7. The result is 0 or 128,
        // so the > 0 test still works for the top bit.
        if (((m.getResponseBuffer().getResponseData()[HOLIDAY_DOW_POSITION]) & 0x80) > 0) {
            result = true; //daylight savings time is on
        }

        return result;
    }

    public static BAbsTime getDsDate(CcnResponseMessage m) throws CcnException {
        if (m.getTableType() != EXPECT_TBL_TYPE) throw wrongTableException();

        //Error if not the date block
        if (parseBlockNo(m) != DATE_BLOCK)
            throw new CcnException(E_CCN_WRONG_BLOCK,
                    "Need block " + DATE_BLOCK + " to getDsDate");

        // Example: bytes 15, 3, 24 at positions 3..5 give day 15, month index 2 (March) and year
        // 2024.
        return BAbsTime.make(getYear(m), BMonth.make(getMonth(m)), getDay(m));


    }

    private static final int getDay(CcnResponseMessage m) throws CcnException {
        byte[] data = m.getResponseBuffer().getResponseData();
        return data[DAY_POSITION];
    }

    //spec says 1 is jan., baja 0 is jan
    private static final int getMonth(CcnResponseMessage m) throws CcnException {
        byte[] data = m.getResponseBuffer().getResponseData();
        return data[MONTH_POSITION] - 1;
    }

    private static final int getYear(CcnResponseMessage m) throws CcnException {
        byte[] data = m.getResponseBuffer().getResponseData();
        // The year is an offset from 2000. A byte of 0 to 127 gives 2000 to 2127.
        return 2000 + data[YEAR_POSITION];
    }

    //def for writing the time block
    private static final CcnTableDef WRITE_DT_TABLE_TIME_BLOCK =
            new CcnTableDef(DATE_TIME_BROADCAST_ADDR, DATE_TIME_BROADCAST_BUS, CcnMessageConst.NO_TABLE_NAME,
                    (short) TT_DATE_TIME, (byte) 0x01,
                    TIME_BLOCK, TIME_DATA_SIZE,
                    DATE_TIME_PID);

    //def for writing the date block
    private static final CcnTableDef WRITE_DT_TABLE_DATE_BLOCK =
            new CcnTableDef(DATE_TIME_BROADCAST_ADDR, DATE_TIME_BROADCAST_BUS, CcnMessageConst.NO_TABLE_NAME,
                    (short) TT_DATE_TIME, (byte) 0x01,
                    DATE_BLOCK, DATE_DATA_SIZE,
                    DATE_TIME_PID);

    /**
     * Returns one shared static instance to every caller. The PID is set again on each call, in
     * case a caller changed it through setPid.
     */
    public static CcnTableDef getDefTimeBlock() {
        WRITE_DT_TABLE_TIME_BLOCK.setPid(DATE_TIME_PID);
        return WRITE_DT_TABLE_TIME_BLOCK;
    }

    public static CcnTableDef getDefDateBlock() {
        WRITE_DT_TABLE_DATE_BLOCK.setPid(DATE_TIME_PID);
        return WRITE_DT_TABLE_DATE_BLOCK;
    }

    //returns true if time is after now (exclusive) and not after prev (inclusive)
    public static boolean timeJustPassed(BAbsTime time, BAbsTime now, BAbsTime prev) {
        boolean result = false;
        // True only when now < time <= prev. Example: now 10:00, time 10:05, prev 10:05 gives
        // true; with prev 10:04 it gives false.
        if (now.isBefore(time) && (prev.isAfter(time) || prev.timeEquals(time))) result = true;

        return result;
    }

    //returns true if prevTime is in the given hour but time is not
    public static boolean hourJustPassed(int hour, BAbsTime time, BAbsTime prevTime) {
        boolean result = false;

        // Only the hour field is compared, never the date. Hour 8, prev 8:59, time 9:00 gives
        // true; prev 8:59 on one day and time 8:30 the next gives false.
        if (prevTime.getHour() == hour)
            if (time.getHour() != hour)
                result = true;

        return result;
    }


    //first byte in response msg is '01' except when table is accessed through
    //the config manager - that '01' is lopped off - here's the number where it is
    private static int FIRST_BYTE_OFFSET = 8;

    /**
     * Positions are relative to data with the leading byte removed: MSB 0, LSB 1, block 2, name or
     * type 3, instance 5.
     */
    private static int TABLE_NUMBER_MSB_LOCATION = 8 - FIRST_BYTE_OFFSET;
    private static int TABLE_NUMBER_LSB_LOCATION = 9 - FIRST_BYTE_OFFSET;
    private static int TABLE_BLOCK_LOCATION = 10 - FIRST_BYTE_OFFSET;

    /**
     * Name and type share offset 3. The table number picks the reading: 0 means a name, 0xffff
     * means type/instance.
     */
    private static int TABLE_NAME_LOCATION = 11 - FIRST_BYTE_OFFSET;
    /**
     * The name takes 8 bytes, positions 3 to 10, so the data must hold at least 11 bytes.
     */
    private static int TABLE_NAME_LENGTH = 8;

    private static int TABLE_TYPE_LOCATION_MSB = 11 - FIRST_BYTE_OFFSET;

    private static int TABLE_INST_LOCATION = 13 - FIRST_BYTE_OFFSET;


    //broadcast table
    private static String BROADCAST_TABLE_NAME = "BROCASTS";
    /**
     * Broadcast writes by type/instance match only on this type and this block together.
     */
    private static int BROADCAST_TABLE_TYPE = 614;
    private static int BROADCAST_TABLE_BLOCK = 2;


    ///////////////////////////////////////////////////////////////////////////
    //  Unsolicited Request stuff
    ///////////////////////////////////////////////////////////////////////////

    /**
     specials for handling Unsolicited Data messages (Write table)
     These would need to be made non-static if more than one type of Write
     Table def is expected to exist in any given app.
     always returns the 2 bytes specified BE Unsigned
     */
    public static int getUnsolicitedTableNumber(CcnUnsolicitedMsg m) throws CcnException {
        // The command is checked before any byte is read, so a non-write message throws instead of
        // giving a bogus number.
        verifyWriteTableReq(m);
        byte[] data = m.getData();
        // Masking each byte stops sign extension. Example: 0xFF, 0xFF gives 65535, not -1.
        return 0xffff & ((data[TABLE_NUMBER_MSB_LOCATION] & 0xff) << 8 | (data[TABLE_NUMBER_LSB_LOCATION] & 0xff));
    }

    //ensures a valid 'Write Table' request
    private static final void verifyWriteTableReq(CcnUnsolicitedMsg m) throws CcnException {
        if (m.getCommand() != WRITE_TABLE_BLOCK) {
            throw new CcnException(E_CCN_WRONG_COMMAND_TYPE, "Need command 12");
        }
    }

    //null is returned if this method doesn't describe a table by name
    public static String getUnsolicitedTableName(CcnUnsolicitedMsg m) throws CcnException {
        // The name is decoded with the platform default charset, and padding is kept untrimmed.
        String name = null;
        if (getUnsolicitedTableNumber(m) == 0)
            name = new String(m.getData(), TABLE_NAME_LOCATION, TABLE_NAME_LENGTH);

        return name;
    }

    //-1 is returned if this write-table action doesn't describe a table via type/inst
    public static int getUnsolicitedTableType(CcnUnsolicitedMsg m) throws CcnException {
        int type = -1;
        if (getUnsolicitedTableNumber(m) == 0xffff)  //table # is 0xffff when write dis by type/inst
            type = ByteArrayUtil.readShort(m.getData(), TABLE_TYPE_LOCATION_MSB);

        return type;
    }

    //-1 is returned if this write-table action doesn't describe a table via type/inst
    public static int getUnsolicitedTableInst(CcnUnsolicitedMsg m) throws CcnException {
        int inst = -1;
        if (getUnsolicitedTableNumber(m) == 0xffff)  //table # is 0xffff when write dis by type/inst
            inst = 0xff & m.getData()[TABLE_INST_LOCATION];

        return inst;
    }

    //returned block number is always BE Unsigned
    public static int getUnsolicitedTableBlock(CcnUnsolicitedMsg m) throws CcnException {
        verifyWriteTableReq(m);
        byte[] data = m.getData();
        return 0xff & data[TABLE_BLOCK_LOCATION];
    }

    /**
     * All Broadcast table stuff
     */
    public static boolean isWriteToBroadcastTableByName(CcnUnsolicitedMsg m) throws CcnException {
        // A numbered write gives a null name, and equals(null) is false. The constant is exactly 8
        // characters, so a match needs no trailing padding.
        return (BROADCAST_TABLE_NAME.equals(getUnsolicitedTableName(m)));
    }

    public static boolean isWriteToBroadcastTableByType_Inst(CcnUnsolicitedMsg m) throws CcnException {
        boolean result = false;

        // A write not made by type/instance gives type -1, which never matches. Both getters check
        // the command, so a non-write message throws rather than returning false.
        if ((getUnsolicitedTableType(m) == BROADCAST_TABLE_TYPE) &&
                (getUnsolicitedTableBlock(m) == BROADCAST_TABLE_BLOCK)) result = true;

        return result;
    }
}
