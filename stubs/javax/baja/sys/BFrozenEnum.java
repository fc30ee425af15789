// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An enum fixed at compile time: its values are the class's public static
 * constants of its own class, and each value's tag is its constant's field name.
 */
public abstract class BFrozenEnum extends BEnum
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag()
  {
    getRange();
    return tag;
  }

  public BEnumRange getRange()
  {
    synchronized (RANGES)
    {
      BEnumRange r = RANGES.get(getClass());
      if (r == null)
      {
        Map<Integer, BEnum> values = new LinkedHashMap<Integer, BEnum>();
        for (Field f : getClass().getDeclaredFields())
        {
          if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass()) continue;
          try
          {
            f.setAccessible(true);
            BFrozenEnum e = (BFrozenEnum)f.get(null);
            if (e == null || values.containsKey(e.ordinal)) continue;
            e.tag = f.getName();
            values.put(e.ordinal, e);
          }
          catch (IllegalAccessException ex) { throw new BajaRuntimeException(ex); }
        }
        r = new BEnumRange(values);
        RANGES.put(getClass(), r);
      }
      return r;
    }
  }

  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal; }
  public int hashCode() { return ordinal; }

  private static final Map<Class<?>, BEnumRange> RANGES = new java.util.HashMap<Class<?>, BEnumRange>();

  private final int ordinal;
  private String tag;
}
