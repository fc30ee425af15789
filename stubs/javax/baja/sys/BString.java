// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An immutable string value. */
public final class BString extends BSimple
{
  public static final BString DEFAULT = new BString("");

  public static BString make(String v) { return new BString(v); }

  private BString(String v) { this.v = v; }

  public String getString() { return v; }
  public String toString() { return v; }
  public boolean equals(Object o) { return o instanceof BString && ((BString)o).v.equals(v); }
  public int hashCode() { return v.hashCode(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BString.class);

  private final String v;
}
