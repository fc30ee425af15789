// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

import javax.baja.gx.BFont;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** A label: it holds its text and font. */
public class BLabel extends BWidget
{
  public BLabel() { this(""); }
  public BLabel(String text) { this.text = text; }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }
  public void setFont(BFont font) { this.font = font; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  private volatile String text;
  private BFont font;
}
