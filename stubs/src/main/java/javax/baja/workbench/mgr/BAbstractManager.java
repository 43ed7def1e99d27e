/*
 * Stand-in of the host workbench's BAbstractManager: a view on a component that lists its
 * children in a table (the model), discovered entries in a learn table above it (the learn) and
 * the commands on them below (the controller). The model, controller and learn come from the
 * make methods, once, when first asked for. A change of a listed component updates the commands.
 */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.workbench.view.BWbComponentView;

public abstract class BAbstractManager extends BWbComponentView
{
  private MgrModel model;
  private MgrController controller;
  private MgrLearn learn;
  private boolean learnMade;

  protected abstract MgrModel makeModel();
  protected abstract MgrController makeController();
  protected MgrLearn makeLearn() { return null; }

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
    if (!learnMade) { learnMade = true; learn = makeLearn(); }
    return learn;
  }

  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    load((BComponent)value);
    BEdgePane pane = new BEdgePane();
    if (getLearn() != null) pane.setTop(getLearn().getTable());
    pane.setCenter(getModel().getTable());
    pane.setBottom(getController().makeActionBar());
    setContent(pane);
    getController().updateCommands();
  }

  /** Lists the target's children again (after a command added or removed some). */
  public void reload()
  {
    load((BComponent)getCurrentValue());
    getModel().getTable().getSelection().deselectAll();
  }

  /** Lists the rows and subscribes them: a change of a row updates the commands. */
  private void load(BComponent target)
  {
    unregisterForAllComponentEvents();
    getModel().load(target);
    for (Object row : getModel().getRowList()) registerForComponentEvents((BComponent)row, getModel().getSubscribeDepth());
  }

  @Override
  public void handleComponentEvent(BComponentEvent event) { getController().updateCommands(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);
}
