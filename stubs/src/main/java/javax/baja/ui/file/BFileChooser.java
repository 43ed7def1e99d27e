/* Stand-in of the host framework's BFileChooser: no dialog is shown; showOpen prints and returns the next scripted file (the shell's "answer file"), or null (cancel) when none is queued. */
package javax.baja.ui.file;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public final class BFileChooser
{
  public static final Deque<BOrd> answers = new ConcurrentLinkedDeque<>();

  private BFileChooser() {}

  public static BOrd showOpen(BWidget owner)
  {
    BOrd ord = answers.poll();
    BDialog.console.println("dialog file open -> " + (ord == null ? "cancel" : ord));
    return ord;
  }
}
