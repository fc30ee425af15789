// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

/** A row of an edit: a component, the name it is to have, and its cells. */
public class MgrEditRow
{
  MgrEditRow(MgrEdit edit, BComponent target)
  {
    this.edit = edit;
    this.target = target;
  }

  public MgrEdit getEdit() { return edit; }

  public BComponent getTarget() { return target; }

  public void setDefaultName(String name) { this.name = name; }

  /** The slot name: the default name, or else the type's name, escaped. */
  public String getName() { return SlotPath.escape(name != null ? name : target.getType().getTypeName()); }

  /** Sets the column's cell of the row's component. */
  public void setCell(MgrColumn column, BValue value) { column.set(target, value); }

  private final MgrEdit edit;
  private final BComponent target;
  private volatile String name;
}
