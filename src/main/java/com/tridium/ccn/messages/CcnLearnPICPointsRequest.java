/*
 * Learns point definitions from one PIC table of a CCN device and adds them, without duplicates,
 * to that table's point list. execute checks the device status, then calls
 * interrogateTableForPointData. That method decides from the table type whether the table belongs
 * to the expected group, and reads its blocks one at a time through getBlockDataFromTable, which
 * sends table read requests over the network's asynchronous channel. CcnUtil converts the
 * collected block responses into point entries, and each entry with a field name goes through
 * addLearnedPoints. The table, device and optional job are fixed at construction, and the job,
 * when present, receives progress as points are processed.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.job.BCcnLearnPICPointsJob;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspPocUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.platCcn.CcnTableDef;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;

/*
 * This class is a messaging class which sends correct CCN instructions
 */
public class CcnLearnPICPointsRequest implements AsynchronousRequest, CcnMessageConst {

    /**
     * Log named CCNMessagesLog, set by initFields from each constructor; it receives trace output
     * of block reads and the error logged when a read yields nothing.
     */
    Log ccnMessageLog;

    /**
     * Entries decoded by the last execute call, one slot per learnable point; slots the conversion
     * leaves null or with a blank field name are skipped.
     */
    BCcnPointEntry[]    pointEntries;
    BCcnPointEntry      pointEntry;
    BCcnPicTable        ccnTable;
    BCcnDevice          ccnDevice;
    /**
     * Progress sink; null when the two-argument constructor is used, in which case execute reports
     * no progress.
     */
    BCcnLearnPICPointsJob job;

    /**
     * Constructor.
     */
    public CcnLearnPICPointsRequest(BCcnPicTable ccnTable,
                                BCcnDevice ccnDevice,
                                BCcnLearnPICPointsJob job)
    {
        // Called first so the log exists before any method that writes to it runs.
        initFields();
        this.ccnTable = ccnTable;
        this.ccnDevice = ccnDevice;
        this.job = job;

    }
    /**
     * Constructor.
     */
    public CcnLearnPICPointsRequest(BCcnPicTable ccnTable, BCcnDevice ccnDevice)
    {
        initFields();
        this.ccnTable = ccnTable;
        this.ccnDevice = ccnDevice;

    }

    /**
     * Learns the points of ccnTable, and throws a LocalizableRuntimeException before any network
     * traffic if the device status is not ok.
     */
    public void execute()
    {
      // If the device status is not ok, throw an exception letting the user know.
      if( !ccnDevice.isDeviceStatusOk() )
          throw new LocalizableRuntimeException("ccn", "CcnLearnPoint.add");


      int blkCount;
      int tblInst = 0;
      int tblType = 0;
      String tableGroupTag = "";

      tblType = ccnTable.getTableType();
      tblInst = ccnTable.getTableInstance();
      blkCount = ccnTable.getTableBlockCount();
      // The group description is passed on so interrogateTableForPointData can refuse a table
      // whose type maps to a different group.
      tableGroupTag =  ccnTable.getGroup().getTableGroupDescription();

      CcnResponseMessage[] ccnResponseData = new CcnResponseMessage[blkCount];

      // Null when the group does not match, the block-6 probe fails or a FID block read fails;
      // otherwise an array indexed by block number minus one.
      ccnResponseData = interrogateTableForPointData(ccnTable, ccnDevice.getBusNo(), ccnDevice.getElemNo(),
                                                           tblType, tblInst, blkCount, tableGroupTag);
      pointEntries = null;
      // Sized from the table's learn count, so a count of zero means the loop below does nothing
      // and no points are added.
      pointEntries = new BCcnPointEntry[ccnTable.getPointLearnCount()];

      // When no block data came back the entries stay null and nothing is learned, but the learn
      // count is still written below.
      if (ccnResponseData != null)
          CcnUtil.convertBlockDataToTableData(ccnDevice, pointEntries, null,tblType, ccnResponseData, ccnTable, 0);

      for(int i = 0; i < pointEntries.length; i++)
      {
          // Progress is (100*i + 1)/(length + 1) in integer arithmetic; with 4 entries it goes 0,
          // 20, 40, 60, so this loop never reports 100 itself.
          if( job != null )
              job.progress(( (100*i + 1) / (pointEntries.length + 1) ));

          if (pointEntries[i] != null && !pointEntries[i].getFieldName().trim().equalsIgnoreCase(""))
              addLearnedPoints(ccnTable, pointEntries[i]);
      }

      // Writes back the array length, which equals the learn count read above.
      ccnTable.setPointLearnCount(pointEntries.length);

    }

