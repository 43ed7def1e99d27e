/*
 * Part of the station/workbench stand-in shell: the headless workbench. It opens a view (or field
 * editor) on a component, prints its widgets' text and state, presses buttons, fills fields, queues
 * dialog answers and closes the view. No renderer is rebuilt.
 */
package shell;

import java.io.PrintStream;
import java.lang.reflect.Field;

import javax.baja.job.BJob;
import javax.baja.job.BJobService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.list.BList;
import javax.baja.workbench.view.BWbView;
import javax.baja.naming.BOrd;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.table.BTable;
import javax.baja.ui.transfer.BTransferWidget;
import javax.baja.util.BNotification;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.BAbstractManager;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.util.BNotificationHandler;
import com.tridium.workbench.nav.BComponentMenuAgent;
import javax.baja.workbench.view.BWbComponentView;

class Workbench
{
  private final PrintStream out;
  private BWidget current;
  private final java.util.function.Consumer<java.util.function.BooleanSupplier> runWhile;
  private final BWbShell shell = new BWbShell()
  {
    @Override
    protected void refresh() throws Exception
    {
      super.refresh();
      out.println("refreshed " + getActiveView().getType());
    }
  };

  /** runWhile runs the next command lines while the condition holds: the user's part in a modal dialog. */
  Workbench(PrintStream out, java.util.function.Consumer<java.util.function.BooleanSupplier> runWhile)
  {
    this.out = out;
    this.runWhile = runWhile;
    BDialog.modalHandler = this::modal;
  }

  void execute(String args, String command) throws Exception
  {
    BDialog.console = out;
    switch (command)
    {
      case "view": if (args.isEmpty()) print(); else open(args.split("\\s+")); break;
      case "press": press(args); break;
      case "type": type(args.split("\\s+", 2)); break;
      case "answer":
        if (args.startsWith("file ")) BFileChooser.answers.add(BOrd.make(args.substring(5).trim()));
        else BDialog.answers.add(answer(args));
        break;
      case "select": select(args.isEmpty() ? new String[0] : args.split("\\s+")); break;
      case "menu": menu(args.split("\\s+", 2)); break;
      case "close": close(); break;
      case "save": save(); break;
      default: break;
    }
  }

  /** Opens the view type on the component at the path and loads it; "path slot editorType" opens a field editor on the slot. */
  private void open(String[] w) throws Exception
  {
    close();
    if (w.length > 2) { openEditor(w); return; }
    BObject target = Shell.resolve(w[0]);
    BWidget view = (BWidget)Shell.typeOf(w[1]).getInstance();
    current = view;
    if (target instanceof BComponent) broker.subscribe((BComponent)target);
    if (view instanceof BWbComponentView) ((BWbComponentView)view).loadValue(target, null);
    if (view instanceof BWbView) { shell.setActiveView((BWbView)view); ((BWbView)view).activated(); }
    settle();
    print();
  }

  private BComplex edited;
  private Property editedSlot;

  private void openEditor(String[] w) throws Exception
  {
    edited = (BComplex)Shell.resolve(w[0]);
    editedSlot = edited.getProperty(w[1]);
    if (editedSlot == null) throw new IllegalArgumentException("no property " + w[1]);
    BWbFieldEditor fe = (BWbFieldEditor)Shell.typeOf(w[2]).getInstance();
    current = fe;
    fe.loadValue(edited.get(editedSlot), null);
    print();
  }

  /** Saves the open field editor into its slot, as the property sheet's Save does; with none open, saves the station. */
  private void save() throws Exception
  {
    if (!(current instanceof BWbFieldEditor)) { com.tridium.sys.station.Station.save(); out.println("station saved"); return; }
    BValue v = (BValue)((BWbFieldEditor)current).saveValue();
    settle();
    if (v != edited.get(editedSlot)) edited.set(editedSlot, v);
    out.println("saved " + editedSlot.getName() + " = " + text(v));
    ((BWbFieldEditor)current).loadValue(edited.get(editedSlot), null);
  }

  private static String text(BValue v)
  {
    if (!(v instanceof BComplex)) return String.valueOf(v);
    StringBuilder sb = new StringBuilder();
    for (Property p : ((BComplex)v).getPropertiesArray()) sb.append(sb.length() == 0 ? "" : ", ").append(p.getName()).append('=').append(((BComplex)v).get(p));
    return "{" + sb + "}";
  }

