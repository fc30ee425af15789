package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.job.BCcnLearnDataTablesJob;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspTableUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/*
 * This class is a messaging class which sends correct CCN instructions
 */
public class CcnLearnPocTableRequest
    implements AsynchronousRequest, CcnMessageConst
{

/**
 * A value of 0 means no table number limit.
 */
private int maxTableNum;
BCcnLearnDataTablesJob job;
private BCcnNetwork network;
private BCcnDevice ccnDevice;
private BCcnPocTable pocTable;

/**
 * Rebuilt on each execute, and holds copies of the table entries found in order.
 */
private Vector learnedEntries;
Log ccnMessageLog;
/**
     * Constructor.
     */
    public CcnLearnPocTableRequest(BCcnPocTable pocTable)
    {
        // initFields clears pocTable, so it must run before pocTable is assigned.
        initFields();
        this.pocTable = pocTable;
        ccnDevice = this.pocTable.getCcnDevice();
        network = ccnDevice.getCcnNetwork();
    }

    /**
     * Constructor.
     */
    public CcnLearnPocTableRequest(BCcnDevice ccnDevice, BCcnPocTable pocTable, BCcnLearnDataTablesJob job)
    {
        // initFields clears pocTable, so it must run before pocTable is assigned.
        initFields();
        this.job = job;
        this.pocTable = pocTable;
        this.ccnDevice = ccnDevice;
        network = ccnDevice.getCcnNetwork();
    }

    /**
     * Scans data table instances 1 to 255 and stops at the first that fails. The entries found are
     * then added to the POC table's learned folder.
     */
    public void execute()
    {
      // If the device status is not ok, throw an exception letting the user know.
      if( !ccnDevice.isDeviceStatusOk() )
          throw new LocalizableRuntimeException("ccn", "CcnLearnDataTable.add");

     pocTable.setLearnStatus("Learn-> " + "Start discovery process... " + "disable deviceStatus and polling");

     try
     {
        learnedEntries = new Vector();
        // Reset first, so an exception later in the learn leaves the count at 0.
        pocTable.setDataTableLearnCount(0);
        int busNo = ccnDevice.getBusNo();
        int elemNo = ccnDevice.getElemNo();
        int pocTableType = pocTable.getTableType();
        int pocTableInstance = pocTable.getTableInstance();

        ccnMessageLog.trace(new StringBuffer().append("\n****  learnPocTableRequest... ").
           append("Interrogate device at ").
           append("busNo=").append(busNo).
           append(", elemNo=").append(elemNo).
           append(", pocTableType=").append(pocTableType).append(", pocTableInstance=").append(pocTableInstance).toString());

        // Instances are read with the data table type, not the POC table's own type.
        int tableType = pocTable.getDataTableType();

        maxTableNum = ccnDevice.getMaxTableNumber();

        // the maximun number of entries in a POC table is limited to 255
        for (int dataTableInstance = 1; dataTableInstance <= 0xFF; dataTableInstance++)
         {
            network.setDiscoveryInProgress(true);

            // Progress is (100n + 1) / 256. Instance 1 gives 0, 128 gives 50 and 255 gives 99.
            if( job != null )
                job.progress(( (100*dataTableInstance  + 1) / 256 ));

            pocTable.setLearnStatus("Learn-> " + "process data table type " + tableType + " dataTableInstance " + dataTableInstance);
            ccnMessageLog.trace(new StringBuffer().append("\n****  learnPocTableRequest... ").
               append("Interrogate pocTable:").
               append(busNo).append(',').append(elemNo).
               append(" for table type=").append(tableType).
               append(" for dataTableInstance=").append(
               dataTableInstance).toString());

            // The first missing, non-ACK or over-limit instance ends the scan. Later instances are
            // never tried.
            if (!interrogateDataTableInstance(busNo, elemNo, tableType, dataTableInstance))
                break;
         }

        ccnMessageLog.trace(new StringBuffer().append("\n****  learnPocTableRequest... ").
           append("closing out learn: vt= ").append(learnedEntries.size()).toString());

        if (learnedEntries.size() == 0)
        {
            pocTable.setLearnStatus("Learn-> " + "Assembling Table list-> " + "No Tables found ");
            pocTable.setDataTableLearnCount(0);
        }
        else {
             pocTable.setLearnStatus("Learn-> " + "Assembling Table list-> " + "Tables found = " + learnedEntries.size());

             BCcnTableEntry[] entrySlots = new BCcnTableEntry[learnedEntries.size()];
             learnedEntries.copyInto(entrySlots);

             for(int i = 0; i < entrySlots.length; i++)
                addLearnedDataTable(entrySlots[i]);

             // Counts every entry found, including ones skipped as duplicates when they were
             // added.
             pocTable.setDataTableLearnCount(entrySlots.length);
        }
                              }
        catch (Exception e)
        {
            // With a job, the exception is rethrown wrapped so the job fails. Without a job, it is
            // only logged.
            ccnMessageLog.error(new StringBuffer().
               append("exception received in CcnLearnPocTableRequest - ").
               append(e).toString());
            e.printStackTrace();
            if (job != null)
                throw new CcnRuntimeException(e);  // fails the learn job
        } finally {
            // Runs even after a failure. The last status written is "Idle".
            pocTable.setLearnStatus("Learn-> " + "Complete");
            pocTable.setLearnStatus("Idle");
        }
}

    /**
     * Only block 1 is read. Returns false to stop the scan.
     */
    private final boolean interrogateDataTableInstance(int ccnBusNo,
                                                        int ccnElemNo, 
                                                        int ccnTableType,
                                                        int ccnTableInst)
    {
        CcnResponseMessage data = getBlockDataFromDataTable(ccnBusNo, 
                                                        ccnElemNo, ccnTableType,
                                                        ccnTableInst, 1);
                                                        
        if (data == null || !(data.getResponseCommand() == APPL_ACK)) 
        {
            return false;
        }
        else
        {
             // A table number above the device maximum stops the scan, not just this instance.
             if (maxTableNum != 0 && data.getTableNumber() > maxTableNum)
                return false; //do not process tables beyond the device max table number

            BCcnTableEntry tableEntry = convertBlockDataToDataTableData(data,
            ccnTableType, ccnTableInst, 1);

            learnedEntries.addElement(new BCcnTableEntry(tableEntry));
            return true;
        }
        
    }

    /**
     * If a CcnException is thrown partway, the entry is returned with only the fields set so far.
     */
    private final BCcnTableEntry convertBlockDataToDataTableData(CcnResponseMessage data, 
                                                                    int ccnTableType,
                                                                    int ccnTableInst, 
                                                                    int currentBlock)
    {
        int tmpTableType = -1;
        int tblInstance = -1;
        int tblNum = -1;
        String tableName = "Undefined";
        int tblBlockCount = 1;
        
        BCcnTableEntry tableEntry = new BCcnTableEntry();

   try {
            tmpTableType = CcnRspTableUtil.getTableType(data);
            tableEntry.setTableType(tmpTableType);


            // The type string comes from the POC table's group, not from the response.
            tableEntry.setTableTypeString(pocTable.getGroup().getTableGroupDescription());
            tblInstance = ccnTableInst;
            tableEntry.setTableInstance(tblInstance);
            tblNum = data.getTableNumber();
            tableEntry.setTableNum(tblNum);

         // wipe the spaces off the end of the name...
            tableName =  CcnRspTableUtil.getTableName(data).trim();
            
            tableEntry.setTableName(CcnRspTableUtil.getTableName(data).trim());
            
            // The block count from the response sets how many access-right bytes are read, from
            // block 1 to block count.
            tblBlockCount = CcnRspTableUtil.getBlockCount(data);
            tableEntry.setBlockCount(tblBlockCount);

             BCcnByteEntry[] debugAccessRights = new BCcnByteEntry[tblBlockCount];
             BCcnByteList accessRights = new BCcnByteList();
             for (int k = 0; k < tblBlockCount; k++)
                {
                    debugAccessRights[k] = new BCcnByteEntry();

                    debugAccessRights[k].setIndex(k + 1);

                    debugAccessRights[k].setValue(CcnRspTableUtil.getBlockAccessRights(data, k + 1));

                    // Key is "index" + table number + block index. For example, table 12, block 3
                    // gives "index123". An existing key is kept.
                    if(accessRights.get("index" + tblNum + debugAccessRights[k].getIndex()) == null)
                        accessRights.add("index" + tblNum + debugAccessRights[k].getIndex(), debugAccessRights[k]);
                }

                // Keyed by the escaped name plus the table number, for example "ALARMS" and 5 give
                // "ALARMS5". The first learn wins, and later learns never replace it.
                if(ccnDevice.getTableAccessRights().get(SlotPath.escape(tableName) + tblNum) == null)
                   ccnDevice.getTableAccessRights().add(SlotPath.escape(tableName) + tblNum, accessRights);

            tableEntry.setPointCount(pocTable.getPointLearnCount());

        }
        catch (CcnException e)
        {
            ccnMessageLog.error(new StringBuffer().append("<CcnLearnPocTableRequest: ERROR: ").
            append(e).toString());
         }
        return tableEntry;
    }

   /**
    * Retries only when there is no response. Any response is returned without checking its
    * command, block or table.
    */
   private final CcnResponseMessage getBlockDataFromDataTable(int ccnBusNo, 
                                                            int ccnElemNo,
                                                            int ccnTableType,
                                                            int ccnTableInst,
                                                            int currentBlock)
    {
        CcnReadTableRequest readRequest;
        CcnResponseMessage responseMessage = null;

         for (int i = 0; i < 3; i++)
         {
            readRequest = new CcnReadTableRequest(new CcnTableDef((byte)ccnElemNo,
                                                                  (byte)ccnBusNo,
                                                                  null,
                                                                  (short)ccnTableType,
                                                                  (byte)ccnTableInst,
                                                                  (byte)currentBlock,
                                                                  (byte)0,
                                                                  (byte)0));
            responseMessage = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(readRequest);

            if (responseMessage != null) break;
         }
          ccnMessageLog.error(new StringBuffer().
                                    append("\n****  ").
                                    append("learnPocTableRequest... ").
                                    append("return from block read, ").
                                    append("device:").append(ccnBusNo).append(',').
                                    append(ccnElemNo).
                                    append(" for table=")
                                        .append(ccnTableType)
                                        .append(',')
                                        .append(
               ccnTableInst).append(" curBlock=").append(currentBlock).toString());

       return responseMessage;
    }

    /**
     * A table counts as a duplicate when its name matches case-insensitively and its number,
     * instance and type are equal.
     */
    void addLearnedDataTable( BCcnTableEntry tableEntry)
    {
       boolean found = false;
       int i;

       BFolder tableFolder = pocTable.getLearnedDataTables();
       BCcnTableEntry[ ] tableSlots =
                (BCcnTableEntry[] ) tableFolder.getChildren ( BCcnTableEntry.class );

       for(i=0; i < tableSlots.length; i++)
       {
            // ensure the learned tables are unique
            if( tableSlots[i].getTableName().equalsIgnoreCase(tableEntry.getTableName()) &&
                tableSlots[i].getTableNum() == tableEntry.getTableNum() &&
                tableSlots[i].getTableInstance() == tableEntry.getTableInstance() &&
                tableSlots[i].getTableType() == tableEntry.getTableType())
            {
                found = true;
                break;
            }
      }

        if(!found)
           {
                // Id is name_type_number_instance_typeString, escaped. For example, "TBL", 2, 7, 1
                // and "Setpoints" give "TBL_2_7_1_Setpoints".
                String id = SlotPath.escape(new StringBuffer().append(tableEntry.getTableName().trim()).append('_').
                    append(tableEntry.getTableType()).append('_').
                    append(tableEntry.getTableNum()).append('_').
                    append(tableEntry.getTableInstance()).append('_').
                    append(tableEntry.getTableTypeString()).toString());

                pocTable.getLearnedDataTables().add(id, tableEntry);
           }
    }

    private final void initFields()
    {
        pocTable = null;
        ccnMessageLog = Log.getLog("CCNMessagesLog");
    }
}
