// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A one-line text field: it holds its text; an Enter runs its subscribers' actionPerformed (see WidgetSubscriber). */
public class BTextField extends BWidget
{
  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextField.class);

  private volatile String text = "";
}
