package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.components.BCcnTableList;
import com.tridium.ccn.job.BCcnAddDataTablesJob;
import com.tridium.ccn.job.BCcnLearnDataTablesJob;
import com.tridium.ccn.point.BCcnProxyExt;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * A point object CCN Table.
 *
 */
public class BCcnPocTable extends BCcnTable
{
  //region Property "masterPointList"

  /**
   * Slot for the {@code masterPointList} property.
   * @see #getMasterPointList
   * @see #setMasterPointList
   */
  public static final Property masterPointList = newProperty(4, new BCcnPointList(), null);

  /**
   * Get the {@code masterPointList} property.
   * @see #masterPointList
   */
  public BCcnPointList getMasterPointList() { return (BCcnPointList)get(masterPointList); }

  /**
   * Set the {@code masterPointList} property.
   * @see #masterPointList
   */
  public void setMasterPointList(BCcnPointList v) { set(masterPointList, v, null); }

  //endregion Property "masterPointList"

  //region Property "pointLearnCount"

  /**
   * Slot for the {@code pointLearnCount} property.
   * @see #getPointLearnCount
   * @see #setPointLearnCount
   */
  public static final Property pointLearnCount = newProperty(1, 0, null);

  /**
   * Get the {@code pointLearnCount} property.
   * @see #pointLearnCount
   */
  public int getPointLearnCount() { return getInt(pointLearnCount); }

  /**
   * Set the {@code pointLearnCount} property.
   * @see #pointLearnCount
   */
  public void setPointLearnCount(int v) { setInt(pointLearnCount, v, null); }

  //endregion Property "pointLearnCount"

  //region Property "dataTableType"

  /**
   * Slot for the {@code dataTableType} property.
   * @see #getDataTableType
   * @see #setDataTableType
   */
  public static final Property dataTableType = newProperty(0, 0, null);

  /**
   * Get the {@code dataTableType} property.
   * @see #dataTableType
   */
  public int getDataTableType() { return getInt(dataTableType); }

  /**
   * Set the {@code dataTableType} property.
   * @see #dataTableType
   */
  public void setDataTableType(int v) { setInt(dataTableType, v, null); }

  //endregion Property "dataTableType"

  //region Property "dataTableBlock"

  /**
   * Slot for the {@code dataTableBlock} property.
   * @see #getDataTableBlock
   * @see #setDataTableBlock
   */
  public static final Property dataTableBlock = newProperty(0, 0, null);

  /**
   * Get the {@code dataTableBlock} property.
   * @see #dataTableBlock
   */
  public int getDataTableBlock() { return getInt(dataTableBlock); }

  /**
   * Set the {@code dataTableBlock} property.
   * @see #dataTableBlock
   */
  public void setDataTableBlock(int v) { setInt(dataTableBlock, v, null); }

  //endregion Property "dataTableBlock"

  //region Property "dataTableStartBlock"

  /**
   * Slot for the {@code dataTableStartBlock} property.
   * @see #getDataTableStartBlock
   * @see #setDataTableStartBlock
   */
  public static final Property dataTableStartBlock = newProperty(0, 0, null);

  /**
   * Get the {@code dataTableStartBlock} property.
   * @see #dataTableStartBlock
   */
  public int getDataTableStartBlock() { return getInt(dataTableStartBlock); }

  /**
   * Set the {@code dataTableStartBlock} property.
   * @see #dataTableStartBlock
   */
  public void setDataTableStartBlock(int v) { setInt(dataTableStartBlock, v, null); }

  //endregion Property "dataTableStartBlock"

  //region Property "dataTableEndBlock"

  /**
   * Slot for the {@code dataTableEndBlock} property.
   * @see #getDataTableEndBlock
   * @see #setDataTableEndBlock
   */
  public static final Property dataTableEndBlock = newProperty(0, 0, null);

  /**
   * Get the {@code dataTableEndBlock} property.
   * @see #dataTableEndBlock
   */
  public int getDataTableEndBlock() { return getInt(dataTableEndBlock); }

  /**
   * Set the {@code dataTableEndBlock} property.
   * @see #dataTableEndBlock
   */
  public void setDataTableEndBlock(int v) { setInt(dataTableEndBlock, v, null); }

