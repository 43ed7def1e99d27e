/*
 * Stand-in of the host workbench's MgrController: a manager's commands, their buttons in the
 * action bar, the selection they act on, and the job they started.
 */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.BButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

public class MgrController
{
  /** A command of a manager. */
  public interface IMgrCommand
  {
    boolean isEnabled();
    void setEnabled(boolean v);
  }

  public static class MgrCommand extends Command implements IMgrCommand
  {
    public MgrCommand(BWidget owner, UiLexicon lex, String keyBase) { super(owner, lex, keyBase); }
  }

  private final BAbstractManager manager;
  private IMgrCommand[] commands;
  private volatile BJob job;

  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[0]; }

  public synchronized IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public static IMgrCommand[] append(IMgrCommand[] a, IMgrCommand[] b)
  {
    List<IMgrCommand> all = new ArrayList<>(Arrays.asList(a));
    all.addAll(Arrays.asList(b));
    return all.toArray(new IMgrCommand[0]);
  }

  public BWidget makeActionBar() { return makeActionPane(getCommands()); }

  /** A row of buttons, one a command. */
  protected BWidget makeActionPane(IMgrCommand[] cmds)
  {
    BGridPane pane = new BGridPane(cmds.length);
    for (IMgrCommand c : cmds) pane.add(null, new BButton((Command)c));
    return pane;
  }

  /** Enables the commands for the selection; the manager calls it when the selection changes. */
  public void updateCommands() {}

  /** The selected components of the database table. */
  public BComponent[] getSelectedComponents()
  {
    return Arrays.stream(manager.getModel().getTable().getSelectedObjects()).map(o -> (BComponent)o).toArray(BComponent[]::new);
  }

  /** The selected discovery entries of the learn table. */
  public Object[] getSelectedDiscovery()
  {
    return manager.getLearn() == null ? new Object[0] : manager.getLearn().getTable().getSelectedObjects();
  }

  /** Shows the job a command started in the manager's job bar. */
  public void setJob(BOrd ord) { job = ord == null || ord.isNull() ? null : (BJob)ord.get(); }
  public void setJob(BJob job) { this.job = job; }
  public BJob getJob() { return job; }
}
