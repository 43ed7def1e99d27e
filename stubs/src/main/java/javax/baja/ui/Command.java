/*
 * Stand-in of the host framework's Command: a user command with a label, enabled state and flags,
 * owned by a widget. invoke() runs doInvoke() when the command is enabled; an exception it throws
 * is shown in an error dialog, as the workbench does. It runs on the workbench's side.
 */
package javax.baja.ui;

import javax.baja.ui.util.UiLexicon;

public class Command
{
  private final BWidget owner;
  private final String label;
  private volatile boolean enabled = true;
  private int flags;

  public Command(BWidget owner, String label) { this.owner = owner; this.label = label; }

  /** The label is the lexicon's "keyBase.label", which falls back to the key base. */
  public Command(BWidget owner, UiLexicon lex, String keyBase) { this(owner, lex.get(keyBase + ".label", keyBase)); }

  public BWidget getOwner() { return owner; }
  public String getLabel() { return label; }
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean v) { enabled = v; }
  public void setFlags(int v) { flags = v; }

  /** Runs the command on the workbench's side. */
  public CommandArtifact invoke()
  {
    if (!enabled) return null;
    boolean was = javax.baja.space.BComponentSpace.onWorkbench(true);
    try { return doInvoke(); }
    catch (Exception e)
    {
      BDialog.error(owner, label, e);
      return null;
    }
    finally { javax.baja.space.BComponentSpace.onWorkbench(was); }
  }

  public CommandArtifact doInvoke() throws Exception { return null; }
}