  //endregion Property "dataTableEndBlock"

  //region Property "dataTableLearnCount"

  /**
   * Slot for the {@code dataTableLearnCount} property.
   * @see #getDataTableLearnCount
   * @see #setDataTableLearnCount
   */
  public static final Property dataTableLearnCount = newProperty(1, 0, null);

  /**
   * Get the {@code dataTableLearnCount} property.
   * @see #dataTableLearnCount
   */
  public int getDataTableLearnCount() { return getInt(dataTableLearnCount); }

  /**
   * Set the {@code dataTableLearnCount} property.
   * @see #dataTableLearnCount
   */
  public void setDataTableLearnCount(int v) { setInt(dataTableLearnCount, v, null); }

  //endregion Property "dataTableLearnCount"

  //region Property "dataTableCreateCount"

  /**
   * Slot for the {@code dataTableCreateCount} property.
   * @see #getDataTableCreateCount
   * @see #setDataTableCreateCount
   */
  public static final Property dataTableCreateCount = newProperty(1, 0, null);

  /**
   * Get the {@code dataTableCreateCount} property.
   * @see #dataTableCreateCount
   */
  public int getDataTableCreateCount() { return getInt(dataTableCreateCount); }

  /**
   * Set the {@code dataTableCreateCount} property.
   * @see #dataTableCreateCount
   */
  public void setDataTableCreateCount(int v) { setInt(dataTableCreateCount, v, null); }

  //endregion Property "dataTableCreateCount"

  //region Property "learnedDataTables"

  /**
   * Slot for the {@code learnedDataTables} property.
   * @see #getLearnedDataTables
   * @see #setLearnedDataTables
   */
  public static final Property learnedDataTables = newProperty(7, new BFolder(), null);

  /**
   * Get the {@code learnedDataTables} property.
   * @see #learnedDataTables
   */
  public BFolder getLearnedDataTables() { return (BFolder)get(learnedDataTables); }

  /**
   * Set the {@code learnedDataTables} property.
   * @see #learnedDataTables
   */
  public void setLearnedDataTables(BFolder v) { set(learnedDataTables, v, null); }

  //endregion Property "learnedDataTables"

  //region Property "learnedSplPoints"

  /**
   * Slot for the {@code learnedSplPoints} property.
   * @see #getLearnedSplPoints
   * @see #setLearnedSplPoints
   */
  public static final Property learnedSplPoints = newProperty(4, new BFolder(), null);

  /**
   * Get the {@code learnedSplPoints} property.
   * @see #learnedSplPoints
   */
  public BFolder getLearnedSplPoints() { return (BFolder)get(learnedSplPoints); }

  /**
   * Set the {@code learnedSplPoints} property.
   * @see #learnedSplPoints
   */
  public void setLearnedSplPoints(BFolder v) { set(learnedSplPoints, v, null); }

  //endregion Property "learnedSplPoints"

  //region Action "submitDataTableDiscoveryJob"

  /**
   * Slot for the {@code submitDataTableDiscoveryJob} action.
   * @see #submitDataTableDiscoveryJob()
   */
  public static final Action submitDataTableDiscoveryJob = newAction(4, null);


  /**
   * Invoke the {@code submitDataTableDiscoveryJob} action.
   * @see #submitDataTableDiscoveryJob
   */
  public BOrd submitDataTableDiscoveryJob() { return (BOrd)invoke(submitDataTableDiscoveryJob, null, null); }

  //endregion Action "submitDataTableDiscoveryJob"

  //region Action "submitAddDataTablesJob"

  /**
   * Slot for the {@code submitAddDataTablesJob} action.
   * @see #submitAddDataTablesJob(BCcnTableList parameter)
   */
  public static final Action submitAddDataTablesJob = newAction(4, new BCcnTableList(), null);


  /**
   * Invoke the {@code submitAddDataTablesJob} action.
   * @see #submitAddDataTablesJob
   * @param parameter Defaults to {@code new BCcnTableList()}.
   */
  public BOrd submitAddDataTablesJob(BCcnTableList parameter) { return (BOrd)invoke(submitAddDataTablesJob, parameter, null); }

