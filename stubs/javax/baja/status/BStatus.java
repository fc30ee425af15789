// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The status of a value: a set of flag bits (ok when none is set) and, for
 * the out of a writable point, the level of the command in effect: 1 for an
 * emergency command, 8 for a manual override, FALLBACK_LEVEL ("def") for the
 * last set or read value, 0 for none. toString shows "{flags} @ level".
 * A status with no bits and no level is always the ok instance.
 */
public final class BStatus extends BSimple
{
  public static final int DISABLED      = 0x01;
  public static final int FAULT         = 0x02;
  public static final int DOWN          = 0x04;
  public static final int ALARM         = 0x08;
  public static final int STALE         = 0x10;
  public static final int OVERRIDDEN    = 0x20;
  public static final int NULL          = 0x40;
  public static final int UNACKED_ALARM = 0x80;

  /** The active level of a writable's out that is in no command: shown as "def". */
  public static final int FALLBACK_LEVEL = 17;

  public static final BStatus ok = new BStatus(0, 0);
  public static final BStatus nullStatus = new BStatus(NULL, 0);
  public static final BStatus DEFAULT = ok;

  public static BStatus make(int bits) { return make(bits, 0); }

  public static BStatus make(int bits, int activeLevel)
  {
    if (bits == 0 && activeLevel == 0) return ok;
    if (bits == NULL && activeLevel == 0) return nullStatus;
    return new BStatus(bits, activeLevel);
  }

  public static BStatus makeDisabled(BStatus s, boolean on) { return s.with(DISABLED, on); }
  public static BStatus makeFault(BStatus s, boolean on) { return s.with(FAULT, on); }
  public static BStatus makeDown(BStatus s, boolean on) { return s.with(DOWN, on); }
  public static BStatus makeStale(BStatus s, boolean on) { return s.with(STALE, on); }
  public static BStatus makeOverridden(BStatus s, boolean on) { return s.with(OVERRIDDEN, on); }

  private BStatus(int bits, int activeLevel)
  {
    this.bits = bits;
    this.activeLevel = activeLevel;
  }

  private BStatus with(int bit, boolean on) { return make(on ? bits | bit : bits & ~bit, activeLevel); }

  public int getBits() { return bits; }
  public int getActiveLevel() { return activeLevel; }

  public boolean isOk() { return bits == 0; }
  public boolean isDisabled() { return (bits & DISABLED) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isDown() { return (bits & DOWN) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }
  public boolean isNull() { return (bits & NULL) != 0; }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits && ((BStatus)o).activeLevel == activeLevel; }
  public int hashCode() { return bits * 31 + activeLevel; }

  public String toString()
  {
    StringBuilder sb = new StringBuilder("{");
    if (bits == 0) sb.append("ok");
    for (int i = 0; i < NAMES.length; i++)
    {
      if ((bits & (1 << i)) == 0) continue;
      if (sb.length() > 1) sb.append(',');
      sb.append(NAMES[i]);
    }
    sb.append('}');
    if (activeLevel == FALLBACK_LEVEL) sb.append(" @ def");
    else if (activeLevel > 0) sb.append(" @ ").append(activeLevel);
    return sb.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatus.class);

  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  private final int bits;
  private final int activeLevel;
}
