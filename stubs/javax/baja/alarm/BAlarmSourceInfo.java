// Stand-in for the station host framework (javax.baja.alarm), written from this module's calls only.
package javax.baja.alarm;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How a component's alarms are sent: their alarm class; its nav ord is that of the component holding it. */
public class BAlarmSourceInfo extends BStruct
{
  public static final Property alarmClass = newProperty(0, "defaultAlarmClass", null);
  public String getAlarmClass() { return getString(alarmClass); }
  public void setAlarmClass(String v) { setString(alarmClass, v, null); }

  /** The nav ord of the component this info belongs to; the null ord when it belongs to none. */
  public BOrd getNavOrd()
  {
    for (BComplex c = getParent(); c != null; c = c.getParent())
      if (c instanceof BComponent) return ((BComponent)c).getNavOrd();
    return BOrd.NULL;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmSourceInfo.class);
}
