// Stand-in for the Workbench framework (javax.baja.ui.pane), written from this module's calls only.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane that scrolls its content within its size. */
public class BScrollPane extends BWidget
{
  public BScrollPane(BWidget content) { this.content = content; }

  public void setSize(double width, double height)
  {
    this.width = width;
    this.height = height;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BScrollPane.class);

  private final BWidget content;
  private double width;
  private double height;
}
