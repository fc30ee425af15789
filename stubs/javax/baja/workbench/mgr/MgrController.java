// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.job.BJob;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;

/**
 * The commands of a manager. Discover runs doDiscover; Add runs doAdd on the
 * learn table's selected roots (by default each becomes a new component of
 * its first type, filled by the learn's toRow and added by the model); Match
 * fills the selected component from the selected root with toRow; New adds a
 * component of the model's first new type; Cancel runs doCancel (it cancels
 * the learn's job). After each, the manager is updated.
 */
public class MgrController
{
  public MgrController(BAbstractManager manager) { this.manager = manager; }

  /** A command that runs run(cx), then updates the manager. */
  protected abstract class MgrCommand extends Command
  {
    protected CommandArtifact doInvoke() throws Exception
    {
      try { return run(null); }
      finally { manager.update(); }
    }

    protected abstract CommandArtifact run(Context cx) throws Exception;
  }

  public final Command discover = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception { return doDiscover(cx); }
  };

  public final Command add = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception { return doAdd(manager.getLearnTable().getSelectedObjects(), cx); }
  };

  public final Command match = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception
    {
      Object root = manager.getLearnTable().getSelectedObjects()[0];
      BComponent target = (BComponent)manager.getTable().getSelectedObjects()[0];
      manager.getLearn().toRow(root, new MgrEdit(manager).addRow(target));
      return null;
    }
  };

  public final Command newCommand = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception
    {
      MgrModel model = manager.getModel();
      MgrTypeInfo[] types = model.getNewTypes();
      if (types == null || types.length == 0) return null;
      MgrEdit edit = new MgrEdit(manager);
      edit.addRow(model.newInstance(types[0]));
      return model.addInstances(edit.getRows(), cx);
    }
  };

  public final Command cancel = new MgrCommand()
  {
    protected CommandArtifact run(Context cx) throws Exception { return doCancel(cx); }
  };

  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }

  public CommandArtifact doAdd(Object[] roots, Context cx) throws Exception
  {
    MgrLearn learn = manager.getLearn();
    MgrEdit edit = new MgrEdit(manager);
    for (Object root : roots)
    {
      MgrTypeInfo[] types = learn.toTypes(root);
      if (types != null && types.length > 0) learn.toRow(root, edit.addRow(manager.getModel().newInstance(types[0])));
    }
    if (edit.getRows().length == 0) return null;
    return manager.getModel().addInstances(edit.getRows(), cx);
  }

  public CommandArtifact doCancel(Context cx) throws Exception
  {
    BJob job = manager.getLearn().job;
    if (job != null) job.cancel();
    return null;
  }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int column) {}

  /**
   * Discover while no learn job is followed, Cancel while one is, Add with
   * learn roots selected, Match with one root and one matchable component
   * selected. New is left as it is.
   */
  public void updateCommands()
  {
    boolean idle = manager.getLearn().job == null;
    Object[] roots = manager.getLearnTable().getSelectedObjects();
    Object[] components = manager.getTable().getSelectedObjects();
    discover.setEnabled(idle);
    add.setEnabled(idle && roots.length > 0);
    match.setEnabled(roots.length == 1 && components.length == 1 && manager.getLearn().isMatchable(roots[0], (BComponent)components[0]));
    cancel.setEnabled(!idle);  // last: a caller waiting for Cancel to go off finds the view updated
  }

  final BAbstractManager manager;
}
