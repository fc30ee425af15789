// Stand-in for the Workbench framework (javax.baja.workbench.mgr.folder), written from this module's calls only.
package javax.baja.workbench.mgr.folder;

import javax.baja.ui.ToggleCommand;
import javax.baja.workbench.mgr.MgrController;

/** The commands of a folder manager, with the toggle that shows all descendants. */
public class FolderController extends MgrController
{
  public FolderController(BFolderManager manager) { super(manager); }

  public final ToggleCommand allDescendants = new ToggleCommand();
}
