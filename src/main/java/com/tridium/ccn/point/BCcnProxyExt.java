/*
 * Proxy extension for one field of a CCN table. It holds the field's metadata (index, name, value
 * text, data type, limits, flags) as properties. On start it walks up the parent chain to its
 * enclosing PIC, data or FID table, caches that table, and adds itself to the table's point arrays
 * under its field index; stopping removes it again. Read subscription registers it with the table
 * for polling, and unsubscription withdraws it. Its read/write mode comes from the forceable flag,
 * the table kind and the control point type that CcnUtil derives from the point data type.
 */
package com.tridium.ccn.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.ccn.BCcnDevice;
import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.components.BCcnPointEntry;
import com.tridium.ccn.components.BCcnPointList;
import com.tridium.ccn.messages.CcnMessageConst;
import com.tridium.ccn.tables.BCcnDataTable;
import com.tridium.ccn.tables.BCcnFidTable;
import com.tridium.ccn.tables.BCcnPicTable;
import com.tridium.ccn.tables.BCcnPocTable;
import com.tridium.ccn.tables.BCcnTable;
import com.tridium.ccn.util.CcnUtil;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.log.Log;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnProxyExt is the proxy extension for points of a CCN
 * table (PIC, data or FID table).
 *
 */
public class BCcnProxyExt extends BBasicProxyExt implements CcnMessageConst

{






//////////////////////////////////////////////////////////////
// Object Model Properties
//////////////////////////////////////////////////////////////

  public int getFieldIndex() { return getInt(fieldIndex); }
  public void setFieldIndex(int v) { setInt(fieldIndex, v, null); }


  public String getFieldName() { return getString(fieldName); }
  public void setFieldName(String v) { setString(fieldName, v, null); }


  public String getFieldValue() { return getString(fieldValue); }
  public void setFieldValue(String v) { setString(fieldValue, v, null); }


  public int getPointDataType() { return getInt(pointDataType); }
  public void setPointDataType(int v) { setInt(pointDataType, v, null); }


  public String getDataTypeEnum() { return getString(dataTypeEnum); }
  public void setDataTypeEnum(String v) { setString(dataTypeEnum, v, null); }


  public boolean getDisplayType() { return getBoolean(displayType); }
  public void setDisplayType(boolean v) { setBoolean(displayType, v, null); }


  public int getDisplayDigits() { return getInt(displayDigits); }
  public void setDisplayDigits(int v) { setInt(displayDigits, v, null); }


  public int getFieldByteCount() { return getInt(fieldByteCount); }
  public void setFieldByteCount(int v) { setInt(fieldByteCount, v, null); }


  public int getDiscreteTextOffset() { return getInt(discreteTextOffset); }
  public void setDiscreteTextOffset(int v) { setInt(discreteTextOffset, v, null); }


  public int getConfigFlags() { return getInt(configFlags); }
  public void setConfigFlags(int v) { setInt(configFlags, v, null); }


  public int getUnits() { return getInt(units); }
  public void setUnits(int v) { setInt(units, v, null); }


  public String getUnitsEnum() { return getString(unitsEnum); }
  public void setUnitsEnum(String v) { setString(unitsEnum, v, null); }


  public int getValueBlock() { return getInt(valueBlock); }
  public void setValueBlock(int v) { setInt(valueBlock, v, null); }


  public int getValueBlockOffset() { return getInt(valueBlockOffset); }
  public void setValueBlockOffset(int v) { setInt(valueBlockOffset, v, null); }


  public String getFieldStatus() { return getString(fieldStatus); }
  public void setFieldStatus(String v) { setString(fieldStatus, v, null); }


  public String getForceLevel() { return getString(forceLevel); }
  public void setForceLevel(String v) { setString(forceLevel, v, null); }


  public String getLoLimit() { return getString(loLimit); }
  public void setLoLimit(String v) { setString(loLimit, v, null); }


  public String getHiLimit() { return getString(hiLimit); }
  public void setHiLimit(String v) { setString(hiLimit, v, null); }