    /**
    * ensure the learned points are unique before they are added.
    */
    void addLearnedPoints( BCcnPicTable table, BCcnPointEntry pointEntry)
    {
        boolean found = false;
        int i;

        // An entry counts as a duplicate when an existing child has the same escaped, trimmed
        // field name and the same description (both compared ignoring case), plus the same value
        // block and field index; only in that case is nothing added.
        BCcnPointList pointList = table.getPointList();
        BCcnPointEntry[] pointSlots =
               (BCcnPointEntry[]) pointList.getChildren(BCcnPointEntry.class);

       for(i=0; i < pointSlots.length; i++)
       {
            // do not use the same name for learned points
            if(pointSlots[i].getFieldName().equalsIgnoreCase(SlotPath.escape(pointEntry.getFieldName()).trim()) &&
              pointSlots[i].getDescription().equalsIgnoreCase(pointEntry.getDescription()) &&
              pointSlots[i].getValueBlock() == pointEntry.getValueBlock() &&
              pointSlots[i].getFieldIndex() == pointEntry.getFieldIndex() )
            {
                found = true;
                break;
            }
       }

       if(!found && pointEntry != null)
           {
               // The slot name joins field index, trimmed field name, data type, description,
               // config flags and discrete text offset; for example index 3, name OAT, type 2,
               // description Outside Air, flags 0 and offset 0 give 3OAT_2_Outside Air_0_0, which
               // is escaped before use as a slot name.
               String id = new StringBuffer().append(pointEntry.getFieldIndex()).append(pointEntry.getFieldName().trim()).
                   append('_').append(pointEntry.getPointDataType()).append('_').append(pointEntry.getDescription()).append('_').
                   append(pointEntry.getConfigFlags()).append('_').append(pointEntry.getDiscreteTextOffset()).toString();

               // Copies the learned entry but takes the display-metric setting from the device's
               // network rather than from the entry, and stores the field name escaped and trimmed
               // so later duplicate checks compare like with like.
               BCcnPointEntry newPointEntry = new BCcnPointEntry(
                    pointEntry.getFieldIndex(),
                    SlotPath.escape(pointEntry.getFieldName()).trim(),
                    pointEntry.getPointDataType(),
                    ccnDevice.getCcnNetwork().getDisplayMetric(),
                    pointEntry.getDisplayDigits(),
                    pointEntry.getFieldByteCount(),
                    pointEntry.getDiscreteTextOffset(),
                    pointEntry.getConfigFlags(),
                    pointEntry.getUnits(),
                    pointEntry.getPointValue(),
                    pointEntry.getValueBlock(),
                    pointEntry.getValueBlockOffset(),
                    pointEntry.getAlrmStatus().getOrdinal(),
                    pointEntry.getForceLevel().getOrdinal(),
                    pointEntry.getLoLimit(),
                    pointEntry.getLoLimitBlock(),
                    pointEntry.getLoLimitBlockOffset(),
                    pointEntry.getHiLimit(),
                    pointEntry.getHiLimitBlock(),
                    pointEntry.getHiLimitBlockOffset(),
                    pointEntry.getVariableNo(),
                    pointEntry.getDescription(),
                    pointEntry.getForceableFlag(),
                    pointEntry.getPointType()
                );


                table.getPointList().add(SlotPath.escape(id), newPointEntry);
           }
}

