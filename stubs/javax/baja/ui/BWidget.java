// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;

/** A widget: a component that keeps what it would show; nothing is drawn. */
public class BWidget extends BComponent
{
  public void setHalign(BHalign halign) { this.halign = halign; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidget.class);

  private BHalign halign;
}
