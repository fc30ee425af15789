// Stand-in for the Workbench framework (javax.baja.ui.pane), written from this module's calls only.
package javax.baja.ui.pane;

import javax.baja.gx.BSize;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane whose children (added as its slots) stand where they are put, in a view of a size. */
public class BCanvasPane extends BWidget
{
  public void setViewSize(BSize size) { this.viewSize = size; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCanvasPane.class);

  private BSize viewSize;
}
