package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BCcnTimeScheduleList;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.util.CcnRspDataUtil;
import com.tridium.ccn.util.CcnRspPicPocUtil;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Data Table with time schedules contain several known
 * data table fields and time schedules.
 */
public class BCcnDataTableWithTimeSchedule
    extends BCcnDataTable
{
    /**
     * Slot for the ScheduleList property.
     * Holds the ScheduleList of the data table with time schedules.
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#getTimeScheduleList
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#setTimeScheduleList
     */
    public static final Property timeScheduleList = newProperty(4, new BCcnTimeScheduleList(), null);
 
    //----------------------------------------------------------------------------
    // Actions
    //----------------------------------------------------------------------------
 
    /**
     * Slot for the <code>saveTimeSchedule</code> action.
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#saveTimeSchedule
     */
    public static final Action saveTimeSchedule = newAction(20, new BCcnTimeScheduleList(), null);
 
    //----------------------------------------------------------------------------
    // Property accessors
    //----------------------------------------------------------------------------
 
    /**
     * Get the <code>timeScheduleList</code> slot value.
     * Holds the ScheduleList of the data table with time schedules.
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#timeScheduleList
     */
    public BCcnTimeScheduleList getTimeScheduleList() { return (BCcnTimeScheduleList)get(timeScheduleList); }
    
    /**
     * Set the <code>timeScheduleList</code> slot value.
     * Holds the ScheduleList of the data table with time schedules.
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#timeScheduleList
     */
    public void setTimeScheduleList(BCcnTimeScheduleList v) { set(timeScheduleList, v, null); }
    
    //----------------------------------------------------------------------------
    // Action invocation helpers
    //----------------------------------------------------------------------------
 
    /**
     * Invoke the <code>saveTimeSchedule</code> action.
     * @see com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule#saveTimeSchedule
     */
    public void saveTimeSchedule(BCcnTimeScheduleList timeSchedules) { invoke(saveTimeSchedule, timeSchedules, null); }
 
    //----------------------------------------------------------------------------
    // Type
    //----------------------------------------------------------------------------

    public static final Type TYPE = Sys.loadType(BCcnDataTableWithTimeSchedule.class);
 
    public Type getType() { return TYPE; }
 
    //----------------------------------------------------------------------------
    // Constructor / Initialization
    //----------------------------------------------------------------------------
 
    /**
     * Initializes the icon of the data table.
     */
    private final void init()
    {
        // The icon is a per-instance field, so both constructors call init to set it.
        icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnDataTable.gif"));
    }
 
    public BCcnDataTableWithTimeSchedule()
    {
        init();
    }
 
    public BCcnDataTableWithTimeSchedule(BCcnTableEntry _entry)
    {
        init();
        entry = _entry;
        // _entry must not be null. Its table name is copied at construction and is not updated if
        // the entry changes later.
        setDuplicateTableName(_entry.getTableName());
    }
 
    //----------------------------------------------------------------------------
    // Action implementations
    //----------------------------------------------------------------------------
 
    /**
     * Writes the given time schedules to table block 0x02 of the controller
     * and verifies them by reading the block back. On failure the time
     * schedule list is rebuilt from the point list.
     */
    public void doSaveTimeSchedule(BCcnTimeScheduleList timeScheduleList)
    {
        // Error message
        String errMsg = null;
        // The caller's list supplies the new values. The table's own timeScheduleList is only
        // replaced once the readback matches.
        BCcnTimeScheduleEntry[] timeSchedules    = timeScheduleList.getTimeScheduleList();
        BCcnPointEntry[] sourcePointList = (BCcnPointEntry[])getPointList().getChildren(BCcnPointEntry.class);
        // the point values before the save, put back when it fails
        String[] sourceValues = new String[sourcePointList.length];
        for(int idx = 0; idx < sourcePointList.length; idx++)
        {
            sourceValues[idx] = sourcePointList[idx].getPointValue();
        }
        // Read Table Block Data
        CcnResponseMessage rspMsg  = getReadTableResponse(0x02);
        if(rspMsg == null)
        {
            // No point value has been changed yet at this stage. errMsg stays null, so the restore
            // block below is skipped.
            getTimeScheduleList().setTimeScheduleList(CcnRspDataUtil.buildTimeSchedules(sourcePointList));
            // write trace
            StringBuffer msg = new StringBuffer("Write value is unsuccessful.\n");
            msg.append("Reading table block 0x02 is failed");
            ccnTablesLog.trace(msg.toString());
        }
        else
        {
            // Get table values
            byte[] tableValues = rspMsg.getData();
            // Make table values and refresh the point list
            for(int idx = 0, pnIdx = 0; idx < 8; idx++, pnIdx += 3)
            {
                // Each schedule uses three consecutive points: pnIdx+1 is the day mask, pnIdx+2 is
                // From and pnIdx+3 is To. Point 0 is never touched. This needs at least 8
                // schedules and 25 points, or it throws ArrayIndexOutOfBoundsException.
                sourcePointList[pnIdx + 2].setPointValue( timeSchedules[idx].getFrom());
                sourcePointList[pnIdx + 3].setPointValue( timeSchedules[idx].getTo());
                int val = 0;
                // Day bits run from Mon at 0x80 down to Holiday at 0x01. For example, Mon and Fri
                // give 0x88.
                val = ( timeSchedules[idx].getMon() )? 0x80 : 0;
                val |= ( timeSchedules[idx].getTues() )? 0x40 : 0;
                val |= ( timeSchedules[idx].getWed() )? 0x20 : 0;
                val |= ( timeSchedules[idx].getThur() )? 0x10 : 0;
                val |= ( timeSchedules[idx].getFri() )? 0x08 : 0;
                val |= ( timeSchedules[idx].getSat() )? 0x4 : 0;
                val |= ( timeSchedules[idx].getSun() )? 0x2 : 0;
                val |= ( timeSchedules[idx].getHoliday() )? 0x1 : 0;
                // toBinaryString drops leading zeros, so 0x88 becomes "10001000" while Sun alone
                // becomes "10" and no days becomes "0".
                sourcePointList[pnIdx + 1].setPointValue( Integer.toBinaryString( val ) );
                tableValues = CcnRspPicPocUtil.mergeNewValue(tableValues,
                                                         sourcePointList[pnIdx + 1].getValueBlockOffset(), 0, 1,
                                                         sourcePointList[pnIdx + 1].getPointValue(), null, sourcePointList[pnIdx + 1]);
                // From value
                tableValues = CcnRspPicPocUtil.mergeNewValue(tableValues,
                                                         sourcePointList[pnIdx + 2].getValueBlockOffset(), 12, 2,
                                                         sourcePointList[pnIdx + 2].getPointValue(), null, sourcePointList[pnIdx + 2]);
                // To value
                tableValues = CcnRspPicPocUtil.mergeNewValue(tableValues,
                                                         sourcePointList[pnIdx + 3].getValueBlockOffset(), 12, 2,
                                                         sourcePointList[pnIdx + 3].getPointValue(), null, sourcePointList[pnIdx + 3]);
            }
            // table block values
            byte[] tableBlkValues = new byte[ tableValues.length - 3];
            // The first three bytes of the read response are not part of the block written back.
            // For example, 43 bytes of data give 40 block bytes.
            for(int idx = 3; idx < tableValues.length; idx++)
            {
                tableBlkValues[idx - 3] = tableValues[idx];
            }
            // Write table values to controller
            rspMsg = writeTable(tableBlkValues, (byte)0x02);
            // A null response means nothing was received. errMsg is then set and the original
            // values are restored.
            if(rspMsg != null)
            {
                // Get table point list
                BCcnPointList    pointlist    = new BCcnPointList(sourcePointList);
                BCcnPointEntry[] pointEntries = pointlist.getPointList();
                // Declared outside the try so the catch can report which field was being parsed.
                // It is still 0 if the read itself throws.
                int idx = 0;
                // Controller is aware of write (0x06)
                if(rspMsg.getResponseCommand() == CcnMessageConst.APPL_ACK)
                {
                    try
                    {
                        // Verify this new table against the original data
                        rspMsg = getReadTableResponse(0x02);
                        // Is response message received ?
                        if(rspMsg != null)
                        {
                            // Get table field values
                            int srcPos = 1;
                         
                            // Readback layout: the eight day-mask fields (points 1, 4, ..., 22)
                            // take one byte and the From/To fields take two bytes each. With
                            // srcPos starting at 1, the fields cover positions 1 to 40 (8 x 1 + 16
                            // x 2 bytes).
                            for(idx = 1; idx < 25; idx++)
                            {
                                // get value from table block data
                                String newVal = CcnRspDataUtil.getValue(rspMsg, srcPos, pointEntries[idx]);
                                // set new value
                                pointEntries[idx].setPointValue(newVal);
                                // These indexes are the day-mask points, so the next field starts
                                // one byte further on.
                                if(idx == 1 || idx == 4 || idx == 7 || idx == 10
                                    || idx == 13 || idx == 16 || idx == 19 || idx == 22)
                                {
                                    srcPos += 1;
                                }
                                else
                                {
                                    srcPos += 2;
                                }
                            }
                         
                            // COMPARE THE REQUEST POINT VALUES DATA AND CONTROLLER DATA
                            // point list verified, write is successful.
                            if(java.util.Arrays.equals(tableBlkValues, java.util.Arrays.copyOfRange(rspMsg.getData(), 3, rspMsg.getData().length)))
                            {
                                /* Value changed in controller*/
                                // set point list
                                getPointList().setPointList(pointEntries);
                                getTimeScheduleList().setTimeScheduleList(timeSchedules);
                                // Update onScreen points
                                BCcnProxyExt[] proxies = getCreatedPoints();
                                // Only the first 25 created points are refreshed. A null entry is
                                // skipped, and any non-null entry must be a BCcnInputProxy or the
                                // cast fails.
                                for (int i=0; i<25; i++){
                                    if (proxies[i] != null)
                                        ((BCcnInputProxy)proxies[i]).setValue(pointEntries[i].getPointValue());
                                }
                                // Returns early so the restore block below does not undo the
                                // verified values.
                                return;
                            }
                            else
                            {
                                errMsg = "Unknown error. Response command is 0x06, but the value in controller is not updated.";
                            }
                        }
                        // get response problem
                        else
                        {
                            errMsg = "Unknown error. Response is null.";
                        }
                    }
                    catch(CcnException ccnException)
                    {
                        ccnTablesLog.error(getSummaryString() + "<CcnDataTableWithTimeSchedule: Data table get No."
                            + pointEntries[idx].getFieldIndex() + " field from block 2 ERROR: " + ccnException);
                        // A parse failure is treated like any other failed save, so the original
                        // values are restored.
                        errMsg = "Unknown error. " + ccnException;
                    }
                }
                // Controller says no (0x15)
                else if (rspMsg.getResponseCommand() == CcnMessageConst.COMMAND_REJECTED)
                {
                    // Each known reject code gets its own message. Any other code falls back to
                    // the generic one.
                    switch ( rspMsg.getResponseCode() )
                    {
                      case CcnMessageConst.COMMAND_NOT_IMPLEMENTED:
                          errMsg = "Command not implemented.";
                          break;
                      case CcnMessageConst.TABLE_NOT_DEFINED:
                          errMsg = "Table not defined.";
                          break;
                      case CcnMessageConst.POC_FUNCTION_DOES_NOT_EXIST:
                          errMsg = "POC function does not exist.";
                          break;
                      case CcnMessageConst.BLOCK_NOT_DEFINED:
                          errMsg = "Block not defined.";
                          break;
                      case CcnMessageConst.ACCESS_DENIED:
                           errMsg = "Access denied.";
                           break;
                      case CcnMessageConst.INVALID_CONFIG_PARAMETER:
                           errMsg = "Invalid configuration parameter.";
                          break;
                      default:
                          errMsg = "Unknown error.";
                    }
                }
                else
                {
                    errMsg = "Unknown error. Response command is neither 0x15 nor 0x06.";
                }
            }
            // Did not receive a response message
            else
            {
                errMsg = "Unknown error. Response is null.";
            }
        }
        // let put the original value back
        if ( errMsg != null )
        {
            // set list
            for(int idx = 0; idx < sourcePointList.length; idx++)
            {
                // The merge loop has already changed the point values before the write, so every
                // failure path must put them back. Otherwise the point list would show values the
                // controller never accepted.
                sourcePointList[idx].setPointValue(sourceValues[idx]);
            }
            // The schedule list is rebuilt from the restored points so it shows the pre-save
            // values rather than the rejected request.
            getTimeScheduleList().setTimeScheduleList(CcnRspDataUtil.buildTimeSchedules(sourcePointList));
            // write trace
            StringBuffer msg = new StringBuffer(" Write time schedule is unsuccessful.\n");
            msg.append(errMsg);
            ccnTablesLog.trace(msg.toString());
        }
    }
 
    /**
     * Retrieve the icon for this object.
     */
    public BIcon getIcon() { return icon; }

///////////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////////

BIcon icon;
BCcnTableEntry entry;

}