  public int getLoLimitBlock() { return getInt(loLimitBlock); }
  public void setLoLimitBlock(int v) { setInt(loLimitBlock, v, null); }


  public int getHiLimitBlock() { return getInt(hiLimitBlock); }
  public void setHiLimitBlock(int v) { setInt(hiLimitBlock, v, null); }


  public int getLoLimitBlockOffset() { return getInt(loLimitBlockOffset); }
  public void setLoLimitBlockOffset(int v) { setInt(loLimitBlockOffset, v, null); }


  public int getHiLimitBlockOffset() { return getInt(hiLimitBlockOffset); }
  public void setHiLimitBlockOffset(int v) { setInt(hiLimitBlockOffset, v, null); }


  public int getVariableNo() { return getInt(variableNo); }
  public void setVariableNo(int v) { setInt(variableNo, v, null); }


  public String getDescription() { return getString(description); }
  public void setDescription(String v) { setString(description, v, null); }


  public boolean getForceableFlag() { return getBoolean(forceableFlag); }
  public void setForceableFlag(boolean v) { setBoolean(forceableFlag, v, null); }


  public int getDeviceType() { return getInt(deviceType); }
  public void setDeviceType(int v) { setInt(deviceType, v, null); }


  public int getCtrlSensType() { return getInt(ctrlSensType); }
  public void setCtrlSensType(int v) { setInt(ctrlSensType, v, null); }


  public String getDuplicatePointName() { return getString(duplicatePointName); }
  public void setDuplicatePointName(String v) { setString(duplicatePointName, v, null); }


  public String getEUC() { return getString(eUC); }
  public void setEUC(String v) { setString(eUC, v, null); }
  
  
  /**
   * fieldIndex is the key used to add this ext to the table's point arrays, to remove it again and
   * to find its BCcnPointEntry.
   */
  public static final Property fieldIndex = newProperty(0, 0, null);
  public static final Property fieldName = newProperty(0, "", null);
  public static final Property fieldValue = newProperty(0, "", null);

  /**
   * pointDataType is mapped through CcnUtil.getControlPointType to choose the read/write mode in
   * getMode.
   */
  public static final Property pointDataType = newProperty(1, 0, null);
  public static final Property dataTypeEnum = newProperty(1, "", null);
  public static final Property displayType  = newProperty(1, false, null);
  public static final Property displayDigits = newProperty(1, 0, null);
  public static final Property fieldByteCount = newProperty(1, 0, null);
  // offset of first discrete value
  public static final Property discreteTextOffset = newProperty(1, 0, null);
  /**
   * Bit 0x80 of configFlags marks the field as discrete; see isDiscrete.
   */
  public static final Property configFlags = newProperty(1, 0, null);
  public static final Property units = newProperty(1, 0, null);
  public static final Property unitsEnum = newProperty(1, "", null);
  public static final Property valueBlock = newProperty(1, 0, null);
  public static final Property valueBlockOffset = newProperty(1, 0, null);
  public static final Property fieldStatus = newProperty(1, "", null);
  public static final Property forceLevel = newProperty(1, "", null);
  public static final Property loLimit = newProperty(1, "", null);
  public static final Property hiLimit = newProperty(1, "", null);
  public static final Property loLimitBlock = newProperty(1, 0, null);
  public static final Property hiLimitBlock  = newProperty(1, 0, null);
  public static final Property loLimitBlockOffset = newProperty(1, 0, null);
  public static final Property hiLimitBlockOffset = newProperty(1, 0, null);
  public static final Property variableNo = newProperty(1, 0, null);
  public static final Property description = newProperty(1, "", null);
  /**
   * forceableFlag picks the first branch of getMode and gates isCommandable.
   */
  public static final Property forceableFlag = newProperty(1, false, null);
  public static final Property deviceType = newProperty(0, 0, null);
  public static final Property ctrlSensType = newProperty(0, 0, null);
  public static final Property duplicatePointName = newProperty(4, "", null);
  public static final Property eUC = newProperty(4, "", null);
  
//////////////////////////////////////////////////////////////
// Variables
//////////////////////////////////////////////////////////////