  //endregion Action "submitAddDataTablesJob"

  //region Type

  public static final Type TYPE = Sys.loadType(BCcnPocTable.class);

  @Override
  public Type getType() { return TYPE; }

  /**
   * Neither CCN tables nor proxy extensions may be placed directly under this table.
   *
   */
  public boolean isChildLegal(BComponent child)
    throws LocalizableRuntimeException
  {
    // Any CCN table, including another BCcnPocTable, is rejected by throwing, not by returning
    // false, so the caller sees a localized reason. This test comes first, so a child that is a
    // table gets the table message.
    if( (child instanceof BCcnPicTable) || (child instanceof BCcnPocTable) )
    {
      throw new LocalizableRuntimeException("ccn", "CcnPicTable and CcnPocTable nodes may not be under a CcnPocTable node");
    }
    // Proxy extensions are refused only as direct children. They are expected under the point list
    // or folders below this table.
    if( child instanceof BCcnProxyExt )
    {
      throw new LocalizableRuntimeException("ccn", "CcnObject nodes may not be directly under a CcnPocTable node");
    }
    return true;
  }

  /**
   * Submits a job that learns the data tables of this table.
   *
   */
   public BOrd doSubmitDataTableDiscoveryJob()
  {
    // Returns the ord of the submitted learn job. The job receives this table as its target.
    return new BCcnLearnDataTablesJob(this).submit(null);
  }

   /**
   * Submits a job that adds the given data tables.
   *
   */
   public BOrd doSubmitAddDataTablesJob(BCcnTableList learnedDataTables)
  {
     // The access check runs before the job is built, so a caller without full access never has an
     // add job created or submitted.
     checkFullAccessPermitted("invoke command create");
     // Returns the ord of the submitted job so the caller can track it. The list passed in is
     // handed to the job as given.
     return new BCcnAddDataTablesJob(this,learnedDataTables).submit(null);
  }


  /**
   * Creates the default CCN Time Schedule Configuration Table
   *
   * @return - a new BCcnPointEntry[] table
   */
  public BCcnPointEntry[] createDefaultTSConfigTable()
  {
    // 8 Sets of 3 entries -> 24 + 1st entry for Manual Override Hours = 25 entries
    BCcnPointEntry[] table = new BCcnPointEntry[25];

    // Reference numbers for the eight periods follow a fixed pattern. Each period uses ref n for
    // the day of week, n+1 for occupied from and n+3 for occupied to, and the next period starts
    // at n+5. Period 1 gets 1, 2, 4; period 2 gets 6, 7, 9; period 8 gets 36, 37, 39. The Manual
    // Override entry does not use this counter and has ref 0.
    int defaultRef = 1;

    // Name of each point
    String[] names = {
      "OVRD",
      "DOW1", "OCC1", "UNOCC1",
      "DOW2", "OCC2", "UNOCC2",
      "DOW3", "OCC3", "UNOCC3",
      "DOW4", "OCC4", "UNOCC4",
      "DOW5", "OCC5", "UNOCC5",
      "DOW6", "OCC6", "UNOCC6",
      "DOW7", "OCC7", "UNOCC7",
      "DOW8", "OCC8", "UNOCC8"
    };

    // Descriptions for each point
    String[] descriptions = {
      "Manual Override Hours",
      "Period 1: Day of Week", "Period 1: Occupied from", "Period1: Occupied to",
      "Period 2: Day of Week", "Period 2: Occupied from", "Period2: Occupied to",
      "Period 3: Day of Week", "Period 3: Occupied from", "Period3: Occupied to",
      "Period 4: Day of Week", "Period 4: Occupied from", "Period4: Occupied to",
      "Period 5: Day of Week", "Period 5: Occupied from", "Period5: Occupied to",
      "Period 6: Day of Week", "Period 6: Occupied from", "Period6: Occupied to",
      "Period 7: Day of Week", "Period 7: Occupied from", "Period7: Occupied to",
      "Period 8: Day of Week", "Period 8: Occupied from", "Period8: Occupied to",
    };

    // first point is for Manual Override Hours
    int sectionID = 16;
    int section = 0;

    // The override entry sits at index 0 with its own section settings, ahead of the three-entry
    // period groups.
    table[0] = new BCcnPointEntry(
      0, names[0], 1, false,
      sectionID, 1, section, 3, 81,
      "", 2, 0, 0, 0, "0", 0, 0, "4",
      2, 0, 0, descriptions[0], false, "");

    // next we'll do 3 at a time
    for (int i = 1; i < 25; i += 3)  // 8 Periods, each of size 3 (DOW, OccFrom, OccTo)
    {
      // Day of week
      table[i] = new BCcnPointEntry(
        i, names[i], 0, false,
        -128, 1, 0, 0, 0, "", 2, defaultRef, 0, 0, "0", 0, 0, "255", // 0xff
        2, 0, 0, descriptions[i], false, "");

      // Occupied from
      defaultRef++;
      // Uses the ref already bumped by one, so occupied from is always the day-of-week ref plus
      // one.
      table[i + 1] = new BCcnPointEntry(
        (i + 1), names[i + 1], 12, false,
        0, 2, 0, 0, 0, "", 2, defaultRef, 0, 0, "", 0, 0, "",
        2, 0, 0, descriptions[i + 1], false, "");

      // Occupied to, skips 1 in the ref number
      defaultRef += 2;
      // The ref was bumped by two, leaving one number unused between occupied from and occupied
      // to.
      table[i + 2] = new BCcnPointEntry(
        (i + 2), names[i + 2], 12, false,
        0, 2, 0, 0, 0, "", 2, defaultRef, 0, 0, "", 0, 0, "",
        2, 0, 0, descriptions[i + 2], false, "");

      // This extra step is what makes the next period start 5 after the current one's day-of-week
      // ref, not 4.
      defaultRef += 2; // next Period skips 1 in the ref number as well
    } // end i for

    // The loop runs for i = 1, 4, ..., 22, so its last write is index 24. Together with index 0 it
    // fills all 25 slots with no nulls. The names and descriptions arrays must stay 25 long, or
    // the loop reads past their end.
    return table;
  }

