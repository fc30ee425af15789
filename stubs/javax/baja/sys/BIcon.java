// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

import javax.baja.naming.BOrd;

/** An icon, named by the ord of its image; nothing is drawn here. */
public final class BIcon extends BSimple
{
  public static BIcon make(BOrd ord) { return new BIcon(ord); }
  public static BIcon std(String name) { return new BIcon(BOrd.make("module://icons/x16/" + name)); }

  private BIcon(BOrd ord) { this.ord = ord; }

  public BOrd getImageOrd() { return ord; }
  public String toString() { return ord.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIcon.class);

  private final BOrd ord;
}
