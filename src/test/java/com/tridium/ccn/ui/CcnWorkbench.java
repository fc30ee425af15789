package com.tridium.ccn.ui;

import javax.baja.sys.BComponent;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.WidgetSubscriber;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The Workbench's part in the view tests: it opens a component's default
 * view on the component, waits while a manager follows a job, and passes
 * on the user's presses and typing to the view's widgets.
 */
public class CcnWorkbench
{
  /** The component's default view (the first of its agents), opened on it. */
  public static BWbComponentView open(BComponent component)
  {
    // The first agent is taken as the default view. A component with no agents makes this fail.
    BWbComponentView view = (BWbComponentView)component.getAgents(null).get(0).getAgentType().getInstance();
    // Loads the component straight into the view, with no Workbench frame around it.
    view.doLoadValue(component, null);
    return view;
  }

  /** The user's press of a widget (a button's click). */
  public static void press(BWidget widget)
  {
    WidgetSubscriber.fireActionPerformed(widget);
  }

  /** The user types the text into the field and presses Enter. */
  public static void enter(BTextField field, String text)
  {
    // setText alone fires no action, so the Enter press is fired separately.
    field.setText(text);
    WidgetSubscriber.fireActionPerformed(field);
  }

  /** Waits until the manager follows no job any more: its Cancel is disabled again. */
  public static void idle(BAbstractManager manager) throws InterruptedException
  {
    // If Cancel is not yet enabled, this returns at once. It gives up silently after 600 polls of
    // 50 ms, about 30 s.
    for (int i = 0; i < 600 && manager.getController().cancel.isEnabled(); i++) Thread.sleep(50);
  }
}
