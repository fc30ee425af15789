// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.view.BWbComponentView;

/**
 * A manager view: a table of the components under its value (its model),
 * its commands (its controller), and a learn table of what a discovery job
 * found (its learn). Each part is made once, by the make method the driver
 * overrides. Loading the value makes the columns, fills the table and
 * updates the commands, as does every command and the end of a learn job.
 */
public abstract class BAbstractManager extends BWbComponentView
{
  protected abstract MgrModel makeModel();
  protected abstract MgrController makeController();
  protected abstract MgrLearn makeLearn();
  protected MgrState makeState() { return new MgrState(); }

  public synchronized MgrModel getModel()
  {
    if (model == null) model = makeModel();
    return model;
  }

  public synchronized MgrController getController()
  {
    if (controller == null) controller = makeController();
    return controller;
  }

  public synchronized MgrLearn getLearn()
  {
    if (learn == null) learn = makeLearn();
    return learn;
  }

  /** The table of the components under the value. */
  public BMgrTable getTable() { return table; }

  /** The table of what the last discovery found. */
  public BMgrTable getLearnTable() { return learnTable; }

  public void doLoadValue(BObject value, Context cx)
  {
    super.doLoadValue(value, cx);
    getModel().columns = getModel().makeColumns();
    getLearn().columns = getLearn().makeColumns();
    update();
  }

  /** Refills the table from the value and updates the commands. */
  synchronized void update()
  {
    table.setObjects(components());
    getController().updateCommands();
  }

  /** The components under the value: its dynamic child components. */
  BComponent[] components()
  {
    List<BComponent> list = new ArrayList<BComponent>();
    BObject value = getCurrentValue();
    if (value instanceof BComponent)
    {
      BComponent c = (BComponent)value;
      for (Property p : c.getPropertiesArray())
        if (!p.isFrozen() && c.get(p) instanceof BComponent) list.add((BComponent)c.get(p));
    }
    return list.toArray(new BComponent[list.size()]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  private final BMgrTable table = new BMgrTable(this);
  private final BMgrTable learnTable = new BMgrTable(this);
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
}
