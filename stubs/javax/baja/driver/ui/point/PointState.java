// Stand-in for the Workbench framework (javax.baja.driver.ui.point), written from this module's calls only.
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrState;

/** What a point manager keeps between views of one type. */
public class PointState extends MgrState
{
}
