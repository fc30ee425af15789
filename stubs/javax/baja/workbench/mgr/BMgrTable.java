// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A table of a manager: its rows (objects) and the user's selection among them. */
public class BMgrTable extends BWidget
{
  BMgrTable(BAbstractManager manager) { this.manager = manager; }

  /** The rows, in order. */
  public Object[] getObjects() { return objects.clone(); }

  /** The selected rows, in row order. */
  public Object[] getSelectedObjects()
  {
    List<Object> list = new ArrayList<Object>();
    Object[] rows = objects;
    List<Object> selected = Arrays.asList(selection);
    for (Object row : rows) if (selected.contains(row)) list.add(row);
    return list.toArray();
  }

  /** The user selects these rows (others are not selectable); the manager is updated. */
  public void setSelectedObjects(Object[] rows)
  {
    selection = rows.clone();
    manager.update();
  }

  void setObjects(Object[] rows) { objects = rows.clone(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMgrTable.class);

  private final BAbstractManager manager;
  private volatile Object[] objects = new Object[0];
  private volatile Object[] selection = new Object[0];
}