  private boolean added;
  /**
   * Cached by getParentPoc once a POC table ancestor is found.
   */
  private BCcnPocTable tParent;
  private BCcnPointEntry entry;
  /**
   * Cached by getTable and reassigned from it in started and stopped.
   */
  private BCcnTable table;
  protected boolean pollOnceAtStartup;
  Log ccnPointsLog;
  Log ccnTimeLog;

//////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////

  public BCcnProxyExt()
  {
    // initFields sets every instance field, including the two logs that started uses.
    initFields();
  }
  
  /*
    Creates a proxy ext for the given point entry.
   */

  public BCcnProxyExt(BCcnPointEntry entry)
  {
    // initFields must run before the assignment, since it sets entry to null.
    initFields();
    this.entry = entry;
  }
  
//////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////

/**
 * @return type of this object.
 */
public Type getType() { return TYPE; }

/**
 * Get the static type representing this class.
 * @return type
 */
public static final Type TYPE;

  //////////////////////////////////////////////////////////////
// CcnNetwork
//////////////////////////////////////////////////////////////

  public final BCcnNetwork getCcnNetwork() { return (BCcnNetwork)getNetwork(); }


//////////////////////////////////////////////////////////////
// CcnDevice
//////////////////////////////////////////////////////////////

  public final BCcnDevice getCcnDevice() { return (BCcnDevice)getDevice(); }



//////////////////////////////////////////////////////////////
// CcnPointDeviceExt
//////////////////////////////////////////////////////////////

  public final BCcnPointDeviceExt getCcnPointDeviceExt() { return (BCcnPointDeviceExt)getDeviceExt(); }


  ////////////////////////////////////////////////////////////////
// Dynamic Types
////////////////////////////////////////////////////////////////

  public Type getDeviceExtType() { return BCcnPointDeviceExt.TYPE; }


////////////////////////////////////////////////////////////////
// BasicProxyExt
////////////////////////////////////////////////////////////////

  public BReadWriteMode getMode()
  {

    // Example: forceable with control type 2 gives readWrite; the same field, not forceable, in a
    // configuration table also gives readWrite, and in any other table readonly.
    int pointType = getPointDataType();

    // For forceable fields, control point types 1, 2, 5 and 9 are read/write. Every other type,
    // including the listed 10, 11, 14 and 18, is read-only.
    if (getForceableFlag()) // if forceable, read write
    {
      switch (CcnUtil.getControlPointType(pointType))
      {
        // These are the Forceable Types
        case 1:
        case 2:
        case 5:
        case 9:
          return BReadWriteMode.readWrite;
        case 10:
        case 11:
        case 14:
        case 18:
          return BReadWriteMode.readonly;
        default:
          return BReadWriteMode.readonly;
      }
    }
    else if (getTable() != null && (getTable().isConfigurationType() || getTable().isSetpointType())) // If config point read write
    {
      // Fields that are not forceable but sit in a configuration or setpoint table follow the same
      // split. The getTable() null check sends points with no table to the read-only branch below.
      switch (CcnUtil.getControlPointType(pointType))
      {
        // These are the Writable Types
        case 1:
        case 2:
        case 5:
        case 9:
          return BReadWriteMode.readWrite;
        case 10:
        case 11:
        case 14:
        case 18:
          return BReadWriteMode.readonly;
        default:
          return BReadWriteMode.readonly;
      }

    }
    else // System Monitor Points
    {
      // All remaining points are read-only whatever their control type.
      switch (CcnUtil.getControlPointType(pointType))
      {
        // These are read only points
        case 1:
        case 2:
        case 5:
        case 9:
        case 10:
        case 11:
        case 14:
        case 18:
          return BReadWriteMode.readonly;
        default:
          return BReadWriteMode.readonly;
      }
    }
  }




