// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An immutable float value. */
public final class BFloat extends BNumber
{
  public static final BFloat DEFAULT = new BFloat(0);

  public static BFloat make(float v) { return new BFloat(v); }

  private BFloat(float v) { this.v = v; }

  public float getFloat() { return v; }
  public double getDouble() { return v; }
  public String toString() { return String.valueOf(v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float v;
}
