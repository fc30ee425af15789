// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A double with its status. */
public class BStatusNumeric extends BStatusValue
{
  public static final Property value = newProperty(0, 0d, null);

  public BStatusNumeric() {}

  public BStatusNumeric(double v) { setValue(v); }

  public double getValue() { return getDouble(value); }
  public void setValue(double v) { setDouble(value, v, null); }

  /** The value as a number. */
  public double getNumeric() { return getValue(); }

  public BValue getValueValue() { return BDouble.make(getValue()); }

  public void setValueValue(BValue v)
  {
    if (v instanceof BNumber) setValue(((BNumber)v).getDouble());
    else if (v instanceof BBoolean) setValue(((BBoolean)v).getBoolean() ? 1 : 0);
    else if (v instanceof BEnum) setValue(((BEnum)v).getOrdinal());
    else if (v != null)
    {
      try { setValue(Double.parseDouble(v.toString().trim())); }
      catch (NumberFormatException e) { throw new IllegalArgumentException("Not a number: " + v); }
    }
    else throw new IllegalArgumentException("null value");
  }

  public String valueToString() { return String.valueOf(getValue()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusNumeric.class);
}
