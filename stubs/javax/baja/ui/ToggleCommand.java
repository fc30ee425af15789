// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

/** A command that is on or off (a check box of a tool bar): it holds whether it is selected. */
public class ToggleCommand extends Command
{
  public boolean isSelected() { return selected; }
  public void setSelected(boolean selected) { this.selected = selected; }

  private volatile boolean selected;
}
