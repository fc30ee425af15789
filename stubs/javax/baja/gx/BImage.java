// Stand-in for the Workbench framework (javax.baja.gx), written from this module's calls only.
package javax.baja.gx;

import javax.baja.naming.BOrd;
import javax.baja.sys.BIcon;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An image, named by the ord of its file; nothing is loaded or drawn. */
public final class BImage extends BSimple
{
  public static BImage make(BOrd ord) { return new BImage(ord); }
  public static BImage make(BIcon icon) { return new BImage(icon.getImageOrd()); }

  private BImage(BOrd ord) { this.ord = ord; }

  public String toString() { return ord.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImage.class);

  private final BOrd ord;
}
