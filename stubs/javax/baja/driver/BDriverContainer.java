// Stand-in for the station host framework (javax.baja.driver), written from this module's calls only.
package javax.baja.driver;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The station's service that holds its device networks. */
public class BDriverContainer extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDriverContainer.class);
}
