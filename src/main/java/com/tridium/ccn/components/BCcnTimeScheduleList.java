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

  static Class timeScheduleListClass = null;
  static Class timeScheduleEntryClass = null;

//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(timeScheduleListClass != null ? timeScheduleListClass : (timeScheduleListClass = loadClass("[Lcom.tridium.ccn.components.BCcnTimeScheduleList;", false)));
  public Type getType() { return TYPE; }

///////////////////////////////////////////////////////////////
// Property "timeScheduleList"
///////////////////////////////////////////////////////////////

  /**
   * @return Array of schedules.
   */
  public BCcnTimeScheduleEntry[] getTimeScheduleList()
  {
    Object curMap = getChildren((timeScheduleEntryClass != null) ? timeScheduleEntryClass : (timeScheduleEntryClass = loadClass("[Lcom.tridium.ccn.components.BCcnTimeScheduleEntry;", false)));
    return (BCcnTimeScheduleEntry[])curMap;
  }

  /**
   * Set the <code>timeScheduleList</code> property.
   * @param timeScheduleList Array of schedules.
   */
  public void setTimeScheduleList(BCcnTimeScheduleEntry[] timeScheduleList)
  {
  	 BCcnTimeScheduleEntry childEntry;
  	 String key;
  	 
  	 removeAll();
  	 for (int i = 0; i < timeScheduleList.length; i++)
  	 {
  	 	childEntry = new BCcnTimeScheduleEntry(timeScheduleList[i]);
  	    key = new StringBuffer().append(timeScheduleList[i].getPeriodNo()).append(timeScheduleList[i].getMon()).append(timeScheduleList[i].getTues()).
  	          append(timeScheduleList[i].getWed()).append(timeScheduleList[i].getThur()).append(timeScheduleList[i].getFri()).
  	          append(timeScheduleList[i].getSat()).append(timeScheduleList[i].getSun()).append(timeScheduleList[i].getHoliday()).
  	          append(timeScheduleList[i].getFrom()).append(timeScheduleList[i].getTo()).toString();
  	       
  	       
  	    if (get(SlotPath.escape(key)) == null)
  	       add(SlotPath.escape(key), childEntry);
  	 }
   }

  static Class loadClass(String typeSpec, boolean preserveArray) {
    try {
      Class c = Class.forName(typeSpec);
      return preserveArray ? c : c.getComponentType();
    } catch (ClassNotFoundException e) {
      String msg = e.getMessage();
      throw new NoClassDefFoundError(msg);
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
