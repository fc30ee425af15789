// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A value made of slots. The frozen slots are the class's static Property and
 * Action fields, named by their field names; each instance gets its own copy
 * of every property default. Dynamic properties are added per instance.
 */
public abstract class BComplex extends BValue
{
////////////////////////////////////////////////////////////////
// Slot declaration
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, BValue def, BFacets facets) { return new Property(null, flags, def, facets); }
  protected static Property newProperty(int flags, BValue def) { return newProperty(flags, def, null); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }

  /** The frozen slots of a class, superclasses first, named by their fields. */
  static synchronized List<Slot> frozenSlots(Class<?> cls)
  {
    List<Slot> list = FROZEN.get(cls);
    if (list != null) return list;
    list = new ArrayList<Slot>();
    if (cls.getSuperclass() != null && BComplex.class.isAssignableFrom(cls.getSuperclass()))
      list.addAll(frozenSlots(cls.getSuperclass()));
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || list.contains(s) || s.frozen && !s.name.equals(f.getName())) continue;
        s.name = f.getName();
        s.frozen = true;
        list.add(s);
      }
      catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
    }
    FROZEN.put(cls, list);
    return list;
  }

  private static final Map<Class<?>, List<Slot>> FROZEN = new HashMap<Class<?>, List<Slot>>();

////////////////////////////////////////////////////////////////
// Slots of this instance
////////////////////////////////////////////////////////////////

  private synchronized Map<String, Entry> slots()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap<String, Entry>();
      for (Slot s : frozenSlots(getClass()))
      {
        Entry e = new Entry(s);
        if (s.isProperty()) e.value = adopt(s.asProperty(), s.asProperty().def.newCopy());
        slots.put(s.name, e);
      }
    }
    return slots;
  }

  /** The entries in slot order, copied under the lock: other threads may add and remove slots meanwhile. */
  private synchronized List<Entry> entries() { return new ArrayList<Entry>(slots().values()); }

  private BValue adopt(Property p, BValue v)
  {
    if (v instanceof BComplex)
    {
      BComplex c = (BComplex)v;
      if (c.parent != null && c.parent != this) throw new BajaRuntimeException("Value already parented: " + c.getName());
      c.parent = this;
      c.propInParent = p;
    }
    return v;
  }

  /** The entry of the name, or null; looked up under the lock. */
  private synchronized Entry lookup(String name) { return slots().get(name); }

  private synchronized Entry entry(Slot s)
  {
    Entry e = slots().get(s.getName());  // slots() first: it names the frozen slots
    if (e == null || e.slot != s) throw new BajaRuntimeException("No slot " + s + " in " + getType());
    return e;
  }

  public Slot getSlot(String name)
  {
    Entry e = lookup(name);
    return e == null ? null : e.slot;
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s != null && s.isProperty() ? s.asProperty() : null;
  }

  public Action getAction(String name)
  {
    Slot s = getSlot(name);
    return s != null && s.isAction() ? s.asAction() : null;
  }

  public Property[] getPropertiesArray()
  {
    List<Property> list = new ArrayList<Property>();
    for (Entry e : entries()) if (e.slot.isProperty()) list.add(e.slot.asProperty());
    return list.toArray(new Property[list.size()]);
  }

  public int getFlags(Slot slot) { return entry(slot).flags; }
  public void setFlags(Slot slot, int flags) { setFlags(slot, flags, null); }
  /**
   * The context is ignored and no flags-changed event is fired here, while the framework reports a
   * flag change on a component to its subscribers.
   */
  public void setFlags(Slot slot, int flags, Context cx) { entry(slot).flags = flags; }

