// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

/** The model of a manager: the columns of its table and the components it makes and adds. */
public abstract class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  /** The columns of the table, made when the manager loads its value. */
  public MgrColumn[] getColumns() { return columns.clone(); }

  /** The types New makes; none by default. */
  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  /** Puts the rows' components, under the rows' names, into the add container. */
  public CommandArtifact addInstances(MgrEditRow[] rows, Context cx) throws Exception
  {
    BComponent[] targets = new BComponent[rows.length];
    String[] names = new String[rows.length];
    for (int i = 0; i < rows.length; i++)
    {
      targets[i] = rows[i].getTarget();
      names[i] = rows[i].getName();
    }
    new Mark(targets, names).moveTo(rows[0].getEdit().getAddContainer(), cx);
    return null;
  }

  private final BAbstractManager manager;
  MgrColumn[] columns = new MgrColumn[0];
}
