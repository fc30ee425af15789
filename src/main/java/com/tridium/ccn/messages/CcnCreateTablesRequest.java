/*
 * Learns the tables of a CCN device and builds matching table components under the device's points
 * folder, for an add-tables job, a single-table refresh or an upload. execute walks the device's
 * table list and maps each table type to a table group. It finds or creates the group and the
 * table, and when the table is new or overwrite is enabled it reads the blocks through
 * interrogateTableForPointData and getBlockDataFromTable, converts them to point entries and
 * merges them in with the addLearned helpers. Non-FID and FID devices take separate loops, and FID
 * status tables read one point per instance. Unless refreshing or uploading, POC tables are then
 * learned into data tables and proxy points are created for status tables, as the network settings
 * allow. Working tables, flags and point buffers are instance fields shared by the loop and its
 * helpers.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.components.BFidPointList;
import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.job.BCcnAddTablesJob;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnAHTable;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnFidTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspFidUtil;
import com.tridium.ccn.util.CcnRspPocUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/**
The CcnCreateTablesReqeust is asynchronous communication request for Ccn to build
the tables under the Device
*/
public class CcnCreateTablesRequest implements AsynchronousRequest, CcnMessageConst
{
    /**
     * Supplies the display metric copied onto every learned table; the refresh constructor takes
     * it from the device instead of a parameter.
     */
    private BCcnNetwork ccnNetwork;
    private BCcnDevice ccnDevice;
    /**
     * Source of the table entries walked by execute; only its getTableList() array is read.
     */
    private BCcnTableList ccnTableList;
    /**
     * Table being refreshed or uploaded. When non-null it triggers the temporary overwrite in
     * execute and, with refresh set, the proxy reconciliation in updateCreatedPoints.
     */
    private BCcnTable refreshedTable;
    /**
     * Holds "Refresh" or "Create" for the closing learn status. Only the refresh/upload
     * constructor sets it, so in the add constructor it stays null and StringBuffer.append writes
     * the text null.
     */
    private String function;
    /**
     * Current PIC table of the loop, replaced for each PIC entry and read by the point-merge calls
     * that follow it.
     */
    private BCcnPicTable picTable;
    /**
     * Current POC table of the loop, replaced for each POC entry.
     */
    private BCcnPocTable pocTable;
    /**
     * Current alarm history table; only its metadata is filled, no points are read for it.
     */
    private BCcnAHTable ahTable;
    /**
     * FID tables created in this run, and only those: tables that already existed and are
     * overwritten are not added, so they get no automatic point creation.
     */
    private Vector fidTablesAdded;
    /**
     * Current FID table of any FID type; for time schedule tables it refers to the same object as
     * fidTableWTS.
     */
    private BCcnFidTable fidTable;
    private BCcnFidTableWithTimeSchedule fidTableWTS;
    /**
     * PIC tables that were created or overwritten in this run; the auto-create-points step reads
     * it after the loop. It stays null on the FID path.
     */
    Vector picTablesAdded;
    /**
     * POC tables that were created or overwritten in this run; each one is later learned into data
     * tables. It stays null on the FID path.
     */
    Vector pocTablesAdded;
    Vector dataTablesAdded;
    /**
     * Reusable buffer for the conversion output, reallocated for each table to the size that table
     * needs.
     */
    private BCcnPointEntry[] pointEntries;
    /**
     * Single-slot buffer for the configuration that the conversion produces for one FID I/O
     * instance.
     */
    private BFidPointConfig[] pointConfigs;
    /**
     * Optional job. When it is null, progress reports and cancel checks are skipped; the
     * refresh/upload constructor never sets it.
     */
    private BCcnAddTablesJob job;
    /**
     * When true, the post-learn steps (POC data tables and auto-created points) are skipped, and
     * updateCreatedPoints runs after the learn.
     */
    private boolean refresh;
    /**
     * When true, licensing checks and the post-learn steps are skipped, overwrite is forced on,
     * and the final learn status messages are not written.
     */
    private boolean upload;

    boolean isNewPOD;
    /**
     * Set for each table when it is created in the current pass; together with the device's
     * overwrite setting it decides whether the table is repopulated.
     */
    boolean isNewTable;
    boolean isNewTableGroup;
    boolean isPODExist;
    BFolder objPODFolder;

    Vector pointsVector;
    String tableTypeHex;
    /**
     * Data table type read from block 6 of a POC user configuration table; it picks between the
     * time schedule group and the user configuration group.
     */
    int dataTableType;
    /**
     * Trace log for the block reads and the stages of the run; initFields assigns it.
     */
    Log ccnMessageLog;

