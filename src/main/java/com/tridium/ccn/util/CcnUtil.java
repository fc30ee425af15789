package com.tridium.ccn.util;

import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BFidPointConfig;
import com.tridium.ccn.enums.BCcnTableGroupTypeEnum;
import com.tridium.ccn.exceptions.CcnException;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.messages.CcnReadTableRequest;
import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.tables.BCcnTableGroup;
import com.tridium.platCcn.CcnTableDef;

import java.util.Vector;

import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

/**
 *  General utilities of the CCN driver: status checks, finding devices, table groups
 *  and tables, control point types, time formats for writes, and the decoding of
 *  table blocks into point entries.
 */
public class CcnUtil implements CcnMessageConst
{

//////////////////////////////////////////////////////////////////
// Status
//////////////////////////////////////////////////////////////////

  /**
   * True when the network of the device and the device itself are ok.
   */
  public static boolean isNetworkDeviceStatusOk(BCcnDevice device)
  {
    // The network is checked first, then the device.
    return isNetworkStatusOk(device.getCcnNetwork()) && device.isDeviceStatusOk();
  }

  /**
   * True unless the network is down, disabled or in fatal fault.
   */
  public static boolean isNetworkStatusOk(BCcnNetwork network)
  {
    return network.isNetworkStatusOk();
  }

//////////////////////////////////////////////////////////////////
// Find
//////////////////////////////////////////////////////////////////

  /**
   * Returns the device of the network (or of its device folders) at the
   * given bus and element numbers, or null.
   */
  public static BCcnDevice findCcnDevice(BCcnNetwork network, int busNo, int elemNo)
  {
    Vector devs = new Vector();
    // Collects the devices of the network and of its device folders. The first device at the
    // address is returned.
    BCcnNetwork.getDevices(network, devs);
    for (int i = 0; i < devs.size(); i++)
    {
      BCcnDevice device = (BCcnDevice)devs.elementAt(i);
      if ((device.getBusNo() == busNo) && (device.getElemNo() == elemNo))
        return device;
    }
    return null;
  }

  /**
   * Returns the table group of the given type found under parent
   * (searching the groups within groups), or null.
   */
  public static BCcnTableGroup findCcnTableGroup(BComponent parent, BCcnTableGroupTypeEnum type)
  {
    // Depth first. A group that matches is returned before its subgroups are searched. Types are
    // compared by ordinal.
    BCcnTableGroup[] groups = (BCcnTableGroup[])parent.getChildren(BCcnTableGroup.class);
    for (int i = 0; i < groups.length; i++)
    {
      if (groups[i].getTableGroup().getOrdinal() == type.getOrdinal())
        return groups[i];
      BCcnTableGroup sub = findCcnTableGroup(groups[i], type);
      if (sub != null)
        return sub;
    }
    return null;
  }

  /**
   * Returns the table of the group with the table type and instance of
   * the learned table entry, or null.
   */
  public static BCcnTable findCcnTable(BCcnTableGroup group, BCcnTableEntry entry)
  {
    // Only direct children of the group are searched, and the table number is not compared.
    BCcnTable[] tables = (BCcnTable[])group.getChildren(BCcnTable.class);
    for (int i = 0; i < tables.length; i++)
    {
      if ((tables[i].getTableType() == entry.getTableType()) &&
          (tables[i].getTableInstance() == entry.getTableInstance()))
        return tables[i];
    }
    return null;
  }

  /**
   * Makes a valid slot name of the name.
   */
  public static String makeValidName(String name)
  {
    return SlotPath.escape(name);
  }

//////////////////////////////////////////////////////////////////
// Control point types
//////////////////////////////////////////////////////////////////

