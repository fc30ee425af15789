package com.tridium.ccn.ui;

import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The Workbench's part in the view tests: it opens a component's default
 * view on the component, and waits while a manager follows a job.
 */
public class CcnWorkbench
{
  /** The component's default view (the first of its agents), opened on it. */
  public static BWbComponentView open(BComponent component)
  {
    BWbComponentView view = (BWbComponentView)component.getAgents(null).get(0).getAgentType().getInstance();
    view.doLoadValue(component, null);
    return view;
  }

  /** Waits until the manager follows no job any more: its Cancel is disabled again. */
  public static void idle(BAbstractManager manager) throws InterruptedException
  {
    for (int i = 0; i < 600 && manager.getController().cancel.isEnabled(); i++) Thread.sleep(50);
  }
}
