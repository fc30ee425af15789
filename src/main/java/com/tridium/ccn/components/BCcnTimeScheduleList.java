/*
 * Rebuilds a component's children from an array of time schedule entries, one child per distinct
 * entry. Each entry is copied and added under a slot name built from its period number, day flags
 * and times. getTimeScheduleList reads these children back rather than the private array field.
 */
package com.tridium.ccn.components;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * List of time schedules.
 *
 */
public class BCcnTimeScheduleList
  extends BComponent
{
///////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////
  private BCcnTimeScheduleEntry[] timeScheduleList;

//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BCcnTimeScheduleList.class);
  public Type getType() { return TYPE; }

///////////////////////////////////////////////////////////////
// Property "timeScheduleList"
///////////////////////////////////////////////////////////////

  /**
   * @return Array of schedules.
   */
  public BCcnTimeScheduleEntry[] getTimeScheduleList()
  {
    // Returns the current child entries, not the timeScheduleList field, which only the
    // no-argument constructor assigns.
    return (BCcnTimeScheduleEntry[])getChildren(BCcnTimeScheduleEntry.class);
  }

  /**
   * Set the <code>timeScheduleList</code> property.
   * @param timeScheduleList Array of schedules.
   */
  public void setTimeScheduleList(BCcnTimeScheduleEntry[] timeScheduleList)
  {
  	 BCcnTimeScheduleEntry childEntry;
  	 String key;
  	 
  	 // Existing children are dropped first, so each call replaces the whole list instead of
  	 // merging into it.
  	 removeAll();
  	 for (int i = 0; i < timeScheduleList.length; i++)
  	 {
  	 	childEntry = new BCcnTimeScheduleEntry(timeScheduleList[i]);
  	    // The key is read from the source entry, so a "24:00" time stays in the key while the copy
  	    // stores "00:00"; the booleans append as the words true or false.
  	    key = new StringBuffer().append(timeScheduleList[i].getPeriodNo()).append(timeScheduleList[i].getMon()).append(timeScheduleList[i].getTues()).
  	          append(timeScheduleList[i].getWed()).append(timeScheduleList[i].getThur()).append(timeScheduleList[i].getFri()).
  	          append(timeScheduleList[i].getSat()).append(timeScheduleList[i].getSun()).append(timeScheduleList[i].getHoliday()).
  	          append(timeScheduleList[i].getFrom()).append(timeScheduleList[i].getTo()).toString();
  	       
  	       
  	    // When two entries give the same escaped key, only the first is added and later ones are
  	    // skipped.
  	    if (get(SlotPath.escape(key)) == null)
  	       add(SlotPath.escape(key), childEntry);
  	 }
   }

  /**
   * Handy for building  a schedule list.  If this is used, the array will be empty until set.
   */
  public BCcnTimeScheduleList() {
  	timeScheduleList = new BCcnTimeScheduleEntry[0];
  }
  
  public BCcnTimeScheduleList(BCcnTimeScheduleEntry[] timeScheduleList)
  {
    setTimeScheduleList(timeScheduleList);
  }
}
