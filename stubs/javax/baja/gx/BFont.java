// Stand-in for the Workbench framework (javax.baja.gx), written from this module's calls only.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A font, named by its text ("bold 12pt Tahoma"). */
public final class BFont extends BSimple
{
  public static BFont make(String text) { return new BFont(text); }

  private BFont(String text) { this.text = text; }

  public String toString() { return text; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFont.class);

  private final String text;
}
