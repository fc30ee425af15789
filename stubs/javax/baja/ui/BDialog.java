// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Message and error dialogs: none is drawn; the text of each one shown is kept, in order, where a caller can read it. */
public class BDialog extends BWidget
{
  /**
   * No dialog opens and the call returns at once, unlike the host framework's modal dialog.
   */
  public static void message(BWidget owner, String text) { show(text); }
  public static void error(BWidget owner, String text) { show(text); }

  /** The texts of the dialogs shown so far, the last one last. */
  public static List<String> getMessages()
  {
    synchronized (shown)
    {
      return new ArrayList<String>(shown);
    }
  }

  private static void show(String text)
  {
    synchronized (shown)
    {
      shown.add(text);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);

  private static final List<String> shown = new ArrayList<String>();
}
