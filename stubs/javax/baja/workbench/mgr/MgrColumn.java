// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

/** A column of a manager's table; the cell of a property column is that property of the row's component. */
public class MgrColumn
{
  public MgrColumn(int flags) { this.flags = flags; }

  /** Sets this column's cell of the component; only property columns have cells to set. */
  void set(BComponent target, BValue value) {}

  final int flags;

  /** The component's name. */
  public static class Name extends MgrColumn
  {
    public Name() { super(0); }
  }

  /** The component's type. */
  public static class Type extends MgrColumn
  {
    public Type() { super(0); }
  }

  /** The component's slot path. */
  public static class Path extends MgrColumn
  {
    public Path(int flags) { super(flags); }
  }

  /** The component's text (its value), under a heading. */
  public static class ToString extends MgrColumn
  {
    public ToString(String heading, int flags)
    {
      super(flags);
      this.heading = heading;
    }

    final String heading;
  }

  /** A property of the component. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }

    public Prop(Property prop, int flags)
    {
      super(flags);
      this.prop = prop;
    }

    void set(BComponent target, BValue value) { target.set(prop, value); }

    final Property prop;
  }

  /** A property reached through properties of the component, the last one being the cell. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags)
    {
      super(flags);
      this.path = path.clone();
    }

    void set(BComponent target, BValue value)
    {
      BComplex c = target;
      for (int i = 0; i < path.length - 1; i++) c = (BComplex)c.get(path[i]);
      c.set(path[path.length - 1], value);
    }

    final Property[] path;
  }
}
