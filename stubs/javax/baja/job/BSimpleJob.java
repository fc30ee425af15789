// Stand-in for the station host framework (javax.baja.job), written from this module's calls only.
package javax.baja.job;

import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A job whose work is run(cx), on a thread of its own once submitted. When
 * run returns the job is a success (canceled if it was canceling) unless it
 * was completed already (by cancel, say); an exception from run logs it and
 * fails the job. The default cancel makes it canceling and interrupts the thread.
 */
public abstract class BSimpleJob extends BJob
{
  public abstract void run(Context cx) throws Exception;

  protected void doRun(final Context cx)
  {
    thread = new Thread("Job:" + getType().getTypeName() + ":" + getOrd())
    {
      public void run()
      {
        try
        {
          BSimpleJob.this.run(cx);
          complete(getJobState() == BJobState.canceling ? BJobState.canceled : BJobState.success);
        }
        catch (Throwable e)
        {
          if (getJobState() == BJobState.canceling) { complete(BJobState.canceled); return; }
          log().message("Job failed: " + e);
          complete(BJobState.failed);
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }

  public void doCancel(Context cx)
  {
    super.doCancel(cx);
    Thread t = thread;
    if (t != null) t.interrupt();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);

  private volatile Thread thread;
}