  /**
   * Control point type of a CCN data type: 1 integer, 2 numeric with decimals,
   * 9 string; the read only ones add 9 (11 numeric, 18 string); 0 for the data
   * types that make no point.
   */
  public static int getControlPointType(int dataType)
  {
    switch (dataType)
    {
      case 2:     // unsignedInt
      case 7:     // IEEE_FloatingPoint
      case 10:    // signedInt
      case 17:    // BCD
      case 48:    // linkedFloatingPointValue
        return 2;
      case 49:    // numberOfDecimalPlaces
      case 50:
        return 1;
      case 6:     // BEST_FloatingPoint, which a table write cannot encode
        return 11;
      case 0:     // eightBitFlags
      case 1:     // unsignedChar
      case 9:     // signedChar
      case 12:    // timeInTwoBytes
      case 16:    // Name
      case 18:    // controllerName
      case 19:
      case 20:
      case 21:
      case 22:    // pointName
      case 23:
      case 24:
      case 32:    // phoneNumber
      case 33:    // password
      case 34:    // ASCII
      case 51:    // doubleTimeInFourBytes
        return 9;
      case 25:    // schedulePointNo
      case 26:
      case 27:
      case 28:
      case 29:
      case 30:
      case 31:
        return 18;
      // Any other data type, 3 for example, makes no point.
      default:
        return 0;
    }
  }

  /**
   * Control point type of a point entry: a discrete point is 5 (boolean),
   * or 14 when its data type is read only; others as their data type.
   */
  public static int getControlPointType(BCcnPointEntry point)
  {
    int type = getControlPointType(point.getPointDataType());
    // Discrete writable types (below 10) become 5; discrete read only types (11 or 18) become 14.
    // For example, discrete data type 1 gives 9, then 5; data type 6 gives 11, then 14.
    if (!point.isDiscrete() || (type == 0))
      return type;
    return (type < 10) ? 5 : 14;
  }

//////////////////////////////////////////////////////////////////
// Time formats
//////////////////////////////////////////////////////////////////

  /**
   * Turns a time "h:mm" into the "hhmm" number the write of a time (data type 12) takes.
   */
  public static String formatTime(String time)
  {
    // The hours and minutes are parsed as integers, so a part that is not a number throws
    // NumberFormatException. Input without a colon comes back trimmed but otherwise unchanged.
    String t = time.trim();
    int colon = t.indexOf(':');
    if (colon == -1)
      return t;
    return CcnRspFidUtil.get2DigString(Integer.parseInt(t.substring(0, colon).trim())) +
           CcnRspFidUtil.get2DigString(Integer.parseInt(t.substring(colon + 1).trim()));
  }

  /**
   * Turns a double time (data type 51), given as "h:mm h:mm" or as the number
   * "hhmmhhmm", into the "hh:mm hh:mm" its write takes.
   */
  public static String formatDoubleTime(String time)
  {
    String t = time.trim();
    if (t.indexOf(':') == -1)
    {
      // Padded on the left and cut to its last eight characters: "830" gives "00000830", then
      // "00:00 08:30"; "123456789" keeps "23456789".
      String d = "00000000" + t;
      d = d.substring(d.length() - 8);
      return d.substring(0, 2) + ':' + d.substring(2, 4) + ' ' + d.substring(4, 6) + ':' + d.substring(6, 8);
    }
    int blank = t.indexOf(' ');
    // A value with a colon but no blank is returned as it is.
    if (blank == -1)
      return t;
    String first = formatTime(t.substring(0, blank));
    String second = formatTime(t.substring(blank + 1));
    // Each half must come back from formatTime at least two characters long, or substring throws.
    return first.substring(0, 2) + ':' + first.substring(2) + ' ' + second.substring(0, 2) + ':' + second.substring(2);
  }

//////////////////////////////////////////////////////////////////
// Tables
//////////////////////////////////////////////////////////////////

