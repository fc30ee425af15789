// Stand-in for the station host framework (javax.baja.job), written from this module's calls only.
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

/** The log of a job: its items in the order they were added. */
public class JobLog
{
  public void add(JobLogItem item)
  {
    synchronized (items) { items.add(item); }
  }

  /** Adds a plain message (kind 0). */
  public void message(String message) { add(new JobLogItem(0, message)); }

  public JobLogItem[] getItems()
  {
    synchronized (items) { return items.toArray(new JobLogItem[items.size()]); }
  }

  public int size()
  {
    synchronized (items) { return items.size(); }
  }

  private final List<JobLogItem> items = new ArrayList<JobLogItem>();
}
