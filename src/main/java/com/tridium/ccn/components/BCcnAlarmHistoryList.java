/*
 * Wraps an array of alarm history entries in a component, kept in an ordinary field rather than a
 * declared property; the constructors and setter replace it, and the getter returns that same
 * array.
 */
package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmHistoryList stores Alarm History information.
 *
 */
@SuppressWarnings("serial")
public class BCcnAlarmHistoryList extends BComponent
{
	public BCcnAlarmHistoryList()
	{
		// Starts with an empty array, so the getter returns zero entries rather than null before
		// any set.
		alarmHistoryList = new BCcnAlarmHistoryEntry[0];
	}

	public BCcnAlarmHistoryList(BCcnAlarmHistoryEntry[] alarms)
	{
		// Stores the caller's array reference as given; passing null leaves the list null.
		alarmHistoryList = alarms;
	}

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryList.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	/* Get alarmHistoryEntry array */
	public BCcnAlarmHistoryEntry[] getAlarmHistoryList()
	{
		return alarmHistoryList;
	}

	/* Set alarmHistoryEntry  */
	public void setAlarmHistoryList(BCcnAlarmHistoryEntry[] alarms)
	{
		alarmHistoryList = alarms;
	}

    private BCcnAlarmHistoryEntry[] alarmHistoryList;
}
