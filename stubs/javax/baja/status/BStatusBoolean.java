// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A boolean with its status. */
public class BStatusBoolean extends BStatusValue
{
  public static final Property value = newProperty(0, false, null);

  public BStatusBoolean() {}

  public BStatusBoolean(boolean v) { setValue(v); }

  public boolean getValue() { return getBoolean(value); }
  public void setValue(boolean v) { setBoolean(value, v, null); }

  /** The value as a boolean. */
  public boolean getBoolean() { return getValue(); }

  public BValue getValueValue() { return BBoolean.make(getValue()); }

  /** Numbers and enum ordinals other than 0 are true; texts "true"/"1" and "false"/"0". */
  public void setValueValue(BValue v)
  {
    if (v instanceof BBoolean) setValue(((BBoolean)v).getBoolean());
    else if (v instanceof BNumber) setValue(((BNumber)v).getDouble() != 0);
    else if (v instanceof BEnum) setValue(((BEnum)v).getOrdinal() != 0);
    else if (v != null)
    {
      String s = v.toString().trim();
      if (s.equalsIgnoreCase("true") || s.equals("1")) setValue(true);
      else if (s.equalsIgnoreCase("false") || s.equals("0")) setValue(false);
      else throw new IllegalArgumentException("Not a boolean: " + v);
    }
    else throw new IllegalArgumentException("null value");
  }

  public String valueToString() { return String.valueOf(getValue()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusBoolean.class);
}
