// Stand-in for the station host framework (javax.baja.driver.point), written from this module's calls only.
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A network's tuning policies by name: policies are added as named
 * children with add(name, policy) and looked up by name.
 */
public class BTuningPolicyMap extends BComponent
{
  /** The policies of this map, in slot order. */
  public BTuningPolicy[] getPolicies() { return getChildren(BTuningPolicy.class); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
