// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** The values an enum may take, found by ordinal or by tag. */
public final class BEnumRange extends BSimple
{
  BEnumRange(Map<Integer, BEnum> values) { this.values = values; }

  /** A range of dynamic values with the given tags, ordinals from 0. */
  public static BEnumRange make(String[] tags)
  {
    Map<Integer, BEnum> values = new LinkedHashMap<Integer, BEnum>();
    BEnumRange r = new BEnumRange(values);
    for (int i = 0; i < tags.length; i++) values.put(i, new Dynamic(i, tags[i], r));
    return r;
  }

  public int[] getOrdinals()
  {
    int[] o = new int[values.size()];
    int i = 0;
    for (int k : values.keySet()) o[i++] = k;
    return o;
  }

  public boolean isOrdinal(int ordinal) { return values.containsKey(ordinal); }

  /** The value of the ordinal; one that is not in the range is refused unless lenient, which gives the first value. */
  public BEnum get(int ordinal, boolean lenient)
  {
    BEnum e = values.get(ordinal);
    if (e == null && lenient && !values.isEmpty()) e = values.values().iterator().next();
    if (e == null) throw new InvalidEnumException(String.valueOf(ordinal));
    return e;
  }

  public BEnum get(int ordinal) { return get(ordinal, false); }

  public BEnum get(String tag)
  {
    for (BEnum e : values.values()) if (e.getTag().equals(tag)) return e;
    throw new InvalidEnumException(tag);
  }

  public String getTag(int ordinal) { return get(ordinal).getTag(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumRange.class);

  private final Map<Integer, BEnum> values;

  static final class Dynamic extends BEnum
  {
    Dynamic(int ordinal, String tag, BEnumRange range) { this.ordinal = ordinal; this.tag = tag; this.range = range; }
    public int getOrdinal() { return ordinal; }
    public String getTag() { return tag; }
    public BEnumRange getRange() { return range; }
    public Type getType() { return TYPE; }
    private final int ordinal;
    private final String tag;
    private final BEnumRange range;
  }
}
