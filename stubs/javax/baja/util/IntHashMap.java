// Stand-in for the station host framework (javax.baja.util), written from this module's calls only.
package javax.baja.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A map from int keys to values. */
public class IntHashMap
{
  public IntHashMap(int initialCapacity) { map = new HashMap<Integer, Object>(initialCapacity); }

  /** Puts the value under the key; returns the value it replaces, or null. */
  public synchronized Object put(int key, Object value) { return map.put(key, value); }

  /** The value under the key, or null. */
  public synchronized Object get(int key) { return map.get(key); }

  /** Removes the key; returns its value, or null. */
  public synchronized Object remove(int key) { return map.remove(key); }

  public synchronized int size() { return map.size(); }

  /**
   * Iterates over the values as they are now: the map may be changed
   * (entries removed, say) while iterating.
   */
  public synchronized Iterator iterator() { return new Iterator(new ArrayList<Object>(map.values())); }

  /** An iterator over the values of the map. */
  public static class Iterator
  {
    Iterator(List<Object> values) { this.values = values; }

    public boolean hasNext() { return index < values.size(); }

    public Object next()
    {
      if (index >= values.size()) throw new java.util.NoSuchElementException();
      return values.get(index++);
    }

    private final List<Object> values;
    private int index;
  }

  private final Map<Integer, Object> map;
}
