// Stand-in for the host's basic-driver module (com.tridium.basicdriver.util), written from this module's calls only.
package com.tridium.basicdriver.util;

import java.util.IdentityHashMap;
import java.util.Map;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A basic network's poll scheduler. While it runs, one thread of its own
 * polls every subscribed pollable in turn: a new subscriber is polled at
 * once, then again one rate later, the rate being the fast, normal or slow
 * rate that the pollable's poll frequency names. With pollEnabled off the
 * schedule goes on but nothing is polled.
 */
public class BBasicPollScheduler extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property pollEnabled = newProperty(0, true, null);
  public static final Property fastRate = newProperty(0, BRelTime.makeSeconds(1), null);
  public static final Property normalRate = newProperty(0, BRelTime.makeSeconds(5), null);
  public static final Property slowRate = newProperty(0, BRelTime.makeSeconds(30), null);

  public boolean getPollEnabled() { return getBoolean(pollEnabled); }
  public void setPollEnabled(boolean v) { setBoolean(pollEnabled, v, null); }

  public BRelTime getFastRate() { return (BRelTime)get(fastRate); }
  public void setFastRate(BRelTime v) { set(fastRate, v, null); }

  public BRelTime getNormalRate() { return (BRelTime)get(normalRate); }
  public void setNormalRate(BRelTime v) { set(normalRate, v, null); }

  public BRelTime getSlowRate() { return (BRelTime)get(slowRate); }
  public void setSlowRate(BRelTime v) { set(slowRate, v, null); }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  /** Puts the pollable on the schedule, to be polled at once; a second subscribe changes nothing. */
  public void subscribe(BIBasicPollable pollable)
  {
    if (pollable == null) return;
    synchronized (lock)
    {
      if (due.containsKey(pollable)) return;
      due.put(pollable, Long.valueOf(Clock.ticks()));
      lock.notifyAll();
    }
  }

  /** Takes the pollable off the schedule. */
  public void unsubscribe(BIBasicPollable pollable)
  {
    synchronized (lock)
    {
      due.remove(pollable);
      lock.notifyAll();
    }
  }

  /** The period between two polls of a pollable of the frequency. */
  long rate(BPollFrequency frequency)
  {
    BRelTime r = frequency == BPollFrequency.fast ? getFastRate()
               : frequency == BPollFrequency.slow ? getSlowRate()
               : getNormalRate();
    return Math.max(1L, r.getMillis());
  }

////////////////////////////////////////////////////////////////
// Component
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    synchronized (lock)
    {
      if (thread != null) return;
      String owner = getParent() == null ? "" : getParent().getName();
      thread = new Thread(new Runnable() { public void run() { pollLoop(); } }, "BasicPollScheduler:" + owner);
      thread.setDaemon(true);
      thread.start();
    }
  }

  public void stopped() throws Exception
  {
    synchronized (lock)
    {
      Thread t = thread;
      thread = null;
      lock.notifyAll();
      if (t != null) t.interrupt();
    }
  }

  /** A new rate holds at once: no pollable waits longer than its rate from now. */
  public void changed(Property property, Context context)
  {
    synchronized (lock)
    {
      long now = Clock.ticks();
      for (Map.Entry<BIBasicPollable, Long> e : due.entrySet())
        e.setValue(Long.valueOf(Math.min(e.getValue().longValue(), now + rate(e.getKey().getPollFrequency()))));
      lock.notifyAll();
    }
  }

  /** Runs while this scheduler's thread is the current one: waits for the next due pollable and polls it. */
  private void pollLoop()
  {
    Thread me = Thread.currentThread();
    while (true)
    {
      BIBasicPollable next = null;
      synchronized (lock)
      {
        if (thread != me) return;
        long now = Clock.ticks();
        long first = Long.MAX_VALUE;
        for (Map.Entry<BIBasicPollable, Long> e : due.entrySet())
          if (e.getValue().longValue() < first) { first = e.getValue().longValue(); next = e.getKey(); }
        try
        {
          if (next == null) { lock.wait(); continue; }
          if (first > now) { lock.wait(first - now); continue; }
        }
        catch (InterruptedException e) { continue; }
        long period;
        try { period = rate(next.getPollFrequency()); }
        catch (RuntimeException e) { period = rate(BPollFrequency.normal); }
        due.put(next, Long.valueOf(now + period));
      }
      if (!getPollEnabled()) continue;
      try { next.poll(); }
      catch (Throwable t) { log.error("Poll failed: " + next, t); }
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicPollScheduler.class);

  private static final Log log = Log.getLog("basicdriver.poll");

  private final Object lock = new Object();
  private final Map<BIBasicPollable, Long> due = new IdentityHashMap<BIBasicPollable, Long>();
  private Thread thread;
}
