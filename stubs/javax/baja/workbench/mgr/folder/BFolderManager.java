// Stand-in for the Workbench framework (javax.baja.workbench.mgr.folder), written from this module's calls only.
package javax.baja.workbench.mgr.folder;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

/** A manager of the components in a folder. */
public abstract class BFolderManager extends BAbstractManager
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFolderManager.class);
}
