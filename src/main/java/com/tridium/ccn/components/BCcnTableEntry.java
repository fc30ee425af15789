package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Describes one CCN table as a set of component properties. The list class copies instances of
 * this class into its own child slots.
 */
public class BCcnTableEntry
  extends BComponent
{
///////////////////////////////////////////////////////////////
// Property "tableType"
///////////////////////////////////////////////////////////////
  /**
   * @return Property tableType.
   */
  public int getTableType() { return getInt(tableType); }

  /**
   * Set the <code>tableType</code> property.
   * @param v Table type property.
   */
  public void setTableType(int v) { setInt(tableType, v, null); }

  /**
   * Table type property.
   */
  public static final Property tableType = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "tableTypeString"
///////////////////////////////////////////////////////////////
  /**
   * @return Property tableTypeString.
   */
  public String getTableTypeString() { return getString(tableTypeString); }

  /**
   * Set the <code>tableTypeString</code> property.
   * @param v Table type property.
   */
  public void setTableTypeString(String v) { setString(tableTypeString, v, null); }

  /**
   * Table type property in string format.
   */
  public static final Property tableTypeString = newProperty(0 ,"", null);

///////////////////////////////////////////////////////////////
// Property "tableInstance"
///////////////////////////////////////////////////////////////
  /**
   * @return Property tableInstance.
   */
  public int getTableInstance() { return getInt(tableInstance); }

  /**
   * Set the <code>tableInstance</code> property.
   * @param v Table instance.
   */
  public void setTableInstance(int v) { setInt(tableInstance, v, null); }

  /**
   * Table instance.
   */
  public static final Property tableInstance = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "tableNum"
///////////////////////////////////////////////////////////////
  /**
   * @return Property tableNum.
   */
  public int getTableNum() { return getInt(tableNum); }

  /**
   * Set the <code>tableNum</code> property.
   * @param v Table number property.
   */
  public void setTableNum(int v) { setInt(tableNum, v, null); }

  /**
   * Table number property.
   */
  public static final Property tableNum = newProperty(1   ,0, null);

///////////////////////////////////////////////////////////////
// Property "tableName"
///////////////////////////////////////////////////////////////
  /**
   * @return Property that returns the table name.
   */
  public String getTableName() { return getString(tableName); }

  /**
   * Set the <code>tableName</code> property.
   * @param v Table name property.
   */
  public void setTableName(String v) { setString(tableName, v, null); }

  /**
   * Table name property.
   */
  public static final Property tableName = newProperty(1  ,"CcnTable", null);

///////////////////////////////////////////////////////////////
// Property "blockCount"
///////////////////////////////////////////////////////////////
  /**
   * @return Property Number of blocks of data.
   */
  public int getBlockCount() { return getInt(blockCount); }

  /**
   * Set the <code>blockCount</code> property.
   * @param v Block count.
   */
  public void setBlockCount(int v) { setInt(blockCount, v, null); }

  /**
   * Block count property.
   */
  public static final Property blockCount = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "parentTable"
///////////////////////////////////////////////////////////////
  /**
   * @return Property ParentTable.
   */
  public int getParentTable() { return getInt(parentTable); }

  /**
   * Set the <code>parentTable</code> property.
   * @param v If this table is parented, this is the parent table number.
   */
  public void setParentTable(int v) { setInt(parentTable, v, null); }

  /**
   * Parent table property.
   */
  public static final Property parentTable = newProperty(0 ,0, null);

///////////////////////////////////////////////////////////////
// Property "pointCount"
///////////////////////////////////////////////////////////////
  /**
   * @return Property Count of number of search fields.
   */
  public int getPointCount() { return getInt(pointCount); }

  /**
   * Set the <code>pointCount</code> property.
   * @param v Search field count.
   */
  public void setPointCount(int v) { setInt(pointCount, v, null); }

  /**
   * Number of search fields count property.
   */
  public static final Property pointCount = newProperty(0   ,0, null);

//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BCcnTableEntry.class);
  public Type getType() { return TYPE; }


  /**
   * Constructor for the BCcnTableEntry class.  This class defines the variables that are meant to exist as a table entry in the
   * CCN module
   */
  public BCcnTableEntry()
  {
    // An empty name is passed here, so a default-constructed entry ends up with an empty
    // tableName, not the property default "CcnTable".
    this(0, "", 0, 0, "" , 0, 0, null, 0);
  }

  /**
   * The argument order does not match the setter order. block maps to blockCount, parent to
   * parentTable and fields to pointCount. Changing the order breaks callers silently, because most
   * parameters are plain ints.
   */
  public BCcnTableEntry(int type, String typeString, int instance, int num, String name, int block, int parent, BCcnByteList data, int fields)
  {
    setTableType(type);
    setTableInstance(instance);
    setTableTypeString(typeString);
    setTableName(name);
    setTableNum(num);
    setBlockCount(block);
    setParentTable(parent);
    setPointCount(fields);
  }

  /**
   * Copies all eight properties into a new component, so the copy can be parented without touching
   * the source. The entry must not be null.
   */
  public BCcnTableEntry(BCcnTableEntry entry)
  {
    setTableType(entry.getTableType());
    setTableInstance(entry.getTableInstance());
    setTableTypeString(entry.getTableTypeString());
    setTableName(entry.getTableName());
    setTableNum(entry.getTableNum());
    setBlockCount(entry.getBlockCount());
    setParentTable(entry.getParentTable());
    setPointCount(entry.getPointCount());
  }
}
