// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An enumerated value: an ordinal and its tag within a range. */
public abstract class BEnum extends BSimple
{
  public abstract int getOrdinal();
  public abstract String getTag();
  public abstract BEnumRange getRange();

  public String getDisplayTag(Context cx) { return getTag(); }
  public String toString() { return getTag(); }
}
