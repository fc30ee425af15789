// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A component: a complex with a life cycle (started/stopped, top-down),
 * change callbacks while running, and actions run by invoke.
 */
public class BComponent extends BComplex
{
  public boolean isComponent() { return true; }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  /** Starts this component, then its child components, parents before children; a failing started() is logged, as the host does. */
  public final void start()
  {
    if (running) return;
    running = true;
    if (this instanceof BAbstractService) Sys.services.add(this);
    try { started(); }
    catch (Exception e) { log.error("Exception in started of " + getSlotPath() + ": " + e); }
    for (BComponent kid : getChildComponents()) if (kid.isStartAllowed()) kid.start();
  }

  /** Stops this component, then its child components. */
  public final void stop()
  {
    if (!running) return;
    running = false;
    Sys.services.remove(this);
    try { stopped(); }
    catch (Exception e) { log.error("Exception in stopped of " + getSlotPath() + ": " + e); }
    for (BComponent kid : getChildComponents()) kid.stop();
  }

  public final boolean isRunning() { return running; }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void changed(Property property, Context context) {}
  public void added(Property property, Context context) {}
  public void removed(Property property, BValue oldValue, Context context) {}

  /** Asked before a child is started with its parent; the host's checks (a network's licence) say no here. */
  protected boolean isStartAllowed() { return true; }

  public boolean isParentLegal(BComponent parent) { return true; }
  public boolean isChildLegal(BComponent child) { return true; }

  /** Remote proxies are loaded on lease; here every component is local. */
  public void lease() {}
  public void lease(int depth) {}
  public void lease(int depth, long timeout) {}

  public BComponent asComponent() { return this; }

  /** The views registered on this component's type and its supertypes (see Registry.getAgents), the default view first. */
  public javax.baja.agent.AgentList getAgents(Context cx) { return Sys.getRegistry().getAgents(getType()); }

////////////////////////////////////////////////////////////////
// Tree
////////////////////////////////////////////////////////////////

  public BComponent[] getChildComponents() { return getChildren(BComponent.class); }

  /** The links into this component: its BLink properties. */
  public BLink[] getLinks() { return getChildren(BLink.class); }

  /** The slot path of this component from the root of its tree. */
  public javax.baja.naming.SlotPath getSlotPath()
  {
    // Unlike the host framework, which gives null for a component not mounted in a station, this
    // stub always builds the path from the parent chain. A component with no parent gives
    // "slot:/", and b under a under the root gives "slot:/a/b".
    StringBuilder sb = new StringBuilder();
    for (BComplex c = this; c.getParent() != null; c = c.getParent()) sb.insert(0, "/" + c.getName());
    return new javax.baja.naming.SlotPath("slot:" + (sb.length() == 0 ? "/" : sb.toString()));
  }

  public javax.baja.naming.BOrd getNavOrd() { return javax.baja.naming.BOrd.make("station:|" + getSlotPath()); }

  public String getDisplayName(Context cx) { String n = getName(); return n == null ? getType().getTypeName() : javax.baja.naming.SlotPath.unescape(n); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public BValue invoke(Action action, BValue arg) { return invoke(action, arg, null); }

  /** Runs the public doName method of this component with the argument. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    frozenSlots(getClass());
    String name = action.getName();
    String m = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    if (arg == null && action.getParameterDefault() != null) arg = action.getParameterDefault().newCopy();
    for (Method method : getClass().getMethods())
    {
      if (!method.getName().equals(m)) continue;
      Class<?>[] ps = method.getParameterTypes();
      Object[] args;
      if (ps.length == 0) args = new Object[0];
      else if (ps.length == 1 && ps[0] == Context.class) args = new Object[] { cx };
      else if (ps.length == 1) args = new Object[] { arg };
      else if (ps.length == 2) args = new Object[] { arg, cx };
      else continue;
      try
      {
        Object r = method.invoke(this, args);
        return r instanceof BValue ? (BValue)r : null;
      }
      catch (InvocationTargetException e)
      {
        Throwable t = e.getTargetException();
        if (t instanceof RuntimeException) throw (RuntimeException)t;
        if (t instanceof Error) throw (Error)t;
        throw new BajaRuntimeException(t);
      }
      catch (IllegalAccessException e) { throw new BajaRuntimeException(e); }
    }
    throw new BajaRuntimeException("No method " + m + " on " + getType());
  }

////////////////////////////////////////////////////////////////
// Callbacks from the slot table
////////////////////////////////////////////////////////////////

  void fireChanged(Property p, Context cx)
  {
    if (running) changed(p, cx);
  }

  void checkAdd(String name, BValue value)
  {
    if (value instanceof BComponent)
    {
      BComponent kid = (BComponent)value;
      if (!isChildLegal(kid) || !kid.isParentLegal(this))
        throw new IllegalChildException("baja", "IllegalChild", new Object[] { kid.getType(), getType() });
    }
  }

  void childAdded(Property p, Context cx)
  {
    if (!running) return;
    BValue v = get(p);
    if (v instanceof BComponent && ((BComponent)v).isStartAllowed()) ((BComponent)v).start();
    added(p, cx);
  }

  void childRemoving(Property p, BValue v)
  {
    if (running && v instanceof BComponent) ((BComponent)v).stop();
  }

  void childRemoved(Property p, BValue v, Context cx)
  {
    if (running) removed(p, v, cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BComponent.class);

  private static final javax.baja.log.Log log = javax.baja.log.Log.getLog("sys.component");

  private volatile boolean running;
}
