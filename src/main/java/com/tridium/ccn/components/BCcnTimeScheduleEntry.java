package com.tridium.ccn.components;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BCcnTimeScheduleEntry class is used to define time schedules for the CCN Module
 */
public class BCcnTimeScheduleEntry
  extends BComponent
{
  /* Define how a time schedule applies
   * ie. MTuWThFSaSuHx-style
   */
///////////////////////////////////////////////////////////////
// Property "mon"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Monday.
   */
  public boolean getMon() { return getBoolean(mon); }

  /**
   * Set the <code>mon</code> property.
   * @param v Property defining Monday.
   */
  public void setMon(boolean v) { setBoolean(mon, v, null); }

  /**
   * Property defining Monday.
   */
  public static final Property mon = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "tues"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Tuesday.
   */
  public boolean getTues() { return getBoolean(tues); }

  /**
   * Set the <code>tues</code> property.
   * @param v Property defining Tuesday.
   */
  public void setTues(boolean v) { setBoolean(tues, v, null); }

  /**
   * Property defining Tuesday.
   */
  public static final Property tues = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "wed"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Wednesday.
   */
  public boolean getWed() { return getBoolean(wed); }

  /**
   * Set the <code>wed</code> property.
   * @param v Property defining Wednesday.
   */
  public void setWed(boolean v) { setBoolean(wed, v, null); }

  /**
   * Property defining Wednesday.
   */
  public static final Property wed = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "thur"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Thursday.
   */
  public boolean getThur() { return getBoolean(thur); }

  /**
   * Set the <code>thur</code> property.
   * @param v Property defining Thursday.
   */
  public void setThur(boolean v) { setBoolean(thur, v, null); }

  /**
   * Property defining Thursday.
   */
  public static final Property thur = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "fri"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Friday.
   */
  public boolean getFri() { return getBoolean(fri); }

  /**
   * Set the <code>fri</code> property.
   * @param v Property defining Friday.
   */
  public void setFri(boolean v) { setBoolean(fri, v, null); }

  /**
   * Property defining Friday.
   */
  public static final Property fri = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "sat"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Saturday.
   */
  public boolean getSat() { return getBoolean(sat); }

  /**
   * Set the <code>sat</code> property.
   * @param v Property defining Saturday.
   */
  public void setSat(boolean v) { setBoolean(sat, v, null); }

  /**
   * Property defining Saturday.
   */
  public static final Property sat = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "sun"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Sunday.
   */
  public boolean getSun() { return getBoolean(sun); }

  /**
   * Set the <code>sun</code> property.
   * @param v Property defining Sunday.
   */
  public void setSun(boolean v) { setBoolean(sun, v, null); }

  /**
   * Property defining Sunday.
   */
  public static final Property sun = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "holiday"
///////////////////////////////////////////////////////////////
  /**
   * @return Property defining Holiday.
   */
  public boolean getHoliday() { return getBoolean(holiday); }

  /**
   * Set the <code>holiday</code> property.
   * @param v Property defining Holiday.
   */
  public void setHoliday(boolean v) { setBoolean(holiday, v, null); }

  /**
   * Property defining Holiday.
   */
  public static final Property holiday = newProperty(0 ,false, null);

///////////////////////////////////////////////////////////////
// Property "from"
///////////////////////////////////////////////////////////////
  /**
   * @return Property Start time (beginning of ON period)
   */
  public String getFrom() { return getString(from); }

  /**
   * Set the <code>from</code> property.
   * @param v Start Time.
   */
  public void setFrom(String v) { setString(from, v, null); }

  /**
   * Start time (Beginning of ON period)
   */
  public static final Property from = newProperty(0 ,"", null);

///////////////////////////////////////////////////////////////
// Property "to"
///////////////////////////////////////////////////////////////
  /**
   * @return Property to Time (end of ON period)
   */
  public String getTo() { return getString(to); }

  /**
   * Set the <code>to</code> property.
   * @param v Stop time. End of ON period.
   */
  public void setTo(String v) { setString(to, v, null); }

  /**
   * To Time (End of ON period)
   */
  public static final Property to = newProperty(0 ,"", null);

///////////////////////////////////////////////////////////////
// Property "periodNo"
///////////////////////////////////////////////////////////////
  /**
   * @return Property Period No
   */
  public String getPeriodNo() { return getString(periodNo); }

  /**
   * Set the <code>periodNo</code> property.
   * @param v Period No value.
   */
  public void setPeriodNo(String v) { setString(periodNo, v, null); }

  /**
   * Period No.
   */
  public static final Property periodNo = newProperty(0, "", null);

//////////////////////////////////////////////////////////////////
// Public API
//////////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BCcnTimeScheduleEntry.class);
  /**
   * Entries hold the day flags as booleans and the from and to times as unvalidated strings.
   */
  public Type getType() { return TYPE; }

  /**
   * Time Schedule Entry. Default time values are included.
   */
  public BCcnTimeScheduleEntry()
  {
    // The default has all days off, both times at "00:00" and periodNo "Period ".
    this(false, false, false, false, false, false, false, false, "00:00", "00:00", "Period ");

  }

  /**
   * A "24:00" from or to time is stored as "00:00".
   * @param mon Monday
   * @param tues Tuesday
   * @param wed Wednesday
   * @param thur Thursday
   * @param fri Friday
   * @param sat Saturday
   * @param sun Sunday
   * @param holiday Holiday
   * @param from From time
   * @param to To time
   * @param periodNo Period number
   */
  public BCcnTimeScheduleEntry(boolean mon, boolean tues, boolean wed, boolean thur, boolean fri, boolean sat, boolean sun, boolean holiday, String from, String to, String periodNo)
  {
    // The eight day and holiday flags are stored as given.
    setMon(mon);
    setTues(tues);
    setWed(wed);
    setThur(thur);
    setFri(fri);
    setSat(sat);
    setSun(sun);
    setHoliday(holiday);

    // Only the exact text "24:00" is matched, case aside, so forms like "24:00:00" are kept as
    // they are. The from argument must not be null, since equalsIgnoreCase is called on it.
    if (from.equalsIgnoreCase("24:00"))
      setFrom("00:00");
    else
      setFrom(from);

    // Mapping "24:00" to "00:00" gives midnight a single stored form. The same rule applies to to,
    // which must not be null either.
    if (to.equalsIgnoreCase("24:00"))
      setTo("00:00");
    else
      setTo(to);

    setPeriodNo(periodNo);
  }

  /**
   * The setters do not normalize, so a value stored as "24:00" through setFrom or setTo becomes
   * "00:00" only when copied here. The schedule list copies every entry through this constructor.
   */
  public BCcnTimeScheduleEntry(BCcnTimeScheduleEntry timeEnt)
  {
    setMon(timeEnt.getMon());
    setTues(timeEnt.getTues());
    setWed(timeEnt.getWed());
    setThur(timeEnt.getThur());
    setFri(timeEnt.getFri());
    setSat(timeEnt.getSat());
    setSun(timeEnt.getSun());
    setHoliday(timeEnt.getHoliday());
    
    // The same "24:00" rule as the other constructor, applied to the source's current values.
    if (timeEnt.getFrom().equalsIgnoreCase("24:00"))
      setFrom("00:00");
    else
      setFrom(timeEnt.getFrom());

    if (timeEnt.getTo().equalsIgnoreCase("24:00"))
      setTo("00:00");
    else
      setTo(timeEnt.getTo());

    setPeriodNo(timeEnt.getPeriodNo());
  }
}