  /** The open view follows its component through the workbench's proxy subscription. */
  private final javax.baja.sync.ProxyBroker broker = new javax.baja.sync.ProxyBroker();

  private void close()
  {
    broker.unsubscribeAll();
    if (current == null) return;
    if (current instanceof BWbView) ((BWbView)current).deactivated();
    shell.setActiveView(null);
    out.println("closed " + current.getType());
    current = null;
  }

  private void press(String text) throws Exception
  {
    BButton b = find(current(), text);
    if (b == null) throw new IllegalArgumentException("no button " + text);
    BJob before = managerJob();
    if (!b.press()) { out.println("button " + text + " is disabled"); return; }
    out.println("pressed " + text);
    settle();
    BJob job = managerJob();
    if (job != null && job != before)
    {
      out.println("job " + job.getType().getTypeName() + " " + job.getJobState());
      for (javax.baja.job.JobLogItem item : job.log().getItems()) out.println("  " + item);
    }
  }

  /** The job the open manager's last command started. */
  private BJob managerJob() { return current instanceof BAbstractManager ? ((BAbstractManager)current).getController().getJob() : null; }

  private void type(String[] w) throws Exception
  {
    Object f = field(current(), w[0]);
    String text = w.length > 1 ? w[1] : "";
    boolean ok;
    if (f instanceof BTextField) ok = ((BTextField)f).type(text);
    else if (f instanceof BListDropDown) ok = ((BListDropDown)f).pick(text);
    else if (f instanceof BList) ok = ((BList)f).pick(text);
    else if (f instanceof BWbFieldEditor && textField((BWidget)f) != null) ok = textField((BWidget)f).type(text);
    else throw new IllegalArgumentException("no field " + w[0]);
    out.println(ok ? w[0] + " = " + text : "field " + w[0] + " refused " + text);
    settle();
  }

  /** How many modal dialogs are open (each runs the next command lines). */
  private int modals;

  /** While a modal dialog is open, the next command lines act on it; it is closed if they end first. */
  private void modal(BDialog dialog)
  {
    BWidget was = current;
    current = dialog;
    modals++;
    try
    {
      print();
      runWhile.accept(dialog::isShowing);
      if (dialog.isShowing()) dialog.close();
    }
    finally
    {
      modals--;
      current = was;
    }
  }

  /** Selects, in each table of the open view, the rows whose first cell is one of the names (none: clears). */
  private void select(String[] names)
  {
    java.util.List<String> wanted = java.util.Arrays.asList(names);
    for (BTable t : tables(current(), new java.util.ArrayList<>()))
    {
      java.util.List<Integer> rows = new java.util.ArrayList<>();
      Object[] first = t.getModel().getColumnCount() == 0 ? new Object[0] : t.getModel().getColumnValues(0);
      for (int r = 0; r < first.length; r++) if (wanted.contains(String.valueOf(first[r]))) rows.add(r);
      t.getSelection().select(rows.stream().mapToInt(Integer::intValue).toArray());
      out.println("selected " + rows.size() + " of " + first.length + " in " + t.getType().getTypeName());
    }
  }

  private static java.util.List<BTable> tables(BWidget w, java.util.List<BTable> found)
  {
    if (w instanceof BTable) found.add((BTable)w);
    for (BWidget c : w.getChildWidgets()) tables(c, found);
    return found;
  }

  /**
   * "path": prints the popup menu of the component (made by the menu agent on its type), an item a
   * line; "path item text": invokes that item's command, as the nav tree's popup menu does.
   */
  private void menu(String[] w) throws Exception
  {
    BObject target = Shell.resolve(w[0]);
    BComponentMenuAgent agent = new BComponentMenuAgent();
    for (javax.baja.agent.AgentInfo a : Sys.getRegistry().getAgents(target.getType()))
      if (a.getAgentType().getType().is(BComponentMenuAgent.TYPE)) { agent = (BComponentMenuAgent)a.getAgentType().getInstance(); break; }
    BTransferWidget owner = new BTransferWidget();
    owner.setSelectedObjects(new BObject[] { target });
    BMenu menu = agent.makeMenu(owner, target, null);
    if (w.length < 2) { printMenu(menu, "  "); return; }
    BMenuItem item = findItem(menu, w[1]);
    if (item == null) throw new IllegalArgumentException("no menu item " + w[1]);
    if (!item.isEnabled()) { out.println("menu item " + w[1] + " is disabled"); return; }
    out.println("menu " + item.getText());
    item.getCommand().invoke();
    settle();
  }

