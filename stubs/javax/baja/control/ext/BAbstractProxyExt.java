// Stand-in for the station host framework (javax.baja.control.ext), written from this module's calls only.
package javax.baja.control.ext;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The extension of a control point that ties it to a value elsewhere (a
 * device's). The driver reports reads with readOk/readFail: the read value
 * and the extension's status then make the parent point's out (the point is
 * executed again). A writable parent that is commanded (set, overridden,
 * emergency, auto...) and whose out changes calls requestWrite(out): the out
 * becomes the write value and write(cx) is called, which a driver's
 * extension overrides to write it; the driver then reports writeOk/writeFail.
 * The status is ok until a read or write fails (fault) or the driver sets
 * other bits with setStatus; a good read makes it ok again.
 */
public abstract class BAbstractProxyExt extends BComponent
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property status = newProperty(Flags.READONLY | Flags.TRANSIENT, BStatus.ok, null);
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  public static final Property faultCause = newProperty(Flags.READONLY | Flags.TRANSIENT, "", null);
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  /** The value last read; its status is null until the first read. */
  public static final Property readValue = newProperty(Flags.READONLY | Flags.TRANSIENT, nullValue(), null);
  public BStatusValue getReadValue() { return (BStatusValue)get(readValue); }
  public void setReadValue(BStatusValue v) { set(readValue, v, null); }

  /** The value last asked to be written, then the value last written; its status is null until then. */
  public static final Property writeValue = newProperty(Flags.READONLY | Flags.TRANSIENT, nullValue(), null);
  public BStatusValue getWriteValue() { return (BStatusValue)get(writeValue); }
  public void setWriteValue(BStatusValue v) { set(writeValue, v, null); }

  private static BStatusValue nullValue()
  {
    BStatusValue v = new BStatusString();
    v.setStatus(BStatus.nullStatus);
    return v;
  }

////////////////////////////////////////////////////////////////
// Parent point
////////////////////////////////////////////////////////////////

  /** The control point this extension is the proxy extension of, or null. */
  public BControlPoint getParentPoint()
  {
    BComplex p = getParent();
    return p instanceof BControlPoint ? (BControlPoint)p : null;
  }

  private void executeParent()
  {
    BControlPoint p = getParentPoint();
    if (p != null && p.getProxyExt() == this) p.execute();
  }

////////////////////////////////////////////////////////////////
// Reads
////////////////////////////////////////////////////////////////

  /** A good read of the value: it becomes the read value, the status ok (but for disabled) and the parent point is executed. */
  public void readOk(BStatusValue value)
  {
    setReadValue((BStatusValue)value.newCopy());
    setFaultCause("");
    setStatus(BStatus.make(getStatus().getBits() & BStatus.DISABLED));
    executeParent();
  }

  /** A failed read: the status is fault with the cause and the parent point is executed. */
  public void readFail(String cause)
  {
    setFaultCause(cause == null ? "" : cause);
    setStatus(BStatus.makeFault(getStatus(), true));
    executeParent();
  }

////////////////////////////////////////////////////////////////
// Writes
////////////////////////////////////////////////////////////////

  /**
   * The parent writable was commanded to this out: it becomes the write value
   * and write(cx) is called; an exception from the write is a failed write.
   */
  public void requestWrite(BStatusValue out, Context cx)
  {
    setWriteValue((BStatusValue)out.newCopy());
    try { write(cx); }
    catch (Exception e) { writeFail(e.toString()); }
  }

  /** Writes the write value to where the point's value lives; true when it took the write. Nothing here. */
  public boolean write(Context cx) throws Exception { return false; }

  /** A good write: the value written (when given) becomes the write value and a write fault is cleared. */
  public void writeOk(BStatusValue value)
  {
    if (value != null) setWriteValue((BStatusValue)value.newCopy());
    if (getStatus().isFault())
    {
      setFaultCause("");
      setStatus(BStatus.makeFault(getStatus(), false));
      executeParent();
    }
  }

  /** A failed write: the status is fault with the cause and the parent point is executed. */
  public void writeFail(String cause)
  {
    setFaultCause(cause == null ? "" : cause);
    setStatus(BStatus.makeFault(getStatus(), true));
    executeParent();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);
}
