// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.util.Calendar;

/** An instant, in milliseconds since the epoch, read in the local time zone. */
public final class BAbsTime extends BSimple
{
  public static final BAbsTime DEFAULT = new BAbsTime(0);

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make() { return now(); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }
  public static BAbsTime make(int year, BMonth month, int day) { return make(year, month, day, 0, 0); }

  public static BAbsTime make(int year, BMonth month, int day, int hour, int minute)
  {
    // The host framework's absolute time carries its own time zone and reads its fields in that
    // zone; this stub keeps only the millis, so the fields set here and read by the getters below
    // come from the JVM's default zone.
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, minute, 0);
    return new BAbsTime(c.getTimeInMillis());
  }

  /** The date of the first with the time of day of the second. */
  public static BAbsTime make(BAbsTime date, BTime time)
  {
    Calendar c = date.cal();
    c.set(Calendar.HOUR_OF_DAY, time.getHour());
    c.set(Calendar.MINUTE, time.getMinute());
    c.set(Calendar.SECOND, time.getSecond());
    c.set(Calendar.MILLISECOND, time.getMillisecond());
    return new BAbsTime(c.getTimeInMillis());
  }

  private BAbsTime(long millis) { this.millis = millis; }

  private Calendar cal()
  {
    Calendar c = Calendar.getInstance();
    c.setTimeInMillis(millis);
    return c;
  }

  public long getMillis() { return millis; }
  public int getYear() { return cal().get(Calendar.YEAR); }
  public BMonth getMonth() { return BMonth.make(cal().get(Calendar.MONTH)); }
  public int getDay() { return cal().get(Calendar.DAY_OF_MONTH); }
  public int getHour() { return cal().get(Calendar.HOUR_OF_DAY); }
  public int getMinute() { return cal().get(Calendar.MINUTE); }
  public int getSecond() { return cal().get(Calendar.SECOND); }
  public BWeekday getWeekday() { return BWeekday.make(cal().get(Calendar.DAY_OF_WEEK) - 1); }

  public long getTimeOfDayMillis()
  {
    Calendar c = cal();
    return ((c.get(Calendar.HOUR_OF_DAY) * 60L + c.get(Calendar.MINUTE)) * 60 + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
  }

  /** True when both have the same time of day. */
  public boolean timeEquals(BAbsTime t) { return getTimeOfDayMillis() == t.getTimeOfDayMillis(); }
  public boolean isBefore(BAbsTime t) { return millis < t.millis; }
  public boolean isAfter(BAbsTime t) { return millis > t.millis; }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return (int)millis; }
  public String toString() { return new java.text.SimpleDateFormat("dd-MMM-yy hh:mm:ss a").format(new java.util.Date(millis)); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  private final long millis;
}
