// Stand-in for the Workbench framework (javax.baja.ui.pane), written from this module's calls only.
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/** A pane with a border round its content, and a text. */
public class BBorderPane extends BWidget
{
  public BBorderPane(BWidget content, String text)
  {
    this.content = content;
    this.text = text;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  private final BWidget content;
  private final String text;
}
