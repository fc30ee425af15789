// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A numeric simple value. */
public abstract class BNumber extends BSimple
{
  public abstract double getDouble();
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
  public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((BNumber)o).getDouble() == getDouble(); }
  public int hashCode() { return Double.valueOf(getDouble()).hashCode(); }
}
