// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

/**
 * The learn part of a manager: the learn table's roots (what a discovery
 * found), how a root becomes a component (its types and its row), which
 * component already stands for a root, and the job it follows: when the job
 * has ended, jobComplete runs and the manager is updated.
 */
public abstract class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  protected abstract MgrColumn[] makeColumns();

  public MgrTypeInfo[] toTypes(Object root) { return null; }
  public BImage getIcon(Object root) { return null; }
  public boolean isExisting(Object root, BComponent component) { return false; }
  public boolean isMatchable(Object root, BComponent component) { return false; }
  public void toRow(Object root, MgrEditRow row) {}
  public void jobComplete(BJob job) {}

  /** The learn table's rows are now these roots. */
  public void updateRoots(Object[] roots) { manager.getLearnTable().setObjects(roots == null ? new Object[0] : roots); }

  /** The component under the manager's value that is existing for the root, or null. */
  public BComponent getExisting(Object root)
  {
    for (BComponent c : manager.components()) if (isExisting(root, c)) return c;
    return null;
  }

  /** Follows the job of the ord until it ends; until then the manager's Discover is disabled. */
  public void setJob(BOrd ord)
  {
    final BJob followed = (BJob)ord.get();
    job = followed;
    Thread thread = new Thread("MgrLearn:" + ord)
    {
      public void run()
      {
        try
        {
          while (followed.isAlive()) Thread.sleep(20);
          jobComplete(followed);
        }
        catch (InterruptedException e) {}
        finally
        {
          if (job == followed) job = null;
          manager.update();
        }
      }
    };
    thread.setDaemon(true);
    thread.start();
  }

  final BAbstractManager manager;
  MgrColumn[] columns = new MgrColumn[0];
  volatile BJob job;
}
