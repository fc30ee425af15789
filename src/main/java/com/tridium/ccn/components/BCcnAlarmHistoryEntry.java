package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCcnAlarmHistoryEntry stores Alarm History information.
 *
 */
@SuppressWarnings("serial")
public class BCcnAlarmHistoryEntry extends BComponent
{
	public BCcnAlarmHistoryEntry()
	{
		setAlarm("");
		setAlarmTextSummary("");
	}

	public BCcnAlarmHistoryEntry(String text, String alarm)
	{
		setAlarmTextSummary(text);
		setAlarm(alarm);
	}
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "alarmTextSummary"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the alarmTextSummary property.
   * @see #getAlarmTextSummary
   * @see #setAlarmTextSummary
   */
  public static final Property alarmTextSummary = newProperty(0, "", null);
  /**
   * Get the alarmTextSummary property.
   * @see #alarmTextSummary
   */
  public String getAlarmTextSummary() { return getString(alarmTextSummary); }
  /**
   * Set the alarmTextSummary property.
   * @see #alarmTextSummary
   */
  public void setAlarmTextSummary(String v) { setString(alarmTextSummary,v,null); }

  ////////////////////////////////////////////////////////////////
  // Property "alarm"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the alarm property.
   * @see #getAlarm
   * @see #setAlarm
   */
  public static final Property alarm = newProperty(0, "", null);
  /**
   * Get the alarm property.
   * @see #alarm
   */
  public String getAlarm() { return getString(alarm); }
  /**
   * Set the alarm property.
   * @see #alarm
   */
  public void setAlarm(String v) { setString(alarm,v,null); }

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCcnAlarmHistoryEntry.class);
  

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
