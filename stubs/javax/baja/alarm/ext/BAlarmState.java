// Stand-in for the station host framework (javax.baja.alarm.ext), written from this module's calls only.
package javax.baja.alarm.ext;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The state of an alarm source. */
public final class BAlarmState extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int OFFNORMAL = 1;

  public static final BAlarmState normal = new BAlarmState(NORMAL);
  public static final BAlarmState offnormal = new BAlarmState(OFFNORMAL);

  private BAlarmState(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmState.class);
}
