// Stand-in for the Workbench framework (javax.baja.ui.event), written from this module's calls only.
package javax.baja.ui.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import javax.baja.ui.BWidget;

/** Hears the events of the widgets it subscribes to; actionPerformed runs on a press or an Enter. */
public class WidgetSubscriber
{
  public void actionPerformed(BWidgetEvent event) {}

  public void subscribe(BWidget widget)
  {
    synchronized (subscribers)
    {
      List<WidgetSubscriber> list = subscribers.get(widget);
      if (list == null) subscribers.put(widget, list = new ArrayList<WidgetSubscriber>());
      list.add(this);
    }
  }

  /** The user's press of the widget (a button's click, an Enter in a text field): each subscriber's actionPerformed runs. */
  public static void fireActionPerformed(BWidget widget)
  {
    List<WidgetSubscriber> list;
    synchronized (subscribers)
    {
      list = subscribers.get(widget);
      list = list == null ? new ArrayList<WidgetSubscriber>() : new ArrayList<WidgetSubscriber>(list);
    }
    for (WidgetSubscriber s : list) s.actionPerformed(new BWidgetEvent());
  }

  private static final Map<BWidget, List<WidgetSubscriber>> subscribers = new WeakHashMap<BWidget, List<WidgetSubscriber>>();
}
