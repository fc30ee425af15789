// Stand-in for the Workbench framework (javax.baja.gx), written from this module's calls only.
package javax.baja.gx;

import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A width and a height. */
public final class BSize extends BSimple
{
  public static BSize make(double width, double height) { return new BSize(width, height); }

  private BSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public String toString() { return width + "," + height; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSize.class);

  private final double width;
  private final double height;
}
