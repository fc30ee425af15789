// Stand-in for the station host framework (javax.baja.control.util), written from this module's calls only.
package javax.baja.control.util;

import javax.baja.sys.BRelTime;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The argument of an override action: how long the override lasts (0: until auto). */
public class BOverride extends BStruct
{
  public static final Property duration = newProperty(0, BRelTime.DEFAULT, null);
  public BRelTime getDuration() { return (BRelTime)get(duration); }
  public void setDuration(BRelTime v) { set(duration, v, null); }

  public BOverride() {}

  public BOverride(BRelTime duration) { setDuration(duration); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOverride.class);
}