  public void started()
    throws Exception
  {
    // The superclass start runs first, so isRunning() below reflects its result.
    super.started();
    
    
    // If not running, the ext is neither given a tuning policy nor added to its table.
    if (!isRunning() ) 
    {
      ccnPointsLog.message("The control point is not running - return");
      return;
    }
    
    
    try 
    {
      // The tuning policy is chosen by name. A failure is only logged and start goes on.
      setTuningPolicyName("BCcnPointTuningPolicy");
    }
    catch (Exception e)
    {
      ccnPointsLog.message("Not able to set Point TuningPolicy");
    }
    
    // added stops a second insert into the table's point arrays if started runs again before
    // stopped.
    if (!added)
    {
      table = getTable();
      // With no enclosing table, added stays false, so a later start tries again.
      if (table == null) return;
      table.addToPointArrays(this, getFieldIndex());
      added = true;
    }




  }


  public void stopped()
    throws Exception
  {
    try
    {
      // getTable returns the cached table when set, or walks the parents again.
      table = getTable();
      // A return inside try still runs the finally block, so super.stopped runs on every path.
      if (table == null) return;
      // The ext is removed under its current field index, and added is cleared so the next start
      // adds it back.
      table.removeFromPointArrays(this.getFieldIndex());
      added = false;


      BCcnDevice dev = getCcnDevice();
      if (dev == null){return;}

      // Reached only when a device is found. The call is empty in this class.
      setValueOutOfService(true);
    }
    catch (Exception e) { e.printStackTrace(); }
    finally { super.stopped(); }

  }
  

  public void readSubscribed(Context cx)
    throws Exception

  {
    super.readSubscribed(cx);



    // The ext registers for table polling after the superclass has handled the subscription.
    pollPointsRegister();

  }

  public void readUnsubscribed(Context cx)
    throws Exception

  {
     super.readUnsubscribed(cx);

     // The ext withdraws from table polling once reads are no longer subscribed.
     pollPointsUnRegister();
  }

  /**
   * Set by pollPointsRegister and cleared by pollPointsUnRegister.
   */
  boolean isRegistered;

  public void pollPointsRegister()
  {

      // A repeated subscription does not register the ext with the table twice.
      if(isRegistered) return;
    getTable().registerPollProxyExt(this);
    isRegistered = true;
  }

