// Stand-in for the Workbench framework (javax.baja.ui.enums), written from this module's calls only.
package javax.baja.ui.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** How a widget is aligned across its space. */
public final class BHalign extends BFrozenEnum
{
  public static final BHalign center = new BHalign(0);
  public static final BHalign right = new BHalign(1);

  private BHalign(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHalign.class);
}