  /**
   * Reads one block of a data table of the device, trying up to three times.
   * Returns the response for that table and block, or null.
   */
  public static CcnResponseMessage interrogateDataTableForPointData(BCcnDevice device, int tableType, int tableInstance, int blockNo)
  {
    BCcnNetwork network = device.getCcnNetwork();
    // Up to three reads. A rejection stops at once. No response, or an acknowledgement of some
    // other read, is tried again.
    for (int i = 0; i < 3; i++)
    {
      network.setDiscoveryInProgress(true);
      CcnResponseMessage rsp = network.getCcnComm().ccnAsyncRequest().sendAsyncRequest(
        new CcnReadTableRequest(new CcnTableDef((byte)device.getElemNo(), (byte)device.getBusNo(), null,
                                                (short)tableType, (byte)tableInstance, (byte)blockNo, (byte)0, (byte)0)));
      if ((rsp != null) && (rsp.getResponseCommand() == COMMAND_REJECTED))
        break;
      // The block, table type and instance must all match, so that an acknowledgement of some
      // other read is not taken as this block.
      if ((rsp != null) && (rsp.getResponseCommand() == APPL_ACK) && (rsp.getBlock() == blockNo) &&
          (rsp.getTableType() == tableType) && (rsp.getTableInstance() == tableInstance))
        return rsp;
    }
    ccnMessageLog.trace("<CcnUtil: interrogateDataTableForPointData failed, device: " + device.getBusNo() + ',' +
                        device.getElemNo() + " table= " + Integer.toHexString(tableType) + ',' + tableInstance +
                        " block= " + blockNo + " >");
    return null;
  }

  /**
   * Decodes the blocks read from a table (data[block-1]) into pointEntries.
   * <ul>
   * <li>PIC and POC tables: one entry per field, from the field definitions
   * (blocks 2-4), the values (block 5), the status and force level (block 6),
   * the limits (blocks 7, 8), the variable numbers (block 9) and the descriptions
   * (blocks 10-15); block 6 of a POC table sets its data table type and blocks.</li>
   * <li>FID I/O table (0x501): the point and its configuration of the channel
   * at table instance instance, left null when the channel is not in the system.</li>
   * <li>FID set point table (0x504): the four set points; the time schedule and
   * holiday tables (0x503, 0x505): the values of their default entries.</li>
   * </ul>
   */
  public static void convertBlockDataToTableData(BCcnDevice device, BCcnPointEntry[] pointEntries,
                                                 BFidPointConfig[] pointConfigs, int tableType,
                                                 CcnResponseMessage[] data, BCcnTable table, int instance)
  {
    ccnMessageLog.trace("<CcnUtil: convertBlockDataToTableData table= " + Integer.toHexString(tableType) + ',' +
                        instance + " points= " + pointEntries.length + " >");
    boolean metric = device.getCcnNetwork().getDisplayMetric();
    try
    {
      switch (tableType)
      {
        case TT_FID_IO_POINT:
          convertFidIOPoint(pointEntries, pointConfigs, data, metric, instance);
          break;
        case TT_FID_SETPOINT:
          convertFidSetpoints(pointEntries, data, (BCcnFidTable)table, metric);
          break;
        case TT_FID_TIME_SCHEDULE:
        case TT_FID_HOLIDAY:
          // Schedule and holiday values all come from block 2. Without it, the entries keep their
          // values.
          CcnResponseMessage values = getBlock(data, 2);
          if (values != null)
          {
            for (int i = 0; i < pointEntries.length; i++)
              pointEntries[i].setPointValue(CcnRspFidUtil.getValue(values, pointEntries[i]));
          }
          break;
        default:
          // Any other table type is decoded as a PIC or POC table.
          convertPicPocTable(pointEntries, tableType, data, table, metric);
      }
    }
    catch (CcnException e)
    {
      // A CcnException from the FID decoders is only logged. Entries set before it remain.
      ccnMessageLog.error("<CcnUtil: convertBlockDataToTableData table= " + Integer.toHexString(tableType) +
                          " ERROR: " + e);
    }
  }

