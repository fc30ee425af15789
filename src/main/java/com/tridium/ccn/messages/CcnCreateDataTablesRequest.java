/*
 * Creates or updates data table components under a POC table from an array of learned table
 * entries, reading each table's point values from the device and filling each table's point list.
 * execute takes each entry over its data block range. For each block it finds an existing table by
 * name and block, or creates and adds a new one. Then, for new tables or when overwrite is on, it
 * queries the device for that block, decodes the reply into copies of the POC table's learned
 * points, and adds them to the table. Helpers read instance fields such as dataTable, pointEntries
 * and pointEntry, so they depend on execute having set them first. After a refresh, the refreshed
 * table's existing proxies are matched against its new point list and its points are recreated.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnAddDataTablesJob;
import com.tridium.ccn.point.BCcnInputProxy;
import com.tridium.ccn.point.BCcnProxyExt;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspDataUtil;
import com.tridium.ccn.util.CcnUtil;
import com.tridium.ccn.util.TargetNameContainer;
import com.tridium.util.ObjectUtil;

import java.util.HashMap;
import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/**
 * Creates data tables for learned table entries, reporting progress to an optional job.
 */
public class CcnCreateDataTablesRequest
  implements AsynchronousRequest, CcnMessageConst
{
  /**
   * Input entries, one per learned table; each may expand into several tables when its block range
   * spans more than one block.
   */
  private BCcnTableEntry    [] learnedDataTableEntries;
  private BCcnPointEntry    [] pointEntries;
  private BCcnPointEntry        pointEntry;
  /**
   * Set only by the first constructor; when it is null, execute skips progress reporting and the
   * cancel check.
   */
  private BCcnAddDataTablesJob  job;
  private BCcnDevice            ccnDevice;
  private BCcnNetwork           ccnNetwork;

  private BCcnPocTable          newPocTable;
  /**
   * Table being filled for the current block; addLearnedPoints and the point learn count update
   * both work on it.
   */
  private BCcnDataTable         dataTable;
  /**
   * Time schedule table for the current block; addLearnedPointsToDataTableTimeSchedule reads this
   * field instead of taking a parameter.
   */
  private BCcnDataTableWithTimeSchedule  dataTableWithTimeSchedule;
  private Vector dataTablesAdded;
  private Vector                pointsVector;
  private boolean               refresh;
  private BCcnDataTable         refreshedTable;
  /**
   * Cleared in execute's finally block, so a second execute on the same request no longer counts
   * as a fetch.
   */
  private boolean               fetch;
  private boolean               upload;
  /**
   * Label for the final learn status, "Upload" or "Create", set only by the second constructor.
   */
  private String                function;
  Log ccnMessageLog;

  /**
   * Walks every learned entry and block, creating or updating tables and their points. Exceptions
   * inside the walk are logged and swallowed, and the finally block still restores the overwrite
   * flag and status.
   */
  public void execute()
  {
    // The device must be healthy before tables can be created.
    if (!ccnDevice.isDeviceStatusOk())
    {
      // Thrown before the overwrite flag is touched, so nothing needs restoring on this path.
      throw new LocalizableRuntimeException("ccn", "CcnCreateDataTable.add");
    }  
    boolean previousOverwriteExistingValue = false;
    // For refresh, fetch or upload, overwrite is forced on so that existing tables are rewritten
    // and queried again; the previous value is kept so the finally block can restore it.
    if (refreshedTable != null || fetch || upload)
    {
      previousOverwriteExistingValue = newPocTable.getOverwriteExisting();
      newPocTable.setOverwriteExisting(true);
    }  
    
    try
    {
      ccnMessageLog.trace("<CcnCreateDataTablesRequest tables: " + learnedDataTableEntries.length + " >");
      dataTablesAdded = new Vector();
      
      // Get number of tables learned and for each table learned,
      // go out and get the point learned for each table.

      for (int i = 0; i < learnedDataTableEntries.length; i++)
      {
        BCcnTableEntry learnedDataTableEntry = learnedDataTableEntries[i];
        int tableType     = learnedDataTableEntry.getTableType();
        int tableInstance = learnedDataTableEntry.getTableInstance();
        String tableName  = learnedDataTableEntry.getTableName();
        tableName = tableName.trim();
        int blockCount    = learnedDataTableEntry.getBlockCount();
        // The start block comes from the POC table, not from the entry, so every entry uses the
        // same block range.
        int startUpBlock  = newPocTable.getDataTableBlock();
        int endBlock      = startUpBlock;

        if (job != null)
        {
          // Progress grows with the entry index, e.g. with 4 entries and i = 2 it is (200+1)/5 =
          // 40.
          job.progress((100*i+1)/(learnedDataTableEntries.length+1));
        }
        // The cancel check runs before any work on entry i, so tables made for earlier entries
        // stay in place.
        if (job != null && (!job.isAlive() || job.getJobState() == BJobState.canceled))
        {
          job.setJobState(BJobState.canceled);
          break;
        }  

        // With the all-blocks value the range becomes the POC table's start to end block, and each
        // block gets its own table component.
        if (startUpBlock == 255)
        {
          // ALL_BLOCKS
          startUpBlock = newPocTable.getDataTableStartBlock();
          endBlock = newPocTable.getDataTableEndBlock();
        }  
        
        for (int dataBlock = startUpBlock; dataBlock <= endBlock; dataBlock++)
        {
          boolean isNewDataTable = false;
          int dataBlockNumber = dataBlock;
          pointsVector = new Vector();
  
          // Special handling for Time Schedule Tables.
          if (tableType == TT_TIME_SCHED_DATA && dataBlockNumber == 2)
          {  
            // An existing time schedule table matches by case-insensitive table name and the same
            // block; block 2 of a time schedule table is the only case handled here.
            dataTableWithTimeSchedule = findCcnDataTableWithTimeSchedule(newPocTable, tableName, dataBlockNumber);
            if (dataTableWithTimeSchedule == null)
            {
              isNewDataTable = true;
              dataTableWithTimeSchedule = new BCcnDataTableWithTimeSchedule(learnedDataTableEntry);
              // Create a "reasonable" unique name if no table name exists.
              if (tableName.length() == 0)
              {
                tableName = "T";
              }
              // Names not starting with a letter get a prefix, e.g. "2AB" becomes "T_2AB"; an
              // empty name has already become "T".
              if (!Character.isLetter(tableName.charAt(0)))
              {
                tableName = "T_" + tableName;
              }
              tableName = CcnUtil.makeValidName(tableName);
              // The create count goes up only when a new table is added, not when an existing one
              // is reused.
              newPocTable.setDataTableCreateCount(newPocTable.getDataTableCreateCount() + 1);
              // Track the added data table.
              dataTablesAdded.addElement(dataTableWithTimeSchedule);
              // generateUniqueName checks the POC table's current children, so two entries with
              // the same cleaned name still get distinct slot names.
              newPocTable.add(ObjectUtil.generateUniqueName(tableName, new TargetNameContainer(newPocTable, new HashMap())), dataTableWithTimeSchedule);
            }  
            else
            {  
              // dataTable has already been created.
              isNewDataTable = false;
            }  
            // An existing table is left as is unless overwrite is on.
            if (isNewDataTable || newPocTable.getOverwriteExisting())
            {  
              dataTableWithTimeSchedule.setPreMetricDisplay(ccnDevice.getCcnNetwork().getDisplayMetric());
              dataTableWithTimeSchedule.setCurMetricDisplay(ccnDevice.getCcnNetwork().getDisplayMetric());
              dataTableWithTimeSchedule.setTableType(tableType);
              dataTableWithTimeSchedule.setTableTypeString("TimeSchedules");
              dataTableWithTimeSchedule.setTableInstance(tableInstance);
              dataTableWithTimeSchedule.setTableNum(learnedDataTableEntry.getTableNum());
              dataTableWithTimeSchedule.setDataBlock(dataBlockNumber);
              // The stored table name is the untrimmed learned name, and later lookups compare
              // against it ignoring case.
              dataTableWithTimeSchedule.setTableName(learnedDataTableEntry.getTableName());
              dataTableWithTimeSchedule.setTableBlockCount(blockCount);
              dataTableWithTimeSchedule.setPointLearnCount(learnedDataTableEntry.getPointCount());
            }  
          }
          else
          {  
            dataTable = findCcnDataTable(newPocTable, tableName, dataBlockNumber);
            if (dataTable == null)
            {
              isNewDataTable = true;
              dataTable = new BCcnDataTable(learnedDataTableEntry);
              // Create a "reasonable" unique name if no table name exists.
              if (tableName.length() == 0)
              {
                tableName = "T";
              }
  
              if (!Character.isLetter(tableName.charAt(0)))
              {
                tableName = "T_" + tableName;
              }
  
              // In a multi-block range the first block's table gets a "_1" suffix, e.g. "ZONE"
              // becomes "ZONE_1". tableName carries over to later blocks of the same entry, so
              // those start from the suffixed name and rely on generateUniqueName for distinct
              // slot names.
              if (startUpBlock != endBlock && dataBlockNumber == startUpBlock)
              {
                tableName = tableName + "_" + 1;
              }
              tableName = CcnUtil.makeValidName(tableName);
              newPocTable.setDataTableCreateCount(newPocTable.getDataTableCreateCount() + 1);
              // Track the added data table.
              dataTablesAdded.addElement(dataTable);
              newPocTable.add(ObjectUtil.generateUniqueName(tableName, new TargetNameContainer(newPocTable, new HashMap())), dataTable);
            }
            else
            {  
              // dataTable has already been created.
              isNewDataTable = false;
            }  
            if (isNewDataTable || newPocTable.getOverwriteExisting())
            {  
              dataTable.setPreMetricDisplay(ccnNetwork.getDisplayMetric());
              dataTable.setCurMetricDisplay(ccnNetwork.getDisplayMetric());
              dataTable.setTableType(tableType);
              // The type string comes from the table's group description, whereas time schedule
              // tables use a fixed string.
              dataTable.setTableTypeString(dataTable.getGroup().getTableGroupDescription());
              dataTable.setTableInstance(tableInstance);
              dataTable.setTableNum(learnedDataTableEntry.getTableNum());
              dataTable.setDataBlock(dataBlockNumber);
              dataTable.setTableName(learnedDataTableEntry.getTableName());
              dataTable.setTableBlockCount(blockCount);
              dataTable.setPointLearnCount(learnedDataTableEntry.getPointCount());
            }
          }  
  
          // The device is queried only for tables that were just created or are being overwritten.
          if (isNewDataTable || newPocTable.getOverwriteExisting())
          {  
            CcnResponseMessage response = new CcnResponseMessage();
            if (tableType == TT_TIME_SCHED_DATA && dataBlockNumber == 2)
            {
              ccnMessageLog.trace("<CcnCreateDataTablesRequest: interrogateTableForPointData data" +
                                  ccnDevice.getBusNo() + '|' + ccnDevice.getElemNo() + '|' +
                                  tableType + '|' + tableInstance + '|' + dataBlockNumber + " >");
            }
            // Replaces the placeholder response above; if this returns null, the block's table
            // keeps its properties but gets no points.
            response = CcnUtil.interrogateDataTableForPointData(ccnDevice, tableType, tableInstance, dataBlockNumber);

            if (response != null)
            {
              // Sized to the number of learned points in the POC table's folder. Slots past the
              // point where decoding stopped stay null, and the loop below skips them.
              pointEntries = new BCcnPointEntry[newPocTable.getLearnedSplPoints().getChildren(BCcnPointEntry.class).length];
              ccnMessageLog.trace("<CcnCreateDataTablesRequest: convertBlockDataToTableData " +
                                  tableType + '|' + tableInstance + '|' + pointEntries.length + '|' + response.getBlockLen() + " >");

              // Decode the point values from the response, then add each named point to the table.
              convertBlockDataToDataTableData(tableType, response, dataBlockNumber);
              for (int k = 0; k < pointEntries.length; k++)
              {
                // Entries with a blank field name are not added to any table.
                if (pointEntries[k] != null && !pointEntries[k].getFieldName().trim().equalsIgnoreCase(""))
                {
                  if (tableType == TT_TIME_SCHED_DATA && dataBlockNumber == 2)
                  {
                    // Build Points Data Table "With Time Schedule"
                    addLearnedPointsToDataTableTimeSchedule(pointEntries[k]);
                  }  
                  else
                  {  
                    // Build Points Data Table "With NO Time Schedule"
                    addLearnedPoints(dataTable, pointEntries[k]);
                  }
                }
              }
              if (tableType == TT_TIME_SCHED_DATA && dataBlockNumber == 2)
              {
                // The schedule list is built from the same decoded entries that were added as
                // points.
                BCcnTimeScheduleEntry[] timeScheduleEntry = CcnRspDataUtil.buildTimeSchedules(pointEntries);
                dataTableWithTimeSchedule.getTimeScheduleList().setTimeScheduleList(timeScheduleEntry);
                ccnMessageLog.trace("<CcnCreateDataTablesRequest: PointLearnCount " + newPocTable.getPointLearnCount() + '|'+ pointEntries.length + " >");
                // The learn count is the size of the learned points array, not the number of
                // points actually added.
                dataTableWithTimeSchedule.setPointLearnCount(pointEntries.length);
              }  
              else
              {  
                // The learn count is the size of the learned points array, not the number of
                // points actually added.
                dataTable.setPointLearnCount(pointEntries.length);
              }
            }  
          }  
        }
      }  
    }
    catch (Exception e)
    {
      // The exception is swallowed, so execution goes on to the finally block and the refresh
      // step.
      ccnMessageLog.error("<CcnCreateDataTablesRequest: Exception e " + e + " >");
      e.printStackTrace();
    }
    finally
    {
      if (refreshedTable != null || fetch || upload)
      {
        // Restores the caller's overwrite setting saved at the start.
        newPocTable.setOverwriteExisting(previousOverwriteExistingValue);
        fetch = false;
      }  
      if (!upload)
      {  
        // The completion status is replaced straight away by "Idle". During an upload the status
        // is left unchanged.
        newPocTable.setLearnStatus(function + "-> Complete");
        newPocTable.setLearnStatus("Idle");
      }  
    }  

    if (refresh)
    {
      // Refresh does anything only when a table was given; both fields are then cleared so a
      // repeat execute skips this step.
      if (refreshedTable != null) 
      {  
        // Fix Table point list.
        updateCreatedPoints(refreshedTable);
        refresh = false;
        refreshedTable = null;
      }  
    }  

  }

  /**
   * Keeps the point list entries that match an existing proxy extension on the table, flags
   * proxies with no match as faulty, and then recreates points from the kept entries. If the table
   * has no existing proxies, only the status is reset.
   */
  private final void updateCreatedPoints(BCcnDataTable table)
  {
    table.setLearnStatus("Update created points...");
    Vector existingBoxes = new Vector();
    // Fills existingBoxes with the proxy extensions already present under the table.
    table.getExistingObjectArray(table, existingBoxes);
    if (existingBoxes.size() > 0)
    {
      BCcnProxyExt [] proxyExts = new BCcnProxyExt[existingBoxes.size()];
      existingBoxes.copyInto(proxyExts);
      BCcnPointEntry [] pointTags = table.getPointList().getPointList();
      Vector tmpEntries = new Vector();
      for (int k = 0; k < proxyExts.length; k++)
      {
        boolean pointFound = false;
        for (int p = 0; p < pointTags.length; p++)
        {
          // A match needs the same field index and the same field name ignoring case, so a renamed
          // or moved field counts as missing.
          if (pointTags[p].getFieldIndex() == proxyExts[k].getFieldIndex() && 
              pointTags[p].getFieldName().equalsIgnoreCase(proxyExts[k].getFieldName()))
          {
            tmpEntries.addElement(pointTags[p]);
            pointFound = true;
            // Only the first matching point entry is kept for each proxy.
            break;
          }
        }
        if (!pointFound)
        {
          // Flag mismatched points as faulty.
          ((BCcnInputProxy)proxyExts[k]).setFault(true);
        }
      }
      pointTags = new BCcnPointEntry[tmpEntries.size()];
      tmpEntries.copyInto(pointTags);
      // Runs synchronously here with the filtered entries only, so point entries with no existing
      // proxy are not passed on.
      new CcnCreatePointsRequest(table, pointTags, true, true).execute();
    }
    else
    {
      table.setLearnStatus("Idle");
    }
  }

  /**
   * Linear scan of direct children only; the first match wins, with the name compared ignoring
   * case and the block compared exactly.
   */
  private final BCcnDataTable findCcnDataTable(BComponent parent, String tableName, int dataBlock)
  {
    BComponent[] children = parent.getChildComponents();
    for (int k = 0; k < children.length; k++)
    {
      BComponent child = children[k];
      if (child instanceof BCcnDataTable)
      {
        BCcnDataTable ccnDataTable = (BCcnDataTable)child;
        String name = ccnDataTable.getTableName();
        int table_block = ccnDataTable.getDataBlock();
        if (name.equalsIgnoreCase(tableName) && table_block == dataBlock)
        {
          return (ccnDataTable);
        }
      }
    }
    return (null);
  }

  /**
   * Same scan as findCcnDataTable, restricted to time schedule tables.
   */
  private final BCcnDataTableWithTimeSchedule findCcnDataTableWithTimeSchedule(BComponent parent, String tableName, int dataBlock)
  {
    BComponent[] children = parent.getChildComponents();
    for (int k = 0; k < children.length; k++)
    {
      BComponent child = children[k];
      if (child instanceof BCcnDataTableWithTimeSchedule)
      {
        BCcnDataTableWithTimeSchedule ccnDataTableWithTimeSchedule = (BCcnDataTableWithTimeSchedule)child;
        String name = ccnDataTableWithTimeSchedule.getTableName();
        int table_block = ccnDataTableWithTimeSchedule.getDataBlock();
        if (name.equalsIgnoreCase(tableName) && table_block == dataBlock)
        {
          return (ccnDataTableWithTimeSchedule);
        }
      }
    }
    return (null);
  }

  /**
   * Skips any entry whose field name already exists in the time schedule table's point list,
   * ignoring case. Otherwise it adds the entry itself under an escaped name made from its
   * attributes, e.g. "SPT_2_Setpoint_0_0".
   */
  void addLearnedPointsToDataTableTimeSchedule(BCcnPointEntry entry)
  {
    boolean pointAttributeFound = false;
    BCcnPointList pointList = dataTableWithTimeSchedule.getPointList();
    BCcnPointEntry[] entries = (BCcnPointEntry[]) pointList.getChildren(BCcnPointEntry.class);
    for (int k = 0; k < entries.length; k++)
    {
      if (entries[k].getFieldName().equalsIgnoreCase(entry.getFieldName()))
      {
        pointAttributeFound = true;
        break;
      }
    }
    if (!pointAttributeFound)
    {
      String name = entry.getFieldName().trim() + "_" + entry.getPointDataType() + "_" +
                    entry.getDescription() + "_" + entry.getConfigFlags() + "_" + entry.getDiscreteTextOffset();
      dataTableWithTimeSchedule.getPointList().add(SlotPath.escape(name), entry);
    }
  }

  /**
   * A point counts as already present only if field name, description and value block all match.
   * The slot name starts with the field index, e.g. index 3 and field "SPT" give "3SPT_2_...". A
   * slot with the same name is removed first so the new entry replaces it.
   */
  void addLearnedPoints(BCcnDataTable dataTbl, BCcnPointEntry entry)
  {
    boolean pointAttributeFound = false;
    BCcnPointList pointList = dataTbl.getPointList();
    BCcnPointEntry[] entries = (BCcnPointEntry[]) pointList.getChildren(BCcnPointEntry.class);
    for (int k = 0; k < entries.length; k++)
    {
      if (entries[k].getFieldName().equalsIgnoreCase(entry.getFieldName()) && 
          entries[k].getDescription().equalsIgnoreCase(entry.getDescription()))
      {
        if (entries[k].getValueBlock() == entry.getValueBlock())
        {
          pointAttributeFound = true;
          break;
        }
      }
    }
    if (!pointAttributeFound)
    {
      String name = "" + entry.getFieldIndex() +  entry.getFieldName().trim() + "_" + entry.getPointDataType() + "_" +
                    entry.getDescription() + "_" + entry.getConfigFlags() + "_" + entry.getDiscreteTextOffset();
      name = SlotPath.escape(name);
      if (dataTbl.getPointList().get(name) != null)
        dataTbl.getPointList().remove(name);
      // Builds a new entry rather than reusing the decoded one; the metric flag comes from the
      // network, not from the entry.
      BCcnPointEntry pointTagEntry = new BCcnPointEntry(entry.getFieldIndex(), 
                                         SlotPath.escape(entry.getFieldName()).trim(), 
                                         entry.getPointDataType(), 
                                         ccnDevice.getCcnNetwork().getDisplayMetric(), 
                                         entry.getDisplayDigits(), 
                                         entry.getFieldByteCount(), 
                                         entry.getDiscreteTextOffset(), 
                                         entry.getConfigFlags(), 
                                         entry.getUnits(), 
                                         entry.getPointValue(),
                                         entry.getValueBlock(),
                                         entry.getValueBlockOffset(), 
                                         entry.getAlrmStatus().getOrdinal(), 
                                         entry.getForceLevel().getOrdinal(),
                                         entry.getLoLimit(),
                                         entry.getLoLimitBlock(),
                                         entry.getLoLimitBlockOffset(),
                                         entry.getHiLimit(),
                                         entry.getHiLimitBlock(),
                                         entry.getHiLimitBlockOffset(),
                                         entry.getVariableNo(),
                                         entry.getDescription(),
                                         entry.getForceableFlag(),
                                         entry.getPointType());
      dataTbl.getPointList().add(name, pointTagEntry);
    }
  }


  /**
   * Copies each learned point in folder order, tags it with the block number and decodes it at a
   * running offset. Offsets build up by field byte count, e.g. counts 2, 4 and 1 give offsets 0, 2
   * and 6. Decoding stops at the first field that does not fit.
   */
  private final void convertBlockDataToDataTableData(int tableType, CcnResponseMessage response, int block_num)
  {
    int offset = 0;
    // execute sized pointEntries to the folder's child count, so indexing entries[j] assumes the
    // folder has not changed since then.
    int totalEntries = pointEntries.length;
    ccnMessageLog.trace("\n****  CcnCreateDataTablesRequest... start " + "convertBlockDataToTableData: " + tableType + '|' + totalEntries);
    BFolder pointEntryFolder = newPocTable.getLearnedSplPoints();
    BCcnPointEntry[] entries = (BCcnPointEntry[]) pointEntryFolder.getChildren(BCcnPointEntry.class);
    ccnMessageLog.trace("convertBlockDataToDataTableData point entries length::"+totalEntries + "::master entries length::" + entries.length);
    for (int j=0; j < totalEntries; j++)
    {
      // The copy keeps the shared learned entry unchanged while this block's value and offset are
      // written.
      pointEntry = new BCcnPointEntry(entries[j]);   
      pointEntry.setValueBlock((byte)block_num);
      int result = getDataBlock_Data(tableType, totalEntries, pointEntry, response, offset);  
      if (result == -1)
        break;
      offset = result;
      pointEntries[j] = pointEntry;
    }
  }  


  
  /**
   * Returns the offset after this field, or -1 for a missing or wrong-command response or a field
   * that does not fit. A field fits when offset plus length is at most the block length minus 3.
   * For example, with block length 20 (limit 17), offset 14 fits a 3-byte field and returns 17,
   * but rejects a 4-byte field.
   */
  private final int getDataBlock_Data(int tableType, int totalNumberOfPoints, BCcnPointEntry entry, CcnResponseMessage response, int offset)
  {
    // Only read data block responses (command 6) carry point values.
    if (response == null || response.getResponseCommand() != APPL_ACK)
    {
      return (-1);
    }
    
    int size = response.getBlockLen();
    int last = size - 3;

    int fieldLen = entry.getFieldByteCount();
    if ((offset + fieldLen) <= last)
    {
      try
      {
        String value = CcnRspDataUtil.getValue(response, offset, entry);
        entry.setPointValue(value);
        entry.setValueBlockOffset(offset);
      }
      catch (CcnException e)
      {
        // On a decode error the value and offset are left unset, but the offset still advances so
        // the next field stays aligned.
        ccnMessageLog.error("<CcnCreateDataTablesRequest: Data table getDataBlock_Data ERROR: " + e);
      }
    }
    else
    {
      return (-1);
    }
    
    offset = offset + fieldLen;
    return (offset);
  }
  
  /**
   * Resets the request's state and gets the message log; both constructors call this first and
   * then set their own fields.
   */
  private final void initialize()
  {
    newPocTable = null;
    dataTable = null;
    dataTableWithTimeSchedule = null;
    refresh = false;
    refreshedTable = null;
    fetch = false;
    upload = false;
    ccnMessageLog     = Log.getLog("CCNMessagesLog");
  }

  /**
   * Job-driven creation: refresh, fetch and upload stay false, so the POC table's own overwrite
   * setting decides whether existing tables are rewritten.
   */
  public CcnCreateDataTablesRequest(BCcnPocTable addToTable, 
                             BCcnTableEntry [] learnedDataTableEntries,
                             BCcnAddDataTablesJob job)
  {
    initialize();
    newPocTable              = addToTable;
    this.learnedDataTableEntries     = learnedDataTableEntries;
    this.job    = job;
    // The device and network are derived from the POC table; the network supplies the metric
    // setting for plain tables.
    ccnDevice                = newPocTable.getCcnDevice();
    ccnNetwork               = ccnDevice.getCcnNetwork();
  }

  /**
   * Used for refresh, fetch and upload; there is no job, so there is no progress reporting or
   * cancel check.
   */
  public CcnCreateDataTablesRequest(BCcnPocTable addToTable, 
                             BCcnTableEntry [] learnedDataTableEntries,
                             BCcnDataTable refreshedTable,
                             boolean refresh,
                             boolean fetch,
                             boolean upload)
  {
    initialize();
    newPocTable            = addToTable;
    this.learnedDataTableEntries   = learnedDataTableEntries;
    ccnDevice              = newPocTable.getCcnDevice();
    ccnNetwork             = ccnDevice.getCcnNetwork();
    this.refresh           = refresh;
    this.fetch             = fetch;
    this.upload            = upload;
    // Chooses the label written into the final learn status.
    if (upload)
      function = new String("Upload");
    else
      function = new String("Create");
    this.refreshedTable    = refreshedTable;  
  }

}
