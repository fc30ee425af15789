// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable map of named values describing how to show or bound a value. */
public final class BFacets extends BSimple implements Context
{
  public static final BFacets NULL = new BFacets(new LinkedHashMap<String, Object>());
  public static final BFacets DEFAULT = NULL;

  public static BFacets make(String key, BObject value)
  {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    m.put(key, value);
    return new BFacets(m);
  }

  @SuppressWarnings("unchecked")
  public static BFacets make(Map map) { return new BFacets(new LinkedHashMap<String, Object>(map)); }

  public static BFacets makeInt(int min, int max)
  {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    m.put("min", BInteger.make(min));
    m.put("max", BInteger.make(max));
    return new BFacets(m);
  }

  public static BFacets makeBoolean(String trueText, String falseText)
  {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    m.put("trueText", BString.make(trueText));
    m.put("falseText", BString.make(falseText));
    return new BFacets(m);
  }

  public static BFacets makeEnum(BEnumRange range) { return make("range", range); }

  public static BFacets makeNumeric(BSimple units, int precision, double min, double max)
  {
    return makeNumeric(units, BInteger.make(precision), BDouble.make(min), BDouble.make(max));
  }

  public static BFacets makeNumeric(BSimple units, BInteger precision, BDouble min, BDouble max)
  {
    Map<String, Object> m = new LinkedHashMap<String, Object>();
    if (units != null) m.put("units", units);
    m.put("precision", precision);
    m.put("min", min);
    m.put("max", max);
    return new BFacets(m);
  }

  private BFacets(Map<String, Object> map) { this.map = map; }

  public BObject get(String key) { return (BObject)map.get(key); }
  public String[] list() { return map.keySet().toArray(new String[map.size()]); }
  public BFacets getFacets() { return this; }
  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }
  public int hashCode() { return map.hashCode(); }
  public String toString() { return map.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacets.class);

  private final Map<String, Object> map;
}