  private static void convertPicPocTable(BCcnPointEntry[] pointEntries, int tableType,
                                         CcnResponseMessage[] data, BCcnTable table, boolean metric)
  {
    boolean poc = ((tableType >= TT_POC_USER_CONFIG) && (tableType <= TT_POC_SERVICE)) || (tableType == TT_POC_SETPOINT);
    // The value and limit positions run across the fields in field order, so the fields must be
    // decoded in order.
    int valueOffset = 0;
    // The next limit starts at block 7, offset 0. The limit fields of all fields share it.
    int[] limitPos = { 7, 0 };

    for (int i = 0; i < pointEntries.length; i++)
    {
      // Every slot holds an entry, even when its definition block is missing or the decode fails.
      pointEntries[i] = new BCcnPointEntry();
      pointEntries[i].setFieldIndex(i);
      // 20 field definitions per block: fields 0 to 19 are in block 2, 20 to 39 in block 3, and 40
      // to 59 in block 4.
      CcnResponseMessage def = getBlock(data, 2 + i/20);
      if (def == null)
        continue;
      int byteCount = 0;
      try
      {
        byte dataType = CcnRspPicPocUtil.getDataType(def, i);
        byteCount = CcnRspPicPocUtil.getFieldByteCount(def, dataType, i);
        int configFlags = CcnRspPicPocUtil.getConfigFlags(def, i) & 0xFF;

        String description = "";
        // 10 descriptions per block, so field 25 is in block 12.
        CcnResponseMessage desc = getBlock(data, 10 + i/10);
        if (desc != null)
          description = CcnRspPicPocUtil.getDescription(desc, i).trim();

        int variableNo = 0;
        CcnResponseMessage var = getBlock(data, 9);
        // The block must reach past byte 3 + 2*i + 1; for field 4 its length must be above 12.
        if (!poc && (var != null) && (3 + 2*i + 1 < var.getBlockLen()))
          variableNo = CcnRspPicUtil.getVariableNum(var, i);

        int alarmStatus = 0;
        int forceLevel = 0;
        CcnResponseMessage status = getBlock(data, 6);
        if (!poc && (status != null) && (3 + i < status.getBlockLen()))
        {
          byte b = CcnRspPicUtil.getStatus(status, i);
          // The low three bits give the alarm status. 6 and 7 are stored as 0.
          alarmStatus = b & 0x07;
          if (alarmStatus > 5)
            alarmStatus = 0;
          // The mask drops the sign bits shifted in from a negative byte: 0x82 gives alarm status
          // 2 and force level 8.
          forceLevel = (b >> 4) & 0x0F;
        }

        BCcnPointEntry entry = new BCcnPointEntry(i,
          CcnRspPicPocUtil.getFieldName(def, i).trim(),
          dataType,
          metric,
          CcnRspPicPocUtil.getDisplayDigits(def, dataType, i),
          byteCount,
          CcnRspPicPocUtil.getDiscreteTextOffset(def, i),
          configFlags,
          CcnRspPicPocUtil.getUnits(def, i),
          "",
          poc ? 0 : 5,
          valueOffset,
          alarmStatus,
          forceLevel,
          getDefaultLoLimit(dataType), 0, 0,
          getDefaultHiLimit(dataType), 0, 0,
          variableNo,
          description,
          ((tableType == TT_STATUS_DISPLAY) || (tableType == TT_MAINTENANCE)) && (variableNo != 0),
          "");
        pointEntries[i] = entry;

        CcnResponseMessage values = getBlock(data, 5);
        // Values follow three header bytes, so a block of length 13 holds 10 value bytes.
        if (!poc && (values != null) && (valueOffset + byteCount <= values.getBlockLen() - 3))
          entry.setPointValue(CcnRspPicUtil.getValue(values, valueOffset, entry));

        // The low limit is read before the high one, since limits are consumed in the order they
        // lie in the block.
        if ((configFlags & 0x01) != 0)
          convertLimit(data, limitPos, entry, true);
        if ((configFlags & 0x02) != 0)
          convertLimit(data, limitPos, entry, false);
      }
      catch (Exception e)
      {
        ccnMessageLog.error("<CcnUtil: convertBlockDataToTableData table= " + Integer.toHexString(tableType) +
                            " field " + i + " ERROR: " + e);
      }
      // Advances even when the value was not read, so later fields keep their offsets. A field
      // whose definition block is missing skips this line.
      valueOffset += byteCount;
    }

    // block 6 of a POC table defines its data tables
    CcnResponseMessage dataTableDef = getBlock(data, 6);
    if (poc && (dataTableDef != null) && (table instanceof BCcnPocTable))
    {
      BCcnPocTable pocTable = (BCcnPocTable)table;
      try
      {
        pocTable.setDataTableType(CcnRspPocUtil.getDataTableType(dataTableDef));
        pocTable.setDataTableBlock(CcnRspPocUtil.getDataTableBlock(dataTableDef));
        pocTable.setDataTableStartBlock(CcnRspPocUtil.getDataTableStrBlock(dataTableDef));
        pocTable.setDataTableEndBlock(CcnRspPocUtil.getDataTableEndBlock(dataTableDef));
      }
      catch (CcnException e)
      {
        ccnMessageLog.error("<CcnUtil: convertBlockDataToTableData POC table " + table.getTableName() +
                            " block 6 ERROR: " + e);
      }
    }
  }

