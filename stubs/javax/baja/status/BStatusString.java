// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BEnum;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A text with its status. */
public class BStatusString extends BStatusValue
{
  public static final Property value = newProperty(0, "", null);

  public BStatusString() {}

  public BStatusString(String v) { setValue(v); }

  public String getValue() { return getString(value); }
  public void setValue(String v) { setString(value, v, null); }

  public BValue getValueValue() { return get(value); }

  /** Any value converts to its text (an enum to its tag). */
  public void setValueValue(BValue v)
  {
    if (v == null) throw new IllegalArgumentException("null value");
    setValue(v instanceof BEnum ? ((BEnum)v).getTag() : v.toString());
  }

  public String valueToString() { return getValue(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusString.class);
}
