// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An enum value with its status. The default value is ordinal 0 of no named range (its tag is "0"). */
public class BStatusEnum extends BStatusValue
{
  public static final Property value = newProperty(0, ordinal(null, 0), null);

  public BStatusEnum() {}

  public BStatusEnum(BEnum v) { setValue(v); }

  public BEnum getValue() { return (BEnum)get(value); }
  public void setValue(BEnum v) { set(value, v, null); }

  public BValue getValueValue() { return getValue(); }

  /**
   * An enum is taken as it is; a number or a boolean is an ordinal of the
   * current value's range; a text is a tag of that range or an ordinal.
   */
  public void setValueValue(BValue v)
  {
    BEnumRange range = getValue().getRange();
    if (v instanceof BEnum) setValue((BEnum)v);
    else if (v instanceof BNumber) setValue(ordinal(range, ((BNumber)v).getInt()));
    else if (v instanceof BBoolean) setValue(ordinal(range, ((BBoolean)v).getBoolean() ? 1 : 0));
    else if (v != null)
    {
      String s = v.toString().trim();
      for (int o : range.getOrdinals())
        if (range.getTag(o).equals(s)) { setValue(range.get(o)); return; }
      try { setValue(ordinal(range, Integer.parseInt(s))); }
      catch (NumberFormatException e) { throw new IllegalArgumentException("Not an enum: " + v); }
    }
    else throw new IllegalArgumentException("null value");
  }

  /** The value of the ordinal in the range; one the range lacks is tagged by its ordinal. */
  static BEnum ordinal(BEnumRange range, int ordinal)
  {
    if (range != null && range.isOrdinal(ordinal)) return range.get(ordinal);
    if (ordinal < 0) throw new IllegalArgumentException("Negative ordinal: " + ordinal);
    String[] tags = new String[ordinal + 1];
    for (int i = 0; i <= ordinal; i++) tags[i] = String.valueOf(i);
    return BEnumRange.make(tags).get(ordinal);
  }

  public String valueToString() { return getValue().getTag(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusEnum.class);
}
