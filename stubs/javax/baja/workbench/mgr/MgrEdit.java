// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;

/** The rows a command edits (new components to add, or a matched one); the edit dialog is not drawn: the rows are taken as they are. */
public class MgrEdit
{
  MgrEdit(BAbstractManager manager) { this.manager = manager; }

  /** Where new components go: the manager's value. */
  public BComponent getAddContainer() { return (BComponent)manager.getCurrentValue(); }

  MgrEditRow addRow(BComponent target)
  {
    MgrEditRow row = new MgrEditRow(this, target);
    rows.add(row);
    return row;
  }

  MgrEditRow[] getRows() { return rows.toArray(new MgrEditRow[rows.size()]); }

  private final BAbstractManager manager;
  private final List<MgrEditRow> rows = new ArrayList<MgrEditRow>();
}
