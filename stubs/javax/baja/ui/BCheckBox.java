// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A check box: it holds whether it is selected. */
public class BCheckBox extends BWidget
{
  public boolean getSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCheckBox.class);

  private volatile boolean selected;
}
