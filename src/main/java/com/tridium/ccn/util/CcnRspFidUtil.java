package com.tridium.ccn.util;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnTime;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnProxyExt;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * This class provides utilities for parsing a received FID table response message.
 *
 * group Utilities
 */
public final class CcnRspFidUtil extends CcnRspTableUtil implements CcnErrorCodes
{

    /**
     * Each list names the one table type its group of parsers accepts. checkTableType runs before
     * any bytes are read.
     */
    public static int[] GLOBAL_TABLE = {
        TT_FID_GLOBAL_DATA
    };

    public static int[] CHANNEL_IO_TABLE = {
        TT_FID_IO_POINT
    };

    public static int[] SETPOINT_SCHEDULE_TABLE = {
        TT_FID_SETPOINT
    };

    public static int[] TIME_SCHEDULE_TABLE = {
        TT_FID_TIME_SCHEDULE
    };

    public static int[] HOLIDAY_TABLE = {
        TT_FID_HOLIDAY
    };

    /**
     * Returns the force level of the selected point. The force level of the point
     * is either 0 or [3..10].
     *
     * group Global Table Parsing Methods
     * @param rspMsg The global response message
     * @param pointIndex Index [0..7] of the point
     * @return The forced level of the point
     * @exception com.tridium.ccn.exceptions.CcnException
     */
    public static final byte getForceLevel(CcnResponseMessage rspMsg,
                                           int pointIndex)
        throws CcnException
    {
        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), GLOBAL_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int forceLevel = 0x0;

        // make sure there is a block included in the rxBuffer
        // point forcing is in block 6
        if (6 == block)
        {
            byte[] rspData = rspMsg.getResponseBuffer().getResponseData();

            // get the forcing for the given point; the force bits are
            // checked in priority order, not in bit order
            int forceVar = rspData[3+pointIndex*3] & 0xFF;
            // When several bits are set, the earliest test wins: 0x81 yields 4 because 0x01 is
            // tested before 0x80. Results are 0 or 3..10, so the byte cast keeps the value.
            if (forceVar == 0) forceLevel = 0x0;
            else if ((forceVar & 0x01) != 0) forceLevel = 0x4;
            else if ((forceVar & 0x80) != 0) forceLevel = 0x8;
            else if ((forceVar & 0x04) != 0) forceLevel = 0xA;
            else if ((forceVar & 0x10) != 0) forceLevel = 0x7;
            else if ((forceVar & 0x02) != 0) forceLevel = 0x3;
            else if ((forceVar & 0x08) != 0) forceLevel = 0x5;
            else if ((forceVar & 0x20) != 0) forceLevel = 0x6;
            else if ((forceVar & 0x40) != 0) forceLevel = 0x9;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 6 to getForceLevel");
        }

