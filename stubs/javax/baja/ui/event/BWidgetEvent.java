// Stand-in for the Workbench framework (javax.baja.ui.event), written from this module's calls only.
package javax.baja.ui.event;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An event of a widget (a press, an Enter). */
public class BWidgetEvent extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWidgetEvent.class);
}
