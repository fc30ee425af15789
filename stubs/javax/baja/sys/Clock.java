// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** The host clock: ticks, the time, and actions invoked on a schedule. */
public final class Clock
{
  private Clock() {}

  /** Milliseconds of a clock that never goes back. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static long millis() { return System.currentTimeMillis(); }

  public static BAbsTime time() { return BAbsTime.now(); }

  /** Invokes the action on the component every period, the first time one period from now. */
  public static Ticket schedulePeriodically(final BComponent c, BRelTime period, final Action action, final BValue arg)
  {
    long ms = period.getMillis();
    return new Ticket(timer.scheduleAtFixedRate(new Runnable()
    {
      public void run()
      {
        try { c.invoke(action, arg, null); }
        catch (RuntimeException e) { e.printStackTrace(); }
      }
    }, ms, ms, TimeUnit.MILLISECONDS));
  }

  /** A scheduled invocation, cancelled with cancel(). */
  public static final class Ticket
  {
    Ticket(ScheduledFuture<?> f) { this.f = f; }
    public void cancel() { f.cancel(false); }
    public boolean isExpired() { return f.isDone(); }
    private final ScheduledFuture<?> f;
  }

  private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r ->
  {
    Thread t = new Thread(r, "Clock");
    t.setDaemon(true);
    return t;
  });
}