  /**
   * The limits a field has (config flags 0x01 low, 0x02 high) follow one
   * another through block 7, then block 8; limitPos holds the block and offset
   * of the next one.
   */
  private static void convertLimit(CcnResponseMessage[] data, int[] limitPos, BCcnPointEntry entry, boolean lo)
    throws CcnException
  {
    int byteCount = entry.getFieldByteCount();
    CcnResponseMessage limits = getBlock(data, limitPos[0]);
    // A limit that does not fit in the rest of block 7 moves to block 8 at offset 0. Once there,
    // it never goes back to block 7.
    if ((limitPos[0] == 7) && (limits != null) && (limitPos[1] + byteCount > limits.getBlockLen() - 3))
    {
      limitPos[0] = 8;
      limitPos[1] = 0;
      limits = getBlock(data, 8);
    }
    if ((limits != null) && (limitPos[1] + byteCount <= limits.getBlockLen() - 3))
    {
      String limit = CcnRspPicPocUtil.getLimit(limits, limitPos[1], entry);
      if (lo)
      {
        entry.setLoLimit(limit);
        entry.setLoLimitBlock(limitPos[0]);
        entry.setLoLimitBlockOffset(limitPos[1]);
      }
      else
      {
        entry.setHiLimit(limit);
        entry.setHiLimitBlock(limitPos[0]);
        entry.setHiLimitBlockOffset(limitPos[1]);
      }
    }
    // Advances even when the limit was not read, so the later limits keep their offsets.
    limitPos[1] += byteCount;
  }

  /**
   * The channel of a FID I/O table instance: its name (block 1), and its
   * device and sensor types (block 2) which give its description, units,
   * engineering units code and limits.
   */
  private static void convertFidIOPoint(BCcnPointEntry[] pointEntries, BFidPointConfig[] pointConfigs,
                                        CcnResponseMessage[] data, boolean metric, int instance)
    throws CcnException
  {
    CcnResponseMessage name = getBlock(data, 1);
    CcnResponseMessage config = getBlock(data, 2);
    // A channel not in the system leaves pointEntries[0] as it was.
    if ((name == null) || (config == null) || !CcnRspFidUtil.getInSystem(config))
      return;

    // Instance 1 is field 0. The value offset is fieldIndex*3, so instance 4 reads from offset 9.
    int fieldIndex = instance - 1;
    int deviceType = CcnRspFidUtil.getDeviceType(config);
    int ctrlSensType = CcnRspFidUtil.getCtrlSensType(config);
    String euc = CcnRspFidUtil.getEUC(deviceType, ctrlSensType);
    String loLimit = CcnRspFidUtil.getLoLimit(deviceType, ctrlSensType);
    // 1 discrete output, 2 analog output, 3 analog input, 4 discrete input
    boolean discrete = (deviceType == 1) || (deviceType == 4);

    BCcnPointEntry entry = new BCcnPointEntry(fieldIndex,
      CcnRspFidUtil.getPointName(name).trim(),
      discrete ? 1 : 10,
      metric,
      discrete ? 0 : getFractionDigits(loLimit),
      1,
      discrete ? 5 : 0,
      discrete ? 0x80 : 0,
      CcnRspFidUtil.getPointUnits(deviceType, ctrlSensType),
      "0",                       // the value comes with the first poll of table 0x500
      6, fieldIndex*3,
      0, 0,
      loLimit, 0, 0,
      CcnRspFidUtil.getHiLimit(deviceType, ctrlSensType), 0, 0,
      instance,
      CcnRspFidUtil.getPointDesc(deviceType, ctrlSensType),
      (deviceType == 1) || (deviceType == 2),
      "");
    entry.setEUC(euc);
    pointEntries[0] = entry;
    if (pointConfigs != null)
      pointConfigs[0] = new BFidPointConfig(fieldIndex, (byte)deviceType, (byte)ctrlSensType, euc);
  }

