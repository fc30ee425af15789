// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A time of day. */
public final class BTime extends BSimple
{
  public static final BTime DEFAULT = new BTime(0, 0, 0, 0);

  public static BTime make(int hour, int minute, int second, int millis) { return new BTime(hour, minute, second, millis); }
  public static BTime make(int hour, int minute, int second) { return new BTime(hour, minute, second, 0); }

  private BTime(int hour, int minute, int second, int millis)
  {
    if (hour < 0 || hour > 23 || minute < 0 || minute > 59 || second < 0 || second > 59 || millis < 0 || millis > 999)
      throw new IllegalArgumentException(hour + ":" + minute + ":" + second + "." + millis);
    this.hour = hour; this.minute = minute; this.second = second; this.millis = millis;
  }

  public int getHour() { return hour; }
  public int getMinute() { return minute; }
  public int getSecond() { return second; }
  public int getMillisecond() { return millis; }
  public boolean equals(Object o) { return o instanceof BTime && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }
  public String toString() { return String.format("%02d:%02d:%02d.%03d", hour, minute, second, millis); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTime.class);

  private final int hour, minute, second, millis;
}
