// Stand-in for the station host framework (javax.baja.job), written from this module's calls only.
package javax.baja.job;

import javax.baja.sys.BAbsTime;

/** An entry of a job's log: a kind (numbered by the caller; 0 is a plain message), a text and when it was made. */
public class JobLogItem
{
  public JobLogItem(int id, String message)
  {
    this.id = id;
    this.message = message;
    this.timestamp = BAbsTime.now();
  }

  public int getId() { return id; }
  public String getMessage() { return message; }
  public BAbsTime getTimestamp() { return timestamp; }
  public String toString() { return timestamp + " [" + id + "] " + message; }

  private final int id;
  private final String message;
  private final BAbsTime timestamp;
}
