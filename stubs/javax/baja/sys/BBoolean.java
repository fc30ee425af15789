// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An immutable boolean value. */
public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final BBoolean DEFAULT = FALSE;

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  private BBoolean(boolean v) { this.v = v; }

  public boolean getBoolean() { return v; }
  public String toString() { return String.valueOf(v); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  private final boolean v;
}