    /**
     * Runs the whole learn synchronously. Exceptions raised after the device check are printed and
     * swallowed, so callers see no failure other than the one thrown for a bad device status.
     */
    public void execute()
    {
    	// Fails before any state changes. Because this is outside the try block, the overwrite
    	// restore and the status updates in finally do not run.
    	if (ccnDevice.isDeviceStatusOk() ==false)
    	{
    		throw new LocalizableRuntimeException("ccn", "CcnCreateTable.add");
    	}
        // Keeps the device's own overwrite setting so that the finally block can put it back after
        // the forced overwrite.
        boolean tmpOverWriteEnabled = false;
        // tmpOverWriteEnabled records the original setting of OverWriteEnabled setting
        // It will be set to true temporary when refresh or upload a table
        // When finish the refresh or upload, it will reset it back to original setting
        if(refreshedTable != null || upload)
        {
        	// refreshedTable must be non-null whenever upload is true, because its device is read
        	// here and again in the finally block.
        	tmpOverWriteEnabled = refreshedTable.getCcnDevice().getOverWriteEnabled();
        	// Forcing overwrite makes the loop repopulate tables that already exist instead of
        	// skipping them.
        	refreshedTable.getCcnDevice().setOverWriteEnabled(true);
        }
        try {
            // Every entry is handled in order; the index i also drives the progress value.
            BCcnTableEntry[] tableList = ccnTableList.getTableList();

            // FID devices use different table type codes and a per-instance read for status
            // tables, so they go down a separate loop below.
            if(!ccnDevice.isDeviceFID())
            {
                // The list of pic tables added to the device is used at the end of the method to
                // automatically create points in the status display tables.
                picTablesAdded = new Vector();
                /* make any poc's individually */
                pocTablesAdded = new Vector();

                for (int i = 0; i < tableList.length; i++) {
                    BCcnTableEntry curTable = (BCcnTableEntry)tableList[i];
                    // Uploads bypass the license check. Unlicensed entries only update the learn
                    // status, in the else branch at the bottom of the loop.
                    if ((upload) || ccnDevice.isDsCcnTableEntryLicensed(curTable))
                    {
                        int blockCount;
                        int tableType = curTable.getTableType();
                        int tableInstance = curTable.getTableInstance();

                        // simple linear job progress over the entries of tableList
                        if (job !=null)
                            job.progress((100*i+1)/(tableList.length+1));

                        // A dead job thread or a canceled state stops the loop. Tables already
                        // added are kept, and the post-learn steps after the loop still run for
                        // them.
                        if ((job !=null) && ((job.isAlive()==false)||(job.getJobState()==BJobState.canceled)))
                        {
                            job.setJobState(BJobState.canceled);
                            break;
                        }

                        // This array contains data returned from the ccnTable during interrogation to learn the contents
                        // of the tables identified in the ccnTableList.
                        CcnResponseMessage[] tableData = null;
                        // This array holds the data blocks of the poc-type tables.
                        CcnResponseMessage[] tableDataNoID = null;

                        // determine the table group for this table
                        BCcnTableGroupTypeEnum tableGroupType = null;
                        // Table types not listed in this chain reach the final else and are
                        // skipped without creating a group.
                        if(tableType == TT_USER_CONFIG)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.UserConfiguration;
                        }
                        else if(tableType == TT_STATUS_DISPLAY)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.StatusDisplay;
                        }
                        else if(tableType == TT_SERVICE_CONFIG || tableType == TT_POC_SERVICE)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.ServiceConfiguration;
                        }
                        else if(tableType == TT_SETPOINT || tableType == TT_POC_SETPOINT)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.SetPoints;
                        }
                        else if(tableType == TT_MAINTENANCE || tableType == TT_POC_MAINT)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.Maintenance;
                        }
                        else if(tableType == TT_ALARM_HISTORY)
                        {
                            tableGroupType = BCcnTableGroupTypeEnum.AlarmHistory;
                        }
                        else if (tableType == TT_POC_USER_CONFIG)
                        {
                            // read block 6 of the table to determine the data table type
                            if (curTable.getTableName().equalsIgnoreCase("SPSCHPOC"))
                            {
                                // A table named SPSCHPOC is classified by name alone, with no
                                // device read.
                                tableGroupType = BCcnTableGroupTypeEnum.TimeSchedules;
                            }
                            else
                            {
                                // Block 6 is read with up to three attempts; the result is null
                                // when no matching acknowledgement came back.
                                CcnResponseMessage ccnResponseData = getBlockDataFromTable(
                                        ccnDevice.getBusNo(),
                                        ccnDevice.getElemNo(),
                                        tableType,
                                        tableInstance,
                                        (byte)0x06);
                                if (ccnResponseData!=null)
                                {
                                    // The response bytes are decoded with the platform default
                                    // charset, for the trace only.
                                    ccnMessageLog.trace("<CcnCreateTablesRequest: test for 0x14... " +
                                            "responseCommand: " + ccnResponseData.getResponseCommand() +
                                            "\n" +
                                            "responseBuffer: " + (new String(ccnResponseData.getResponseBuffer().getResponseData())));
                                }

                                // Only an application acknowledgement is used. A rejection or a
                                // failed read skips the table before any group is created for it.
                                if (ccnResponseData!=null && ccnResponseData.getResponseCommand() == APPL_ACK)
                                {
                                    // Time schedule data leads to the TimeSchedules group; any
                                    // other data type leads to UserConfiguration.
                                    dataTableType = CcnRspPocUtil.getDataTableType(ccnResponseData);
                                    if(dataTableType == TT_TIME_SCHED_DATA)
                                    {
                                        tableGroupType = BCcnTableGroupTypeEnum.TimeSchedules;
                                    }
                                    else
                                    {
                                        tableGroupType = BCcnTableGroupTypeEnum.UserConfiguration;
                                    }
                                }
                                else
                                {
                                    continue;
                                } // we cannot identify this table
                            }
                        }
                        else
                        {
                            continue;
                        }

                        // Reset for each entry, since the field carries over from the previous
                        // iteration.
                        isNewTableGroup = false;
                        // The shared CcnUtil lookup searches the device's points for an existing
                        // group of this type. The FID branch uses this class's own
                        // findCcnTableGroup instead.
                        BCcnTableGroup group = CcnUtil.findCcnTableGroup(ccnDevice.getPoints(), tableGroupType);
                        if(group==null)
                        {
                            // create a table group and add it to be found next time
                            isNewTableGroup = true;
                            // The group is added under its tag name, which is what the lookup
                            // matches on, so later entries of the same type reuse it.
                            group = new BCcnTableGroup();
                            ccnDevice.getPoints().add(tableGroupType.getTag(), group);
                            group.setTableGroup(tableGroupType);
                        }

                        // get tableName & block Count for use in table creation & interrogation.
                        String tableName = curTable.getTableName().trim();
                        // The block count from the entry sets how many blocks the interrogation
                        // reads.
                        blockCount = curTable.getBlockCount();

                        // search for table this application has already learned - keep track of that
                        // table definition in "table"
                        // table will be null if this table has never been defined.
                        isNewTable = false;
                        // A null result means this table has not been learned under the group yet.
                        BCcnTable table = CcnUtil.findCcnTable(group, curTable);

