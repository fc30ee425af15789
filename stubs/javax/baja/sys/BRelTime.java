// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A duration in milliseconds. */
public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);

  public static BRelTime make(long millis) { return new BRelTime(millis); }
  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }
  public static BRelTime makeMinutes(int minutes) { return new BRelTime(minutes * 60000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }
  public int getSeconds() { return (int)(millis / 1000); }
  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }
  public int hashCode() { return (int)millis; }
  public String toString() { return millis + "ms"; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  private final long millis;
}
