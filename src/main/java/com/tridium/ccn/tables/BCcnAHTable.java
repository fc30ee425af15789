/*
 * Models a CCN alarm history table. Its properties hold the alarm history list, an alarm count,
 * the learn status and abort flag, and a folder of learned alarms. The single action starts a
 * BCcnAlarmHistoryJob bound to this table and returns that job's ord. Only alarm history entries
 * are accepted as children. The entry-based constructor copies the block count, type, instance,
 * number and name from a table entry into this table's properties.
 */
package com.tridium.ccn.tables;

import com.tridium.ccn.components.BCcnAlarmHistoryEntry;
import com.tridium.ccn.components.BCcnAlarmHistoryList;
import com.tridium.ccn.components.BCcnTableEntry;
import com.tridium.ccn.job.BCcnAlarmHistoryJob;

import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

    /*
     Represents an alarm history table.
     */
public class BCcnAHTable extends BCcnTable
{
 
  public BCcnAlarmHistoryList getAlarmHistoryList() { return (BCcnAlarmHistoryList)get(alarmHistoryList); }
  public void setAlarmHistoryList(BCcnAlarmHistoryList v) { set(alarmHistoryList,v,null); }
  /** Slot for the <i>alarmHistoryList</i> property. */
  public static final Property alarmHistoryList = newProperty(4,new BCcnAlarmHistoryList(),null);
  
  public int getAlarmCount() { return getInt(alarmCount); }
  public void setAlarmCount(int v) { setInt(alarmCount,v,null); }
  /** Slot for the <i>alarmCount</i> property. */
  public static final Property alarmCount = newProperty(1,0,null);
  
  /**
   * Learn status text starts as "Idle" on a new table.
   */
  public String getLearnStatus() { return getString(learnStatus); }
  public void setLearnStatus(String v) { setString(learnStatus,v,null); }
  /** Slot for the <i>learnStatus</i> property. */
  public static final Property learnStatus = newProperty(3,"Idle",null);
  
  public boolean getLearnAbort() { return getBoolean(learnAbort); }
  public void setLearnAbort(boolean v) { setBoolean(learnAbort,v,null); }
  /** Slot for the <i>learnAbort</i> property. */
  public static final Property learnAbort = newProperty(4,false,null);    
  
  public BFolder getLearnedAlarms() { return (BFolder)get(learnedAlarms); }
  public void setLearnedAlarms(BFolder v) { set(learnedAlarms,v,null); }
  /** Slot for the <i>learnedAlarms</i> property. */
  public static final Property learnedAlarms = newProperty(7,new BFolder(),null);

  /**
   * Goes through the framework action invoke, so doSubmitAlarmHistoryJob runs, and casts its
   * result to an ord.
   */
  public BOrd submitAlarmHistoryJob() { return (BOrd)invoke(submitAlarmHistoryJob,null,null); }

  /** Slot for the <i>submitAlarmHistoryJob</i> action. */
  public static final Action submitAlarmHistoryJob = newAction(4,null);

  //BgetType---------------------------------------

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAHTable.class);

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

	//Action to submit an alarm history Job
 public BOrd doSubmitAlarmHistoryJob()
   {
     // A new job is bound to this table and submitted with no context. The returned ord locates
     // the job.
     return new BCcnAlarmHistoryJob(this).submit(null);
   }
 
 /**
  * Every child other than an alarm history entry is refused by throwing a localized exception,
  * never by returning false.
  */
 public boolean isChildLegal(BComponent child) throws LocalizableRuntimeException
   {
     if(child instanceof BCcnAlarmHistoryEntry)   return true;
     else  throw new LocalizableRuntimeException("ccn","CcnAHTable.ChildDrop"); 
   }

 //BgetIcon-----------------------------------

  public BIcon getIcon()             { return icon; }
  
  BIcon icon;
  private final void initialize()
  {
    // The icon is built from the ccn module image path once for each instance, in both
    // constructors.
    icon         = BIcon.make(BOrd.make("local:|module://ccn/com/tridium/ccn/images/CcnAHTable.gif"));
  }
  
  //Constructor-----------------------------------
  
  public BCcnAHTable()
  {
    initialize();
  }
  
  /**
   * Hands the entry to the base constructor and then also copies its fields into this table's own
   * properties.
   */
  public BCcnAHTable(BCcnTableEntry tableEntry)
  {
    super(tableEntry);
    
    initialize();
    entry = tableEntry;
    
    setTableBlockCount(entry.getBlockCount());
    setTableType(entry.getTableType());
    setTableTypeString(entry.getTableTypeString());
    setTableInstance(entry.getTableInstance());
    setTableNum(entry.getTableNum());
    setTableName(entry.getTableName());
    
  }
  
  /**
   * The entry this table was built from; it stays null for the no-argument constructor.
   */
  BCcnTableEntry entry;
  

}
