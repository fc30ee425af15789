// Stand-in for the station host framework (javax.baja.status), written from this module's calls only.
package javax.baja.status;

import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A value with its status. Subclasses declare the value property; its text
 * followed by the status is the toString, e.g. "72.0 {overridden} @ 8".
 */
public abstract class BStatusValue extends BStruct
{
  public static final Property status = newProperty(0, BStatus.ok, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

  /** A status value is its own status value. */
  public BStatusValue getStatusValue() { return this; }

  /** The value as a host value. */
  public abstract BValue getValueValue();

  /**
   * Sets the value from a host value of this or another kind (a number, a
   * boolean, an enum or a text), converting it; a value that does not convert
   * is refused with an IllegalArgumentException.
   */
  public abstract void setValueValue(BValue v);

  /** The text of the value alone. */
  public String valueToString() { return String.valueOf(getValueValue()); }

  public String toString() { return valueToString() + " " + getStatus(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValue.class);
}
