// Stand-in for the station host framework (javax.baja.space), written from this module's calls only.
package javax.baja.space;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;

/** Components marked for a move, each with the name it is to have. */
public class Mark
{
  public Mark(BComponent[] values, String[] names)
  {
    if (values.length != names.length) throw new IllegalArgumentException("values and names differ in length");
    this.values = values.clone();
    this.names = names.clone();
  }

  /**
   * Moves each marked component from its parent (if any) into the target
   * under its name; a name the target already holds gets a number appended,
   * a null name is made from the type.
   */
  public void moveTo(BComponent target, Context cx)
  {
    for (int i = 0; i < values.length; i++)
    {
      BComponent v = values[i];
      BComplex parent = v.getParent();
      if (parent != null) parent.remove(v);
      String name = names[i];
      if (name != null && target.getSlot(name) != null)
      {
        int n = 1;
        while (target.getSlot(name + n) != null) n++;
        name = name + n;
      }
      target.add(name, v, 0, null, cx);
    }
  }

  private final BComponent[] values;
  private final String[] names;
}
