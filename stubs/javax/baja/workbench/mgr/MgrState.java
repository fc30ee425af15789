// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

/** What a manager keeps between views of one type (a toggle, say); the stand-in opens each view afresh. */
public class MgrState
{
  protected void saveForType(BAbstractManager manager) {}
  protected void restoreForType(BAbstractManager manager) {}
}
