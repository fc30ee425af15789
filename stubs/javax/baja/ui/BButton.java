// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A button with its text; a press runs its subscribers' actionPerformed (see WidgetSubscriber). */
public class BButton extends BWidget
{
  public BButton(String text) { this.text = text; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButton.class);

  private final String text;
}
