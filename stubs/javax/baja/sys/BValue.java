// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A value that can stand in a property slot. */
public abstract class BValue extends BObject
{
  /** Simple values are immutable and are their own copy; complexes override. */
  public BValue newCopy() { return this; }
}
