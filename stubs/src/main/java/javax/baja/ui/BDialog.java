/*
 * Stand-in of the host framework's BDialog. Nothing is shown: a dialog prints its title and text
 * to the workbench console and the static error/message/confirm calls return the next scripted
 * answer (OK, or YES for a confirm, when none is queued). A modal dialog that is opened does not
 * block; it stays "showing" until closed.
 */
package javax.baja.ui;

import java.io.PrintStream;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWindowEvent;

public class BDialog extends BWidget
{
  public static final int OK = 0x1;
  public static final int CANCEL = 0x2;
  public static final int YES = 0x4;
  public static final int NO = 0x8;
  public static final int OK_CANCEL = OK | CANCEL;
  public static final int YES_NO = YES | NO;
  public static final int YES_NO_CANCEL = YES | NO | CANCEL;

  /** Where dialogs print, and the answers the next dialogs give (the shell's "answer" command). */
  public static volatile PrintStream console = System.out;
  public static final Deque<Integer> answers = new ConcurrentLinkedDeque<>();
  private static final java.util.Set<BDialog> showingDialogs = java.util.concurrent.ConcurrentHashMap.newKeySet();

  /** True while a dialog is open (the workbench waits for them). */
  public static boolean anyShowing() { return !showingDialogs.isEmpty(); }

  /** Runs the user's part while a modal dialog is open (the shell's script); the open returns when it ends. */
  public static volatile java.util.function.Consumer<BDialog> modalHandler;

  private String title = "";
  private boolean modal;
  private BWidget content;
  private volatile boolean showing;

  public BDialog() {}
  public BDialog(BWidget owner, String title, boolean modal) { this.title = title; }

  public static int error(BWidget owner, String title, Object text) { return show("error", title, text, OK); }
  public static int message(BWidget owner, String title, Object text) { return show("message", title, text, OK); }
  public static int error(BWidget owner, Object text) { return show("error", "", text, OK); }
  public static int message(BWidget owner, Object text) { return show("message", "", text, OK); }
  public static int warning(BWidget owner, String title, Object text) { return show("warning", title, text, OK); }
  public static int confirm(BWidget owner, String title, Object text) { return show("confirm", title, text, YES); }
  public static int confirm(BWidget owner, String title, Object text, int buttons) { return show("confirm", title, text, (buttons & YES) != 0 ? YES : OK); }

  private static int show(String kind, String title, Object text, int def)
  {
    Integer a = answers.poll();
    int answer = a == null ? def : a;
    console.println("dialog " + kind + " '" + title + "': " + text + " -> " + name(answer));
    return answer;
  }

  private static String name(int a)
  {
    switch (a) { case YES: return "yes"; case NO: return "no"; case CANCEL: return "cancel"; default: return "ok"; }
  }

  public String getTitle() { return title; }
  public void setTitle(String t) { title = t; }
  public void setModal(boolean v) { modal = v; }
  public void setScreenSizeToPreferredSize() {}
  public void setBoundsCenteredOnOwner() {}
  public void setContent(BWidget w) { content = w; setChild("content", w); }
  public BWidget getContent() { return content; }
  public void setResizable(boolean v) {}
  public void setBoundsCenteredOnScreen() {}
  public boolean isShowing() { return showing; }

  public synchronized void open()
  {
    showing = true;
    showingDialogs.add(this);
    console.println("dialog open '" + title + "'");
    windowOpened(new BWindowEvent(BWindowEvent.WINDOW_OPENED, this));
    java.util.function.Consumer<BDialog> h = modalHandler;
    if (modal && h != null) h.accept(this);
  }

  public synchronized void close()
  {
    if (!showing) return;
    showing = false;
    showingDialogs.remove(this);
    console.println("dialog closed '" + title + "'");
    windowClosed(new BWindowEvent(BWindowEvent.WINDOW_CLOSED, this));
  }

  public void windowOpened(BWindowEvent event) {}
  public void windowClosed(BWindowEvent event) {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialog.class);
}