  public void pollPointsUnRegister()
  {
    // Not guarded by isRegistered, so the table gets the call even if this ext never registered.
    getTable().unregisterPollProxyExt(this);
    isRegistered = false;

  }




///////////////////////////////////////////////////////////////
//CCN Points
///////////////////////////////////////////////////////////////


public boolean isParentLegal(BComponent[] currentParents) throws LocalizableRuntimeException
{
  // The drop is accepted if any candidate parent is a PIC, data or FID table. An empty array falls
  // through to the exception.
  for (int k=0; k<currentParents.length; k++)
        {
          if ((currentParents[k] instanceof BCcnPicTable) || (currentParents[k] instanceof BCcnDataTable) ||(currentParents[k] instanceof BCcnFidTable))
          {
            return (true);
          }
        }
  // not inside a table: refuse the drop
  throw new LocalizableRuntimeException("ccn", "CcnProxy.Drop");
}


/**
 * Empty here; stopped calls it with true after the ext leaves its table.
 */
public void setValueOutOfService(boolean fault) {}


public boolean isDiscrete()
{
// Example: configFlags 0x81 has bit 0x80 set and returns true; 0x7F returns false.
if ((getConfigFlags() & 0x80) == 0x80) return true;
return false;
}



public BCcnPointEntry makePointEntry()
{
   // The table's point list is scanned for the BCcnPointEntry with the same field index. The
   // result is null when there is no table, no entries or no match.
   if (getTable() != null)
   {
     BCcnPointList list = getTable().getPointList();
     BCcnPointEntry ent[] = (BCcnPointEntry[])list.getChildren(BCcnPointEntry.class);

     if (ent != null && ent.length>0)
     {
       for (int i=0;i<ent.length;i++)
       {
         // If field indexes repeat, the first matching entry is returned.
         if (ent[i].getFieldIndex() == this.getFieldIndex())
         {
           return ent[i] ;
         }
       }
       return null;

    }
   }

   return null;
}


public BCcnTable getTable()
{
  // The walk goes up the parents to the nearest PIC, data or FID table and caches it, passing over
  // other ancestors such as POC tables. With no match, table stays null and the walk repeats on
  // the next call.
  if (table == null)
  {
    BComplex parent = getParent();
    while (parent != null)
    {
      if (parent instanceof BCcnPicTable || parent instanceof BCcnDataTable || parent instanceof BCcnFidTable)
      {
        table = (BCcnTable)parent;
        break;
      }
      parent = parent.getParent();
    }
  }
 return table;
}


/**
 * Always returns false in this class; no force value is written.
 */
public boolean writeForceValue(float value, boolean controllingPOCCommand, BStatusValue statusValue){ return false; }

/**
 * Empty in this class.
 */
public void doSet(BCcnProxyExt proxyExt, BStatusValue value){}


public String getDebugSummaryString()
   {

                // Reads the cached table field directly rather than calling getTable(), so the
                // table must already be resolved, for example by started.
                BCcnTable tt = this.table;
                BCcnDevice dev = tt.getCcnDevice();

                // Appends the bus number, element number, table name and field name, each followed
                // by a comma except the last, which ends with a space.
                StringBuffer buf = new StringBuffer(" bus,elem,devName,tableName,ptName = ");
                buf.append(dev.getBusNo()).append(',');
                buf.append(dev.getElemNo()).append(',');
                buf.append(tt.getTableName()).append(',');
                buf.append(this.getFieldName()).append(' ');

                return buf.toString();
   }



public boolean isCommandable()
{
  // Only forceable fields can be commanded, and not while the force level text exactly equals one
  // of the three override strings below. Example: force level "Service tool override" returns
  // false.
  if (this.getForceableFlag())
  {
    if(this.getForceLevel().equals("Service tool command ON") ||this.getForceLevel().equals("Internal safety override") || this.getForceLevel().equals("Service tool override") )
      return(false);
    else
      return(true);

  }
  return(false);

}


  public BCcnPocTable getParentPoc()
  {
    // Finds the nearest BCcnPocTable ancestor and caches it in tParent. The result is null when
    // there is none, and the walk then repeats on each call.
    if (tParent == null)
    {
      BComplex parent = getParent();
      while (parent != null)
      {
        if (parent instanceof BCcnPocTable)
        {
          tParent = (BCcnPocTable) parent;
          break;
        }
        else
          parent = parent.getParent();
      }

    }
    return tParent;
  }






  /**
   * Empty in this class.
   */
  public void autoValue(BCcnProxyExt proxyExt, boolean controlPOC)
  {
    //default do nothing;
  }
  
  
  public boolean isFromLink(BLink[] fromLinks,  int slot)
  {
    boolean isFrom = false;
        
    // Returns true when any link's parsed target slot number equals slot. A name whose remainder
    // is not numeric throws NumberFormatException.
    for (int i = 0; i<fromLinks.length; i++)
    {    

      // target slot names carry their index after a two character prefix
      int linkslot = Integer.parseInt(fromLinks[i].getTargetSlotName().substring(2));
      // Example: target slot name in7 parses to 7 and matches slot 7. The loop stops at the first
      // match, and an empty array returns false.
      if ( linkslot == slot)
      {
        isFrom = true;
        break;
      }
     }

   return (isFrom);    
  }
  

  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

static {
  TYPE = Sys.loadType(BCcnProxyExt.class);
}

/**
 * Called by both constructors to set the starting state. Logs are fetched by name, and
 * pollOnceAtStartup starts true.
 */
private final void initFields() {
this.added = false;
this.tParent = null;
this.entry = null;
this.table = null;
this.pollOnceAtStartup = true;
this.ccnPointsLog = Log.getLog("CCNPointsLog");
this.ccnTimeLog = Log.getLog("CcnPerformanceLog");
this.isRegistered = false;
}

}
