/* Stand-in of the host's workbench shell: the window that shows the active view; its refresh command loads the view again. */
package javax.baja.workbench;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

public class BWbShell extends BWidget
{
  private volatile BWbView activeView;
  private final Command refresh = new Command(this, "Refresh")
  {
    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      refresh();
      return null;
    }
  };

  public BWbView getActiveView() { return activeView; }
  public void setActiveView(BWbView v) { activeView = v; }
  public Command getRefreshCommand() { return refresh; }

  /** Loads the active view again on its value. */
  protected void refresh() throws Exception
  {
    BWbView v = activeView;
    if (v instanceof BWbComponentView) ((BWbComponentView)v).loadValue(((BWbComponentView)v).getCurrentValue(), null);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWbShell.class);
}
