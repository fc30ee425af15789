/*
 * Learns the points of one CCN data table from a device and stores them as point entries under
 * that table. execute walks the table's data block, or every block of its POC table when the block
 * number is 255, and interrogates each block through CcnUtil. The reply is decoded against the SPL
 * point layout already learned on the POC table, and each named point is added unless an equal one
 * exists. On a time-schedule table, block 2 is handled apart: its points go to the schedule table
 * and a time schedule list is rebuilt from them. The per-block results pass from the decoder to
 * execute through the shared pointEntries array, which each block replaces.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTimeScheduleEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.job.BCcnLearnDataPointsJob;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnDataTableWithTimeSchedule;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspDataUtil;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

public class CcnLearnDataPointsRequest implements AsynchronousRequest, CcnMessageConst
{

  /**
   * Runs the whole learn on the calling thread and reports progress to the job, if one was given.
   * The time-schedule branch writes through ccnDataTableWTS, which the constructor sets only when
   * the table is a BCcnDataTableWithTimeSchedule.
   */
  public void execute()
  {
    if(!ccnDevice.isDeviceStatusOk() )
    { 
      // The status is checked before any interrogation, so a device that is not OK gets no request
      // at all.
      throw new LocalizableRuntimeException("ccn", "CcnLearnPoint.add");
    }

    int dataBlock = -1;
    int endBlock  = -1;
    int tableInstance = ccnDataTable.getTableInstance();
    dataBlock = ccnDataTable.getDataBlock();
    // By default the loop below covers only the table's own block, so it runs once.
    endBlock  = dataBlock;
    int dataTableType = -1;
    int pocTableType = -1;
    int tableType = ccnDataTable.getTableType();
    dataTableType = ccnPocTable.getDataTableType();
    pocTableType = ccnPocTable.getTableType();
    // 255 means all data blocks of the POC table
    if(dataBlock == 255)
    {
      // The block range comes from the POC table. For example, start 1 and end 3 gives three
      // passes.
      dataBlock = ccnPocTable.getDataTableStartBlock();
      endBlock  = ccnPocTable.getDataTableEndBlock();
    }

    for(int i = dataBlock; i <= endBlock; i++)
    {
      int blockNo = i;
      // Progress stays below 100. With blocks 1 to 3 it reads (101/4)=25, (201/4)=50 and
      // (301/4)=75 in integer division.
      int pctDone = (100 * i + 1)/(endBlock + 1);
      if(job != null)
        job.progress(pctDone );
      
      // Block 2 of table type 0x614 carries the time schedule points
      if(tableType == TT_TIME_SCHED_DATA && blockNo == 2)
      {
        // The message starts as an empty object rather than null. When the table and POC types
        // don't match, it stays that way, so the array below is still allocated but nothing is
        // decoded into it.
        CcnResponseMessage message = new CcnResponseMessage();
        ccnMessageLog.trace(new StringBuffer("<CcnCreateDataTablesRequest: interrogateTableForPointData data")
          .append(ccnDevice.getBusNo()).append('|').append(ccnDevice.getElemNo()).append('|')
          .append(tableType).append('|').append(tableInstance).append('|').append(blockNo).append(" >").toString());

        // A block is only read when the table type equals the POC's data table type and the
        // table's POC type equals the POC's own type.
        if(tableType == dataTableType && pocTableType == ccnDataTable.getPocTableType())
          message = CcnUtil.interrogateDataTableForPointData(ccnDevice,tableType,tableInstance,blockNo);

        // A null reply from the interrogation skips this block entirely.
        if(message != null)
        {
          // There is one slot per learnable POC point. Slots after the point where decoding
          // stopped stay null and are filtered out below.
          pointEntries = new BCcnPointEntry[ccnPocTable.getPointLearnCount()];
          ccnMessageLog.trace(new StringBuffer("<CcnCreateDataTablesRequest: convertBlockDataToTableData ")
            .append(tableType).append('|').append(tableInstance).append('|').append(pointEntries.length).append('|')
            .append(message.getBlockLen()).append(" >").toString());

          if(tableType == dataTableType && pocTableType == ccnDataTable.getPocTableType())
          {
            convertBlockDataToDataTableData(tableType, message, blockNo);
          }

          //Add the Learned Points Listing to EXISTING CCNDataTable
          for(int k = 0; k<pointEntries.length; k++)
          {
            //Do not add NON-SpLT Points
            if(pointEntries[k] != null && !pointEntries[k].getFieldName().trim().equalsIgnoreCase(""))
              addLearnedPointsToDataTableTimeSchedule(ccnDataTableWTS, pointEntries[k]);
          }

          BCcnTimeScheduleEntry[] timeSchedules = CcnRspDataUtil.buildTimeSchedules(pointEntries);
          ccnMessageLog.trace(new StringBuffer("CcnLearnDataPointsRequest::").append(timeSchedules.length).toString());
          // The learned time schedule list is replaced, not merged, on each pass through block 2.
          ccnDataTableWTS.getTimeScheduleList().setTimeScheduleList(timeSchedules);
        }//if
      }
      else
      {
        // Empty starting message, with the same effect as in the time-schedule branch.
        CcnResponseMessage message = new CcnResponseMessage();

        if(tableType == dataTableType && pocTableType == ccnDataTable.getPocTableType())
          message = CcnUtil.interrogateDataTableForPointData(ccnDevice,tableType,tableInstance,blockNo);

        if(message != null)
        {
          pointEntries = new BCcnPointEntry[ccnPocTable.getPointLearnCount()];

          if(tableType == dataTableType && pocTableType == ccnDataTable.getPocTableType())
          {
            convertBlockDataToDataTableData(tableType, message, blockNo);
          }

          //Add the Learned Points Listing to EXISTING CCNDataTable
          for(int k = 0; k<pointEntries.length; k++)
          {
            //Do not add NON-SPLT Points
            if(pointEntries[k] != null && !pointEntries[k].getFieldName().trim().equalsIgnoreCase(""))
              addLearnedPoints(ccnDataTable, pointEntries[k]);
          }

          // The count stored is the array length, that is the POC's learn count, not the number of
          // points actually added.
          ccnDataTable.setPointLearnCount(pointEntries.length);
        }//if
      }//else
    }
  }

  /**
   * Adds a learned point to the data table unless an equal point is already there.
   * @param table the data table
   * @param pEntry the learned point
   */
  void addLearnedPoints(BCcnDataTable table, BCcnPointEntry pEntry)
  {
    // An existing point matches only when the escaped field name, description, value block and
    // field index all agree. The names and description are compared ignoring case.
    boolean duplicatePoint = false;
    BCcnPointList pointList = table.getPointList();
    BCcnPointEntry[] entries = (BCcnPointEntry[])pointList.getChildren(BCcnPointEntry.class);

    for(int i=0; i < entries.length; i++)
    {
      if( entries[i].getFieldName().equalsIgnoreCase(convertName(pEntry.getFieldName()).trim()) &&
          entries[i].getDescription().equalsIgnoreCase(pEntry.getDescription()) &&
          entries[i].getValueBlock() == pEntry.getValueBlock() &&
          entries[i].getFieldIndex() ==  pEntry .getFieldIndex())
      {
        duplicatePoint = true;
        break;
      }
    }
    if(duplicatePoint == false)
    {
      if(pEntry != null)
      {
        // The slot name joins field index, trimmed name, data type, description, config flags and
        // discrete text offset with underscores, then escapes it. The stored entry is a new copy
        // that takes the network's display metric instead of the learned one.
        table.getPointList().add(convertName(new StringBuffer().append(pEntry.getFieldIndex()).append(pEntry.getFieldName().trim()).
            append('_').append(pEntry.getPointDataType()).append('_').
            append(pEntry.getDescription()).append('_').
            append(pEntry.getConfigFlags()).append('_').
            append(pEntry.getDiscreteTextOffset()).toString()),
          new BCcnPointEntry(pEntry.getFieldIndex(),
            convertName(pEntry.getFieldName()).trim(),
            pEntry.getPointDataType(),
            ccnDevice.getCcnNetwork().getDisplayMetric(),
            pEntry.getDisplayDigits(),
            pEntry.getFieldByteCount(),
            pEntry.getDiscreteTextOffset(),
            pEntry.getConfigFlags(),
            pEntry.getUnits(),
            pEntry.getPointValue(),
            pEntry.getValueBlock(),
            pEntry.getValueBlockOffset(),
            pEntry.getAlrmStatus().getOrdinal(),
            pEntry.getForceLevel().getOrdinal(),
            pEntry.getLoLimit(),
            pEntry.getLoLimitBlock(),
            pEntry.getLoLimitBlockOffset(),
            pEntry.getHiLimit(),
            pEntry.getHiLimitBlock(),
            pEntry.getHiLimitBlockOffset(),
            pEntry.getVariableNo(),
            pEntry.getDescription(),
            pEntry.getForceableFlag(),
            pEntry.getPointType()
          ));
        }
      }
  }

  /**
   * Adds a decoded time-schedule point to the schedule table, treating an existing point with the
   * same field name (ignoring case) and field index as a duplicate.
   */
  void addLearnedPointsToDataTableTimeSchedule(BCcnDataTableWithTimeSchedule table, BCcnPointEntry pEntry)
  {
    boolean duplicatePoint = false;
    BCcnPointList pointList = table.getPointList();
    BCcnPointEntry[] entries = (BCcnPointEntry[])pointList.getChildren(BCcnPointEntry.class);

    for(int i=0; i < entries.length; i++)
    {
      if( entries[i].getFieldName().equalsIgnoreCase(pEntry.getFieldName()) &&
        entries[i].getFieldIndex() ==  pEntry .getFieldIndex())
      {
        duplicatePoint = true;
        break;
      }
    }
    if(duplicatePoint == false)
    {
      // Unlike addLearnedPoints, the slot name has no field index prefix, and the decoded entry
      // object itself is added rather than a copy.
      table.getPointList().add(convertName(new StringBuffer().append(pEntry.getFieldName().trim()).
            append('_').append(pEntry.getPointDataType()).append('_').
            append(pEntry.getDescription()).append('_').
            append(pEntry.getConfigFlags()).append('_').
            append(pEntry.getDiscreteTextOffset()).toString()),
            pEntry);
    }
  }

  /**
   * Adds a time schedule entry to the table's learned schedules folder unless one with the same
   * period number, ignoring case, is already there. The slot name is the escaped period number.
   */
  void addTimeScheduleList(BCcnDataTableWithTimeSchedule table, BCcnTimeScheduleEntry tsEntry)
  {
    boolean duplicatePoint = false;
    BFolder tsList = table.getLearnedTimeSchedules();
    BCcnTimeScheduleEntry[] entries = (BCcnTimeScheduleEntry[])tsList.getChildren(BCcnTimeScheduleEntry.class);

    for(int i=0; i < entries.length; i++)
    {
      if( entries[i].getPeriodNo().equalsIgnoreCase(tsEntry.getPeriodNo()) )
      {
        duplicatePoint = true;
        break;
      }
    }
    if(duplicatePoint == false)
      table.getLearnedTimeSchedules().add(convertName(tsEntry.getPeriodNo()), tsEntry);
  }
  /**
   * convertBlockDataToTableData, convert data from hex "blockBytes" to the
   * respective data elements based on SpLT.
   * @param  tableType the tableType
   * @param  message the Data
   * @param  blockNo the data block the values were read from
   */
  private final void convertBlockDataToDataTableData(int tableType, CcnResponseMessage message, int blockNo)
  {
    //Point Details
    int pointCount     = pointEntries.length;
    // Running byte offset into the block data. Each decoded point moves it forward by its field
    // byte count.
    int valueOffset    = 0;
    ccnMessageLog.trace(new StringBuffer("\n****  CcnCreateDataTablesRequest... start convertBlockDataToTableData: ")
      .append(tableType).append('|').append(pointCount).toString());
    BFolder splPointsList = ccnPocTable.getLearnedSplPoints();
    // splPoints is indexed by the same i as pointEntries, so the POC's learned SPL folder needs at
    // least getPointLearnCount entries.
    BCcnPointEntry[] splPoints = (BCcnPointEntry[])splPointsList.getChildren(BCcnPointEntry.class);

    for(int i=0; i< pointCount; i++)
    {
      // Each point starts as a copy of its SPL template, so decoding never alters the POC's
      // learned points.
      pointEntry = new BCcnPointEntry(splPoints[i]);
      pointEntry.setValueBlock((byte)blockNo);
      valueOffset = getDataBlock_Data(tableType, pointCount, pointEntry, message, valueOffset);

      // A result of -1 means the reply is not an ack or the next field would run past the data.
      // Decoding stops there, leaving the remaining slots null.
      if(valueOffset != -1)
        pointEntries[i] =  pointEntry;
      else
        break;
    }
  } //end of -- convertBlockDataToTableData

  /**
   * Decodes one point's value at valueOffset and returns the offset of the next field, or -1 when
   * the point can't be read.
   */
  private final int getDataBlock_Data( int tableType, int pCount, BCcnPointEntry pObj,
      CcnResponseMessage message, int valueOffset)
  {
    // Only an APPL_ACK reply carries block data. Any other command yields -1 for the first point,
    // so the block adds nothing.
    if( message == null || message.getResponseCommand() != APPL_ACK)
      return -1;

    // Three bytes of the block length are not point data. With a block length of 11 there are 8
    // data bytes, so fields of 2, 4 and 4 bytes decode the first two (offsets 0→2 and 2→6). The
    // third is rejected because 6+4 is greater than 8.
    int dataLength = message.getBlockLen() - 3;
    int fValueLen       = pObj.getFieldByteCount();

    if(valueOffset + fValueLen <= dataLength)
    {
      try
      {
        pObj.setPointValue(CcnRspDataUtil.getValue(message, valueOffset, pObj));
        pObj.setValueBlockOffset(valueOffset);
      }
      catch(CcnException ccnEx)
      {
        // A value that fails to decode is only logged. The offset still advances, so later points
        // keep their positions.
        ccnMessageLog.error("<CcnCreateDataTablesRequest: Data table getDataBlock_Data ERROR: "+ccnEx);
      }
      return valueOffset+fValueLen;
    }
    else
    {
      return -1;
    }
  }

  /**
   * Escapes a name with SlotPath.escape so that characters not allowed in a slot name can be used
   * as one.
   */
  private static String convertName(String sName)
  {
    return SlotPath.escape(sName);
  }

  private final void initLog()
  {
    // All trace and error output of this request goes to the "CCNMessagesLog" log.
    ccnMessageLog = Log.getLog("CCNMessagesLog"); //$NON-NLS-1$
  }
  
  /**
   * Class Constructor
   * @param ccnDevice the device to learn from
   * @param ccnTable the data table to fill
   * @param job the job reporting progress
   */
  public CcnLearnDataPointsRequest( BCcnDevice ccnDevice, BCcnDataTable ccnTable, BCcnLearnDataPointsJob job )
  {
    initLog();
    BCcnDataTable ccnDataTable;
    // The parameter is declared as BCcnDataTable, so this branch runs for any non-null table.
    if( ccnTable instanceof BCcnDataTable )
    {
      ccnDataTable = ccnTable;
      this.ccnDataTable = ccnDataTable;
      this.ccnPocTable   = ccnDataTable.getParentPoc();
    }
    // For a time-schedule table the POC is set again from the same table, and the typed reference
    // used by block 2 is kept.
    if( ccnTable instanceof BCcnDataTableWithTimeSchedule)
    {
      ccnDataTableWTS = (BCcnDataTableWithTimeSchedule)ccnTable;
      this.ccnPocTable   = ccnDataTableWTS.getParentPoc();
    }

    this.ccnDevice       = ccnDevice;
    this.job                       = job;
  } // end of the Constructor
  
  BCcnDevice              ccnDevice;           //Device associated with the Request
  BCcnDataTable           ccnDataTable;        //Data Table to learn points into
  BCcnPocTable            ccnPocTable;         //Poc associated with the Request
  BCcnDataTableWithTimeSchedule ccnDataTableWTS;
  /**
   * Refilled for each block by execute and written by convertBlockDataToDataTableData.
   */
  BCcnPointEntry[]        pointEntries;        //PointEntries to add to the Table
  /**
   * Scratch entry being decoded. It is reused on each pass of the decode loop.
   */
  private BCcnPointEntry pointEntry;
  BCcnLearnDataPointsJob     job;
  Log                   ccnMessageLog;
}
