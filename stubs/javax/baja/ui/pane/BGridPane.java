// Stand-in for the Workbench framework (javax.baja.ui.pane), written from this module's calls only.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane that sets its children (added as its slots) in a grid of a number of columns, row by row. */
public class BGridPane extends BWidget
{
  public BGridPane(int columnCount) { this.columnCount = columnCount; }

  public void setColumnGap(double gap) { this.columnGap = gap; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  private final int columnCount;
  private double columnGap;
}
