// Stand-in for the Workbench framework (javax.baja.ui.event), written from this module's calls only.
package javax.baja.ui.event;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An event of the mouse on a widget. */
public class BMouseEvent extends BWidgetEvent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMouseEvent.class);
}