////////////////////////////////////////////////////////////////
// Get and set
////////////////////////////////////////////////////////////////

  public BValue get(Property p) { return entry(p).value; }

  public BValue get(String name)
  {
    Entry e = lookup(name);
    return e == null || !e.slot.isProperty() ? null : e.value;
  }

  public void set(Property p, BValue v) { set(p, v, null); }

  public void set(Property p, BValue v, Context cx)
  {
    Entry e = entry(p);
    if (v == null) throw new NullPointerException("null value for " + p);
    if (e.value == v || v instanceof BSimple && v.equals(e.value)) return;
    if (e.value instanceof BComplex) { ((BComplex)e.value).parent = null; ((BComplex)e.value).propInParent = null; }
    e.value = adopt(p, v);
    fireChanged(p, cx);
  }

  public void set(String name, BValue v) { set(getProperty(name), v, null); }

  /** A change here is reported to the component that holds this value. */
  void fireChanged(Property p, Context cx)
  {
    if (parent != null) parent.fireChanged(propInParent, cx);
  }

  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public int getInt(Property p) { return ((BNumber)get(p)).getInt(); }
  public long getLong(Property p) { return ((BNumber)get(p)).getLong(); }
  public float getFloat(Property p) { return ((BNumber)get(p)).getFloat(); }
  public double getDouble(Property p) { return ((BNumber)get(p)).getDouble(); }
  public String getString(Property p) { return get(p).toString(); }

  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setInt(Property p, int v, Context cx) { set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { set(p, BDouble.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }
  public void setBoolean(Property p, boolean v) { setBoolean(p, v, null); }
  public void setInt(Property p, int v) { setInt(p, v, null); }
  public void setFloat(Property p, float v) { setFloat(p, v, null); }
  public void setDouble(Property p, double v) { setDouble(p, v, null); }
  public void setString(Property p, String v) { setString(p, v, null); }

////////////////////////////////////////////////////////////////
// Dynamic slots
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0, null, null); }
  public Property add(String name, BValue value, int flags) { return add(name, value, flags, null, null); }

  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p;
    synchronized (this)
    {
      Map<String, Entry> map = slots();
      if (name == null)
      {
        String base = value.getType().getTypeName();
        name = base;
        for (int i = 1; map.containsKey(name); i++) name = base + i;
      }
      // Any name that is not a duplicate is taken here; the framework also rejects a name that is
      // not a valid slot name.
      if (map.containsKey(name)) throw new BajaRuntimeException("Duplicate slot: " + name);
      checkAdd(name, value);
      p = new Property(name, flags, value, facets);
      Entry e = new Entry(p);
      e.value = adopt(p, value);
      map.put(name, e);
    }
    childAdded(p, cx);
    return p;
  }

  public void remove(Property p) { remove(p, null); }
  public void remove(String name) { Property p = getProperty(name); if (p != null) remove(p, null); }
  public void remove(BComplex child) { if (child.parent == this) remove(child.propInParent, null); }

  public void remove(Property p, Context cx)
  {
    Entry e = entry(p);
    if (p.isFrozen()) throw new BajaRuntimeException("Cannot remove frozen slot " + p);
    childRemoving(p, e.value);
    synchronized (this) { slots().remove(p.getName()); }
    if (e.value instanceof BComplex) { ((BComplex)e.value).parent = null; ((BComplex)e.value).propInParent = null; }
    childRemoved(p, e.value, cx);
  }

  /** Removes every dynamic property. */
  public void removeAll()
  {
    for (Property p : getPropertiesArray()) if (!p.isFrozen()) remove(p, null);
  }

  /**
   * Renaming fires no event here, while the framework reports a renamed property of a component to
   * its subscribers.
   */
  public synchronized void rename(Property p, String newName)
  {
    Entry e = entry(p);
    if (p.isFrozen()) throw new BajaRuntimeException("Cannot rename frozen slot " + p);
    if (slots().containsKey(newName)) throw new BajaRuntimeException("Duplicate slot: " + newName);
    Map<String, Entry> renamed = new LinkedHashMap<String, Entry>();
    for (Map.Entry<String, Entry> me : slots().entrySet())
      renamed.put(me.getValue() == e ? newName : me.getKey(), me.getValue());
    p.name = newName;
    slots = renamed;
  }

  /**
   * These hooks are empty here, so adding and removing slots on a plain complex is reported to no
   * one; the framework fires property-added and property-removed events on a component.
   */
  void checkAdd(String name, BValue value) {}
  void childAdded(Property p, Context cx) {}
  void childRemoving(Property p, BValue v) {}
  void childRemoved(Property p, BValue v, Context cx) {}

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComplex getParent() { return parent; }
  public Property getPropertyInParent() { return propInParent; }
  public String getName() { return propInParent == null ? null : propInParent.getName(); }

  /** The values of this complex's properties that are of the class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<Object> list = new ArrayList<Object>();
    for (Entry e : entries())
      if (e.slot.isProperty() && cls.isInstance(e.value)) list.add(e.value);
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  /** A copy of this value and, deeply, of its properties; the copy has no parent. */
  public BValue newCopy()
  {
    BComplex copy = (BComplex)getType().getInstance();
    for (Entry e : entries())
    {
      if (!e.slot.isProperty()) continue;
      Property p = e.slot.asProperty();
      if (p.isFrozen()) { copy.entry(p).value = copy.adopt(p, e.value.newCopy()); copy.entry(p).flags = e.flags; }
      else copy.add(p.getName(), e.value.newCopy(), e.flags, p.getFacets(), null);
    }
    return copy;
  }

  private static final class Entry
  {
    Entry(Slot slot) { this.slot = slot; this.flags = slot.getDefaultFlags(); }
    final Slot slot;
    volatile BValue value;
    int flags;
  }

  private Map<String, Entry> slots;
  private BComplex parent;
  private Property propInParent;
}
