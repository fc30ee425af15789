/*
 * Learns a controller's tables by reading block 1 of each instance of each table type it might
 * hold, using the FID list or the PIC/POC list as isDeviceFID answers. Each answered instance
 * becomes a BCcnTableEntry kept in learnedEntries, and its per-block access rights go into the
 * device's tableAccessRights. After the scan, the entries are added to learnedTables, skipping
 * duplicates. Under a learn job it reports progress and stops on cancel, and the device's
 * learnStatus follows each step.
 */
package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnByteEntry;
import com.tridium.ccn.components.BCcnByteList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.exceptions.CcnRuntimeException;
import com.tridium.ccn.job.BCcnLearnTablesJob;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.CcnRspTableUtil;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.job.BJobState;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.util.BFolder;

/*
 * Learns the tables a controller holds: reads block 1 of each table instance
 * and fills the device's learned tables and table access rights.
 */
public class CcnLearnDeviceRequest
    implements AsynchronousRequest, CcnMessageConst
{

  // PIC and POC table types: user configuration, status display, maintenance,
  // service configuration, POC, setpoints and alarm history
  static final int[] PIC_POC_TABLE_TYPES = { TT_USER_CONFIG, TT_STATUS_DISPLAY, TT_MAINTENANCE, TT_SERVICE_CONFIG, TT_POC_USER_CONFIG, TT_POC_MAINT, TT_POC_SERVICE, TT_SETPOINT, TT_POC_SETPOINT, TT_ALARM_HISTORY };
  /**
   * FID controllers get these four types instead; the I/O point type is read at instance 1 only.
   */
  static final int[] FID_TABLE_TYPES = { TT_FID_IO_POINT, TT_FID_TIME_SCHEDULE, TT_FID_SETPOINT, TT_FID_HOLIDAY };

  /**
   * Copied from the device at each execute; 0 turns the table number limit off.
   */
  private int maxTableNum;
  BCcnLearnTablesJob job;
  private BCcnNetwork network;
  private BCcnDevice ccnDevice;

  /**
   * Holds the entries found in the current execute, in scan order, and is recreated at the start
   * of each execute.
   */
  private Vector learnedEntries;
  Log ccnMessageLog;

  /**
   * Constructor.
   */
  public CcnLearnDeviceRequest(BCcnDevice ccnDevice)
  {
    // With no job there is no progress or cancel, and an error inside the scan is logged and
    // swallowed instead of rethrown.
    this(ccnDevice, null);
  }

  /**
   * Constructor.
   */
  public CcnLearnDeviceRequest(BCcnDevice ccnDevice, BCcnLearnTablesJob job)
  {
    ccnMessageLog = Log.getLog("CCNMessagesLog");
    this.job = job;
    this.ccnDevice = ccnDevice;
    network = ccnDevice.getCcnNetwork();
  }

  public void execute()
  {
    // If the device status is not ok, throw an exception letting the user know.
    if (!ccnDevice.isDeviceStatusOk())
      throw new LocalizableRuntimeException("ccn", "CcnLearnTable.add");

    ccnDevice.setLearnStatus("Learn-> Start discovery process... disable deviceStatus and polling");
    try
    {
      learnedEntries = new Vector();
      int busNo = ccnDevice.getBusNo();
      int elemNo = ccnDevice.getElemNo();
      boolean fid = ccnDevice.isDeviceFID();
      int[] tableTypes = fid ? FID_TABLE_TYPES : PIC_POC_TABLE_TYPES;
      maxTableNum = ccnDevice.getMaxTableNumber();

      for (int t = 0; t < tableTypes.length; t++)
      {
        if (job != null)
        {
          // Progress is (100*t+1)/(n+1) in integer division, not 100*(t+1). With the ten PIC/POC
          // types, t=0 gives 0, t=5 gives 45 and t=9 gives 81, so the loop never reports 100.
          job.progress((100 * t + 1) / (tableTypes.length + 1));
          // A canceled or dead job stops the type loop, but the entries found so far are still
          // added below.
          if (!job.isAlive() || job.getJobState() == BJobState.canceled)
          {
            job.setJobState(BJobState.canceled);
            break;
          }
        }
        // the I/O points of a FID controller are one table, instance 1
        int lastInstance = (tableTypes[t] == TT_FID_IO_POINT) ? 1 : 0xFF;
        // Instances 1 to 255 are read in turn, and the first one that answers false ends the type,
        // so a gap stops the scan of later instances.
        for (int tableInstance = 1; tableInstance <= lastInstance; tableInstance++)
        {
          network.setDiscoveryInProgress(true);
          ccnDevice.setLearnStatus("Learn-> process table type " + tableTypes[t] + " tableInstance " + tableInstance);
          if (!interrogateTableInstance(busNo, elemNo, tableTypes[t], tableInstance, fid))
            break;
        }
      }

      // Entries are added only after the whole scan, each through the duplicate check of
      // addLearnedTable.
      BCcnTableEntry[] entrySlots = new BCcnTableEntry[learnedEntries.size()];
      learnedEntries.copyInto(entrySlots);
      for (int i = 0; i < entrySlots.length; i++)
        addLearnedTable(entrySlots[i]);

      ccnDevice.setLearnStatus("Learn-> Assembling Table list-> Tables found = " + entrySlots.length);
      if (job != null)
        job.log().message("Learn-> Tables found = " + entrySlots.length);
    }
    catch (Exception e)
    {
      // The device status check throws before this try, so its error always reaches the caller.
      // Exceptions from the scan are logged here and rethrown only when a job runs.
      ccnMessageLog.error("exception received in CcnLearnDeviceRequest - " + e);
      e.printStackTrace();
      if (job != null)
        throw new CcnRuntimeException(e);  // fails the learn job
    }
    finally
    {
      // Both statuses are set in turn, so Idle is what remains after every outcome.
      ccnDevice.setLearnStatus("Learn-> Complete");
      ccnDevice.setLearnStatus("Idle");
    }
  }

  private final boolean interrogateTableInstance(int busNo, int elemNo, int tableType, int tableInstance, boolean fid)
    throws CcnException
  {
    // Block 1 is read for both kinds of table. For PIC and POC tables it gives the name, number,
    // block count, point count and access rights.
    CcnResponseMessage data = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(
      new CcnReadTableRequest(new CcnTableDef((byte)elemNo, (byte)busNo, null, (short)tableType,
                                              (byte)tableInstance, (byte)1, (byte)0, (byte)0)));
    // No response ends the instance scan for this type.
    if (data == null)
      return false;

    BCcnTableEntry entry = new BCcnTableEntry();
    entry.setTableType(tableType);
    entry.setTableTypeString(CcnRspTableUtil.getTableTypeString(tableType));
    entry.setTableInstance(tableInstance);

    if (!fid)
    {
      if (data.getResponseCommand() != APPL_ACK)
        return false;
      // With maxTableNum 20, a table numbered 25 returns false and ends this type's scan; with 0,
      // every number passes.
      if (maxTableNum != 0 && data.getTableNumber() > maxTableNum)
        return false; //do not process tables beyond the device max table number

      int tblNum = data.getTableNumber();
      String tableName = CcnRspTableUtil.getTableName(data).trim();
      int blockCount = CcnRspTableUtil.getBlockCount(data);
      entry.setTableNum(tblNum);
      entry.setTableName(tableName);
      entry.setBlockCount(blockCount);
      if (tableType != TT_ALARM_HISTORY) //only the PIC and POC tables have point definition blocks
        entry.setPointCount(CcnRspTableUtil.getPointCount(data));

      // One access byte per block, with getBlockAccessRights counting blocks from 1. A block count
      // of 0 stores an empty list.
      byte[] rights = new byte[blockCount];
      for (int k = 0; k < blockCount; k++)
        rights[k] = CcnRspTableUtil.getBlockAccessRights(data, k + 1);
      // Keyed by the escaped name plus the table number, so name ABC with number 12 gives ABC12.
      addAccessRights(SlotPath.escape(tableName) + tblNum, tblNum, rights);
    }
    else
    {
      // FID schedules, setpoints and holidays answer a read of an empty instance with reject code 16
      if (data.getResponseCommand() != APPL_ACK &&
          !(data.getResponseCommand() == COMMAND_REJECTED && tableType != TT_FID_IO_POINT && data.getResponseCode() == ACCESS_DENIED))
        return false;

      // FID tables carry no header block: names, blocks, points and access rights are fixed by type
      String tableName;
      byte[] rights;
      int points;
      switch (tableType)
      {
        // These values are fixed by type. IO_Points has six blocks and 64 points, and a schedule
        // is named TST plus its instance, for example TST3 with three blocks and 21 points.
        case TT_FID_IO_POINT: tableName = "IO_Points"; rights = new byte[] { 1, 3, 1, 1, 1, 3 }; points = 64; break;
        case TT_FID_TIME_SCHEDULE: tableName = "TST" + tableInstance; rights = new byte[] { 0, 3, 1 }; points = 21; break;
        case TT_FID_SETPOINT: tableName = "SP" + tableInstance; rights = new byte[] { 0, 3 }; points = 4; break;
        // The default case covers the holiday type, named HO plus the instance.
        default: tableName = "HO" + tableInstance; rights = new byte[] { 0, 3 }; points = 60; break;
      }
      entry.setTableName(tableName);
      entry.setBlockCount(rights.length);
      entry.setPointCount(points);
      // FID tables are keyed by table type because they have no table number, and their entries
      // never get a table number set.
      addAccessRights(SlotPath.escape(tableName) + tableType, tableType, rights);
    }

    learnedEntries.addElement(entry);
    return true;
  }

  // keep the access rights of each block of a table on the device, as the table writes read them
  private final void addAccessRights(String key, int tableId, byte[] rights)
  {
    // A key already present keeps its stored rights, so a relearn does not replace them.
    if (ccnDevice.getTableAccessRights().get(key) != null)
      return;
    BCcnByteList accessRights = new BCcnByteList();
    for (int k = 0; k < rights.length; k++)
    {
      BCcnByteEntry entry = new BCcnByteEntry();
      entry.setIndex(k + 1);
      entry.setValue(rights[k]);
      // Child names join the table id and the block index, so table 12, block 3 gives index123.
      accessRights.add("index" + tableId + entry.getIndex(), entry);
    }
    ccnDevice.getTableAccessRights().add(key, accessRights);
  }

  void addLearnedTable(BCcnTableEntry tableEntry)
  {
    BFolder tableFolder = ccnDevice.getLearnedTables();
    BCcnTableEntry[] tableSlots = (BCcnTableEntry[])tableFolder.getChildren(BCcnTableEntry.class);

    // ensure the learned tables are unique
    for (int i = 0; i < tableSlots.length; i++)
    {
      // An entry that matches an existing one by name (ignoring case), number, instance and type
      // is dropped.
      if (tableSlots[i].getTableName().equalsIgnoreCase(tableEntry.getTableName()) &&
          tableSlots[i].getTableNum() == tableEntry.getTableNum() &&
          tableSlots[i].getTableInstance() == tableEntry.getTableInstance() &&
          tableSlots[i].getTableType() == tableEntry.getTableType())
        return;
    }

    // The slot name joins the trimmed name, type, number and instance with underscores and is then
    // escaped. For example, ABC with type 16, number 12 and instance 1 gives ABC_16_12_1.
    String id = SlotPath.escape(new StringBuffer().append(tableEntry.getTableName().trim()).append('_').
      append(tableEntry.getTableType()).append('_').
      append(tableEntry.getTableNum()).append('_').
      append(tableEntry.getTableInstance()).toString());
    tableFolder.add(id, tableEntry);
  }
}
