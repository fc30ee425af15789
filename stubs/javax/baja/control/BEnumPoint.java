// Stand-in for the station host framework (javax.baja.control), written from this module's calls only.
package javax.baja.control;

import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A point whose out is a BStatusEnum. */
public class BEnumPoint extends BControlPoint
{
  public static final Property out = newProperty(Flags.READONLY | Flags.SUMMARY, new BStatusEnum(), null);

  public BStatusValue getStatusValue() { return (BStatusValue)get(out); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BEnumPoint.class);
}
