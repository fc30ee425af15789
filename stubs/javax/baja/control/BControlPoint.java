// Stand-in for the station host framework (javax.baja.control), written from this module's calls only.
package javax.baja.control;

import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.control.ext.BNullProxyExt;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A point: a component whose out (a status value, declared by the subclass)
 * is worked out by execute from its proxy extension: a plain point's out
 * takes the value its proxy extension last read and the extension's status.
 * Writables work out the out from their commands (see the writables).
 */
public abstract class BControlPoint extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property proxyExt = newProperty(0, new BNullProxyExt(), null);
  public BAbstractProxyExt getProxyExt() { return (BAbstractProxyExt)get(proxyExt); }
  public void setProxyExt(BAbstractProxyExt v) { set(proxyExt, v, null); }

  /** The out of this point. */
  public abstract BStatusValue getStatusValue();

  /** The status of the out. */
  public BStatus getStatus() { return getStatusValue().getStatus(); }

////////////////////////////////////////////////////////////////
// Execute
////////////////////////////////////////////////////////////////

  public void started() throws Exception
  {
    execute();
  }

  /** Works out the out again: hands it to onExecute. The proxy extension calls this after each read. */
  public void execute()
  {
    synchronized (this) { onExecute(getStatusValue(), null); }
  }

  /**
   * Works out the out in place. A plain point takes the value its proxy
   * extension last read (unless it has read none) and a status made of the
   * extension's disabled/fault/down/stale bits and the read value's own bits
   * (its disabled/fault/down, alarm, overridden and null bits);
   * a read value that does not convert to the out's kind puts it in fault.
   * A point with no proxy extension keeps its out.
   */
  public void onExecute(BStatusValue out, Context cx)
  {
    BAbstractProxyExt ext = getProxyExt();
    if (ext instanceof BNullProxyExt) return;
    BStatusValue read = ext.getReadValue();
    int bits = proxyBits() | (read.getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN | BStatus.ALARM | BStatus.UNACKED_ALARM | BStatus.OVERRIDDEN | BStatus.NULL));
    if (!read.getStatus().isNull() && !convert(out, read.getValueValue())) bits |= BStatus.FAULT;
    out.setStatus(BStatus.make(bits));
  }

  /** The disabled, fault, down and stale bits of the proxy extension's status. */
  int proxyBits()
  {
    return getProxyExt().getStatus().getBits() & (BStatus.DISABLED | BStatus.FAULT | BStatus.DOWN | BStatus.STALE);
  }

  /** Sets the out's value from the value; false when it does not convert. */
  static boolean convert(BStatusValue out, BValue v)
  {
    try
    {
      out.setValueValue(v);
      return true;
    }
    catch (IllegalArgumentException e) { return false; }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BControlPoint.class);
}
