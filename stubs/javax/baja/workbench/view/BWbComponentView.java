// Stand-in for the Workbench framework (javax.baja.workbench.view), written from this module's calls only.
package javax.baja.workbench.view;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * A view of a component, opened by the Workbench on the component: its
 * doLoadValue loads the value, which is the view's current value from then
 * on. The view keeps its content; nothing is drawn.
 */
public class BWbComponentView extends BWidget
{
  public void doLoadValue(BObject value, Context cx) { this.value = value; }

  public BObject getCurrentValue() { return value; }

  public void setContent(BWidget content) { this.content = content; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbComponentView.class);

  private volatile BObject value;
  private BWidget content;
}
