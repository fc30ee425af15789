// Stand-in for the station host framework (javax.baja.control.util), written from this module's calls only.
package javax.baja.control.util;

import javax.baja.status.BStatusEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The argument of an enum override: the value and how long it lasts. */
public class BEnumOverride extends BOverride
{
  public static final Property value = newProperty(0, BStatusEnum.value.getDefaultValue(), null);
  public BEnum getValue() { return (BEnum)get(value); }
  public void setValue(BEnum v) { set(value, v, null); }

  public BEnumOverride() {}

  public BEnumOverride(BEnum value) { setValue(value); }

  public BEnumOverride(BRelTime duration, BEnum value)
  {
    super(duration);
    setValue(value);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumOverride.class);
}