                        // The PIC table range, from TT_USER_CONFIG to TT_SERVICE_CONFIG, plus the
                        // setpoint type.
                        if (( (tableType >= TT_USER_CONFIG) &&
                                (tableType <= TT_SERVICE_CONFIG)) ||
                                (tableType == TT_SETPOINT) )
                        {
                            // Determine if table already exists, otherwise create the new table.
                            if (table==null)
                            {
                                // create the table
                                isNewTable = true;
                                // An empty name becomes "T", and a name not starting with a letter
                                // is prefixed. For example "2ABC" becomes "T_2ABC" before
                                // makeValidName turns it into a slot name.
                                picTable = new BCcnPicTable(curTable);
                                if (tableName.length()==0)
                                    tableName="T";
                                if (Character.isLetter(tableName.charAt(0))==false)
                                    tableName="T_"+tableName;

                                group.add(CcnUtil.makeValidName(tableName), picTable);
                                // Counts only tables that are created, not existing tables that
                                // are overwritten.
                                ccnDevice.setTableCreateCount(ccnDevice.getTableCreateCount() + 1);
                            }
                            else
                            {
                                // Assumes that a table found under the group for a PIC type is a
                                // PIC table; any other kind fails the cast and is caught by the
                                // outer handler.
                                picTable = (BCcnPicTable)table;
                            }

                            // populate the tables data and points
                            if( ccnDevice.getOverWriteEnabled() || isNewTable)
                            {
                                // add this table to vector of PIC tables added
                                picTablesAdded.addElement(picTable);

                                // Previous and current metric display both take the network
                                // setting, so the table starts with no pending metric change.
                                picTable.setPreMetricDisplay(ccnNetwork.getDisplayMetric());
                                picTable.setCurMetricDisplay(ccnNetwork.getDisplayMetric());
                                picTable.setTableType(curTable.getTableType());
                                // The type string comes from the group the table was just added
                                // to, so the table must already have a parent group here.
                                picTable.setTableTypeString(picTable.getGroup().getTableGroupDescription());
                                picTable.setTableInstance(curTable.getTableInstance());
                                picTable.setTableNum(curTable.getTableNum());
                                picTable.setTableName(curTable.getTableName().trim());
                                picTable.setTableBlockCount(curTable.getBlockCount());
                                picTable.setPointLearnCount(curTable.getPointCount());

                                // now interrogate the table to obtain the data
                                tableData = new CcnResponseMessage[blockCount];
                                // On a non-FID device the array always has blockCount slots and is
                                // never null; slot 0 (block 1) and any block that failed stay
                                // null.
                                tableData = interrogateTableForPointData(ccnDevice.getBusNo(), ccnDevice.getElemNo(),
                                            tableType, tableInstance, blockCount);

                                pointEntries = null;
                                // We don't use the pic table to hold the configuration points, so set the array to null.
                                pointEntries = new BCcnPointEntry[picTable.getPointLearnCount()];
                                CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null, tableType, tableData, picTable, 0);

                                // Entries with a blank field name are dropped. Every slot must be
                                // filled by the conversion, since getFieldName is called on each
                                // one.
                                for (int k = 0; k<pointEntries.length; k++)
                                {
                                    if (pointEntries[k].getFieldName().trim().equalsIgnoreCase("")==false)
                                    {
                                        addLearnedPoints(picTable, pointEntries[k]);
                                    }
                                }
                                // The count is the array length, so it includes the blank entries
                                // dropped above.
                                picTable.setPointLearnCount(pointEntries.length);
                            }
                        }
                        else if (((tableType >= TT_POC_USER_CONFIG) && (tableType <= TT_POC_SERVICE)) || (tableType == TT_POC_SETPOINT))
                        {
                            /*
                             *  POC-type tables
                             */
                            if (table==null)
                            {
                                // create the table
                                isNewTable = true;
                                // Uses the same naming rules as the PIC branch, but here the
                                // made-valid name is kept in tableName, and the SPSCHPOC test
                                // below compares against it.
                                pocTable = new BCcnPocTable(curTable);
                                if (tableName.length()==0)
                                    tableName = "T";
                                if (Character.isLetter(tableName.charAt(0))==false)
                                    tableName = "T_"+tableName;

                                // For a table that already exists this step is skipped, so
                                // tableName below is the trimmed entry name.
                                tableName = CcnUtil.makeValidName(tableName);

                                group.add(tableName, pocTable);
                                ccnDevice.setTableCreateCount(ccnDevice.getTableCreateCount() + 1);
                            }
                            else // use the previously defined table
                                pocTable = (BCcnPocTable)table;

                            // populate the tables data and points
                            if( isNewTable || ccnDevice.getOverWriteEnabled() )
                            {
                                // add this table to vector of POC tables added
                                pocTablesAdded.addElement(pocTable);

                                pocTable.setPreMetricDisplay(ccnNetwork.getDisplayMetric());
                                pocTable.setCurMetricDisplay(ccnNetwork.getDisplayMetric());
                                pocTable.setTableType(curTable.getTableType());
                                pocTable.setTableTypeString(pocTable.getGroup().getTableGroupDescription());
                                pocTable.setTableInstance(curTable.getTableInstance());
                                // Kept locally for the default schedule test below.
                                int tableNumber = curTable.getTableNum();
                                pocTable.setTableNum(curTable.getTableNum());
                                pocTable.setTableName(curTable.getTableName().trim());
                                pocTable.setTableBlockCount(curTable.getBlockCount());
                                pocTable.setPointLearnCount(curTable.getPointCount());

                                tableDataNoID = new CcnResponseMessage[blockCount];

                                // The POC schedule table with table number 0 is not read from the
                                // device. A default point set is built and its data table is
                                // marked as block 2 with the time schedule data type.
                                if ((tableType == TT_POC_USER_CONFIG) && (tableName.equals("SPSCHPOC")) && (tableNumber==0))
                                {
                                    // create the default poc schedule point table - don't interrogate
                                    BCcnPointEntry[] pointEntriesA = pocTable.createDefaultTSConfigTable();
                                    for (int k = 0; k<pointEntriesA.length; k++)
                                    {
                                        // The default entries go to the learned special points
                                        // folder, not to the point list.
                                        addSpecialPointsList(pocTable, pointEntriesA[k]);
                                    }
                                    pocTable.setDataTableBlock(0x02);
                                    pocTable.setDataTableType(TT_TIME_SCHED_DATA);
                                }
                                else
                                {
                                    // POC interrogation skips blocks 1, 5 and 9, so those slots
                                    // stay null.
                                    tableDataNoID = interrogateTableForPointData(ccnDevice.getBusNo(), ccnDevice.getElemNo(),
                                            tableType, tableInstance, blockCount);

                                    pointEntries = new BCcnPointEntry[pocTable.getPointLearnCount()];

                                    CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null, tableType, tableDataNoID, pocTable, 0);

                                    // Unlike the PIC branch, there is no blank-name filter here;
                                    // every converted entry goes to the special points folder,
                                    // deduplicated by addSpecialPointsList.
                                    for (int k = 0; k<pointEntries.length; k++)
                                    {

                                        addSpecialPointsList(pocTable, pointEntries[k]);
                                    }
                                    // The count is the array length, including entries merged into
                                    // existing ones.
                                    pocTable.setPointLearnCount(pointEntries.length);
                                }
                            }

                        }
                        else if (tableType == TT_ALARM_HISTORY)
                        {
                            // Alarm history tables only get metadata; their name is used trimmed
                            // but without the prefixing or makeValidName.
                            if (table==null)
                            {
                                // create the table
                                isNewTable = true;
                                ahTable = new BCcnAHTable(curTable);
                                // The name is used as given, so it must already be a valid slot
                                // name for the group.
                                group.add(tableName, ahTable);
                                ccnDevice.setTableCreateCount(ccnDevice.getTableCreateCount() + 1);
                            }
                            else // use the previously defined table
                                ahTable = (BCcnAHTable)table;

                            // populate the data
                            if( isNewTable || ccnDevice.getOverWriteEnabled() )
                            {
                                ahTable.setPreMetricDisplay(ccnNetwork.getDisplayMetric());
                                ahTable.setCurMetricDisplay(ccnNetwork.getDisplayMetric());
                                ahTable.setTableType(curTable.getTableType());
                                ahTable.setTableTypeString(ahTable.getGroup().getTableGroupDescription());
                                ahTable.setTableInstance(curTable.getTableInstance());
                                ahTable.setTableNum(curTable.getTableNum());
                                ahTable.setTableName(curTable.getTableName().trim());
                                ahTable.setTableBlockCount(curTable.getBlockCount());
                            }
                        }
                    }
                    else
                    {
                        // Each skipped table overwrites the previous status. For a table named X
                        // the status reads "-> Table X Skipped ... not licensed".
                        String tmp;
                        tmp = new StringBuffer("-> Table ")
                                .append(curTable.getTableName())
                                .append(" Skipped ... ")
                                .append("not licensed")
                                .toString();
                        ccnDevice.setLearnStatus(tmp);
                    }
                } // done processing all of the standard tables
            }
            else // is FID
            {
                // FID devices do not make use of the "pocTablesAdded" or "picTablesAdded" vectors
                fidTablesAdded = new Vector();
                // The FID loop has no license check; every entry of a known FID type is processed.
                for (int i = 0; i < tableList.length; i++) {
                    BCcnTableEntry curTable = tableList[i];
                    int tableType = curTable.getTableType();
                    int tableInstance = curTable.getTableInstance();

                    // simple linear job progress over the entries of tableList
                    if (job !=null)
                    {
                        // Same progress formula as the non-FID loop.
                        job.progress((100*i+1)/(tableList.length+1));
                    }

                    if ((job !=null) && ((job.isAlive()==false)||(job.getJobState()==BJobState.canceled)))
                    {
                        job.setJobState(BJobState.canceled);
                        break;
                    }

                    // determine the table group for this table
                    BCcnTableGroupTypeEnum tableGroupType = null;
                    // Only the four FID types below are handled; any other type is skipped by the
                    // continue.
                    if(tableType == TT_FID_IO_POINT)
                    {
                        tableGroupType = BCcnTableGroupTypeEnum.StatusDisplay;
                    }
                    else if(tableType == TT_FID_TIME_SCHEDULE)
                    {
                        tableGroupType = BCcnTableGroupTypeEnum.TimeSchedules;
                    }
                    else if(tableType == TT_FID_SETPOINT)
                    {
                        tableGroupType = BCcnTableGroupTypeEnum.SetPoints;
                    }
                    else if(tableType == TT_FID_HOLIDAY)
                    {
                        tableGroupType = BCcnTableGroupTypeEnum.Holiday;
                    }
                    else
                        continue;

                    // This class's lookup also descends into nested table groups.
                    BCcnTableGroup group = findCcnTableGroup(ccnDevice.getPoints(), tableGroupType);

                    isNewTableGroup = false;
                    if(group==null)
                    {
                        // create a table group and add it to be found next time
                        isNewTableGroup = true;
                        group = new BCcnTableGroup();
                        ccnDevice.getPoints().add(tableGroupType.getTag(), group);
                        group.setTableGroup(tableGroupType);
                    }

                    // get tableName & block Count for use in table creation & interrogation.
                    String tableName = curTable.getTableName().trim();
                    int blockCount = curTable.getBlockCount();

                    // Shows the table name being created, whether or not the table turns out to be
                    // new.
                    ccnDevice.setLearnStatus(new StringBuffer("Create-> Create table... name = ")
                            .append(tableName).toString());

                    // search for table this application has already learned - keep track of that
                    // table definition in "table"
                    // table will be null if this table has never been defined.
                    boolean isNewFidTable = false;
                    // A null result means a new FID table will be created in the group.
                    BCcnTable table = CcnUtil.findCcnTable(group, curTable);

                    if ((tableType >= TT_FID_IO_POINT) && (tableType <= TT_FID_HOLIDAY))
                    {

                        // Initialize the FID table and then add blocks
                        if(table==null) // table is not defined yet
                        {
                            // create it...
                            isNewFidTable = true;
                            // Time schedule tables get the subclass that carries a schedule list.
                            // fidTable refers to the current table in both cases, so the code
                            // below can use it for every type.
                            if(tableType != TT_FID_TIME_SCHEDULE)
                            {
                                fidTable = new BCcnFidTable(curTable);
                                group.add(tableName, fidTable);
                            }
                            else
                            {
                                fidTableWTS = new BCcnFidTableWithTimeSchedule(curTable);
                                fidTable = fidTableWTS;
                                group.add(tableName, fidTable);
                            }
                            // Only newly created tables are recorded here; they are the ones that
                            // get automatic point creation at the end.
                            fidTablesAdded.addElement(fidTable);
                            ccnDevice.setTableCreateCount(ccnDevice.getTableCreateCount() + 1);
                        }
                        else if(tableType != TT_FID_TIME_SCHEDULE)
                            fidTable = (BCcnFidTable)table;
                        else
                        {
                            // For an existing schedule table fidTableWTS is set as well, because
                            // the schedule list is written through it below.
                            fidTableWTS = (BCcnFidTableWithTimeSchedule)table;
                            fidTable = fidTableWTS;
                        }

                        // Existing tables are left untouched unless overwrite is on, which refresh
                        // and upload force.
                        if(isNewFidTable==true || ccnDevice.getOverWriteEnabled())
                        {
                            fidTable.setPreMetricDisplay(ccnNetwork.getDisplayMetric());
                            fidTable.setCurMetricDisplay(ccnNetwork.getDisplayMetric());
                            fidTable.setTableType(curTable.getTableType());
                            fidTable.setTableTypeString(fidTable.getGroup().getTableGroupDescription());
                            fidTable.setTableInstance(curTable.getTableInstance());
                            fidTable.setTableNum(curTable.getTableNum());
                            fidTable.setTableName(curTable.getTableName().trim());
                            fidTable.setTableBlockCount(blockCount);
                            fidTable.setPointLearnCount(curTable.getPointCount());

                            // FID status tables hold one point per table instance, so they are
                            // read instance by instance rather than as one multi-block table.
                            if(tableType == TT_FID_IO_POINT)
                            {
                                Vector configVector = new Vector(); // to hold the configuration points obtained while interrogating
                                Vector pointsVector = new Vector(); // to hold the points obtained while interrogating
                                CcnResponseMessage[] tableDataTS;

                                // one point per table instance
                                for (int i1 = tableInstance; i1<(tableInstance+64); i1++)
                                {
                                    tableDataTS = new CcnResponseMessage[2];
                                    // Returns null if either block failed; no partial data is
                                    // converted.
                                    tableDataTS = interrogateTableForPointData(ccnDevice.getBusNo(),
                                            ccnDevice.getElemNo(), tableType, i1, 2);

                                    // A failed instance is only traced, and the loop moves on to
                                    // the next instance.
                                    if(tableDataTS == null)
                                    {
                                        ccnMessageLog.trace(
                                                new StringBuffer("<CcnCreateTablesRequest: ")
                                                        .append("interrogateTableForPointData FID 0x501 unsuccessful... skipping data conversion ")
                                                        .append("bus|elem|tableType|instance ")
                                                        .append(ccnDevice.getBusNo())
                                                        .append('|')
                                                        .append(ccnDevice.getElemNo())
                                                        .append('|')
                                                        .append(Integer.toHexString(tableType))
                                                        .append('|')
                                                        .append(i1)
                                                        .append(" >").toString());
                                    }
                                    else
                                    {
                                        // Fresh one-slot arrays for each instance; the instance
                                        // number i1 is passed so that the conversion can tie the
                                        // point to it.
                                        pointEntries = new BCcnPointEntry[1];
                                        pointConfigs = new BFidPointConfig[1];
                                        CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries,
                                                pointConfigs, tableType, tableDataTS, fidTable, i1);

                                        // A point and its configuration are always added as a
                                        // pair, so the two vectors stay the same length and keep
                                        // matching indexes.
                                        if(pointEntries[0]!=null)
                                        {
                                            pointsVector.addElement(pointEntries[0]);
                                            configVector.addElement(pointConfigs[0]);
                                        }
                                    }
                                }

                                // Both arrays are sized from pointsVector, which holds as many
                                // items as configVector because of the pairing above.
                                BCcnPointEntry[] temp = new BCcnPointEntry[pointsVector.size()];
                                BFidPointConfig[] configArray = new BFidPointConfig[pointsVector.size()];
                                pointsVector.copyInto(temp);
                                configVector.copyInto(configArray);

                                // Blank field names are not added to the point list, but their
                                // configurations are still merged by the loop below.
                                for (int k = 0; k<temp.length; k++)
                                {
                                    if (temp[k].getFieldName().trim().equalsIgnoreCase("")==false)
                                    {
                                        addLearnedFIDPoints(fidTable, temp[k]);
                                    }
                                }
                                // Duplicates are filtered out inside addLearnedFidConfigs by
                                // index, types and engineering units.
                                for (int j = 0; j<configArray.length; j++)
                                {
                                    addLearnedFidConfigs(fidTable, configArray[j]);
                                }

                                // The count includes points whose blank names kept them out of the
                                // list.
                                fidTable.setPointLearnCount(temp.length);
                            }
                            else if(tableType == TT_FID_SETPOINT || tableType == TT_FID_TIME_SCHEDULE ||
                                    tableType == TT_FID_HOLIDAY)
                            {
                                CcnResponseMessage[] tableDataFD = new CcnResponseMessage[2];
                                tableTypeHex = Integer.toHexString(tableType);
                                // Only block 2 is read for these types, since block 1 is read for
                                // status tables only. The result is null if the read failed and is
                                // passed to the conversion unchanged.
                                tableDataFD = interrogateTableForPointData(ccnDevice.getBusNo(),
                                        ccnDevice.getElemNo(), tableType, tableInstance, 2);

                                if(tableType==TT_FID_SETPOINT)
                                {
                                    // The setpoint table is converted into a fixed four-entry
                                    // array.
                                    pointEntries = new BCcnPointEntry[4];
                                    // We don't use the fid table to hold the configuration points, so set the array to null.
                                    CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null,
                                            tableType, tableDataFD, fidTable, tableInstance);

                                    for (int k = 0; k<pointEntries.length; k++)
                                    {
                                        if (pointEntries[k].getFieldName().trim().equalsIgnoreCase("")==false)
                                        {
                                            addLearnedFIDPoints(fidTable, pointEntries[k]);
                                        }
                                    }
                                }
                                else if(tableType==TT_FID_TIME_SCHEDULE)
                                {
                                    // The default schedule configuration serves as the set of
                                    // entries that the conversion fills from the block data.
                                    pointEntries = fidTable.createDefaultTSConfigTable();
                                    // We don't use the fid table to hold the configuration points, so set the array to null.
                                    CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null,
                                            tableType, tableDataFD, fidTable, tableInstance);

                                    for (int k = 0; k<pointEntries.length; k++)
                                    {
                                        if (pointEntries[k].getFieldName().trim().equalsIgnoreCase("")==false)
                                        {
                                            addLearnedFIDPoints(fidTable, pointEntries[k]);
                                        }
                                    }

                                    // Schedules are built from the filled entries, blank-named
                                    // ones included, and stored on fidTableWTS, which for this
                                    // type is the same object as fidTable.
                                    BCcnTimeScheduleEntry[] tseList =
                                        CcnRspFidUtil.buildTimeSchedules(pointEntries);

                                    fidTableWTS.getTimeScheduleList().setTimeScheduleList(tseList);
                                }
                                else if(tableType==TT_FID_HOLIDAY)
                                {
                                    // The default holiday configuration serves as the set of
                                    // entries filled from the block data.
                                    pointEntries = fidTable.createDefaultHolConfigTable();

                                    // We don't use the fid table to hold the configuration points, so set the array to null.
                                    CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null,
                                            tableType, tableDataFD, fidTable, tableInstance);

                                    for (int k = 0; k<pointEntries.length; k++)
                                    {
                                        if (pointEntries[k].getFieldName().trim().equalsIgnoreCase("")==false)
                                        {
                                            addLearnedFIDPoints(fidTable, pointEntries[k]);
                                        }
                                    }
                                }
                                // The count is the length of whichever entry array was filled for
                                // this type.
                                fidTable.setPointLearnCount(pointEntries.length);
                            }
                        }
                    }
                }
            }
            /* learn the data tables of each poc table added */

            if( (ccnDevice.getCcnNetwork().getCreateTables()) && (refresh==false) && (upload==false) )
            {
                // Runs only when the network's create-tables option is set and this is neither a
                // refresh nor an upload. The vector is null on the FID path, so FID devices skip
                // this step.
                if( (pocTablesAdded != null) && (pocTablesAdded.size() > 0) )
                {
                    BCcnPocTable pocTablesArray[] = new BCcnPocTable[pocTablesAdded.size()];
                    // Copied to an array before the loop, so the vector is not iterated while the
                    // nested requests run.
                    pocTablesAdded.copyInto(pocTablesArray);

                    for (int r=0; r<pocTablesArray.length; r++)
                    {
                        // interrogate the poc tables to learn their data table definitions
                        BCcnPocTable curPocTable = pocTablesArray[r];
                        // The learn request runs synchronously and fills the POC table's learned
                        // data tables folder, which is read on the next lines.
                        new CcnLearnPocTableRequest(curPocTable).execute();

                        // build the datatables based on the results of this POC table learn
                        BFolder dataTablesToAdd = curPocTable.getLearnedDataTables();

                        // Every table entry under the learned folder is handed to the data table
                        // request with no job.
                        BCcnTableEntry[] dataTableArray = (BCcnTableEntry[])dataTablesToAdd.getChildren(BCcnTableEntry.class);
                        new CcnCreateDataTablesRequest(curPocTable, dataTableArray, null).execute();
                    }
                }
            }
            /* create the points of the status display tables added */
            if( (ccnDevice.getCcnNetwork().getAutoCreatePoints()) && (refresh==false) && (upload==false) )
            {
                // Includes overwritten PIC tables as well as new ones, but only status display
                // tables get points below.
                if( (picTablesAdded != null) && (picTablesAdded.size() > 0) )
                {
                    BCcnPicTable picTablesArray[] = new BCcnPicTable[picTablesAdded.size()];
                    picTablesAdded.copyInto(picTablesArray);

                    for (int x=0; x<picTablesArray.length; x++)
                    {
                        BCcnPicTable curPicTable = picTablesArray[x];
                        // Configuration, setpoint and other PIC tables are kept but get no
                        // automatic proxy points.
                        if(curPicTable.getTableType() == TT_STATUS_DISPLAY)
                        {
                            BCcnPointList plst = curPicTable.getPointList();
                            // All learned entries of the table's point list are passed, so every
                            // status point gets a proxy.
                            BCcnPointEntry[] ccnPics = (BCcnPointEntry[]) plst.getChildren(BCcnPointEntry.class);

                            // The request runs synchronously with no job, one table at a time.
                            new CcnCreatePointsRequest(curPicTable, ccnPics, null).execute();
                        }
                    }
                    ccnMessageLog.trace("<CcnCreateTablesRequest: pic table autoCreatePoints extra processing complete \n");
                }

                // Only FID tables created in this run are considered, and of those only status I/O
                // tables get points.
                if( (fidTablesAdded != null) && (fidTablesAdded.size() > 0) )
                {
                    BCcnFidTable tmp[] = new BCcnFidTable[fidTablesAdded.size()];
                    fidTablesAdded.copyInto(tmp);

                    for (int x=0; x<tmp.length; x++)
                    {
                        BCcnFidTable curFidTable = tmp[x];
                        if(curFidTable.getTableType() == TT_FID_IO_POINT)
                        {
                            BCcnPointList plst = curFidTable.getPointList();
                            BCcnPointEntry[] ccnPics = (BCcnPointEntry[]) plst.getChildren(BCcnPointEntry.class);

                            // All learned FID status points are passed for proxy creation.
                            new CcnCreatePointsRequest(curFidTable, ccnPics, null).execute();
                        }
                    }
                    ccnMessageLog.trace("<CcnCreateTablesRequest: fid table autoCreatePoints extra processing complete \n");
                }
            }
        }
        catch (Exception e) { e.printStackTrace(); }
        finally {
            // Puts back the overwrite setting saved at the start; this relies on refreshedTable as
            // described above.
            if(refreshedTable != null || upload)
            {
                refreshedTable.getCcnDevice().setOverWriteEnabled(tmpOverWriteEnabled);
            }
            // For add and refresh runs, reports "Create-> Complete" or "Refresh-> Complete" and
            // then "Idle"; uploads leave the status as it was.
            if (upload==false)
            {
                ccnDevice.setLearnStatus(new StringBuffer().append(function).append("-> Complete").toString());
                ccnDevice.setLearnStatus("Idle");
            }
            ccnMessageLog.trace("<CcnCreateTablesRequest: finally processing complete \n");
        } // done

        // After a refresh, update the points already created from the refreshed table.
        if( refresh && (refreshedTable != null) )
        {
            ccnMessageLog.trace("<CcnCreateTablesRequest: updateCreatedPoints processing starting \n");
            // Runs after finally, so overwrite has already been restored. It also runs when the
            // learn threw, because the exception was swallowed. POC and alarm history tables are
            // not reconciled.
            if( (((refreshedTable instanceof BCcnPicTable)) || (refreshedTable instanceof BCcnFidTable)) )
                updateCreatedPoints(refreshedTable);
        }
    }//execute

    /**
     * Depth-first search for a group whose name equals the type's tag, ignoring case. Direct group
     * children are checked in order, and each non-matching group is searched through CcnUtil
     * before the next sibling is tried, so a nested match in an earlier group wins over a later
     * direct match. Non-group children are ignored, and null is returned when nothing matches.
     */
    private final BCcnTableGroup findCcnTableGroup(BComponent tableGroup, BCcnTableGroupTypeEnum type)
    {
        BCcnTableGroup found = null;
        boolean foundFirst = false;
        // Only child components are visited; property values of the folder are not searched.
        BComponent[] children = tableGroup.getChildComponents();
        int numTables = children.length;
        for(int i=0; i<numTables; i++)
        {
            BComponent entry = children[i];
            if(entry instanceof BCcnTableGroup)
            {
                found = (BCcnTableGroup) entry;
                // found also holds non-matching groups while the loop runs, which is why
                // foundFirst decides what is returned.
                if((found.getName().equalsIgnoreCase(type.getTag())))
                {
                    foundFirst = true;
                    break;
                }
                BCcnTableGroup sub = CcnUtil.findCcnTableGroup(entry, type);
                if(sub!=null) return sub;
            }
        }
        if(foundFirst==true)
            return found;
        else
            return null;
    }//findCcnTableGroup

    /**
     * Reconciles the proxies already created for a refreshed table with its newly learned point
     * list. A proxy whose field index and field name both match a learned point keeps that point;
     * any other proxy is flagged as faulted. The matched points are then passed back to point
     * creation with both flags set to true.
     */
    private final void updateCreatedPoints(BCcnTable curTable)
    {
        // compare the objects (proxies) already created for curTable with the pointEntries list that was
        // learned in the refresh. Identify any objects that don't have a matching pointEntry.

        BCcnPointEntry learnedPoints[] = null;
        curTable.setLearnStatus("Update created points...");

        Vector tracker = new Vector();
        // The table fills tracker with its existing proxy extensions; every element must be a
        // BCcnProxyExt for the array copy below.
        curTable.getExistingObjectArray(curTable, tracker);

        // With no proxies there is nothing to reconcile, so the status goes back to Idle and the
        // method returns.
        if (tracker.size()<=0)
        {
            curTable.setLearnStatus("Idle");
            return;
        }

        BCcnProxyExt[] proxies = new BCcnProxyExt[tracker.size()];
        tracker.copyInto(proxies);

        if (curTable instanceof BCcnPicTable)
        {
            // The learned point list is chosen by the table's runtime class. Refresh only calls
            // this method for PIC and FID tables, but data tables are handled as well.
            learnedPoints = ((BCcnPicTable)curTable).getPointList().getPointList();
        }
        else if (curTable instanceof BCcnDataTable)
        {
            learnedPoints = ((BCcnDataTable)curTable).getPointList().getPointList();
        }
        else if (curTable instanceof BCcnFidTable)
        {
            learnedPoints = ((BCcnFidTable)curTable).getPointList().getPointList();
        }
        else
        {
            curTable.setLearnStatus("Idle");
            return;
        }

        Vector matchedPoints = new Vector();

        /* This loop looks at the CcnObjects and determines if there is a matching point in the
         * refresh
         */
        BCcnPointEntry learnedPoint;
        for (int a=0; a<proxies.length; a++)
        {
            boolean found = false;
            // Name matching here is case-sensitive, unlike the case-insensitive dedup in the
            // addLearned helpers. A learned point matched by two proxies is added to the list
            // twice.
            for (int b=0; b<learnedPoints.length; b++)
            {
                learnedPoint = learnedPoints[b];
                if (learnedPoint.getFieldIndex() == proxies[a].getFieldIndex())
                if (learnedPoint.getFieldName().equals(proxies[a].getFieldName()))
                {
                    matchedPoints.addElement(learnedPoint);
                    found = true;
                    break;
                }
            }

            if (found==false)
            {
                // flag the object that has no matching point
                ((BCcnInputProxy)proxies[a]).setFault(true);
                // Each unmatched proxy overwrites this status, so only the last one stays visible.
                // The proxy is also cast to an input proxy to set its fault flag.
                curTable.setLearnStatus(new StringBuffer("Refresh Problem-> Table ").append(curTable.getTableName())
                        .append(" has a CcnObject ").append(proxies[a].getFieldName())
                        .append(" with no matching pointEntry from the refresh... ")
                        .append("set the CcnObject's outOfService and Fault flags")
                        .toString());
            }
        }

        BCcnPointEntry matchedPointArray[] = new BCcnPointEntry[matchedPoints.size()];

        matchedPoints.copyInto(matchedPointArray);
        // Only matched points are passed on; unmatched proxies are left faulted.
        new CcnCreatePointsRequest(curTable, matchedPointArray, true, true).execute();
    }

    /**
     * Adds a FID point configuration unless one with the same point index, device type, sensor
     * type and engineering units (compared ignoring case) already exists. Matching configurations
     * are neither updated nor replaced.
     */
    void addLearnedFidConfigs(BCcnFidTable table, BFidPointConfig config)
    {
        boolean foundFP = false;
        BFidPointConfig existingConfig = null;
        BFidPointList fidPointList = table.getFidPointList();
        // Only direct BFidPointConfig children are compared.
        BFidPointConfig[] existingConfigs = (BFidPointConfig[])fidPointList.getChildren(BFidPointConfig.class);

         for (int b=0; b<existingConfigs.length; b++)
         {
         existingConfig = existingConfigs[b];

         if ((existingConfig.getPointIndex() == config.getPointIndex()) &&
                    (existingConfig.getDeviceType() == config.getDeviceType()) &&
                    (existingConfig.getCtrlSensType() == config.getCtrlSensType()) &&
                    (existingConfig.getEUC().equalsIgnoreCase(config.getEUC())) )
         {
         	foundFP = true;
         break;
         }
         }
         if (foundFP==false)
         {
         // The slot name is EUC_index_deviceType_sensorType before escaping; for example units
         // "degF", index 3, device type 2, sensor type 1 give "degF_3_2_1". A new config is stored
         // with the type codes narrowed to byte.
         table.getFidPointList().add(SlotPath.escape(new StringBuffer()
                    .append(config.getEUC().trim())
                    .append('_')
                    .append(config.getPointIndex())
                    .append('_')
                    .append(config.getDeviceType())
                    .append('_')
                    .append(config.getCtrlSensType())
                    .toString()), new BFidPointConfig(config.getPointIndex(), (byte)config.getDeviceType(),
                    (byte)config.getCtrlSensType(), config.getEUC()));
         }
    }

    /**
     * Adds a learned PIC point unless the point list already has one with the same field name and
     * description (both compared ignoring case) and the same value block and field index. A
     * duplicate is dropped, not updated, so refreshed values of an existing entry are not written
     * here.
     */
    void addLearnedPoints(BCcnPicTable table, BCcnPointEntry point)
    {
        boolean foundObj = false;
        BCcnPointEntry existingPoint;
        BCcnPointList plst = table.getPointList();
        BCcnPointEntry[] existingPoints = (BCcnPointEntry[]) plst.getChildren(BCcnPointEntry.class);
        for (int b=0; b<existingPoints.length; b++)
        {
            existingPoint = existingPoints[b];

            // All four attributes must match; two points that differ only in value block are both
            // kept.
            if ((existingPoint.getFieldName().equalsIgnoreCase(point.getFieldName())) &&
                (existingPoint.getDescription().equalsIgnoreCase(point.getDescription())) &&
                (existingPoint.getValueBlock() == point.getValueBlock()) &&
                (existingPoint.getFieldIndex() == point.getFieldIndex()) )
            {
                foundObj = true;
                break;
            }
        }
        if (foundObj==false)
        {
            // The slot name starts with the field index followed directly by the trimmed field
            // name, then data type, description, config flags and text offset joined by
            // underscores. For example index 12, name OAT, type 3, description Zone, flags 0,
            // offset 0 give "12OAT_3_Zone_0_0" before escaping.
            table.getPointList().add(SlotPath.escape(new StringBuffer()
                .append(point.getFieldIndex())
                .append(point.getFieldName().trim())
                .append('_')
                .append(point.getPointDataType())
                .append('_')
                .append(point.getDescription())
                .append('_')
                .append(point.getConfigFlags())
                .append('_')
                .append(point.getDiscreteTextOffset())
                .toString()),
                new BCcnPointEntry(
                point.getFieldIndex(),
                SlotPath.escape(point.getFieldName()).trim(),
                point.getPointDataType(),
                ccnDevice.getCcnNetwork().getDisplayMetric(),
                point.getDisplayDigits(),
                point.getFieldByteCount(),
                point.getDiscreteTextOffset(),
                point.getConfigFlags(),
                point.getUnits(),
                point.getPointValue(),
                point.getValueBlock(),
                point.getValueBlockOffset(),
                point.getAlrmStatus().getOrdinal(),
                point.getForceLevel().getOrdinal(),
                point.getLoLimit(),
                point.getLoLimitBlock(),
                point.getLoLimitBlockOffset(),
                point.getHiLimit(),
                point.getHiLimitBlock(),
                point.getHiLimitBlockOffset(),
                point.getVariableNo(),
                point.getDescription(),
                point.getForceableFlag(),
                point.getPointType()
                ));
        }
    }

    /**
     * Same dedup rule as addLearnedPoints, applied to a FID table's point list.
     */
    void addLearnedFIDPoints(BCcnFidTable table, BCcnPointEntry point)
    {
        boolean foundFP = false;
        BCcnPointEntry existingPoint;
        BCcnPointList plst = table.getPointList();
        BCcnPointEntry[] existingPoints = (BCcnPointEntry[]) plst.getChildren(BCcnPointEntry.class);
        for(int b=0; b<existingPoints.length; b++)
        {
            existingPoint = existingPoints[b];
            // attribs of the field that should be the same if it is the same field
            if ( (existingPoint.getFieldName().equalsIgnoreCase(point.getFieldName())) &&
                    (existingPoint.getDescription().equalsIgnoreCase(point.getDescription())) &&
                    (existingPoint.getValueBlock() == point.getValueBlock()) &&
                    (existingPoint.getFieldIndex() == point.getFieldIndex()) )
            {
                foundFP = true;
                break;
            }
        }
        if (foundFP==false)
        {
            // Unlike the PIC slot name, this one has no field index prefix, so two points that
            // differ only by field index but share the other parts produce the same slot name.
            table.getPointList().add(SlotPath.escape(new StringBuffer()
                .append(point.getFieldName().trim())
                .append('_')
                .append(point.getPointDataType())
                .append('_')
                .append(point.getDescription())
                .append('_')
                .append(point.getConfigFlags())
                .append('_')
                .append(point.getDiscreteTextOffset())
                .toString()),
                new BCcnPointEntry(
                point.getFieldIndex(),
                SlotPath.escape(point.getFieldName()).trim(),
                point.getPointDataType(),
                ccnDevice.getCcnNetwork().getDisplayMetric(),
                point.getDisplayDigits(), //int digits
                point.getFieldByteCount(), //fieldLength
                point.getDiscreteTextOffset(), //discreteTextOffset
                point.getConfigFlags(), //configFlags
                point.getUnits(),
                point.getPointValue(),
                point.getValueBlock(),
                point.getValueBlockOffset(),
                point.getAlrmStatus().getOrdinal(),
                point.getForceLevel().getOrdinal(),
                point.getLoLimit(),
                point.getLoLimitBlock(),
                point.getLoLimitBlockOffset(),
                point.getHiLimit(),
                point.getHiLimitBlock(),
                point.getHiLimitBlockOffset(),
                point.getVariableNo(),
                point.getDescription(),
                point.getForceableFlag(), //forceableFlag
                point.getPointType()
                ));
        }
    }

    /* the following method to add a pointList to POCTable*/
    void addSpecialPointsList(BCcnPocTable table, BCcnPointEntry point)
    {
        // Dedups POC points against the table's learned special points folder by field name and
        // description (both ignoring case), value block and field index. A point not found there
        // is added as the given entry object, not as a copy.
        boolean foundObj = false;
        BFolder splPoints = table.getLearnedSplPoints();
        BCcnPointEntry[] existingPoints = (BCcnPointEntry[]) splPoints.getChildren(BCcnPointEntry.class);
        BCcnPointEntry existingPoint;
        for (int b=0; b<existingPoints.length; b++)
        {
            existingPoint = existingPoints[b];

            if ((existingPoint.getFieldName().equalsIgnoreCase(point.getFieldName())) &&
                (existingPoint.getDescription().equalsIgnoreCase(point.getDescription())) &&
                (existingPoint.getValueBlock() == point.getValueBlock()) &&
                (existingPoint.getFieldIndex() == point.getFieldIndex()) )
            {
                foundObj = true;
                break;
            }
        }
        if (foundObj==false)
        {
            // The escaped name, made from name, type, description, flags and text offset, is
            // followed by the value block and field index. For example block 3 and index 7 add
            // "_3_7", which keeps points with the same text apart.
            table.getLearnedSplPoints().add(new StringBuffer().append(SlotPath.escape(new StringBuffer()
                    .append(point.getFieldName().trim())
                    .append('_')
                    .append(point.getPointDataType())
                    .append('_')
                    .append(point.getDescription())
                    .append('_')
                    .append(point.getConfigFlags())
                    .append('_')
                    .append(point.getDiscreteTextOffset())
                    .toString()))
                    .append('_')
                    .append(point.getValueBlock())
                    .append('_')
                    .append(point.getFieldIndex())
                    .toString(), point);
        }
    }

    /**
     * Reads the blocks of one table instance into an array indexed by block number minus one.
     * Non-FID devices get an array with null holes for skipped or failed blocks. FID devices get
     * null as soon as any block they read fails.
     */
    public CcnResponseMessage[] interrogateTableForPointData(int busNo, int elemNo, int tableType, int tableInstance, int blockCount)
    {
        // A blockCount of zero or one on a non-FID device gives an array in which nothing is read.
        CcnResponseMessage[] tableData = new CcnResponseMessage[blockCount];
        if (!ccnDevice.isDeviceFID())
        {
            // block 1 is not read; blocks 5 and 9 of poc-type tables are skipped
            for (int block = 2; block <= blockCount; block++)
            {
                // The test lets non-POC types read every block from 2 onward, while POC types
                // leave out blocks 5 and 9. For example, a POC table with 10 blocks reads 2, 3, 4,
                // 6, 7, 8 and 10, leaving slots 0, 4 and 8 null.
                if (((tableType < TT_POC_USER_CONFIG || tableType > TT_POC_SERVICE) && tableType != TT_POC_SETPOINT) || (block != 5 && block != 9))
                {
                    // The discovery flag is set before every block read; nothing in this class
                    // clears it.
                    ccnNetwork.setDiscoveryInProgress(true);
                    tableData[block-1] = getBlockDataFromTable(busNo, elemNo, tableType, tableInstance, block);
                }
            }
            return tableData;
        }
        // FID tables: block 1 is only read for the status display table; any failed block fails the whole read
        for (int block = 1; block <= blockCount; block++)
        {
            // For FID setpoint, schedule and holiday tables block 1 is skipped, so with a block
            // count of 2 only block 2 is read and slot 0 stays null.
            if (block != 1 || tableType == TT_FID_IO_POINT)
            {
                ccnNetwork.setDiscoveryInProgress(true);
                tableData[block-1] = getBlockDataFromTable(busNo, elemNo, tableType, tableInstance, block);
                // A rejected response is not null, so it counts as read here; only a failure after
                // all attempts aborts the table.
                if (tableData[block-1] == null)
                {
                    return null;
                }
            }
        }
        return tableData;
    }

    /**
     * Sends a read for one block and returns the first response that is either a command rejection
     * or an acknowledgement whose block, instance and table type all match the request. Anything
     * else, including a null response, uses up one of the three attempts, after which null is
     * returned.
     */
    private final CcnResponseMessage getBlockDataFromTable(int busNo, int elemNo, int tableType, int tableInstance, int block)
    {
        CcnResponseMessage response = new CcnResponseMessage();
        BCcnNetwork network = ccnDevice.getCcnNetwork();
        // up to three attempts to read the block
        for (int retry = 0; retry < 3; retry++)
        {
            response = new CcnResponseMessage();
            // Element number, bus number, instance and block are narrowed to byte and the table
            // type to short, as the table definition requires.
            CcnReadTableRequest request = new CcnReadTableRequest(new CcnTableDef((byte)elemNo, (byte)busNo, null,
                    (short)tableType, (byte)tableInstance, (byte)block, (byte)0, (byte)0));
            // Each attempt is a separate asynchronous request through the network's communication
            // object, and the caller's thread waits here for its result.
            response = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(request);
            if (response != null && response.getResponseCommand() == COMMAND_REJECTED)
            {
                // A rejection is returned at once without retrying; callers that test for an
                // acknowledgement treat it as unusable.
                return response;
            }
            // accept only the response for the requested table and block
            if (response != null && response.getResponseCommand() == APPL_ACK && block == response.getBlock()
                    && tableInstance == response.getTableInstance() && tableType == response.getTableType())
            {
                return response;
            }
        }
        // A non-null response here was either an acknowledgement for a different block or table or
        // some other command; its block length is traced.
        if (response != null)
        {
            ccnMessageLog.trace(new StringBuffer("\n****  createTablesRequest... return from block read, device: ")
                    .append(busNo).append(',').append(elemNo)
                    .append(" for table= ").append(Integer.toHexString(tableType)).append(',').append(tableInstance)
                    .append(" curBlock= ").append(block)
                    .append(" blockLen= ").append(response.getBlockLen())
                    .toString());
        }
        if (response == null)
        {
            ccnMessageLog.trace(new StringBuffer("\n****  createTablesRequest... getBlockDataFromTable failed to get block from block read, device: ")
                    .append(busNo).append(',').append(elemNo)
                    .append(" for table= ").append(Integer.toHexString(tableType)).append(',').append(tableInstance)
                    .append(" curBlock= ").append(block)
                    .toString());
        }
        // After three attempts without a usable response the result is always null.
        return null;
    }

    /**
     * Resets the per-table working fields and gets the message log; both constructors call it
     * first so that ccnMessageLog is set before execute uses it.
     */
    private final void initFields()
    {
        picTable = null;
        pocTable = null;
        ahTable = null;
        fidTablesAdded = null;
        fidTable = null;
        fidTableWTS = null;
        isNewPOD = false;
        isNewTable = false;
        isNewTableGroup = false;
        // The log is looked up by name, so every request shares the same message log.
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }

    /**
     * Constructor for adding tables.
     */
    public CcnCreateTablesRequest(BCcnNetwork ccnNetwork, BCcnDevice ccnDevice, BCcnTableList tableList, BCcnAddTablesJob job)
    {
        // Add-tables setup: refresh and upload are off and no table is refreshed, so license
        // checks apply and the post-learn steps run when the network enables them.
        initFields();
        this.ccnNetwork = ccnNetwork;
        this.ccnDevice = ccnDevice;
        this.ccnTableList = tableList;
        refresh = false;
        upload = false;
        refreshedTable = null;
        this.job = job;
    }
    /**
     * Constructor for refreshing or uploading a table.
     */
    public CcnCreateTablesRequest(BCcnDevice ccnDevice, BCcnTableList tableList, BCcnTable tableToBeRefreshed, boolean isRefresh, boolean isUpload)
    {
        // Refresh/upload setup: no job is given, so progress and cancel checks are skipped, and
        // the network comes from the device.
        initFields();
        ccnTableList =  tableList;
        this.ccnDevice = ccnDevice;
        ccnNetwork = ccnDevice.getCcnNetwork();
        refreshedTable = tableToBeRefreshed;
        refresh = isRefresh;
        // The function label only appears in the final learn status, which uploads do not write.
        if (isRefresh)
            function = new String("Refresh");
        else
            function = new String("Create");
        upload = isUpload;
    }
}