  /**
   * The four set points of a FID set point table, in the units and limits of
   * the set point type of block 2.
   */
  private static void convertFidSetpoints(BCcnPointEntry[] pointEntries, CcnResponseMessage[] data,
                                          BCcnFidTable table, boolean metric)
    throws CcnException
  {
    CcnResponseMessage values = getBlock(data, 2);
    int setpointType = 0;
    if (values != null)
      setpointType = CcnRspFidUtil.getSetpointType(values);
    // Set even when block 2 is missing, in which case the type is 0.
    table.setSetpointType(setpointType);
    String loLimit = CcnRspFidUtil.getSetPointLoLimit(setpointType);

    for (int i = 0; i < pointEntries.length; i++)
    {
      pointEntries[i] = new BCcnPointEntry(i, "SP" + CcnRspFidUtil.get2DigString(i + 1), 10, metric,
        getFractionDigits(loLimit), 1, 0, 0, CcnRspFidUtil.getSetpointUnits(setpointType), "", 2, i,
        0, 0, loLimit, 0, 0, CcnRspFidUtil.getSetPointHiLimit(setpointType), 0, 0, 0,
        CcnRspFidUtil.getSetPointDesc(i), false, "");
      if (values != null)
        pointEntries[i].setPointValue(CcnRspFidUtil.getValue(values, pointEntries[i]));
    }
  }

  /**
   * Block block of the blocks read, when it was read and acknowledged, else null.
   */
  private static CcnResponseMessage getBlock(CcnResponseMessage[] data, int block)
  {
    // Blocks are numbered from 1. A block above the length of data, or one that was not
    // acknowledged, gives null.
    if ((data == null) || (block > data.length) || (data[block - 1] == null) ||
        (data[block - 1].getResponseCommand() != APPL_ACK))
      return null;
    return data[block - 1];
  }

  /**
   * The limit of a field that has none: the range of its data type.
   */
  private static String getDefaultLoLimit(int dataType)
  {
    switch (dataType)
    {
      // A field without limits gets the range of its data type. Types not listed get an empty
      // limit.
      case 1: case 2: case 6: case 7: case 25: case 48: case 49: case 50: return "0";
      case 9: return "-128";
      case 10: return "-32768";
      default: return "";
    }
  }

  private static String getDefaultHiLimit(int dataType)
  {
    switch (dataType)
    {
      case 1: case 25: case 49: case 50: return "255";
      case 2: return "65535";
      case 6: case 7: case 48: return "999999.99";
      case 9: return "127";
      case 10: return "32767";
      default: return "";
    }
  }

  // number of decimals of a limit such as "-9.0"
  private static int getFractionDigits(String limit)
  {
    int dot = limit.indexOf('.');
    // "-9.0" gives 1, "999999.99" gives 2, and "" gives 0.
    return (dot == -1) ? 0 : limit.length() - dot - 1;
  }

  static final Log ccnMessageLog = Log.getLog("CCNMessagesLog");
}
