// Stand-in for the Workbench framework (javax.baja.driver.ui.point), written from this module's calls only.
package javax.baja.driver.ui.point;

import javax.baja.ui.ToggleCommand;
import javax.baja.workbench.mgr.MgrController;

/** The commands of a point manager, with the toggle that shows all descendants. */
public class PointController extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }

  public final ToggleCommand allDescendants = new ToggleCommand();
}