  private void printMenu(BWidget menu, String indent)
  {
    for (BWidget c : menu.getChildWidgets())
    {
      if (c instanceof BMenuItem) out.println(indent + ((BMenuItem)c).getText() + (c.isEnabled() ? "" : " (disabled)"));
      printMenu(c, indent + "  ");
    }
  }

  private static BMenuItem findItem(BWidget menu, String text)
  {
    for (BWidget c : menu.getChildWidgets())
    {
      if (c instanceof BMenuItem && ((BMenuItem)c).getCommand() != null && ((BMenuItem)c).getText().equalsIgnoreCase(text)) return (BMenuItem)c;
      BMenuItem found = findItem(c, text);
      if (found != null) return found;
    }
    return null;
  }

  /** Hands a notification the workbench receives to the notification handlers on its type. */
  void notify(BNotification n)
  {
    for (javax.baja.agent.AgentInfo a : Sys.getRegistry().getAgents(n.getType()))
      if (a.getAgentType().getType().is(BNotificationHandler.TYPE))
        ((BNotificationHandler)a.getAgentType().getInstance()).handle(shell, n, null);
  }

  private static int answer(String a)
  {
    switch (a.trim().toLowerCase())
    {
      case "yes": return BDialog.YES;
      case "no": return BDialog.NO;
      case "cancel": return BDialog.CANCEL;
      default: return BDialog.OK;
    }
  }

  private BWidget current()
  {
    if (current == null) throw new IllegalStateException("no view is open");
    return current;
  }

  /**
   * Waits until no job runs (a job started by a press is followed to its end, at most 10 minutes) and
   * no dialog shows (at most 5 s after the last job; inside a modal dialog only jobs are waited for); says so when a dialog still shows.
   */
  private void settle() throws InterruptedException
  {
    long now = System.currentTimeMillis(), end = now + 600000, quiet = now + 5000;
    for (; now < end; now = System.currentTimeMillis())
    {
      if (jobRunning()) quiet = now + 5000;
      else if (modals > 0 || !BDialog.anyShowing() || now > quiet) break;
      Thread.sleep(20);
    }
    Thread.sleep(100);
    if (modals == 0 && BDialog.anyShowing()) out.println("a dialog still shows");
  }

  private static boolean jobRunning()
  {
    for (BJob j : ((BJobService)Sys.getService(BJobService.TYPE)).getJobs())
      if (!j.hasEnded()) return true;
    return false;
  }

  /** A button by its text or by the view's field name. */
  private static BButton find(BWidget w, String text)
  {
    if (w instanceof BButton && ((BButton)w).getText().equals(text)) return (BButton)w;
    for (BWidget c : w.getChildWidgets())
    {
      BButton b = find(c, text);
      if (b != null) return b;
    }
    Object f = field(w, text);
    return f instanceof BButton ? (BButton)f : null;
  }

  /** The text field of a nested field editor. */
  private static BTextField textField(BWidget w)
  {
    for (BWidget c : w.getChildWidgets())
    {
      BTextField t = c instanceof BTextField ? (BTextField)c : textField(c);
      if (t != null) return t;
    }
    return null;
  }

  /** The view's own widget field of that name. */
  private static Object field(Object view, String name)
  {
    for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass())
    {
      try
      {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(view);
      }
      catch (NoSuchFieldException | IllegalAccessException ignore) {}
    }
    return null;
  }

  /** Prints every widget that shows text or takes input, with its state. */
  private void print()
  {
    out.println("view " + current().getType() + (current instanceof BWbFieldEditor && ((BWbFieldEditor)current).isModified() ? " (modified)" : ""));
    print(current(), true);
  }

  private void print(BWidget w, boolean visible)
  {
    visible &= w.isVisible();
    String d = w.describe();
    if (!d.isEmpty() || w instanceof BButton)
      out.println("  " + w.getType().getTypeName() + " " + d + (w.isEnabled() ? "" : " (disabled)") + (visible ? "" : " (hidden)"));
    for (BWidget c : w.getChildWidgets())
      if (!(w instanceof BListDropDown)) print(c, visible);
  }
}
