// Stand-in for the station host framework (javax.baja.alarm), written from this module's calls only.
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's alarm service: it keeps every alarm routed to it, in order. */
public class BAlarmService extends BAbstractService
{
  /** Takes an alarm (a copy of it is kept). */
  public void routeAlarm(BAlarmRecord alarm)
  {
    synchronized (alarms) { alarms.add((BAlarmRecord)alarm.newCopy()); }
  }

  /** The alarms routed so far, oldest first. */
  public BAlarmRecord[] getAlarms()
  {
    synchronized (alarms) { return alarms.toArray(new BAlarmRecord[alarms.size()]); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmService.class);

  private final List<BAlarmRecord> alarms = new ArrayList<BAlarmRecord>();
}