        return (byte)forceLevel;
    }

    /**
     * Returns the value of the selected point. The value is returned as a String
     * to accomodate diverse data types.
     * NOTICE:  uses ONLY FID table 1280 ("Global")
     *
     * group Global Table Parsing Methods
     * parm rspMsg The global response message
     * parm pointIndex Index [0..7] of the point
     * parm euc The engineering units code
     * parm digits The number of fraction digits (low nibble)
     * returns The value of the point
     * exception com.tridium.ccn.exceptions.CcnException
     *
     */
    public static final String getValue(CcnResponseMessage rspMsg,
                                        int pointIndex,
                                        String euc,
                                        int digits)
        throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), GLOBAL_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);

        float val = 0.0f;

        // make sure there is a block included in the rxBuffer
        // values are in block 6
        if (6 == block)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // get the value byte from the given point
            int counts = rspData[3+(pointIndex*3)+1]&0xff;
            
            // the tenths are in the high nibble of the status byte
            int tenths = (rspData[3+(pointIndex*3)+2] >> 4) & 0xf;
            
            // A null or one-character code returns the raw counts unformatted. A longer code not
            // listed below leaves val at 0 and returns 0, formatted.
            if  (euc != null && euc.length() > 1) 
            {
                if (euc.equals("TTEM"))
                {
                    val = getConversion_TTEM(counts, tenths); 
                }
                else if (euc.equals("TPER"))
                {
                    val = getConversion_TPER(counts); 
                }
                else if (euc.equals("TINC"))
                {
                    val = getConversion_TINC(counts, tenths); 
                }
                else if (euc.equals("TMIL"))
                {
                    val = getConversion_TMIL(counts, tenths); 
                }
                else if (euc.equals("TDTM"))
                {
                    val = getConversion_TDTM(counts, tenths); 
                }
                else if (euc.equals("TTMP"))
                {
                    val = getConversion_TTMP(counts, tenths); 
                }
                else if (euc.equals("TNUM"))
                {
                    return Integer.toString(getConversion_TNUM(counts)); 
                }
                else if (euc.equals("TVOL"))
                {
                    val = getConversion_TVOL(counts, tenths); 
                }
                else if (euc.equals("TPSI"))
                {
                    val = getConversion_TPSI(counts, tenths); 
                }
                else if (euc.equals("TENT"))
                {
                    val = getConversion_TENT(counts, tenths); 
                }
                else if (euc.equals("TCFM"))
                {
                    val = getConversion_TCFM(counts, tenths); 
                }
                else if (euc.equals("TOFF"))
                {
                    return Integer.toString(getConversion_TOFF(counts)); 
                }
            }
            else
                return Integer.toString(counts);
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 6 to getValue");
        }
        // The low nibble of digits sets an exact fraction count of 0..15, so 0x12 shows two
        // decimals. A grouping size of 20 keeps separators out of any value these conversions
        // produce. The decimal separator still follows the default locale, and the cast relies on
        // that locale's NumberFormat being a DecimalFormat.
        NumberFormat numFmt = NumberFormat.getInstance();
        digits = digits & 0xF;
        numFmt.setMaximumFractionDigits(digits);
        numFmt.setMinimumFractionDigits(digits);
        ((DecimalFormat)numFmt).setGroupingSize(20);
        return numFmt.format(val);
    }

    /**
    * Returns the status of the selected point. The possible status values are:<br>
    * <ul>
    * <li>STATUS_VALID = 0x00 (valid data)
    * <li>STATUS_INVALID = 0x01 (invalid data)
    * <li>STATUS_INRANGE = 0x02 (in-range)
    * <li>STATUS_OVERRANGE = 0x03 (over-range)
    * </ul>
    * status is in third byte of 3-byte blocks [0-7]
    * mask 4 bits
    *
    * group Global Table Parsing Methods
    *
    * param rspMsg The global response message
    * returns The status of the point
    * exception com.tridium.ccn.exceptions.CcnException
    */
    public static final byte getStatus(CcnResponseMessage rspMsg, int pointIndex)
    throws CcnException
    {
        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), GLOBAL_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int statVal = 0;

        if (block == 6)
        {
            // get the status for given point
            byte[] rspData = rspMsg.getResponseBuffer().getResponseData();
            // Only the low nibble is used. Bit 0x01 wins over 0x02, and 0x04 maps to 3. A nibble
            // with only 0x08 set reports 0.
            int status = rspData[3+pointIndex*3+2] & 0xF;
            if (status == 0) statVal = 0;
            else if ((status & 0x01) != 0) statVal = 1;
            else if ((status & 0x02) != 0) statVal = 2;
            else if ((status & 0x04) != 0) statVal = 3;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 6 to getStatus");
        }
        return (byte)statVal;
    }

    /**
     * Returns the name of the point. The block data is ASCII information containing
     * the name of the point primarily used by the Carrier unit controllers.
     *
     * group Channel I/O Table Parsing Methods
     * parm rspMsg - The Channel I/O response message
     * returns The name of the point (ASCII)
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getPointName(CcnResponseMessage rspMsg)
        throws CcnException
    {
        byte[] rspData;
        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);

        // make sure there is a block included in the rxBuffer
        if (block == 1)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // Takes eight bytes from offset 3 and decodes them with the platform default charset.
            // Trailing padding bytes stay in the string.
            return new String(getSubByteArray(rspData, 3, 8));
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 1 to getPointName");
        }
    }

    /**
     * Returns the in-system flag of the I/O channel.
     *
     * group Channel I/O Table Parsing Methods
     * param rspMsg The Channel I/O response message
     * returns The in-system flag of the I/O channel
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final boolean getInSystem(CcnResponseMessage rspMsg)
        throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        boolean statVal = false;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // get the 1st byte from the given point
            int knt1 = rspData[3]&0xff;
            if ((knt1&1)==1) statVal = true;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getInSystem");
        }
        return statVal;
    }

    /**
     * Sets the in-system flag of the I/O channel in the given data.
     *
     * group Channel I/O Table Parsing Methods
     * param inSys The in-system flag
     * param rspData The data to alter
     * returns true
     */
    public static final boolean setInSystem(boolean inSys, byte[] rspData)
    {
        // Each Channel I/O setter writes three bytes below the offset its getter reads: in-system
        // and pulsed 3→0, device type 7→4, sensor type 8→5, units index 40→37. The other bits of
        // byte 0 are preserved.
        if (inSys) rspData[0] |= 0x01;
        else rspData[0] &= 0xFE; 
        return true;
    }

    /**
     * Returns the pulsed sensed flag of the I/O channel.
     *
     * group Channel I/O Table Parsing Methods
     * param rspMsg The Channel I/O response message
     * returns The pulsed sensed flag of the I/O channel
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final byte getSensedPulsed(CcnResponseMessage rspMsg)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // get the 1st byte from the given point
            int knt1 = rspData[3]&0xff;
            // Moves bit 2 down to give 0 or 1.
            statVal = (knt1&4)>>2;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getInSystem");
        }
        return (byte)statVal;
    }

    /**
     * Sets the pulsed sensed flag of the I/O channel in the given data.
     *
     * group Channel I/O Table Parsing Methods
     * param beSensed The pulsed sensed flag
     * param rspData The data to alter
     * returns true
     */
    public static final boolean setSensedPulsed(boolean beSensed, byte[] rspData)
    {
        // Sets or clears bit 2 only; 0xFB keeps the other seven bits.
        if (beSensed) rspData[0] |= 0x0004;
        else rspData[0] &= 0xFB; 
        return true;
    }

    /**
     * Returns the device type of the I/O channel.
     *
     * group Channel I/O Table Parsing Methods
     *
     * param rspMsg The Channel I/O response message
     * returns The device type of the I/O channel
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final byte getDeviceType(CcnResponseMessage rspMsg)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        byte statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            statVal = rspData[7];
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getDeviceType");
        }
        return statVal;
    }

    /**
    * Sets the device type of the I/O channel in the given data.
    *
    * group Channel I/O Table Parsing Methods
    *
    * param deviceType The device type
    * param rspData The data to alter
    * returns true
    */
    public static final boolean setDeviceType(byte deviceType, byte[] rspData)
    {
        rspData[4] = deviceType;
        return true;
    }

    /**
     * Returns the control sensor type of the I/O channel.
     *
     * group Channel I/O Table Parsing Methods
     *
     * param rspMsg The Channel I/O response message
     * returns The control sensor type of the I/O channel
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final byte getCtrlSensType(CcnResponseMessage rspMsg)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            int knt1 = rspData[8]&0xff;
            // Stored 0..254 become 1..255 and 255 becomes 0, so a raw 0 reports type 1.
            statVal = getConversion_TOFF(knt1); 
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getCtrlSensType");
        }
        return (byte)statVal;
    }

    /**
    * Sets the control sensor type of the I/O channel in the given data.
    *
    * group Channel I/O Table Parsing Methods
    *
    * param ctSensType The control sensor type
    * param rspData The data to alter
    * returns true
    */
    public static final boolean setCtrlSensType(byte ctSensType, byte[] rspData)
    {
        rspData[5] = ctSensType;
        return true;
    }

    /**
     * Returns the units index of the I/O channel.
     *
     * group Channel I/O Table Parsing Methods
     *
     * param rspMsg The Channel I/O response message
     * returns The units index of the I/O channel
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final int getUnitsIndex(CcnResponseMessage rspMsg)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), CHANNEL_IO_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // Read unsigned, 0..255.
            statVal = rspData[40]&0xff;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getUnitsIndex");
        }
        return statVal;
    }

    /**
     * Sets the units index of the I/O channel in the given data.
     *
     * group Channel I/O Table Parsing Methods
     *
     * param unitsIndex The units index
     * param rspData The data to alter
     * returns true
     */
    public static final boolean setUnitsIndex(byte unitsIndex, byte[] rspData)
    {
        rspData[37] = unitsIndex;
        return true;
    }

    /**
     * Returns the type of setpoint for the selected schedule. Ie is the
     * setpoint type a [1..5].
     *
     * note: 1=temperature, 2=percentage, 3=incremental, 4=millivolts, 5=cfm
     *
     * group Setpoint Schedule Table Parsing Methods
     *
     * param rspMsg - The Setpoint Schedule response message
     * returns The setpoint type for the selected schedule
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final int getSetpointType(CcnResponseMessage rspMsg)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), SETPOINT_SCHEDULE_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            statVal = rspData[7]&0xff;
            // A stored 0 becomes type 1 and 255 becomes 0. getSetpointValue returns 0 for type 0.
            statVal = getConversion_TOFF(statVal); 
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getSetpointType");
        }
        return statVal;
    }
    
    /**
    * Sets the setpoint type in the given data.
    *
    * group Setpoint Schedule Table Parsing Methods
    *
    * param sptType The setpoint type
    * param rspData The data to alter
    * returns true
    */
    public static final boolean setSetpointType(byte sptType, byte[] rspData)
    {
        // Stored exactly as given. getSetpointType reads offset 7 and adds one, so a stored 0
        // reads back as type 1.
        rspData[4] = sptType;
        return true;
    }

    /**
     * Returns the value of the selected setpoint, converted according to
     * the given setpoint type.
     *
     * note: Could find the setpoint type with getSetpointType().
     * 
     * group Setpoint Schedule Table Parsing Methods
     *
     * param rspMsg The Setpoint Schedule response message
     * param sptType The setpoint type [1..5]
     * param setpoint The setpoint [0..3]
     * returns The value of the selected setpoint, 0 for an unknown type
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final float getSetpointValue(CcnResponseMessage rspMsg,
                                               int sptType,
                                               int setpoint)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), SETPOINT_SCHEDULE_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        float statVal = 0;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // The four setpoint bytes start at offset 3, indexed 0..3 in the order given by
            // getSetPointDesc.
            int knt1 = rspData[3+setpoint]&0xff;
            // Tenths are always 0 here, so a setpoint resolves only to whole counts: TTEM count 82
            // gives 72.0.
            if (sptType == 1) statVal = getConversion_TTEM(knt1, 0); 
            else if (sptType == 2) statVal = getConversion_TPER(knt1); 
            else if (sptType == 3) statVal = getConversion_TINC(knt1, 0); 
            else if (sptType == 4) statVal = getConversion_TMIL(knt1, 0); 
            else if (sptType == 5) statVal = getConversion_TCFM(knt1, 0); 
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getSetpointType");
        }
        return statVal;
    }

    /**
     * Converts the given value to counts according to the setpoint type and
     * stores it in the given data.
     * 
     * group Setpoint Schedule Table Parsing Methods
     *
     * param value to set
     * param rspData from CCN to alter
     * param sptType of spt type [1..5]
     * param setpoint [0..3]
     * returns true if it worked and false if not
     */
    public static final boolean setSetpointValue(String value,
                                                 byte[] rspData,
                                                 int sptType,
                                                 int setpoint)
    {
        int statVal = 0;
        // Unparseable or null text and out-of-range counts (CcnException) both end in the catch
        // and return false without writing.
        try
        {
            // The cast truncates fractional counts: TTEM 72.6 gives count 82.6 and stores 82. A
            // type outside 1..5 converts nothing and stores 0.
            if (sptType == 1) statVal = (int)getCounts_TTEM(new Float(value).floatValue()); 
            else if (sptType == 2) statVal = (int)getCounts_TPER(new Float(value).floatValue()); 
            else if (sptType == 3) statVal = (int)getCounts_TINC(new Float(value).floatValue()); 
            else if (sptType == 4) statVal = (int)getCounts_TMIL(new Float(value).floatValue()); 
            else if (sptType == 5) statVal = (int)getCounts_TCFM(new Float(value).floatValue()); 

            rspData[3+setpoint] =
                (byte)(statVal&0xFF);
            return true;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
    * Returns the units code for the given setpoint type.
    */
    public static final int getSetpointUnits(int sptType)
    {
        // Inverse of getSetpointDecision, with 0 for an unknown type. Round trip: type 2 → units
        // 46 → type 2.
        if (sptType == 1) return 1;
        else if (sptType == 2) return 46;
        else if (sptType == 3) return 4;
        else if (sptType == 4) return 5;
        else if (sptType == 5) return 52;
        else return 0;
    }

   /**
    * Returns the setpoint type [1..5] for the given units code.
    */
    public static final int getSetpointDecision(int units)
    {
        // mergeNewValue passes the entry's units here. An unknown code gives 0, and
        // setSetpointValue then stores count 0.
        if (units == 1) return 1;
        else if (units == 46) return 2;
        else if (units == 4) return 3;
        else if (units == 5) return 4;
        else if (units == 52) return 5;
        else return 0;
    }

    /**
    * Returns the description of setpoint [0..3].
    */
    public static final String getSetPointDesc(int spt)
    {
        String value = new String();

        // Indices 0..3 match setpoint bytes 3..6. Any other index gives an empty string.
        switch(spt)
        {
        case(0):
            value = "High value - occupied";
            break;
        case(1):
            value = "High value - unoccupied";
            break;
        case(2):
            value = "Low value - occupied";
            break;
        case(3):
            value = "Low value - unoccupied";
            break;
        }
        return value;
    }

    /**
    * Returns the lower limit for the given setpoint type.
    */
    public static final String getSetPointLoLimit(int spt)
    {
        String value = new String();

        // Lower bound in display units. -9.0 for type 1 converts to count 1 under getCounts_TTEM.
        // Unknown types give "0".
        switch(spt)
        {
        case(1):
            value = "-9.0";
            break;
        case(2):
            value = "0";
            break;
        case(3):
            value = "0.0";
            break;
        case(4):
            value = "4.0";
            break;
        case(5):
            value = "0.0";
            break;
        default:
            value = "0";
            break;
        }
        return value;
    }

    /**
    * Returns the upper limit for the given setpoint type.
    */
    public static final String getSetPointHiLimit(int spt)
    {
        String value = new String();

        // Each upper limit converts to the top count its getCounts method accepts: 244.0, 99, 5.0
        // and 20.0 all give 254, and 10.0 gives 95.
        switch(spt)
        {
        case(1):
            value = "244.0";
            break;
        case(2):
            value = "99";
            break;
        case(3):
            value = "5.0";
            break;
        case(4):
            value = "20.0";
            break;
        case(5):
            value = "10.0";
            break;
        default:
            value = "0";
            break;
        }
        return value;
    }

    /**
     * Returns occ time of selected period
     * group Time Schedule Table Parsing Methods
     * 
     * param rspMsg The Time Schedule response message
     * param period The period, starting at 1
     * returns The occupied time of the selected period
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getPeriodOccTime(CcnResponseMessage rspMsg,
                                                int period)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), TIME_SCHEDULE_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int occtime = 0;
        int knt1 = 0;
        String str = "";
        BCcnTime cTime = null;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // quarter hours plus the remaining minutes stored 30 bytes later
            knt1 = rspData[3 + ((period-1)*3)];
            // A time is stored as whole quarter hours, with the leftover minutes 30 bytes further
            // on. 34 quarters and 2 minutes give 34*15+2 = 512 minutes, shown as "08:32".
            occtime = knt1*15 + rspData[3 + 30 + ((period-1)*3)];
            cTime = new BCcnTime(occtime/60, (occtime%60), 0);
            str = cTime.getHour() + ":" + get2DigString(cTime.getMinute());
            // 1440 minutes (96 quarter hours) is the end of the day. When BCcnTime reports it as
            // hour 0, minute 0, the string is shown as "24:00" instead of "0:00". Otherwise hours
            // below 10 get a leading zero.
            if (cTime.getHour()==0 && cTime.getMinute()==0 && occtime/60==24)
            {
                str = "24"+str.substring(str.indexOf(":"));
            }
            else if (cTime.getHour()<10) str = "0"+str;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getSetpointType");
        }
        return str;
    }

    /**
    * Sets the occupied time value
    * group Time Schedule Table Parsing Methods
    * 
    * param value The time as hh:mm
    * param rspData The data to alter
    * param period The field index of the occupied time
    * returns true if it worked and false if not
    */
    public static final boolean setPeriodOccTime(String value,
                                                 byte[] rspData,
                                                 int period)
    {
        int time = 0;
        if (value != null )
        {
            try
            {
                // Splits at the first colon into hours and minutes. Text with no colon, or with
                // non-numeric parts, throws and returns false with nothing written.
                time = (new Integer(value.substring(0, value.indexOf(":")))).intValue() * 60;
                time = time + (new Integer(value.substring(value.indexOf(":") + 1))).intValue();

                // Inverse of the read: "08:32" is 512 minutes, stored as 512/15 = 34 at 3+period
                // and 512%15 = 2 thirty bytes later. Period here is the field index, not the
                // one-based period of the getter, so index 3 (period 2, occupied) writes bytes 6
                // and 36.
                rspData[3 + period] =
                    (byte)((time/15)&0xFF);
                rspData[3 + 30 + period] =
                    (byte)((time%15)&0xFF);
                return true;
            
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        else
            return false;
    }

    /**
     * Returns unocc time of selected period
     * group Time Schedule Table Parsing Methods
     * 
     * param rspMsg The Time Schedule response message
     * param period The period, starting at 1
     * returns The unoccupied time of the selected period
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getPeriodUnoccTime(CcnResponseMessage rspMsg,
                                                  int period)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), TIME_SCHEDULE_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int unocctime = 0;
        int knt1 = 0;
        String str = "";
        BCcnTime cTime = null;

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // quarter hours plus the remaining minutes stored 30 bytes later
            knt1 = rspData[3+1 + ((period-1)*3)];
            unocctime = knt1*15 + rspData[3+1 + 30 + ((period-1)*3)];
            cTime = new BCcnTime(unocctime/60, (unocctime%60), 0);
            str = cTime.getHour() + ":" + get2DigString(cTime.getMinute());
            // Shows 1440 minutes as "24:00", the same way as the occupied time.
            if (cTime.getHour()==0 && cTime.getMinute()==0 && unocctime/60==24)
            {
                str = "24"+str.substring(str.indexOf(":"));
            }
            else if (cTime.getHour()<10) str = "0"+str;
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getSetpointType");
        }
        return str;
    }
    
    /**
    * Sets the unoccupied time value
    * group Time Schedule Table Parsing Methods
    * 
    * param value The time as hh:mm
    * param rspData The data to alter
    * param period The field index of the unoccupied time
    * returns true if it worked and false if not
    */
    public static final boolean setPeriodUnoccTime(String value,
                                                   byte[] rspData,
                                                   int period)
    {
        int time = 0;
        if (value != null )
        {
            try
            {
                time = (new Integer(value.substring(0, value.indexOf(":")))).intValue() * 60;
                time = time + (new Integer(value.substring(value.indexOf(":") + 1))).intValue();

                // Same encoding as setPeriodOccTime. An unoccupied field index is one above its
                // occupied index, so index 4 writes bytes 7 and 37.
                rspData[3 + period] =
                    (byte)((time/15)&0xFF);
                rspData[3 + 30 + period] =
                    (byte)((time%15)&0xFF);
                return true;
            
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        else return false;
    }

    /**
     * Returns the day flags of selected period as an 8 character binary string
     * group Time Schedule Table Parsing Methods
     * 
     * param rspMsg The Time Schedule response message
     * param period The period, starting at 1
     * returns The day flags of the selected period
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getDaysFlags(CcnResponseMessage rspMsg,
                                            int period)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), TIME_SCHEDULE_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int knt1 = 0;
        String str = "";

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // reverse the bit order of the flags byte
            knt1 = rspData[3+2 + ((period-1)*3)]&0xff;
            // Reverses the bit order, so bit 0 of the stored byte becomes the first character of
            // the string. A raw 0x01 turns into 0x80 and reads "10000000", which
            // buildTimeSchedules takes as Sunday. Raw bit 7 ends up as the last character, the
            // holiday flag.
            knt1 = ((knt1&0x1)<<7 ) +
                ((knt1&0x2)<<5 ) +
                ((knt1&0x4)<<3 ) +
                ((knt1&0x8)<<1 ) +
                ((knt1&0x10)>>1) +
                ((knt1&0x20)>>3) +
                ((knt1&0x40)>>5) +
                ((knt1&0x80)>>7);
            
            str = Integer.toBinaryString(knt1);
            // Pads to eight characters because toBinaryString drops leading zeros. For 0x05 it
            // gives "101", and the last eight characters of "00000000101" are "00000101".
            str = "00000000"+str;
        
           str = str.substring(str.length()-8, str.length());
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getSetpointType");
        }
        return str;
    }

    /**
    * Sets the day flags value
    * group Time Schedule Table Parsing Methods
    * 
    * param value The day flags as a binary string
    * param rspData The data to alter
    * param period The field index of the day flags
    * returns true if it worked and false if not
    */
    public static final boolean setDaysFlags(String value,
                                             byte[] rspData,
                                             int period)
    {
        int knt1 = 0;
        if (value != null )
        {
            try
            {
                // Parses in radix 2. Any character other than 0 or 1 throws, and the method
                // returns false with the data untouched. The mask keeps only the low eight bits of
                // a longer string.
                knt1 = Integer.parseInt(value, 2)&0xFF;
                // This is the same reversal as in getDaysFlags. It is its own inverse, so a string
                // read there and written back unchanged stores the original byte.
                knt1  = ((knt1&0x1)<<7) +
                    ((knt1&0x2)<<5) +
                    ((knt1&0x4)<<3) +
                    ((knt1&0x8)<<1) +
                    ((knt1&0x10)>>1) +
                    ((knt1&0x20)>>3) +
                    ((knt1&0x40)>>5) +
                    ((knt1&0x80)>>7); 
                // The field index is used directly as the offset past the three leading bytes.
                // This matches getDaysFlags: with period = index/3+1 it reads 3+2+(period-1)*3, so
                // index 5 is byte 8 either way.
                rspData[3 + period] =
                    (byte)(knt1&0xFF);
                return true;
            
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        else return false;
    }

    /**
     * Returns month of selected holiday 1-30
     * group Holiday Table Parsing Methods
     * 
     * param rspMsg The Holiday response message
     * param holiday [1-30]
     * returns The month of the selected holiday
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getHolidayMonth(CcnResponseMessage rspMsg,
                                               int holiday)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), HOLIDAY_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int knt1 = 0;
        String str = "";

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // Two bytes per holiday, month first: holiday 3 reads bytes 7 and 8. Read signed and
            // shown as plain decimal.
            knt1 = rspData[3+((holiday-1)*2)];
            str = String.valueOf(knt1);
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getHolidayMonth");
        }
        return str;
    }

    /**
     * Returns monthday of selected holiday 1-30
     * group Holiday Table Parsing Methods
     * 
     * param rspMsg The Holiday response message
     * param holiday [1-30]
     * returns The day of the selected holiday
     * exception com.tridium.ccn.exceptions.CcnException
     */
    public static final String getHolidayDay(CcnResponseMessage rspMsg,
                                             int holiday)
    throws CcnException
    {
        byte[] rspData;

        // check that it's from the correct table
        checkTableType(rspMsg.getTableType(), HOLIDAY_TABLE);

        // retrieve the block number
        int block = parseBlockNo(rspMsg);
        int knt1 = 0;
        String str = "";

        // make sure there is a block included in the rxBuffer
        if (block == 2)
        {
            rspData = rspMsg.getResponseBuffer().getResponseData();
            // The day is the byte after the holiday's month.
            knt1 = rspData[3 + 1 + ((holiday-1)*2)];
            str = String.valueOf(knt1);
        }
        else
        {
            throw new CcnException(E_CCN_WRONG_BLOCK, "FidTable - Need block 2 to getHolidayDay");
        }
        return str;
    }

    public static final boolean setHolidayMonth(String value,
                                                byte[] rspData,
                                                int holiday)
    {
        int time = 0;
        if (value != null)
        {
            try
            {
                time = new Integer(value).intValue();
                // A month outside 1..12 returns false and leaves the data unchanged. Holiday is
                // the field index, so the write goes to byte 3+index.
                if (1 <= time && time <= 12)
                    rspData[3 + holiday] =
                        (byte)(time&0xFF); 
                else return false;
                return true;
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        else return false;
    }

    public static final boolean setHolidayDay(String value,
                                              byte[] rspData,
                                              int holiday)
    {
        int time = 0;
        if (value != null)
        {
            try
            {
                time = new Integer(value).intValue();
                // Checks only 1..31, not the length of the month.
                if (1<=time && time<=31)
                    rspData[3 + holiday] =
                        (byte)(time&0xFF);
                else return false;

                return true;
            }
            catch (Exception ex)
            {
                return false;
            }
        }
        else return false;
    }


    public static final String getPointDesc(int deviceType,
                                            int ctrlSensType)
    throws CcnException
    {
        BFidIOPointTypeEntry element =
            FidIOPointTypes.getListItem(deviceType, ctrlSensType);
        // A lookup miss returns a single space. getPointUnits returns 0 in that case.
        if (element == null) return " ";
        else
        {
            return element.getDescription();
        }
    }

    public static final int getPointUnits(int deviceType,
                                          int ctrlSensType)
        throws CcnException
    {
        BFidIOPointTypeEntry element =
            FidIOPointTypes.getListItem(deviceType, ctrlSensType);
        if (element == null) return 0;
        else
        {
            return element.getUnits();
        }
    }

    public static final String getEUC(int deviceType,
                                      int ctrlSensType)
        throws CcnException
    {
        BFidIOPointTypeEntry element =
            FidIOPointTypes.getListItem(deviceType, ctrlSensType);
        if (element == null) return " ";
        else
        {
            return element.getEUC();
        }
    }

    public static final String getLoLimit(int deviceType,
                                          int ctrlSensType)
        throws CcnException
    {
        BFidIOPointTypeEntry element =
            FidIOPointTypes.getListItem(deviceType, ctrlSensType);
        if (element == null) return " ";
        else
        {
            return element.getLowLim();
        }
    }

    public static final String getHiLimit(int deviceType, int ctrlSensType)
        throws CcnException
    {
        BFidIOPointTypeEntry element =
            FidIOPointTypes.getListItem(deviceType, ctrlSensType);
        if (element == null) return " ";
        else
        {
            return element.getHiLim();
        }
    }

    public static final float convertFloatToCounts(float value, String euc)
    throws CcnException
    {
        // A null code throws NullPointerException, and an unknown code throws CcnException. Counts
        // come back unrounded.
        if (euc.equals("TTEM"))
        {
            return getCounts_TTEM(value); 
        }
        else if (euc.equals("TPER"))
        {
            return getCounts_TPER(value); 
        }
        else if (euc.equals("TINC"))
        {
            return getCounts_TINC(value); 
        }
        else if (euc.equals("TMIL"))
        {
            return getCounts_TMIL(value); 
        }
        else if (euc.equals("TDTM"))
        {
            return getCounts_TDTM(value); 
        }
        else if (euc.equals("TTMP"))
        {
            return getCounts_TTMP(value); 
        }
        else if (euc.equals("TNUM"))
        {
            return getCounts_TNUM(value); 
        }
        else if (euc.equals("TVOL"))
        {
            return getCounts_TVOL(value); 
        }
        else if (euc.equals("TPSI"))
        {
            return getCounts_TPSI(value); 
        }
        else if (euc.equals("TENT"))
        {
            return getCounts_TENT(value); 
        }
        else if (euc.equals("TCFM"))
        {
            return getCounts_TCFM(value); 
        }
        else if (euc.equals("TOFF"))
        {
            return getCounts_TOFF(value); 
        }
        throw new CcnException(E_CCN_FID_UNSUPPORTED_EUC,
                               "FidTable - convertFloatToCounts... bad EUC=" + euc);
    }

    public static final String get2DigString(int num)
    {
        // Keeps the last two characters: 5 gives "05" and 123 gives "23".
        String str = "00" + Integer.toString(num);
        return str.substring(str.length() - 2);
    }

    /**
     * Counts 0..254 map to -10..244 plus tenths, so 82 with tenths 5 gives 72.5. Counts above 254
     * read as 254.
     */
    private static final float getConversion_TTEM(int counts, int tenths)
    {
        float value = counts;
        if (value>254) value = 254f;
        value = value - 10f;
        return value + tenths/10f;
    }

    /**
     * A count of 0 is treated as 1, so the scale starts at 0: 1 gives 0, 254 gives 99, and 128
     * gives about 49.7.
     */
    private static final float getConversion_TPER(int counts)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>254) value = 254f;
        return (value-1f)*99f/253f;
    }

    /**
     * 1 gives 0 and 254 gives 5.0, before tenths are added.
     */
    private static final float getConversion_TINC(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>254) value = 254f;
        return (value-1)*10f/506f + tenths/10f;
    }

    /**
     * 1 gives 4 and 254 gives 20. There is no clamp at the bottom, so 0 gives about 3.94.
     */
    private static final float getConversion_TMIL(int counts, int tenths)
    {
        float value = counts;
        if (value>254) value = 254f;
        return (value-1f)*16f/253f + 4f + tenths/10f;
    }

    /**
     * Tenths of counts offset by 10: 10 gives 0.0, and the cap of 253 gives 24.3.
     */
    private static final float getConversion_TDTM(int counts, int tenths)
    {
        float value = counts;
        if (value>253) value = 253f;
        return (value - 10f)/10f + tenths/10f;
    }

    /**
     * (c-10)/3: 10 gives 0 and 253 gives 81. A count of 0 reads as 1, giving -3.
     */
    private static final float getConversion_TTMP(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>253) value = 253f;
        return (value - 10f)/3f + tenths/10f;
    }

    /**
     * Counts arrive masked to 0..255, so the cap leaves them unchanged.
     */
    private static final int getConversion_TNUM(int counts)
    {
        int value = counts;
        if (value>255) value = 255;
        return value;
    }

    /**
     * 1 gives 0 and 254 gives 10.0.
     */
    private static final float getConversion_TVOL(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>254) value = 254f;
        return (value-1)*10f/253f + tenths/10f;
    }

    /**
     * 255 gives 16.5. A count of 0 reads as 1, about 0.065.
     */
    private static final float getConversion_TPSI(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>255) value = 255f;
        return value*11f/170f + tenths/10f;
    }

    /**
     * 255 gives 51.
     */
    private static final float getConversion_TENT(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>255) value = 255f;
        return value/5 + tenths/10f;
    }

    /**
     * Capped at 95, which gives 10.0. A count of 0 reads as 1, about 0.105.
     */
    private static final float getConversion_TCFM(int counts, int tenths)
    {
        float value = counts;
        if (value==0) value = 1f;
        else if (value>95) value = 95f;
        return (float)(value/9.5) + tenths/10f;
    }

    /**
     * 255 gives 0 and other counts add one, so 0..254 give 1..255. getCounts_TOFF reverses this.
     */
    private static final int getConversion_TOFF(int counts)
    {
        int value = counts&0xFF;
        if (value==255) return 0;
        else return value+1;
    }


    private static final float getCounts_TTEM(float value)
    throws CcnException
    {
        // Inverse of TTEM without tenths: 72.5 gives 82.5. Accepted values are -10..244.
        float count=value+10;
        if (0 <= count && count <= 254) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TTEM... bad count=" + count);
    }

    private static final float getCounts_TPER(float value)
    throws CcnException
    {
        // 0 gives 1 and 99 gives 254. Values outside 0..99 throw.
        float count=(value)*253/99 + 1;
        if (1 <= count && count <= 254) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TPER... bad count=" + count);
    }

    private static final float getCounts_TINC(float value)
    throws CcnException
    {
        // 5.0 gives 254.
        float count=(value)*506/10 + 1;
        if (1 <= count && count <= 254) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
            "FidTable - getCounts_TINC... bad val|count=" + value + '|' + count);
    }

    private static final float getCounts_TMIL(float value)
    throws CcnException
    {
        // 4 gives 1 and 20 gives 254. Values down to count 0 (about 3.94) are accepted.
        float count=(value - 4)*253/16 + 1;
        if (0 <= count && count <= 254) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TMIL... bad count=" + count);
    }

    private static final float getCounts_TDTM(float value)
    throws CcnException
    {
        // 24.3 gives 253.
        float count=value*10 + 10;
        if (0 <= count && count <= 253) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TDTM... bad count=" + count);
    }

    private static final float getCounts_TTMP(float value)
    throws CcnException
    {
        // Accepted values are -3..81.
        float count=value*3 + 10;
        if (1 <= count && count <= 253) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TTMP... bad count=" + count);
    }

    private static final float getCounts_TNUM(float value)
    throws CcnException
    {
        float count=(value);
        if (0 <= count && count <= 255) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TTMP... bad count=" + count);
    }

    private static final float getCounts_TVOL(float value)
    throws CcnException
    {
        float count=(value)*253/10 + 1;
        if (1 <= count && count <= 254) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TVOL... bad count=" + count);
    }

    private static final float getCounts_TPSI(float value)
    throws CcnException
    {
        // 16.5 gives 255.
        float count=(value)*170/11;
        if (0 <= count && count <= 255) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TPSI... bad count=" + count);
    }

    private static final float getCounts_TENT(float value)
    throws CcnException
    {
        // 51 gives 255.
        float count=(value)*5;
        if (0 <= count && count <= 255) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TENT... bad count=" + count);
    }

    private static final float getCounts_TCFM(float value)
    throws CcnException
    {
        // 10 gives 95.
        float count=value*9.5f;
        if (0 <= count && count <= 95) return count;
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TCFM... bad count=" + count);
    }

    private static final float getCounts_TOFF(float value)
    throws CcnException
    {
        // 0 gives 255, and 1..255 give 0..254. Values outside 0..255 throw.
        float count=value - 1f;
        if (-1 <= count && count <= 254)
        {
            if (count == -1f) return 255f;
            else return count;
        }
        throw new CcnException(E_CCN_VALUE_OUT_OF_RANGE,
                               "FidTable - getCounts_TOFF... bad count=" + count);
    }

    public static final float getVariableValue(CcnResponseMessage msg)
    {
        byte[] rspData = msg.getResponseBuffer().getResponseData();

        // Builds a big-endian IEEE 754 float from the first four bytes. Masking after each shift
        // keeps a negative byte from filling the upper bits with ones: 0x80 in byte 1 would
        // otherwise give 0xFF800000. The bytes 42 48 00 00 give 50.0.
        int rawFloat =
            (rspData[0] << 24 & 0xFF000000) |
            (rspData[1] << 16 & 0xFF0000) |
            (rspData[2] << 8 & 0xFF00) |
            (rspData[3] & 0xFF);
        return Float.intBitsToFloat(rawFloat);
    }

    public static final String getEUValue(float value, String euc, int digits)
    {
        // The whole part becomes counts and the first decimal becomes tenths, so 82.57 gives 82
        // and 5, which TTEM turns into 72.5. An unknown code returns null, and a null code throws.
        int counts = (int)value;
        int tenths = (int)((value-counts)*10);
        float val = 0f;

        if (euc.equals("TTEM"))
        {
            val = getConversion_TTEM(counts, tenths); 
        }
        else if (euc.equals("TPER"))
        {
            val = getConversion_TPER(counts); 
        }
        else if (euc.equals("TINC"))
        {
            val = getConversion_TINC(counts, tenths); 
        }
        else if (euc.equals("TMIL"))
        {
            val = getConversion_TMIL(counts, tenths); 
        }
        else if (euc.equals("TDTM"))
        {
            val = getConversion_TDTM(counts, tenths); 
        }
        else if (euc.equals("TTMP"))
        {
            val = getConversion_TTMP(counts, tenths); 
        }
        else if (euc.equals("TNUM"))
        {
            return Integer.toString(getConversion_TNUM(counts)); 
        }
        else if (euc.equals("TVOL"))
        {
            val = getConversion_TVOL(counts, tenths); 
        }
        else if (euc.equals("TPSI"))
        {
            val = getConversion_TPSI(counts, tenths); 
        }
        else if (euc.equals("TENT"))
        {
            val = getConversion_TENT(counts, tenths); 
        }
        else if (euc.equals("TCFM"))
        {
            val = getConversion_TCFM(counts, tenths); 
        }
        else if (euc.equals("TOFF"))
        {
            return Integer.toString(getConversion_TOFF(counts)); 
        }
        else return null;

        // Same fraction-digit and grouping rules as getValue.
        NumberFormat numFmt = NumberFormat.getInstance();
        digits = digits & 0xF;
        numFmt.setMaximumFractionDigits(digits);
        numFmt.setMinimumFractionDigits(digits);
        ((DecimalFormat)numFmt).setGroupingSize(20);
        return numFmt.format(val);
    }

    public static final byte[] mergeNewValue(byte[] rspData, String val,
                                             BCcnPointEntry entry, int tableType)
    {
        // The field index is also the byte offset past the three leading bytes. The array is
        // changed in place and returned. Each setter's false result is dropped, so invalid text
        // leaves those bytes as they were.
        int selection = entry.getFieldIndex();
        
        switch (tableType)
        {
        case TT_FID_TIME_SCHEDULE:
            // index%3 selects occupied, unoccupied or day flags: index 7 is the unoccupied time of
            // period 3, at byte 10. A negative index gives a non-positive remainder, so only
            // multiples of 3 match.
            if (selection%3 == 0)
                setPeriodOccTime(val, rspData, selection);
            else if (selection%3 == 1)
                setPeriodUnoccTime(val, rspData, selection);
            else if (selection%3 == 2)
                setDaysFlags(val, rspData, selection);
            break;
        case TT_FID_SETPOINT:
            // set the setpoint value
            if (0<=selection && selection<=3)
                setSetpointValue(val, rspData,
                                 getSetpointDecision(entry.getUnits()), selection);
            break;
        case TT_FID_HOLIDAY:
            // Thirty holidays with two bytes each give indices 0..59: even indices are months, odd
            // indices are days.
            if (0<=selection && selection<=59)
            { 
                if (selection%2 == 0) setHolidayMonth(val, rspData, selection);
                else setHolidayDay(val, rspData, selection);
            }
            break;
        }
        return rspData;
    }

    public static final byte[] mergeNewValue(byte[] rspData, String val,
                                             BCcnProxyExt entry, int tableType)
    {
        // Same as the BCcnPointEntry overload, with the field index taken from the proxy
        // extension.
        int selection = entry.getFieldIndex();
        
        
        switch (tableType)
        {
        case TT_FID_TIME_SCHEDULE:
            if (selection%3 == 0)
                setPeriodOccTime(val, rspData, selection);
            else if (selection%3 == 1)
                setPeriodUnoccTime(val, rspData, selection);
            else if (selection%3 == 2)
                setDaysFlags(val, rspData, selection);
            break;
        case TT_FID_SETPOINT:
            // set the setpoint value
            if (0<=selection && selection<=3)
                setSetpointValue(val, rspData,
                                 getSetpointDecision(entry.getUnits()), selection);
            break;
        case TT_FID_HOLIDAY:
            if (0<=selection && selection<=59)
            { 
                if (selection%2 == 0) setHolidayMonth(val, rspData, selection);
                else setHolidayDay(val, rspData, selection);
            }
            break;
        }
        return rspData;
    }

    public static final String getValue(CcnResponseMessage rspMsg, BCcnPointEntry entry)
    throws CcnException
    {
        int selection;
        String str = new String(); 

        // check that it's from the correct table
        int tableType = rspMsg.getTableType();
        // Any type code in this range passes the check. One with no case below returns an empty
        // string.
        if (TT_FID_TIME_SCHEDULE <= tableType && tableType <= TT_FID_HOLIDAY)
        {
            selection = entry.getFieldIndex();

            switch (tableType)
            {
            case TT_FID_TIME_SCHEDULE:
                // index/3+1 is the one-based period, and the getter's offset works back to
                // 3+index.
                if (selection%3 == 0)
                    str = getPeriodOccTime(rspMsg, selection/3+1);
                else if (selection%3 == 1)
                    str = getPeriodUnoccTime(rspMsg, selection/3+1);
                else if (selection%3 == 2)
                    str = getDaysFlags(rspMsg, selection/3+1);
                break;
            case TT_FID_SETPOINT:
                // get the setpoint value
                if (0<=selection && selection<=3)
                {
                    // The setpoint type is read from the same message, so scaling follows the
                    // controller's stored type rather than the entry's units.
                    float val = getSetpointValue(
                        rspMsg, getSetpointType(rspMsg), selection);
                    NumberFormat numFmt = NumberFormat.getInstance();
                    int digits = entry.getDisplayDigits();

                    digits = digits & 0xF;
                    numFmt.setMaximumFractionDigits(digits);
                    numFmt.setMinimumFractionDigits(digits);
                    ((DecimalFormat)numFmt).setGroupingSize(20);
                    return numFmt.format(val);
                }
                break;
            case TT_FID_HOLIDAY:
                // Converts the index to a one-based holiday: index 5 is the day of holiday 3, at
                // byte 8. An index outside 0..59 returns an empty string.
                int holiday = selection/2 + 1;
                if (0<=selection && selection<=59)
                { 
                    if (selection%2 == 0) str = getHolidayMonth(rspMsg, holiday);
                    else str = getHolidayDay(rspMsg, holiday);
                }
                break;
            }
            return str;
        }
        throw new CcnException(E_CCN_WRONG_TABLE_TYPE,
                               "FidTable: " + tableType + " - FID Table type not valid to getValue");
    }

    /**
     * Same as the BCcnPointEntry overload, with index and display digits taken from the proxy
     * extension.
     */
    public static final String getValue(CcnResponseMessage rspMsg, BCcnProxyExt entry)
    throws CcnException
    {
        int selection;
        String str = new String(); 

        // check that it's from the correct table
        int tableType = rspMsg.getTableType();
        if (TT_FID_TIME_SCHEDULE <= tableType && tableType <= TT_FID_HOLIDAY)
        {
            selection = entry.getFieldIndex();

            switch (tableType)
            {
            case TT_FID_TIME_SCHEDULE:
                if (selection%3 == 0)
                    str = getPeriodOccTime(rspMsg, selection/3+1);
                else if (selection%3 == 1)
                    str = getPeriodUnoccTime(rspMsg, selection/3+1);
                else if (selection%3 == 2)
                    str = getDaysFlags(rspMsg, selection/3+1);
                break;
            case TT_FID_SETPOINT:
                // get the setpoint value
                if (0<=selection && selection<=3)
                {
                    float val = getSetpointValue(
                        rspMsg, getSetpointType(rspMsg), selection);
                    NumberFormat numFmt = NumberFormat.getInstance();
                    int digits = entry.getDisplayDigits();

                    digits = digits & 0xF;
                    numFmt.setMaximumFractionDigits(digits);
                    numFmt.setMinimumFractionDigits(digits);
                    ((DecimalFormat)numFmt).setGroupingSize(20);
                    return numFmt.format(val);
                }
                break;
            case TT_FID_HOLIDAY:
                int holiday = selection/2 + 1;
                if (0<=selection && selection<=59)
                { 
                    if (selection%2 == 0) str = getHolidayMonth(rspMsg, holiday);
                    else str = getHolidayDay(rspMsg, holiday);
                }
                break;
            }
            return str;
        }
        throw new CcnException(E_CCN_WRONG_TABLE_TYPE,
                               "FidTable: " + tableType + " - FID Table type not valid to getValue");
    }

    public static final BCcnTimeScheduleEntry[] buildTimeSchedules(
        BCcnPointEntry[] ptSet)
    {
        BCcnTimeScheduleEntry[] tSchedules = new BCcnTimeScheduleEntry[7];
        BCcnTimeScheduleList schedList = new BCcnTimeScheduleList();
        // Needs at least 21 entries, in triples of occupied, unoccupied and day flags, giving
        // seven periods. A malformed flags string throws NumberFormatException out of this method.
        for (int knt = 0; knt<21; knt+=3)
        {
            boolean sunday = false;
            boolean monday = false;
            boolean tuesday = false;
            boolean wednesday = false;
            boolean thursday = false;
            boolean friday = false;
            boolean saturday = false;
            boolean holiday = false;
            int theint = Integer.parseInt(ptSet[knt+2].getPointValue(), 2);
            // The first character of the flags string is Sunday, then Monday through Saturday, and
            // the holiday flag is last, matching getDaysFlags.
            if ((theint&0x80)==0x80) sunday = true;
            if ((theint&0x40)==0x40) monday = true;
            if ((theint&0x20)==0x20) tuesday = true;
            if ((theint&0x10)==0x10) wednesday = true;
            if ((theint&0x08)==0x08) thursday = true;
            if ((theint&0x04)==0x04) friday = true;
            if ((theint&0x02)==0x02) saturday = true;
            if ((theint&0x01)==0x01) holiday = true;
            String occTime = ptSet[knt].getPointValue();
            String unoccTime = ptSet[knt+1].getPointValue();
            String name = "Period "+ (knt/3 + 1);
            tSchedules[knt/3] = new BCcnTimeScheduleEntry(monday,
                                                          tuesday,
                                                          wednesday,
                                                          thursday,
                                                          friday,
                                                          saturday,
                                                          sunday,
                                                          holiday,
                                                          occTime,
                                                          unoccTime,
                                                          name);
        }
        schedList.setTimeScheduleList(tSchedules);
        return tSchedules;
    }
}
