// Stand-in for the station host framework (javax.baja.driver.point), written from this module's calls only.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A named set of rules for the proxy extensions that name it; drivers
 * subclass it with their own rule properties. It lives in a network's
 * tuning policy map under its name.
 */
public class BTuningPolicy extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicy.class);
}
