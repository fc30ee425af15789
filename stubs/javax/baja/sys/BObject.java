// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** The root of every host object: it knows its type. */
public abstract class BObject
{
  public abstract Type getType();

  public boolean isComponent() { return false; }

  public String toString(Context cx) { return toString(); }
}