  /**
   * isTableTypeRestricted
   *
   * @return boolean indicating whether the type of this table is restricted
   */
  protected boolean isTableTypeRestricted()
  {
    int tableType = getTableType();
    int dataTableType = getDataTableType();
    boolean isRestricted = false;

    // A table type of 20 is restricted unless its data table type is exactly 1556. The other
    // listed table types are restricted whatever the data table type is.
    if ((tableType == 16)
      || (tableType == 18)
      || (tableType == 19)
      || ((tableType == 20) && (dataTableType != 1556))
      || (tableType == 21) || (tableType == 22))
    {
      isRestricted = true;
    }
    return isRestricted;
  }

  //endregion Type

  /**
   * Gets appropriate Icon per this table
   *
   * @return BIcon - the icon of this table
   */
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Each instance builds its own icon from the module image, and getIcon returns that field
   * unchanged.
   */
  private final void initIcon()
  {
    icon = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnPOCTable.gif"));
  }

  /**
   * BCcnPocTable()
   *
   * default constructor
   */
  public BCcnPocTable()
  {
    // Set the proper Image on this file
    initIcon();
  }

  /**
   * BCcnPocTable()
   *
   * parameterized constructor.
   *
   * @param tableEntry BCcnTableEntry
   */
  public BCcnPocTable(BCcnTableEntry tableEntry)
  {
    // The superclass is built from the entry first. The values below are then copied into this
    // table's own properties.
    super(tableEntry);
    // Set the proper Image on this file
    initIcon();

    // A reference to the entry is kept alongside the copied values, so later changes to the entry
    // are not mirrored in the properties set below.
    this.entry = tableEntry;
    setTableBlockCount(tableEntry.getBlockCount());
    setTableType(tableEntry.getTableType());
    setTableTypeString(tableEntry.getTableTypeString());
    setTableInstance(tableEntry.getTableInstance());
    setTableNum(tableEntry.getTableNum());
    setTableName(tableEntry.getTableName());
  }

  /**
   * Set by initIcon in both constructors, so getIcon returns null only if it is called before
   * construction has finished.
   */
  BIcon icon;
  BCcnTableEntry entry;
}