    /**
     * Reads the point-definition blocks of a table; for a non-FID device block 1 is never read and
     * failed reads leave null slots, while for a FID device any failed read makes the whole result
     * null.
     */
    public CcnResponseMessage[] interrogateTableForPointData(BCcnTable table, int ccnBusNo,
                                                             int ccnElemNo, int ccnTableType,
                                                             int ccnTableInst, int ccnTableBlkCount,
                                                             String tableGroupTag)
    {
        CcnResponseMessage[] specData;
        specData = new CcnResponseMessage[ccnTableBlkCount];

    try
    {
         // Stays null for table types not listed below, in which case no group check is made.
         BCcnTableGroupTypeEnum tableGroup = null;

         if(!ccnDevice.isDeviceFID())
         {
            if (ccnTableType == TT_USER_CONFIG)
                tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
            else if (ccnTableType == TT_STATUS_DISPLAY)
                tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
            else if (ccnTableType == TT_SERVICE_CONFIG || ccnTableType == TT_POC_SERVICE)
                tableGroup = BCcnTableGroupTypeEnum.ServiceConfiguration;
            else if (ccnTableType == TT_SETPOINT || ccnTableType == TT_POC_SETPOINT)
                tableGroup = BCcnTableGroupTypeEnum.SetPoints;
            else if (ccnTableType == TT_MAINTENANCE || ccnTableType == TT_POC_MAINT)
                tableGroup = BCcnTableGroupTypeEnum.Maintenance;
            else if (ccnTableType == TT_ALARM_HISTORY)
                tableGroup = BCcnTableGroupTypeEnum.AlarmHistory;
            else if (ccnTableType == TT_POC_USER_CONFIG)
            {
                // POC user-configuration tables are classified by name, or else by probing block
                // 6: a time-schedule data type there means TimeSchedules, anything else
                // UserConfiguration.
                if (table.getTableName().equalsIgnoreCase("SPSCHPOC"))
                    tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
            else
            {
                CcnResponseMessage testData = getBlockDataFromTable(ccnDevice.getBusNo(),
                ccnDevice.getElemNo(), ccnTableType, ccnTableInst, 6);

            if(testData != null)
                ccnMessageLog.trace(new StringBuffer().append("<CcnCreateTablesRequest: test for 0x14...").
                  append(" responseCommand: ").append(testData.getResponseCommand()).append("\nresponseBuffer: ").
                  append((new String(testData.getResponseBuffer().getResponseData()))).toString());

            // A missing or non-acknowledged probe ends the learn with null.
            if (testData == null || testData.getResponseCommand() != APPL_ACK )
                  return null; // bad or null data

            if(CcnRspPocUtil.getDataTableType(testData) == TT_TIME_SCHED_DATA)
                tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
            else
                tableGroup = BCcnTableGroupTypeEnum.UserConfiguration;
            }

          }
       }
       else
        {
            if (ccnTableType == TT_FID_IO_POINT)
                tableGroup = BCcnTableGroupTypeEnum.StatusDisplay;
            else if (ccnTableType == TT_FID_TIME_SCHEDULE)
                tableGroup = BCcnTableGroupTypeEnum.TimeSchedules;
            else if (ccnTableType == TT_FID_SETPOINT)
                tableGroup = BCcnTableGroupTypeEnum.SetPoints;
            else if (ccnTableType == TT_FID_HOLIDAY)
                tableGroup = BCcnTableGroupTypeEnum.Holiday;
       }

        if( tableGroup != null )
        {
            // A table whose type maps to a group other than the caller's tag is not read at all.
            if (!(tableGroup.getTag().equalsIgnoreCase(tableGroupTag)))
                return null;
         }
     }
     catch(Exception e){;}

     // Reading also proceeds here when classification threw, since the catch above ignores every
     // exception.
     if(!ccnDevice.isDeviceFID())
     {
         for (int currentBlock = 2; currentBlock <= ccnTableBlkCount; currentBlock++)
         {
             // For POC table types blocks 5 and 9 are skipped; with 10 blocks, reads go to 2, 3,
             // 4, 6, 7, 8 and 10, and indexes 0, 4 and 8 stay null.
             if(TT_POC_USER_CONFIG <= ccnTableType && ccnTableType <= TT_POC_SERVICE || ccnTableType == TT_POC_SETPOINT)
             {
                 if(currentBlock == 5 || currentBlock == 9) continue;
             }

                // The discovery flag is set on the network before every block read.
                ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
                specData[currentBlock - 1] =
                getBlockDataFromTable(ccnBusNo, ccnElemNo, ccnTableType, ccnTableInst,currentBlock);
            }
            return specData;
   } // not FID table

     for (int currentBlock = 1; currentBlock <= ccnTableBlkCount; currentBlock++)
     {
            // In FID tables block 1 is read only for the IO point type; for other types index 0
            // stays null.
            if(currentBlock != 1 || ccnTableType == TT_FID_IO_POINT)
            {
                ccnDevice.getCcnNetwork().setDiscoveryInProgress(true);
                specData[currentBlock - 1] =  getBlockDataFromTable(ccnBusNo, ccnElemNo, ccnTableType, ccnTableInst, currentBlock);

                if(specData[currentBlock - 1] == null){
                    return null;
                }
            }
       }

 return specData;
}

// read one block of a table from the device, retrying up to three times
    private final CcnResponseMessage getBlockDataFromTable(int ccnBusNo, int ccnElemNo,
                                        int ccnTableType, int ccnTableInst, int currentBlock)
    {
        CcnReadTableRequest readRequest;
        CcnResponseMessage responseMessage = new CcnResponseMessage();
        BCcnNetwork network = ccnDevice.getCcnNetwork();

        for (int i = 0; i < 3; i++)
        {
            responseMessage = new CcnResponseMessage();
            // Each attempt builds a fresh request; element, bus, instance and block are narrowed
            // to byte and table type to short, so values outside those ranges wrap.
            readRequest = new CcnReadTableRequest(new CcnTableDef((byte)ccnElemNo,
                                                                  (byte)ccnBusNo,
                                                                  null,
                                                                  (short)ccnTableType,
                                                                  (byte)ccnTableInst,
                                                                  (byte)currentBlock,
                                                                  (byte)0,
                                                                  (byte)0));
            responseMessage = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(readRequest);

            // A rejection ends the retries at once, and the rejected response is returned to the
            // caller.
            if (responseMessage != null && responseMessage.getResponseCommand() == COMMAND_REJECTED) break;

            if (responseMessage != null)
         {
            // An acknowledged reply is accepted only if its block, instance and type match the
            // request; otherwise the read is retried.
            if (responseMessage.getResponseCommand() == APPL_ACK &&
                                                        currentBlock == responseMessage.getBlock() &&
                                                        ccnTableInst == responseMessage.getTableInstance() &&
                                                        ccnTableType == responseMessage.getTableType())
            {
                break;
            }
         // all of the tables, even UserConfiguration tables have the destination bus values
         // we should reject the bad responses from the device...
            if (i == 2)
            {
                // Logged only on the last attempt, when a reply arrived but was not accepted.
                ccnMessageLog.trace(new StringBuffer().append("\n****  createTablesRequest... return from block read, ").
                                                    append("device: ").append(ccnBusNo).append(',').
                                                    append(ccnElemNo).append(" for table= ").
                                                    append(Integer.toHexString(ccnTableType)).append(',').
                                                    append(ccnTableInst).append(" curBlock= ").append(currentBlock).
                                                    append(" blockLen= ").append(responseMessage.getBlockLen()).toString());
            }
         }
      } // retry loop

      // After three attempts the last response is returned even if it was not accepted; only a
      // null result is logged as an error.
      if( responseMessage == null )
          ccnMessageLog.error(new StringBuffer().append("\n****  createTablesRequest... getBlockDataFromTable failed to get block from block read, ").
           append("device: ").append(ccnBusNo).append(',').append(ccnElemNo).append(" for table= ").
           append(Integer.toHexString(ccnTableType)).append(',').append(ccnTableInst).append(" curBlock= ").append(currentBlock).toString());

        return responseMessage;
    }

   private final void initFields()
    {
         // Looks up the shared log by name.
         ccnMessageLog = Log.getLog("CCNMessagesLog");
    }

}
