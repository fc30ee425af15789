// Stand-in for the station host framework (javax.baja.job), written from this module's calls only.
package javax.baja.job;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import javax.baja.naming.BOrd;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A piece of work done in the background. submit gives the job a handle,
 * keeps it in the station's table of jobs and returns its ord,
 * "job:<handle>", which BOrd.get() resolves back to the job; then the job is
 * running and doRun starts it. complete ends it once: the first state given
 * stays. The cancel action runs doCancel.
 */
public abstract class BJob extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties and actions
////////////////////////////////////////////////////////////////

  public static final Property jobState = newProperty(Flags.READONLY | Flags.TRANSIENT, BJobState.unknown, null);
  public BJobState getJobState() { return (BJobState)get(jobState); }
  public void setJobState(BJobState v) { set(jobState, v, null); }

  /** Percent done. */
  public static final Property progress = newProperty(Flags.READONLY | Flags.TRANSIENT, 0, null);
  public int getProgress() { return getInt(progress); }
  public void setProgress(int v) { setInt(progress, v, null); }

  public static final Action cancel = newAction(Flags.OPERATOR, null);
  public void cancel() { invoke(cancel, null, null); }

////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /** Registers the job, makes it running, starts it and returns its ord. */
  public BOrd submit(Context cx)
  {
    synchronized (this)
    {
      if (handle != 0) throw new IllegalStateException("Job already submitted: " + getOrd());
      handle = NEXT.incrementAndGet();
    }
    JOBS.put(handle, this);
    setJobState(BJobState.running);
    log.message("Job submitted: " + getType());
    doRun(cx);
    return getOrd();
  }

  /** Starts the work of a submitted job. */
  protected abstract void doRun(Context cx);

  /** The ord of a submitted job; the null ord before. */
  public BOrd getOrd() { return handle == 0 ? BOrd.NULL : BOrd.make("job:" + handle); }

  /** The submitted job of the handle, or null. */
  public static BJob lookup(int handle) { return JOBS.get(handle); }

  /** Cancel: a running job is canceling. */
  public void doCancel(Context cx)
  {
    if (getJobState() == BJobState.running) setJobState(BJobState.canceling);
  }

  public boolean isAlive() { return getJobState().isAlive(); }

  public void progress(int percent) { setProgress(percent); }

  public JobLog log() { return log; }

  /** Ends the job in the state (canceled, success or failed); a job already complete stays as it is. */
  public void complete(BJobState state)
  {
    synchronized (this)
    {
      if (getJobState().isComplete()) return;
      setJobState(state);
    }
    if (state == BJobState.success) setProgress(100);
    log.message("Job " + state.getTag());
  }

  private static final Map<Integer, BJob> JOBS = new ConcurrentHashMap<Integer, BJob>();
  private static final AtomicInteger NEXT = new AtomicInteger();

  private final JobLog log = new JobLog();
  private int handle;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJob.class);
}
