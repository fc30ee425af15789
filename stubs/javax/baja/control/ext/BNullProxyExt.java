// Stand-in for the station host framework (javax.baja.control.ext), written from this module's calls only.
package javax.baja.control.ext;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** The proxy extension of a point that is tied to nothing: the default of BControlPoint.proxyExt. */
public class BNullProxyExt extends BAbstractProxyExt
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNullProxyExt.class);
}
