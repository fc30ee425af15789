// Stand-in for the station host framework (javax.baja.control), written from this module's calls only.
package javax.baja.control;

import java.util.Timer;
import java.util.TimerTask;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;

/**
 * The commands of a writable point: an emergency command (level 1), a manual
 * override (level 8) and the inputs, status values in slots in1..in16 that
 * links write (level N for inN, when not null), of which the lowest level
 * wins; then the fallback ("def"): the last value set or read, whichever
 * came last (a read that came before a set but was not yet taken in counts
 * as before it). The out shows the winning value with its level in the status,
 * overridden at levels 1 and 8. A command or input that changes the out's
 * value or level asks the proxy extension to write the out. An override
 * with a duration ends with the point's auto action when the duration has
 * passed.
 */
final class WritableCommands
{
  static final int EMERGENCY = 1;
  static final int OVERRIDE = 8;

  WritableCommands(BControlPoint point) { this.point = point; }

  /** Works out the out from the commands, the fallback and the proxy extension. */
  void execute(BStatusValue out)
  {
    BStatusValue read = point.getProxyExt().getReadValue();
    if (read != lastRead)
    {
      lastRead = read;
      if (!read.getStatus().isNull()) fallback = read.getValueValue();
    }
    if (fallback == null) fallback = out.getValueValue();

    int in = 0;
    for (int n = 16; n > 0; n--)
    {
      BValue s = point.get("in" + n);
      if (s instanceof BStatusValue && !((BStatusValue)s).getStatus().isNull()) in = n;
    }

    BValue v;
    int level;
    if (emergency != null) { v = emergency; level = EMERGENCY; }
    else if (override != null && (in == 0 || in > OVERRIDE)) { v = override; level = OVERRIDE; }
    else if (in != 0) { v = ((BStatusValue)point.get("in" + in)).getValueValue(); level = in; }
    else { v = fallback; level = BStatus.FALLBACK_LEVEL; }

    int bits = point.proxyBits() | (read.getStatus().getBits() & (BStatus.ALARM | BStatus.UNACKED_ALARM));
    if (level == EMERGENCY || level == OVERRIDE) bits |= BStatus.OVERRIDDEN;
    if (!BControlPoint.convert(out, v)) bits |= BStatus.FAULT;
    out.setStatus(BStatus.make(bits, level));
  }

  void emergency(BValue v, Context cx) { command(cx, () -> emergency = v); }
  void emergencyAuto(Context cx) { command(cx, () -> emergency = null); }
  void set(BValue v, Context cx) { command(cx, () -> { lastRead = point.getProxyExt().getReadValue(); fallback = v; }); }
  void auto(Context cx) { command(cx, () -> { override = null; overrideSeq++; }); }

  /** The property was added or changed: when it is an input (inN), the out is worked out again. */
  void input(Property p, Context cx) { if (p.getName().matches("in([1-9]|1[0-6])")) command(cx, () -> {}); }

  void override(BValue v, BRelTime duration, Context cx)
  {
    final long seq;
    synchronized (point)
    {
      seq = ++overrideSeq;
    }
    command(cx, () -> override = v);
    if (duration == null || duration.getMillis() <= 0) return;
    EXPIRY.schedule(new TimerTask()
    {
      public void run()
      {
        synchronized (point) { if (seq != overrideSeq || override == null) return; }
        Action auto = point.getAction("auto");
        try { point.invoke(auto, null, null); }
        catch (RuntimeException e) { e.printStackTrace(); }
      }
    }, duration.getMillis());
  }

  /** Applies the change, executes the point and, when the out's value or level changed, asks for a write. */
  private void command(Context cx, Runnable change)
  {
    BStatusValue before, after;
    synchronized (point)
    {
      before = (BStatusValue)point.getStatusValue().newCopy();
      change.run();
      point.execute();
      after = (BStatusValue)point.getStatusValue().newCopy();
    }
    if (before.valueToString().equals(after.valueToString()) &&
        before.getStatus().getActiveLevel() == after.getStatus().getActiveLevel()) return;
    BAbstractProxyExt ext = point.getProxyExt();
    ext.requestWrite(after, cx);
  }

  private static final Timer EXPIRY = new Timer("OverrideExpiry", true);

  private final BControlPoint point;
  private BValue emergency;
  private BValue override;
  private BValue fallback;
  private BStatusValue lastRead;
  private long overrideSeq;
}
